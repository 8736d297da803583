/*
 * A Slot holds one planner entry: a start and end time, a row kept both as a name and as an index
 * into PlanerDatabase, a subject, a description, a colour, a link and three optional arrays of
 * extra field values. Most setters OR a "value differs" test into a sticky changed flag, which
 * only resetChanged clears, so callers can tell whether the entry needs saving. Time setters and
 * init also call indexIsInvalid on the database's slot index. With a calcDocument attached, the
 * slot can compute and write work dates and hours for a line chart; without one, the range checks
 * return false and hours are 0.
 */
package com.bramenix.Planer;

import java.awt.Color;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import lotus.domino.Document;

public class Slot {

	SlotBar 				slotBar = null; 	
	
	PlanerDatabase 			planerDb;
	
	Date 					startTime;
	Date 					endTime;
	int 					rowNb;
	String 					row;
	String 					subject;
	String 					descr;
	String[] 				stringAddFields = null;
	String[] 				stringAddAreas = null;
	String[] 				stringAddChoices = null;
	/**
	 * Both start as "" but init overwrites them with whatever the constructor passed, which may be
	 * null; the getters map null back to "".
	 */
	String 					SlotCreator = "";
	String 					SlotOwner = "";
	Color 					color;
	public String 			id;
	public String 			unid;
	public Vector 			childs = null;
	/**
	 * Set by init to the times given at construction; nothing in this class updates them
	 * afterwards.
	 */
	Date 					oldEndTime=null;
	Date 					oldStartTime=null;
	

	
	private URL 			reference;
	private boolean 		readOnly = false;
	private boolean 		changed = false;
	
	/**
	 * A hex colour string set only by the colour constructor; when non-empty, init uses it instead
	 * of the database default.
	 */
	private String ownColor = "";
	private calcDocument cDoc = null;
	/**
	 * Work dates are matched by exact string against cDoc's list, so this pattern must produce the
	 * same text that list holds.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyy");
	
	public Slot(PlanerDatabase pdb,Date start, Date end, int rowNb, String subject, String descr, URL ref) throws PlanerException {
		
		planerDb = pdb;	
		
		// getRowAt may throw PlanerException, which is why the int-row constructors declare it.
		init(start, end, pdb.getRowAt(rowNb), rowNb, subject, descr, ref,null,null,null,"","");
	}

	public Slot(PlanerDatabase pdb,Date start, Date end, String row, String subject, String descr, URL ref) {
		
		planerDb = pdb;	
		
		// optimizeRowNd adds the row to the database if the name is not known yet.
		init(start, end, row, optimizeRowNd(row), subject, descr, ref,null,null,null,"","");
	}

	public Slot(PlanerDatabase pdb,Date start, Date end, String row, String subject, String descr, URL ref,String[] fields,String[] areas,String[] choices) {
		
		planerDb = pdb;	
		
		init(start, end, row, optimizeRowNd(row), subject, descr, ref,fields,areas,choices,"","");
	}

	public Slot(PlanerDatabase pdb,Date start, Date end, String row, String subject, String descr, URL ref,String[] fields,String[] areas,String[] choices,String creator,String who) {
		
		planerDb = pdb;	
		
		init(start, end, row, optimizeRowNd(row), subject, descr, ref,fields,areas,choices,creator,who);
	}
	public Slot(PlanerDatabase pdb,Date start, Date end, String row, String subject, String descr, URL ref,String[] fields,String[] areas,String[] choices,String color) {
		
		planerDb = pdb;	
		int newrow = optimizeRowNd(row);
		// Must be assigned before init, because init reads ownColor to choose the colour.
		ownColor = color;
		init(start, end, row, newrow, subject, descr, ref,fields,areas,choices,"","");
	}
	public Slot(PlanerDatabase pdb,Date start, Date end, int rowNb, String subject, String descr, URL ref,String[] fields,String[] areas,String[] choices) throws PlanerException {
		
		planerDb = pdb;	
		
		init(start, end, pdb.getRowAt(rowNb), rowNb, subject, descr, ref,fields,areas,choices,"","");
	}
	/**
	 * The only constructor that attaches a calcDocument, which the line-chart and work-range
	 * methods need.
	 */
	public Slot(PlanerDatabase pdb,Date start, Date end,String row, String subject, String descr, URL ref, calcDocument calDoc) {
		cDoc = calDoc;
		planerDb = pdb;	
		init(start, end, row, optimizeRowNd(row), subject, descr, ref,null,null,null,"","");
	}
	/**
	 * Copies the slot's times into calendars and hands them to cDoc; does nothing when no
	 * calcDocument is attached.
	 */
	public void calculateLineChart(){
		if(cDoc != null){
			GregorianCalendar start = (GregorianCalendar)GregorianCalendar.getInstance();
			start.setTime(getStartTime());
			GregorianCalendar end = (GregorianCalendar)GregorianCalendar.getInstance();
			end.setTime(getEndTime());
			cDoc.calcDatesApplett(start,end);
			
		}
	}
	public boolean writeLineChartToDocument(Document document){
		// Has no null check, so it requires a slot built with a calcDocument.
		return cDoc.writeDocument(document);
	}
	public boolean isDateInDayRange(Date datum){
		String datstr = sdf.format(datum);
		return  (cDoc != null && cDoc.getWorkDates().indexOf(datstr) != -1);

	}
	public boolean isDateInWeekRange(Date datum){
		Calendar cal = GregorianCalendar.getInstance();
		cal.setTime(datum);
		// Moves back to the locale's first day of the week and then tests seven consecutive days,
		// returning true on the first work date found.
		cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
		for (int i = 0; i < 7; i++, cal.add(Calendar.DATE, 1)) {
			String datstr = sdf.format(cal.getTime());
			if (cDoc != null && cDoc.getWorkDates().indexOf(datstr) != -1)
				return true;
		}
		return false;
	}
	
	/**
	 * Returns cDoc's work hours, or 0 when no calcDocument is attached.
	 */
	public double getWorkTimePerDay(){
		return cDoc != null ? cDoc.getWorkHours() : 0;
	}
	/**
	 * Reads the same getWorkHours value as getWorkTimePerDay.
	 */
	public double getWorkTimePerWeek(){
		return cDoc != null ? cDoc.getWorkHours() : 0;
	}
	/**
	 * Looks up the row index and, when it is negative (unknown name), adds the row and looks it up
	 * again, so new names receive an index.
	 */
	private int optimizeRowNd(String name){
		int r = planerDb.getRowNb(name);
		
		// Zur Optimierung: Add Rows
		
		if (r < 0) {
			planerDb.addRow(name);
			r = planerDb.getRowNb(name);
		}
		
		return r;
		
	}
	public void init(Date start, Date end, String row, int rowNb, String subject, String descr, URL ref,String[] fields,String[] areas,String[] choices,String creator,String who) {
		this.startTime = start;
		this.endTime = end;
		this.oldEndTime = end;
		this.oldStartTime = start;
		this.rowNb = rowNb;
		this.subject = subject;
		this.descr = descr;
			
	
		this.row = row;
		SlotCreator = creator;
		SlotOwner = who;
			// Any new slot changes the layout, so the shared slot index is marked for rebuilding.
			planerDb.getSlotIndex().indexIsInvalid();
		
			// startTime already equals start here, so the equality test inside sets no change flag
			// and a new slot starts unchanged.
			setStartTimeA(start);
			
			try {
			// The first colour description is the default; an empty or missing list throws and the
			// outer catch falls back to white.
			String colname = (String) planerDb.getColorDescrs().elementAt(0);		// Default - Farbe = erste
			 if (!"".equals(ownColor)){
				String Scolor = ownColor;
				 {
					 Color farbe = null;
					try {
						int value= 0;
						// An optional "0x" or "0X" prefix is stripped before parsing as hex, so
						// "0xFF0000" and "FF0000" both give red; any parse error, including a
						// one-character string, yields white.
						if (Scolor.substring(0, 2).equalsIgnoreCase(
							"0X"))
							value= Integer
							.parseInt(Scolor
								.substring(2), 16);
						else
							value= Integer.parseInt(Scolor, 16);
						farbe = new Color(value);
					} catch (Exception e) {
						e.printStackTrace();
					 farbe = Color.white;
					}
					this.color = farbe; 
				 }// Ende If
				 }
				else{
					this.color = planerDb.getColor(colname);		// Default - Farbe = erste
				}
			}
			catch(Exception e) {			// Keine Farben eingestellt
				this.color = Color.white;
			}
			

		this.id = "0";
		this.reference = ref;
		// The three arrays are copied element by element, so later writes into the caller's arrays
		// do not reach this slot.
		if(fields != null ){

			int max = fields.length;
			stringAddFields = new String[max];
			for (int i = 0; i < max; i++)   stringAddFields[i] = fields[i];
		}
		if(areas != null){

			int max = areas.length;
			stringAddAreas = new String[max];
			for (int i = 0; i < max; i++)   stringAddAreas[i] = areas[i];
		}
		if(choices != null){

			int max = choices.length;
			stringAddChoices = new String[max];
			for (int i = 0; i < max; i++)   stringAddChoices[i] = choices[i];
		}
	}
	
	/**
	 * Keeps start strictly before end: a later or equal time is clamped to one hour before
	 * endTime, e.g. end 10:00 and request 11:00 gives start 09:00.
	 */
	public void setStartTime(Date time) {
	
	if(time.getTime() < endTime.getTime()){
		setSlotIsChanged(!this.startTime.equals(time));
		planerDb.getSlotIndex().indexIsInvalid();
		this.startTime = time;
	}
	else{
		Calendar jetzt = Calendar.getInstance();
		jetzt.setTime(endTime);
		jetzt.add(Calendar.HOUR, -1);
			setSlotIsChanged(!this.startTime.equals(jetzt.getTime()));
			planerDb.getSlotIndex().indexIsInvalid();
			this.startTime = jetzt.getTime();
	}


}
	
	/**
	 * Sets the start with no ordering check; init and copyData use it so the start can move before
	 * the end is adjusted.
	 */
	public void setStartTimeA(Date time) {
	
			setSlotIsChanged(!this.startTime.equals(time));
			planerDb.getSlotIndex().indexIsInvalid();
			this.startTime = time;
			}
	public Date getStartTime() {
		return startTime;
	}


	/**
	 * A time after start is taken as is; otherwise, if the current interval is valid, end is
	 * clamped to start plus one hour, e.g. start 09:00 and request 08:00 gives 10:00; if the
	 * interval is already invalid nothing changes.
	 */
	public void setEndTime(Date time) {

if(startTime.getTime() < time.getTime()){
		setSlotIsChanged(!this.endTime.equals(time));
		planerDb.getSlotIndex().indexIsInvalid();
		this.endTime = time;
	}
	else{
		if(startTime.getTime() < endTime.getTime()){
			Calendar jetzt = Calendar.getInstance();
			jetzt.setTime(startTime);
			jetzt.add(Calendar.HOUR, 1);
				setSlotIsChanged(!this.endTime.equals(jetzt.getTime()));
				planerDb.getSlotIndex().indexIsInvalid();
				this.endTime = jetzt.getTime();
		}
}
	}
	public Date getEndTime() {
		return endTime;
	}


	/**
	 * rowNb is assigned before getRowAt runs, so if that call throws, rowNb holds the new index
	 * while row keeps the old name.
	 */
	public void setRowNb(int rowNb) throws PlanerException {
		setSlotIsChanged(this.rowNb != rowNb);
		this.rowNb = rowNb;
		row = planerDb.getRowAt(this.rowNb);
	}

	public int getRowNb() {
		return rowNb;
	}



	public String getRow() {
		return row;
	}
	
	public String getSlotOwner() {
		return (SlotOwner == null ? "" : SlotOwner);
	}
	public String getSlotCreator() {
		return (SlotCreator == null ? "" : SlotCreator);
	}

	/**
	 * Unlike the constructors, this does not add unknown rows, so rowNb can come back negative.
	 */
	public void setRow(String row) {
		setSlotIsChanged(!this.row.equals(row));
		this.row = row;
		rowNb = planerDb.getRowNb(this.row);
	}


	/**
	 * The array is created lazily at the database's field count, so addPos must be below that
	 * count; comparing through the getter means writing "" into an empty slot flags no change.
	 */
	public void setAddTextValue(int addPos, String value) {
		if (stringAddFields == null) stringAddFields = new String[planerDb.nbAddTextFields];
		setSlotIsChanged(!getAddTextValue(addPos).equals(value));
		stringAddFields[addPos] = value;
	}


	public String getAddTextValue(int addPos) {
		// Both a missing array and a null entry read as "".
		String add = (stringAddFields == null ? null : stringAddFields[addPos]);
		return (add == null ? "" : add);
	}
	


	public void setAddTextAreaValue(int addPos, String value) {
		if (stringAddAreas == null) stringAddAreas = new String[planerDb.nbAddTextAreas];
		setSlotIsChanged(!getAddTextAreaValue(addPos).equals(value));
		stringAddAreas[addPos] = value;
	}

	public String getAddTextAreaValue(int addPos) {
		String add = (stringAddAreas == null ? null : stringAddAreas[addPos]);
		return (add == null ? "" : add);
	}

	
	public void setAddChoice(int addPos, String value) {
		if (stringAddChoices == null) stringAddChoices = new String[planerDb.nbAddChoices];
		setSlotIsChanged(!getAddChoice(addPos).equals(value));
		stringAddChoices[addPos] = value;
	}

	public String getAddChoice(int addPos) {
		String add = (stringAddChoices == null ? null : stringAddChoices[addPos]);
		return (add == null ? "" : add);
	}

	public void setSubject(String subject) {
		setSlotIsChanged(!this.subject.equals(subject));
		this.subject = subject;
	}

	public String getSubject() {
		return subject;
	}

	/**
	 * A null old description always counts as a change.
	 */
	public void setDescr(String descr) {
		if (this.descr != null) {
			setSlotIsChanged(!this.descr.equals(descr));
		}
		else {
			setSlotIsChanged(true);
		}
		this.descr = descr;
	}
	
	public String getDescr() {
		return descr;
	}

	
	public void setColor(Color color) {
		setSlotIsChanged(!this.color.equals(color));
		this.color = color;
	}
	
	public Color getColor() {
		return color;
	}


	/**
	 * Reference, read-only state and slot bar are set without touching the changed flag.
	 */
	public void setReference(URL ref) {
		this.reference = ref;
	}
	
	public URL getReference() {
		return reference;
	}


	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	
	public boolean isReadOnly() {
		return readOnly;
	}

	
	public void setSlotBar(SlotBar slotBar) {
		this.slotBar = slotBar;
	}
	
	public SlotBar getSlotBar() {
		return slotBar;
	}
	
	
	
	public void resetChanged() {
		changed = false;
	}
	
	public void setChanged() {
		changed = true;
	}

	public boolean isChanged() {
		return changed;
	}
	
	/**
	 * ORing makes the flag sticky: once true it stays true until resetChanged.
	 */
	private void setSlotIsChanged(boolean changed2)  {
		changed |= changed2;
	}
	
	/**
	 * Start is set unchecked before setEndTime so the end is validated against the new start; with
	 * dest at 08:00-09:00 and source 10:00-12:00, the checked setter would clamp the start to
	 * 08:00.
	 */
	public void copyData(Slot dest) throws PlanerException {
		dest.setStartTimeA(startTime);
		dest.setEndTime(endTime);
		dest.setSubject(getSubject());
		dest.setColor(color);
		dest.setDescr(descr);
		dest.setReadOnly(readOnly);
		dest.setReference(reference);
		dest.setRow(row);
		
		// The source's pending change is carried over even if every field already matched.
		if (changed) {
			dest.setChanged();
		}
		
		// Loop bounds come from this slot's database counts, so dest's arrays are filled up to
		// those sizes.
		int nbStringAddFields = planerDb.nbAddTextFields;
		for (int i = 0; i < nbStringAddFields; i++) {
			dest.setAddTextValue(i, getAddTextValue(i));
		}
		
		int nbStringAddAreas = planerDb.nbAddTextAreas;
		for (int i = 0; i < nbStringAddAreas; i++) {
			dest.setAddTextAreaValue(i, getAddTextAreaValue(i));
		}
		
		int nbStringAddChoices = planerDb.nbAddChoices;
		for (int i = 0; i < nbStringAddChoices; i++) {
			dest.setAddChoice(i, getAddChoice(i));
		}
	}

	/**
	 * Builds a blank slot on row 0 whose start and end are both now, with extra-field arrays of ""
	 * sized to the database counts, or null where a count is 0; returns null if row 0 cannot be
	 * resolved.
	 */
	public static Slot getDefaultSlot(PlanerDatabase planerDb) {
		Slot ng = null;
		try {
			
			// TextField[] Replacement
			
			int max = planerDb.nbAddTextFields;
			String[] words = null;
			if (max > 0) {
				words = new String[max];
			}
			for (int i = 0; i < max; i++)   words[i] = "";

			// TextArea[] Replacement
			
			max = planerDb.nbAddTextAreas;
			String[] areas = null;
			if (max > 0) {
				areas = new String[max];
			}
			for (int i = 0; i < max; i++)   areas[i] = "";
			
			// Choice[] Replacement
			
			max = planerDb.nbAddChoices;
			String[] choices = null;
			if (max > 0) {
				choices = new String[max];
			}
			for (int i = 0; i < max; i++)   choices[i] = "";
			
			ng = new Slot(planerDb, new Date(), new Date(), 0 , "", "", null, words, areas, choices);
		}
		catch (PlanerException e) {
			e.printStackTrace();
		}
		return ng;
	}

	
	public String toString() {
		String rc = "";
		rc+= "\n-----------------------";
		rc+= "\nDaten des Slot:";
		rc+= "\n-----------------------";
		rc+= "\nID:            " + id;
		rc+= "\nSubjekt:       " + getSubject();
		rc+= "\nReihe:         " + getRow();
		rc+= "\nNummer:        " + getRowNb();
		rc+= "\nStart:         " + getStartTime();
		rc+= "\nEnde:          " + getEndTime();
		// The colour is shown by its database description rather than as RGB values.
		rc+= "\nFarbe:         " + planerDb.getColorDescr(getColor());
		rc+= "\nBeschreibung:  " + getDescr();
		rc+= "\n=================================\n";
		return rc;
	}
}
