/*
 * Builds the planner's data from applet parameters. readData runs the parsers for slot kinds,
 * rows, holidays, extra choice values and finally slot records, and each parser feeds the
 * PlanerDatabase or holiday calendar held by the options. init must run first, since every parser
 * reads through the stored applet and fallback colours come from the shared pool. Slot records are
 * split by '|' and then by ';', and createSlot turns each record into a Slot. Writing is left to
 * subclasses, which override the save and remove hooks that writeData calls in that order.
 */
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
 * Reads values given by the applet parameter list,
 * to init row information, slot kind information and slot data information
 */
public class BasicExchanger implements SlotInfoExchangeInterface{

	/**
	 * Set by init. Every parser reads its parameters through this field, so calling any of them
	 * before init fails with a NullPointerException.
	 */
	protected Applet applet = null;
	/**
	 * One pool serves both slot kinds and slot records, so fallback colours keep cycling across
	 * both rather than restarting for each.
	 */
	public ColorSelector colorPool;

	/**
	 * Init applet and color pool
	 */
 	public void init(Applet applet){
		this.applet = applet;

		colorPool = new ColorSelector();
	}

	/**
	 * Einlesen der Definition der Farben in denen die 
	 * Slots dargestellt werden sollen.
	 */
	public void initSlotkinds( PlanerOptions opt){
		Color col = null;
		String aData = applet.getParameter("slotkinds");
		if(aData == null)
			System.out.println("No values for paramter \"slotkinds\" defined");
		else{
			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){
				String tok = st.nextToken();
				String colorName = "";
				// Entries look like name-RRGGBB, optionally with a 0x prefix. For Termin-0xFF0000
				// the dash is at 6, the name is Termin and FF0000 parses to red. Only the first
				// dash splits the entry, and an entry with no dash or a leading dash is stored
				// under an empty name with a pool colour.
				int pos = tok.indexOf('-');
				if(pos > 0){
					colorName = tok.substring(0,pos);
					try{
						tok = tok.substring(pos+1);
						// A hex part shorter than two characters throws here, as does invalid hex.
						// The catch gives such entries the next pool colour.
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

				opt.getDb().addColorDescr(colorName,col);
			}
		}
	}

	/**
	 * Einlesen der Definition der Zeilen für die Slots
	 */
	public void initRows(PlanerOptions opt){
		String aData = null;
		PlanerDatabase db = opt.getDb();

		aData = applet.getParameter("rows");
		if(aData != null){
			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){
				aData = st.nextToken();
				db.addRow(aData);
			}
		}
	}

	/**
	 * Einlesen der Feiertage
	 */
	public void initHolidays(PlanerOptions opt){
		String aData = applet.getParameter("Holidays");
		if(aData == null) return;
		StringTokenizer st = new StringTokenizer(aData,"|");
		while(st.hasMoreTokens()){
			String name  = "";
			aData = st.nextToken();
			// Entries look like Name-dd.MM.yyyy and are split at the first dash, so a name cannot
			// contain a dash. Entries without a name part are skipped silently, and unparsable
			// dates are printed and skipped.
			int pos = aData.indexOf('-');
			if(pos > 0){
			    name = aData.substring(0,pos);
			    try{
				 aData = aData.substring(pos+1);
				 SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				 Date date = sdf.parse(aData);
				 opt.HolidayCalendar.addHoliday( name, date);
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Werte der zusätzlichen Auswahlfelder einlesen
	 */
	public void initAdditional(PlanerOptions opt){
		String aData = null;
		// The limit comes from the SlotDialog.AdditionalChoices property, so addchoice parameters
		// at or above that index are ignored. All values of addchoiceN belong to choice field N.
		for(int i = 0; i < opt.getPropertyInt("SlotDialog.AdditionalChoices"); i++){
			aData = applet.getParameter("addchoice" +i);
			if(aData != null){
				StringTokenizer st = new StringTokenizer(aData,"|");
				while(st.hasMoreTokens()){
					aData = st.nextToken();
					opt.getDb().addAddChoice(aData,i);
				}
			}
		}
	}

	/**
	 * Init data read
	 */
	public void readData(PlanerOptions opt){
		// Slot kinds are registered before slot records, so createSlot finds declared colours by
		// name instead of assigning pool colours.
		initSlotkinds(opt);
		initRows(opt);
		initHolidays(opt);
		initAdditional(opt);
		initSlotData(opt);
	}

	/**
	 * Hook for saving the slots, does nothing here
	 */
	public void saveSlots( PlanerOptions opt){
	}

	/**
	 * Hook for removing the slots, does nothing here
	 */
	public void removeSlots( PlanerOptions opt){
	}

	/**
	* Speichert und entfernt die Slots über die beiden Hooks.
	*/
	public void writeData(PlanerOptions opt){
		// Both hooks are empty here and subclasses override them. Saving always happens before
		// removal.
		saveSlots(opt);
		removeSlots(opt);
	}

	/**
	 * Einlesen und Erzeugen von Slots
	 */
	public void initSlotData(PlanerOptions opt){
		String aData;
		int pos = 0;

		aData = applet.getParameter("DATA");

		if(aData == null)
			System.out.println("put informations with applet parameter DATA");

		// After DATA the loop asks for DATA1, DATA2 and so on, because pos is incremented before
		// the next lookup. The first missing number ends the read, so a gap hides every later
		// parameter.
		for(; aData != null ; aData = applet.getParameter("DATA"+pos)){
			pos++;

			StringTokenizer st = new StringTokenizer(aData,"|");
			while(st.hasMoreTokens()){		
				aData = st.nextToken();
				//Slot Info einlesen
				createSlot(aData,null,opt);
			}
		}
	}

	/**
	 * Create a slot based on the slot string data received
	 */
	public void createSlot(String aData, Slot aSlot, PlanerOptions opt){
		PlanerDatabase db = opt.getDb();

		int nbTextFields = db.getAddTextFields();
		int nbTextAreas  = db.getAddTextAreas();
		int nbChoices    = db.getAddChoices();
		// Five mandatory tokens plus one per configured extra field. With no extras it stays 5,
		// and the shorter Slot constructor is used.
		int countTokens = 5+nbTextFields+nbTextAreas+nbChoices;

		String[] aTextFields= new String[nbTextFields];
		String[] aTextAreas = new String[nbTextAreas];
		String[] aChoices   = new String[nbChoices];
		String timeFormat = opt.getPropertyString("Planer.TimeFormat","");
		// Planer.TimeFormat overrides the default dd.MM.yy HH:mm pattern, and an empty property
		// counts as unset.
		SimpleDateFormat sdf = new SimpleDateFormat(timeFormat.length() > 0 ? timeFormat : "dd.MM.yy HH:mm");
		sdf.setTimeZone( TimeZone.getDefault() );
		Calendar cal = Calendar.getInstance();

		//Slot Info einlesen
		//Zunächst Standardinformationen einlesen
		StringTokenizer slotST = new StringTokenizer(aData,";");
		// StringTokenizer drops empty tokens, so "a;;b" yields two tokens and later fields shift
		// left. A record with fewer than five non-empty fields is reported and dropped.
		if(slotST.countTokens() < 5){
			System.out.println("no valid data in String \""+aData+"\"");
			return;
		}
		String slotName = slotST.nextToken();
		String startText = slotST.nextToken();
		String endText = slotST.nextToken();
		Date startDate;
		Date endDate;
		// Both times must match the pattern. If either one fails, the whole record is dropped.
		try{
			startDate = sdf.parse(startText);
			endDate = sdf.parse(endText);
		}catch(Exception e){
			System.out.println("date conversion error in String \""+aData+"\"");
			return;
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

		// Comment and URL are positional: the sixth token is always taken as the comment and the
		// seventh as the URL, even when extra fields follow. An unparsable URL leaves aURL null
		// and is only reported.
		if(slotST.hasMoreElements()){
			try{
				aData = slotST.nextToken();
				aURL = new URL(aData);
			}catch ( Exception mue ) {
				if(aData.length() > 0)
					System.out.println("invalid URL: "+aData);
			}
		}

		// An unknown row name is added here, so records can introduce rows that are not listed in
		// the rows parameter.
		int row = db.getRowNb(rowName);
		if(row == -1)
			db.addRow(rowName);

		// Remaining tokens fill text fields, then text areas, then choices, in that order. When a
		// record runs out of tokens, the remaining entries stay null.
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

		// An undeclared kind name gets the next pool colour, registered under that name so later
		// records of the same kind share it.
		Color col = db.getColor(colorName);
		if(col == null){
			//Farbe neu hinzufügen!
			col = colorPool.getNextColor();
			db.addColorDescr(colorName,col);
		}
		aSlot.setColor(col);
		// Called after setColor, so whatever setColor records is cleared before the slot is added.
		aSlot.resetChanged();
		db.addSlot(aSlot);
		aSlot.setReadOnly(false);

	}

}
