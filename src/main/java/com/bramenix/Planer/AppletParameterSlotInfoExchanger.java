package com.bramenix.Planer;

import java.applet.Applet;
import java.awt.Color;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

/**
 * Diese Klasse implementiert das SlotInfoExchangeInterface, um aus den 
 * Appletparametern Slots zu erzeugen. Schreiben wird nicht unterstützt.
 * 
 * <PARAM>-Tags für das Applet:
 * <p><BR>
 * Slotarten als Name-Farbe (Farbe als Hex RRGGBB, optional mit 0x), getrennt durch '|':
 * <BR><PRE><PARAM NAME=slotkinds VALUE="Termin-FF0000|Urlaub-0x00FF00">
 * </PRE><p>
 * Die einzelnen Slots werden im Parameter DATA (und weiter DATA1, DATA2, ...)
 * durch '|' getrennt angegeben, die Informationen eines Slots durch ';'.
 * Wobei an erster Stelle in der Zeichenkette jeweils die Bezeichnung für den Slot,
 * an zweiter Stelle der Startzeitpunkt (dd.MM.yy HH:mm), an dritter Stelle der Endzeitpunkt,
 * an vierter Stelle die Zeile bzw. Kategorie für den Slot und an fünfter Stelle die 
 * Slotart (Name der Farbe) stehen muss, an sechster evtl. ein Kommentar und an siebter
 * evtl. eine URL. Danach folgen die Werte der zusätzlichen Felder.
 *</BR>
 *<p><BR><PRE><PARAM NAME=DATA   VALUE="Slot 1;19.04.00 10:00;19.04.00 10:15;Row1;Termin|Slot 2;20.04.00 10:00;23.04.00 10:15;Row2;Urlaub">
 *</PRE><p>
 *Mit 
 *<PRE><PARAM NAME="addchoice0" VALUE="Wahr|Falsch"></PRE>
 *werden die Werte für die zusätzlichen Auswahlfelder bereitgestellt.
 */
public class AppletParameterSlotInfoExchanger implements SlotInfoExchangeInterface{

	Applet applet = null;
	ColorSelector colorPool;

	/**
	 * Dies Methode wird ausgeführt vor dem Einlesen der Slotinformationen.
	 * In dieser Methode müssen alle nötigen Objekte angelegt werden.
	 */
	public void init(Applet applet){
		this.applet = applet;

		// A new pool per init, so automatic colours start again at the first table entry.
		colorPool = new ColorSelector();
	}
	
	/**
	 * Lesen der Daten in die Slots. 
	 */
	public void readData(PlanerOptions opt ){

		String aData = null;

		PlanerDatabase db = opt.getDb();

		// Einlesen der Definition der Farben in denen die Slots dargestellt werden sollen.
		aData = applet.getParameter("slotkinds");
		// Without slotkinds every slot kind gets a pool colour when its first slot is read.
		if(aData == null)
			System.out.println("No values for paramter \"slotkinds\" defined");
		else
			initSlotKinds(aData, db);

		// Einlesen der Definition der Zeilen für die Slots
		aData = applet.getParameter("rows");
		// Declared rows are added in the given order before any slot; rows named only by slots are
		// appended later.
		if(aData != null){
			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){
				aData = st.nextToken();
				db.addRow(aData);
			}
		}

		// Einlesen der Feiertage
		aData = applet.getParameter("Holidays");
		if(aData != null){
			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){
				String name  = "";
				aData = st.nextToken();
				int pos = aData.indexOf('-');
				// pos > 0 needs a non-empty name before '-', e.g. "Neujahr-01.01.2001"; entries
				// without one are skipped silently.
				if(pos > 0){
				    name = aData.substring(0,pos);
				    try{
					 aData = aData.substring(pos+1);
					 // Holidays use a four-digit year, unlike slot dates; a parse error only skips
					 // this entry.
					 SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
					 Date date = sdf.parse(aData);
					 opt.HolidayCalendar.addHoliday( name, date);
					}catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		// Werte der zusätzlichen Auswahlfelder
		for(int i = 0; i < opt.getPropertyInt("SlotDialog.AdditionalChoices"); i++){
			// Parameters addchoice0 up to addchoice(n-1) are read, n being
			// SlotDialog.AdditionalChoices; missing ones are skipped.
			aData = applet.getParameter("addchoice" +i);
			if(aData != null){
				StringTokenizer st = new StringTokenizer(aData,"|");
				while(st.hasMoreTokens()){
					aData = st.nextToken();
					db.addAddChoice(aData,i);
				}
			}
		}


		// Einlesen der Slots....
		initSlotData(opt);

	}

	/**
	* Schreiben wird nicht unterstützt, es erfolgt nur eine Meldung.
	*/
	public void writeData(PlanerOptions opt){
		System.out.println("No write enabled");
	}


	/**
	 * Einlesen und Erzeugen von Slots
	 */
	private void initSlotData(PlanerOptions opt){
		PlanerDatabase db = opt.getDb();
		Slot aSlot = null;
		String aData;
		Date startDate = null;
		Date endDate   = null;
		int slotCounter = 0;
		Calendar cal = Calendar.getInstance();

		int nbTextFields = db.getAddTextFields();
		int nbTextAreas  = db.getAddTextAreas();
		int nbChoices    = db.getAddChoices();
		// Equals 5 only when no additional fields are configured, which selects the short Slot
		// constructor; e.g. 2 text fields, 1 area, 0 choices give 8.
		int countTokens = 5+nbTextFields+nbTextAreas+nbChoices;

		String timeFormat = opt.getPropertyString("Planer.TimeFormat","");
		// Planer.TimeFormat overrides the primary format; an empty value falls back to dd.MM.yy
		// HH:mm.
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat.length() > 0 ? timeFormat : "dd.MM.yy HH:mm");
		SimpleDateFormat sdfd = new SimpleDateFormat("dd.MM.yy");
		SimpleDateFormat sdft = new SimpleDateFormat("HH:mm");

		//Am Besten die aktuelle Zeitzone verwenden
		sdf.setTimeZone( TimeZone.getDefault() );

		int pos = 0;

		aData = applet.getParameter("DATA");

		if(aData == null)
			System.out.println("put informations with applet parameter DATA");

		// Reads DATA, then DATA1, DATA2 and so on up to the first missing one; DATA0 is never
		// read, and without DATA nothing is read.
		for(; aData != null ; aData = applet.getParameter("DATA"+pos)){
			pos++;

			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){
				String slotData = st.nextToken();
				String[] aTextFields= new String[nbTextFields];
				String[] aTextAreas = new String[nbTextAreas];
				String[] aChoices   = new String[nbChoices];
				//Slot Info einlesen
				//Zunächst Standardinformationen einlesen
				StringTokenizer slotST = new StringTokenizer(slotData,";");
				// StringTokenizer drops empty fields, so "a;;b" gives two tokens and an empty
				// comment shifts every later field forward.
				if(slotST.countTokens() < 5){
					System.out.println("no valid data in String \""+slotData+"\"");
					continue;
				}
				String slotName = slotST.nextToken();
				String startText = slotST.nextToken();
				String endText = slotST.nextToken();
				// über verwendetes Format möglichst schnell erkennen....
				try{
					startDate = sdf.parse(startText);
					endDate = sdf.parse(endText);
				}catch(Exception e){
				//Fehlgeschlagen, also anderen Parser probieren
					try{
						// Date-only values put both ends at the start of their days.
						cal.setTime(sdfd.parse(startText));
						cal.set(Calendar.HOUR,0);
						cal.set(Calendar.MINUTE,0);
						cal.set(Calendar.SECOND,0);
						startDate = cal.getTime();
						cal.setTime(sdfd.parse(endText));
						cal.set(Calendar.HOUR,0);
						cal.set(Calendar.MINUTE,0);
						cal.set(Calendar.SECOND,0);
						endDate = cal.getTime();
					}catch(Exception e2){
						try{
							// Time-only values are placed on today's date.
							Calendar today = Calendar.getInstance();
							cal.setTime(sdft.parse(startText));
							cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
							cal.set(Calendar.SECOND,0);
							startDate = cal.getTime();
							cal.setTime(sdft.parse(endText));
							cal.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
							cal.set(Calendar.SECOND,0);
							endDate = cal.getTime();
						}catch(Exception e3){
							System.out.println("date conversion error in String \""+slotData+"\"");
							// Only this slot is dropped; the remaining slots are still read.
							continue;
						}
					}
				}

				aData = slotST.nextToken();
				String rowName = aData;

				aData = slotST.nextToken();
				String colorName = aData;

				String comment = "";
				if(slotST.hasMoreTokens()){
					aData = slotST.nextToken();
					comment = aData;
				}

				URL aURL = null;
				aData = null;

				// A malformed URL is only logged and the slot is created without one.
				if(slotST.hasMoreElements()){
					try{
						aData = slotST.nextToken();
						aURL = new URL(aData);
					}catch ( Exception mue ) {
						if(aData.length() > 0)
							System.out.println("invalid URL: "+aData);
					}
				}

				int row = db.getRowNb(rowName);

				if(row == -1)
					db.addRow(rowName);

				// Missing values stay null; the order is text fields, then text areas, then
				// choices.
				for(int i = 0; i < nbTextFields; i++)
					if(slotST.hasMoreTokens())
						aTextFields[i] = slotST.nextToken();

				for(int i = 0; i < nbTextAreas; i++)
					if(slotST.hasMoreTokens())
						aTextAreas[i] = slotST.nextToken();

				for(int i = 0; i < nbChoices; i++)
					if(slotST.hasMoreTokens())
						aChoices[i] = slotST.nextToken();

				if(countTokens == 5)
					aSlot = new Slot(db,startDate,endDate,rowName,slotName,comment,aURL);
				else
					aSlot = new Slot(db,startDate,endDate,rowName,slotName,comment,aURL,aTextFields,aTextAreas,aChoices);
				Color col = db.getColor(colorName);
				// An unknown kind gets the next pool colour, registered under its name so later
				// slots of that kind share it.
				if(col == null){
					//Farbe neu hinzufügen!
					col = colorPool.getNextColor();
					db.addColorDescr(colorName,col);
				}
				aSlot.setColor(col);
				aSlot.setReadOnly(false);
				// Ids run "0", "1", ... across all DATA parameters.
				aSlot.id = ""+(slotCounter++);
				db.addSlot(aSlot);
			}
		}
	}

	
	/**
	 * Einlesen der Slotarten (Name->Farbe)
	 */
	private void initSlotKinds(String slotKinds, PlanerDatabase db){

		Color col = null;
		StringTokenizer st = new StringTokenizer(slotKinds,"|");
		while(st.hasMoreTokens()){
			String tok = st.nextToken();
			String colorName = "";
			int pos = tok.indexOf('-');
			if(pos > 0){
				colorName = tok.substring(0,pos);
				try{
					tok = tok.substring(pos+1);
					// A value shorter than two characters throws here and so also gets a pool
					// colour; "0x00FF00" and "00FF00" give the same colour.
					if(tok.substring(0,2).equalsIgnoreCase("0X"))
						tok = tok.substring(2);
					col = new Color(Integer.parseInt(tok,16));
				}catch(Exception e){
					e.printStackTrace();
					col = colorPool.getNextColor();
				}
			}
			else
				col = colorPool.getNextColor();

		db.addColorDescr(colorName,col);
	}
}

}
