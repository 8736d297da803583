package com.bramenix.Planer;

import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.Vector;

/**
 * <B>Klasse zum Berechnen und Verwalten von Feiertagen.</B>
 * <P> Diese Klasse besorgt sich alle Feiertage, sei sie benutzerspezifische
 * oder gesetzlich geregelte. Sie generiert diese Feiertage und speichert diese
 * in passenden Vektoren ab. Entschprechend dieser Vektoren k&ouml;nnen nun &uuml;ber
 * die Methode isDateHoliday() gezielt einzelne Werte abgefragt werden.
 */

public class Holidays {
	private Date repentanceDay;
	private Date easterSunday;
	private Holiday day;
	private Holiday calcHoli;
	private Vector vectorOwnHolidays = new Vector();
	private Vector vectorCalcHolidays = new Vector();
	private Vector completeHoliList;
	/**
	 * Holds only the holidays inside the range set by the last optimizeVector call. isDateHoliday
	 * and isNameHoliday search this list alone, so they find nothing before that call.
	 */
	private Vector currentHoliList = new Vector();
	private Calendar tempCalendar;
	private Calendar tempCalendar2;
	private Calendar tempCalendarEndDate;
	private Calendar calJahr;
	private Date startDate;
	private Date endDate;
	private PlanerOptions opt;
	
	/**
	 * <B>Konstruktor-Methode von Holidays, erzeugt die Vektoren für Feiertage.</B>
	 * <P> Alle Feiertage werden in Vektoren gespeichert, dies sind vorallem die Vektoren
	 * vectorOwnHolidays, welcher Feiertage speichert, welche vom Benutzer festgelegt werden,
	 * vectorCalcHolidays, in welchem berechnete Feiertage (wie Ostersonntag, Pfingsten, etc.)
	 * gespeichert werden und completeHoliList, in welchem eine Mischung sämtlicher Feiertage
	 * steckt.
	 * <P> Mithilfe der gespeicherten Feiertage können dann Überprüfungen gemacht werden,
	 * ob das Datum gleich einem Feiertagsdatum ist.
	 */
	
	public Holidays() {
		completeHoliList= new Vector();
		tempCalendar = Calendar.getInstance();
		tempCalendarEndDate = Calendar.getInstance();
		calJahr = Calendar.getInstance();
	}
	
	/**
	 * <B>Hinzufügen eines Feiertages durch den Benutzer.</B>
	 * <P> Diese Methode fügt einen durch den Benutzer definierten Feiertag hinzu.
	 * Dieser wird im Vektor vectorOwnHolidays aufgenommen.
	 * Hier wird der nun aktuelle Feiertag mit übergebenem Datum und Name 
	 * zum Vektor hinzugefügt.
	 * @param holiName Übergabe des Feiertagsnamens.
	 * @param holiDay Übergabe des Feiertagsdatum.
	 */
	
	public void addHoliday( String holiName, Date holiDay ) {
		// The time is pinned to 01:00:00 like the calculated holidays, so dates on the same day
		// compare by day. Entries are appended in call order and never sorted, while the merge in
		// completeVector walks this list in date order.
		tempCalendar.setTime( holiDay );
		tempCalendar.set( Calendar.HOUR_OF_DAY, 1 );
		tempCalendar.set( Calendar.MINUTE, 0 );
		tempCalendar.set( Calendar.SECOND, 0 );
		day = new Holiday( holiName, tempCalendar.getTime() );
		vectorOwnHolidays.addElement( day );
    }
    
    /**
     * <B>Optimierung des Vektors für die spezifische Ansicht</B>
     * <P> Diese Methode erstellt für den gewünschten Zeitraum einen
     * Vektor, welcher aus den Feiertagen zur gewünschten Ansicht besteht.
     * Diese werden aus dem Vektor completeHoliList entnommen und im 
     * Vektor currentHoliList gespeichert.
     * @param date Übergibt Startdatum des Kalenders
     * @param opt Übergibt aktuelles Optionsobjekt mit Konfiguration
     */
    public void optimizeVector( Date date, PlanerOptions opt ) {
    	this.opt = opt;
    	startDate = date;
    	currentHoliList.removeAllElements();
    	
    	tempCalendar.setTime( date );
		tempCalendar.set( Calendar.HOUR_OF_DAY, 1 );
		tempCalendar.set( Calendar.MINUTE, 0 );
		tempCalendar.set( Calendar.SECOND, 0 );
		
		final int unitPanelCount = opt.getUnitPanelCount();
		final PlanerUnitCalculator uc = opt.getUnitCalculator();
		endDate = uc.calcUnitToDate( date, unitPanelCount );
		
		tempCalendarEndDate.setTime( endDate );
		tempCalendarEndDate.set( Calendar.HOUR_OF_DAY, 1 );
		tempCalendarEndDate.set( Calendar.MINUTE, 0 );
		tempCalendarEndDate.set( Calendar.SECOND, 0 );
    	
    	// Must stay after both calendars are set. calculateHoliday takes its first year from
    	// startDate, its last year from tempCalendarEndDate, and reads opt set above.
    	completeVector();
    	
    	Enumeration elem = completeHoliList.elements();
    	while( elem.hasMoreElements() ) {
    		Holiday h = (Holiday)elem.nextElement();
    		Date hDate = h.getDate();
    		// Both ends are inclusive. The lower bound is the start day at 01:00; the upper bound
    		// is endDate as returned, not the normalized tempCalendarEndDate.
    		if( ( hDate.getTime() >= tempCalendar.getTime().getTime() ) 
    			&& ( hDate.getTime() <= endDate.getTime() ) ) {
    		  currentHoliList.addElement( h );
    		}
    	}
    }
    
    /**
     * <B>Erstellen eines kompletten Vektors sämtlicher Feiertage.</B>
     * <P> Diese Methode erstellt aus den beiden vorhandenen Vektoren
     * vectorOwnHolidays und vectorCalcHolidays einen kompletten Vektor
     * mit sämtlichen Feiertagen, welche im User vorhanden sind.
     */
    
    public void completeVector() {
    	// Own holidays take part only when this option is true; it is false when unset.
    	boolean showOwnHolidays = opt.getPropertyBoolean("Planer.Panel.ShowOwnHolidays", false);
    	
    	// Rebuilt on every call, so no earlier merge is kept. calculateHoliday also regenerates
    	// the calculated list from scratch.
    	completeHoliList = new Vector();
    	calculateHoliday();
		
		Vector tempHoliVector = new Vector();
		Vector vectorHolidays = new Vector();
		
		Holiday tempHolidayOwn = null;
		Holiday tempHolidayCalc = null;
		Holiday tempHolidayComp = null;

    	for ( int i = 0; i < vectorOwnHolidays.size(); i++ ) {
			tempHoliVector.addElement( vectorOwnHolidays.elementAt( i ) );
        }
    	
    	// This is the same object, not a copy. When no own holidays are merged, completeHoliList
    	// becomes vectorCalcHolidays itself and is emptied by the next calculateHoliday.
    	vectorHolidays = vectorCalcHolidays;
    	
    	Enumeration elemOwn = tempHoliVector.elements();
    	Enumeration elemCalc = vectorHolidays.elements();
    	
    	Date dateOwn = null;
    	Date dateCalc = null;
    	
    	boolean abbruch = false;
    	
    	// Merging happens only when own holidays exist and are switched on; otherwise only the
    	// calculated holidays are used.
    	if( !( (tempHoliVector.size() == 0) || (showOwnHolidays == false) ) ) {
    	  if( vectorHolidays.size() == 0 ) {
      		// There are no calculated holidays, so the copied own list is the result as it stands.
      		completeHoliList = tempHoliVector;
    	  } else {
    	  
    	    tempHolidayOwn = (Holiday)tempHoliVector.firstElement();
    	    tempHolidayCalc = (Holiday)vectorHolidays.firstElement();
    	
    	    dateOwn = tempHolidayOwn.getDate();
    	    dateCalc = tempHolidayCalc.getDate();
    	
    	    // beide sortierten Listen nach Datum zusammenführen
    	    do {
    		  if( elemCalc.hasMoreElements() ) {
    			if( elemOwn.hasMoreElements() ) {
    			  // Only a strictly earlier own date goes first. On equal timestamps the
    			  // calculated holiday is taken before the own one.
    			  if( dateOwn.getTime() < dateCalc.getTime() ) {
    				completeHoliList.addElement( tempHolidayOwn );
    			  	if( elemOwn.hasMoreElements() ) {
    					tempHolidayOwn = (Holiday)elemOwn.nextElement();
    			  	} else abbruch=true;
    				dateOwn = tempHolidayOwn.getDate();
    			  } else {
    				completeHoliList.addElement( tempHolidayCalc );
  			  		if( elemCalc.hasMoreElements() ) {
  			  			tempHolidayCalc = (Holiday)elemCalc.nextElement();
  			  		} 
  			  		dateCalc = tempHolidayCalc.getDate();
    			  }
    			} else {
    			  if( completeHoliList.size() == 0 ) {
    			  } else {
    			    if( ( (Holiday)( completeHoliList.lastElement() ) ).getDate().getTime() < 
    			   	  tempHolidayOwn.getDate().getTime() && 
    			  	  tempHolidayOwn.getDate().getTime() < 
    			  	  tempHolidayCalc.getDate().getTime() ) {
    			  	completeHoliList.addElement( tempHolidayOwn );
    			  	} 	
    			  }
    			  completeHoliList.addElement( tempHolidayCalc );
  			  	  if( elemCalc.hasMoreElements() ) {
  			  	    tempHolidayCalc = (Holiday)elemCalc.nextElement();
  			  		} else abbruch=true;
    			}
    		  } else {
    			if( ( (Holiday)( completeHoliList.lastElement() ) ).getDate().getTime() < 
    					tempHolidayCalc.getDate().getTime() && 
    					tempHolidayCalc.getDate().getTime() < 
    					tempHolidayOwn.getDate().getTime() ) {
    			  completeHoliList.addElement( tempHolidayCalc );
    			}
    		     
    			if( elemOwn.hasMoreElements() ) {
    			  completeHoliList.addElement( tempHolidayOwn );
    			  if( elemOwn.hasMoreElements() ) {
    				tempHolidayOwn = (Holiday)elemOwn.nextElement();
    			  } else abbruch=true;
    			} else abbruch=true;
    		  }
    		} while ( abbruch == false );
    		// After the loop the two current heads are still pending. Both are appended in date
    		// order if the own one is later than the last entry; otherwise only the calculated one
    		// is added.
    		if( ( (Holiday)( completeHoliList.lastElement() ) ).getDate().getTime() <
    				tempHolidayOwn.getDate().getTime() ) {
    				if( tempHolidayOwn.getDate().getTime() < 
    					tempHolidayCalc.getDate().getTime() ) {
    					completeHoliList.addElement( tempHolidayOwn );
    					completeHoliList.addElement( tempHolidayCalc );
    				} else {
    						completeHoliList.addElement( tempHolidayCalc );
    						completeHoliList.addElement( tempHolidayOwn );
    				}
    		} else {
    			completeHoliList.addElement( tempHolidayCalc );
    		}
    	  }
    	} else if( vectorHolidays != null ) {
    		completeHoliList = vectorHolidays;
     	}
    }
    
    /**
     * <B>Prüfung, ob ein Datum ein Feiertag ist.</B>
     * <P> Diese Methode überprüft anhand des übergebenen Datums, ob dieses
     * zu einem Feiertag der aktuellen Ansicht gehört. Verglichen werden
     * Tag, Monat und Jahr.
     * @param date Übergibt Datum, welches überprüft werden soll.
     * @return Gibt zurück, ob das eingegebene Datum ein Feiertag ist.
     */
    
    public boolean isDateHoliday( Date date ) {
    	Enumeration elem = currentHoliList.elements();
    	while( elem.hasMoreElements() ) {
    		Holiday h = (Holiday)elem.nextElement();
    		Calendar c1 = Calendar.getInstance();
    		Calendar c2 = Calendar.getInstance();
    		c1.setTime( h.getDate() );
    		c2.setTime( date );
    		// Matches by day, month and year in the default time zone, so the time of day of
    		// either date does not matter.
    		if( ( c1.get(Calendar.DATE) == c2.get(Calendar.DATE) ) &&
    			( c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) ) && 
    			( c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) ) ) {
    			return true;
    		}
    	}
    	return false;
    }
    
    /**
     * <B>Auslesen des Feiertag-Namens.</B>
     * <P> Diese Methode überprüft erneut das übergebene Datum, ob hier ein
     * Feiertag vorhanden ist. Anhand des Datums kann dann der Name des Feiertags
     * ausgelesen werden. Besteht an diesem Tag kein Feiertag, so wird ein
     * leerer String zurückgegeben.
     * @param date Übergibt Datum, welches überprüft werden soll.
     * @return Namen des am übergebenen Datum vorhandenen Feiertags
     */
    
    public String isNameHoliday( Date date ) {
    	Enumeration elem = currentHoliList.elements();
    	while( elem.hasMoreElements() ) {
    		Holiday h = (Holiday)elem.nextElement();
    		Calendar c1 = Calendar.getInstance();
    		Calendar c2 = Calendar.getInstance();
    		c1.setTime( h.getDate() );
    		c2.setTime( date );
    		if( ( c1.get(Calendar.DATE) == c2.get(Calendar.DATE) ) &&
    			( c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH) ) && 
    			( c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR) ) ) {
    			// With several holidays on the same day, the first in list order wins.
    			return h.getName();
    		}
    	}
    	// Empty string, not null, when no holiday of the current view falls on this day.
    	return "";
    }
    
    /**
     * <B>Berechnung von allgemeinen Feiertagen.</B>
     * <P> Diese Methode übernimmt die Berechnung von nicht
     * vom Benutzer gespeicherten Feiertagen. Neben festen Feiertagen
     * werden auch bewegliche wie Ostersonntag, Pfingstsonntag,
     * Christi Himmelfahrt und weitere anhand eines Algorithmus berechnet
     * und in einem Vektor gespeichert, welcher mit den vom Benutzer
     * definierten Feiertagen gemischt werden kann.
     */
    
    public void calculateHoliday() {
    	// Cleared before the option check, so switching calculated holidays off leaves the list
    	// empty rather than stale.
    	vectorCalcHolidays.removeAllElements();
    	
    	if( opt.getPropertyBoolean("Planer.Panel.ShowCalcHolidays", false) == false ) return;
    	
    	String holiName = "";
    	int jahr;
    	int val;
    	calJahr.setTime( startDate );
    	// One full set of holidays is generated for every year from the start year to the end
    	// year, inclusive.
    	jahr = calJahr.get( Calendar.YEAR );
    	int jahrEnd = tempCalendarEndDate.get( Calendar.YEAR );
    	
    	boolean abbruch = false;
    	do {
    		// Osterdatum berechnen
    		int a = jahr % 19;
    		int b = jahr / 100;
    		int c = jahr % 100;
    		int d = b / 4;
    		int e = b % 4;
    		int f = (b+8)/25;
    		int g = (b-f+1)/3;
    		int h = (19*a + b - d - g + 15) % 30;
    		int i = (32 + 2*e + 2*(c/4) - h - (c%4)) % 7;
    		int m = (a + 11*h + 22*i) / 451;
    		int month = (h+i-7*m+114) / 31;
    		int day = ((h+i-7*m+114) % 31) + 1;
    	
    		calJahr.set( Calendar.DATE, day );
    		// month comes out 1-based from the formula, while Calendar months are 0-based.
    		calJahr.set( Calendar.MONTH, month - 1 );
    		calJahr.set( Calendar.YEAR, jahr );
    		calJahr.set( Calendar.HOUR_OF_DAY, 1 );
    		calJahr.set( Calendar.MINUTE, 0 );
    		calJahr.set( Calendar.SECOND, 0 );	
    		easterSunday = calJahr.getTime();
    	
    		calJahr.set( Calendar.DATE, 26 );
    		// MONTH 10 is November.
    		calJahr.set( Calendar.MONTH, 10 );
    		repentanceDay = calJahr.getTime();
    	
    		// Moves back to the Wednesday between 16 and 22 November. DAY_OF_WEEK of 26 November
    		// runs from 1 (Sunday) to 7 (Saturday), giving days 22 down to 16. In 2024, 26
    		// November is a Tuesday (3), so 26 - 6 = 20.
    		calJahr.set( Calendar.DATE, ( 26 - ( 3 + calJahr.get( Calendar.DAY_OF_WEEK ) ) ) );
    		calJahr.set( Calendar.HOUR_OF_DAY, 1 );
    		calJahr.set( Calendar.MINUTE, 0 );
    		calJahr.set( Calendar.SECOND, 0 );
    		repentanceDay = calJahr.getTime();
    	
    		//Jahresanfang//

    		holiName = "Neujahr";
    		// tempCalendar2 is the same object as calJahr, not a copy. Every set below also
    		// changes calJahr, so each fixed holiday sets its day, month and year again.
    		tempCalendar2 = calJahr;
    		tempCalendar2.set( Calendar.DATE, 1 );
    		tempCalendar2.set( Calendar.MONTH, 0 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Heilige 3 Könige";
    		tempCalendar2.set( Calendar.DATE, 6 );
    		tempCalendar2.set( Calendar.MONTH, 0 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		//Osterfeiertage einfügen//
    	
    		holiName = "Karfreitag";
    		tempCalendar2.setTime( easterSunday );
    		val = tempCalendar2.get( Calendar.DATE );
    		// The day may drop to zero or below, and the lenient Calendar rolls it back into
    		// March. Easter on 1 April 2018 gives day -1, which becomes 30 March.
    		val -= 2;
    		tempCalendar2.set( Calendar.DATE, val );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Ostersonntag";
    		tempCalendar2.setTime( easterSunday );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Ostermontag";
    		tempCalendar2.setTime( easterSunday );
    		val = tempCalendar2.get( Calendar.DATE );
    		// Day 32 rolls into the next month the same way: 31 March 2024 gives 1 April.
    		val += 1;
    		tempCalendar2.set( Calendar.DATE, val );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "1. Mai";
    		tempCalendar2=calJahr;
    		tempCalendar2.set( Calendar.DATE, 1 );
    		tempCalendar2.set( Calendar.MONTH, 4 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Himmelfahrt";
    		tempCalendar2.setTime( easterSunday );
    		// 39 days after Easter Sunday, so 31 March 2024 gives 9 May. Pentecost below uses 49
    		// and 50 days.
    		tempCalendar2.add( Calendar.DATE, 39 );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Pfingstsonntag";
    		tempCalendar2.setTime( easterSunday );
    		tempCalendar2.add( Calendar.DATE, 49 );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Pfingstmontag";
    		tempCalendar2.setTime( easterSunday );
    		tempCalendar2.add( Calendar.DATE, 50 );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Tag der Einheit";
    		tempCalendar2.set( Calendar.DATE, 3 );
    		tempCalendar2.set( Calendar.MONTH, 9 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "Buß- und Bettag";
    		tempCalendar2.setTime( repentanceDay );
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "1. Weihnachtstag";
    		tempCalendar2.set( Calendar.DATE, 25 );
    		tempCalendar2.set( Calendar.MONTH, 11 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
    	
    		holiName = "2. Weihnachtstag";
    		tempCalendar2.set( Calendar.DATE, 26 );
    		tempCalendar2.set( Calendar.MONTH, 11 );
    		tempCalendar2.set( Calendar.YEAR, jahr);
    		tempCalendar2.set( Calendar.HOUR_OF_DAY, 1 );
    		tempCalendar2.set( Calendar.MINUTE, 0 );
    		tempCalendar2.set( Calendar.SECOND, 0 );
    		calcHoli = new Holiday( holiName, tempCalendar2.getTime() );
    		vectorCalcHolidays.addElement( calcHoli );
            
            // Stops only on equality, so the end year must not be before the start year.
            if( jahr == jahrEnd ) {
            	abbruch = true;
            } else {
            	jahr++;
            }
    	} while( abbruch == false );
    }
}
