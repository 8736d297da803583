/*
 * Holds the planner's in-memory model: an ordered list of row names with optional "category~sub"
 * grouping and per-row values, the slots on those rows, and the slots removed from them. It also
 * keeps up to ten choice lists, a color legend and layout counters. Each slot caches a row number,
 * which is its row name's position in rowTab as found by getRowNb, so inserting rows or rebuilding
 * the index recomputes it. SlotIndex is built lazily from slotTab, and addSlot and removeSlot
 * update it only once it exists. Callers collect edits through getChangedSlots and the removed
 * list, then clear them with resetAllSlots and setRemovedSlotCountNull.
 */
package com.bramenix.Planer;

import java.awt.Color;
import java.util.Enumeration;
import java.util.Vector;

// The database that refers to all slots and rows
public class PlanerDatabase {
	
	/**
	 * Maps slot id to slot; slots with a null id or id "0" are never entered.
	 */
	private java.util.Hashtable slotByKey = new java.util.Hashtable();
    
    // Planer options class
    PlanerOptions opt = null;

	java.util.Vector rowTab = new java.util.Vector();
	/**
	 * Filled only by addRow(String, String), and read by rowTab position in getRowVal.
	 */
	java.util.Vector rowVal = new java.util.Vector();
	/**
	 * Maps a category to its sub-row names; a plain row maps to an empty vector.
	 */
	java.util.Hashtable rowsCat = new java.util.Hashtable();

	public java.util.Vector rowChoices = new java.util.Vector();
	java.util.Vector slotTab = new java.util.Vector(1, 1);
	SlotIndex slotIndex = null;
	java.util.Vector removedSlotTab = new java.util.Vector();
	/**
	 * Each list is created on its first add; an index outside 0..9 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	java.util.Vector addChoiceTab[] = new java.util.Vector[10];
	
	java.util.Properties colorTab = new java.util.Properties();
	java.util.Vector colorTabDescr = new java.util.Vector();
	java.util.Properties labelTab = new java.util.Properties();

	String timeFormat = new String();
	int nbAddChoices = 0; // number of user defined additional fields
	int nbAddTextFields = 0;
	int nbAddTextAreas = 0;
	int panelWidth = 0;
	
	int disabledColors = 0;
    
    private int visibleColumns;


	public PlanerDatabase(PlanerOptions mainOpt) {
	    this.opt = mainOpt;
	}

	/**
	 * Add descriptions for choice field (ex: priorite = utgente #009934#)
	 */
	public void addAddChoice(String s, int nbchoice) {
		// A list that does not exist yet throws NullPointerException here, and the catch creates
		// it and adds s.
		try {
			addChoiceTab[nbchoice].addElement(s);
		} catch (java.lang.NullPointerException e) {
			addChoiceTab[nbchoice] = new java.util.Vector();
			addChoiceTab[nbchoice].addElement(s);

		}
	}

	public void addAddChoice(String s, int nbchoice, int rank) {
		try {
			if (rank < addChoiceTab[nbchoice].size())
				addChoiceTab[nbchoice].insertElementAt(s, rank);
			else
			    addChoiceTab[nbchoice].addElement(s);
		} catch (java.lang.NullPointerException e) {
			// The new list is empty, so any rank falls through to the append branch.
			addChoiceTab[nbchoice] = new java.util.Vector();
			if (rank < addChoiceTab[nbchoice].size())
				addChoiceTab[nbchoice].insertElementAt(s, rank);
			else
			    addChoiceTab[nbchoice].addElement(s);
		}
	}

	/**
	 * @param pos Of this add. choice (ex: 0 (1st array))
	 */
	public String getAddChoiceAt(int nbchoice, int pos) throws PlanerException {
		// Unlike getAddChoiceCount, a list that was never created throws NullPointerException here
		// rather than the PlanerException.
		if (pos >= 0 && pos < addChoiceTab[nbchoice].size())
			return (String) addChoiceTab[nbchoice].elementAt(pos);
		throw new PlanerException(PlanerException.ROW_NOT_FOUND);
	}

	/**
	 * Case-insensitive match that returns the first matching index, or -1.
	 */
	public int getAddChoiceNb(int nbchoice, String choice) {
		int s = addChoiceTab[nbchoice].size();
		for (int i = 0; i < s; i++)
			if (choice.equalsIgnoreCase((String) addChoiceTab[nbchoice].elementAt(i)))
				return i;
		return -1;
	}

	public int getAddChoiceCount(int nbchoice) {
		try {
			return addChoiceTab[nbchoice].size();
		} catch (java.lang.NullPointerException e) {
			return 0;
		}
	}

	public void addColorDescr(String text, int rgbColor) {
		addColorDescr(text, new Color(rgbColor));
	}
	
	public void addColorDescr(String text, Color color) {
	    colorTab.put(text, color);
	    colorTabDescr.addElement(text);
	}

    /**
     * Used if the described color are for example the additional choices colors,
     * and other map colors must be edited. Indicates the number of last colors
     * that must have have the property disabled.
     * @param   nb  the number of last colors to be disabled.
     */
    public void disableLastColors(int nb) {
        disabledColors = nb;
    }

	public void clearColorDescr() {
	    colorTab.clear();
		colorTabDescr.removeAllElements();
	}

	public java.util.Vector getColorDescrs() {
		return colorTabDescr;
	}

	public Color getColor(String label) {
		return (Color) colorTab.get(label);
	}

	public String getColorDescr(Color color) {
		// Compares packed ARGB values and returns the first label in hashtable enumeration order,
		// so with duplicate colors the label returned is not fixed.
		Enumeration e = colorTab.propertyNames();
		Vector keys = new Vector();
		while (e.hasMoreElements()) {
			String key=(String) e.nextElement();
			if (((Color) colorTab.get(key)).getRGB() == color.getRGB())
				return key;
		}
		return null;
	}

	public void addRow(String row) {
		// The test is "> 0", so a tilde at position 0 makes a plain row.
		if (row.indexOf("~") > 0) {
			// Example: "Team~Anna" gives the category "Team" and the sub-row "Anna".
			String category = row.substring(0, row.indexOf("~"));
			String subRow = row.substring(row.indexOf("~") + 1);
			java.util.Vector subRows = (java.util.Vector) rowsCat.get(category);
			if (subRows == null) {
				java.util.Vector newSubRows = new java.util.Vector();
				newSubRows.addElement(subRow);
				rowsCat.put(category, newSubRows);
			} else
				subRows.addElement(subRow);

			// remet à jour la rowTab: après la dernière ligne de la catégorie, sinon à la fin
			int pos = rowTab.size();
			// pos ends just after the last "Team~" row: [A, Team~X, B] gives pos 2, so Team~Anna
			// lands before B.
			for (int i = 0; i < rowTab.size(); i++)
				if (((String) rowTab.elementAt(i)).startsWith(category + "~"))
					pos = i + 1;
			rowTab.insertElementAt(row, pos);
			
			// update row numbers 
			if (slotIndex != null) {
				// The insert shifts later rows, so every indexed slot's cached row number is
				// refreshed; a failure is printed and the loop continues.
				for (int i = 0; i < slotIndex.getIndexSize(); i++) {
					try {
						Slot aSlot=slotIndex.getSlotFromIndex(i);
						aSlot.setRowNb(getRowNb(aSlot.getRow()));
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		} else {
			rowTab.addElement(row);
			// Any existing category entry under this name is replaced by an empty vector.
			rowsCat.put(row, new java.util.Vector());
		}
	}

    /**
     * Appends to rowTab and rowVal together, so their indexes stay aligned.
     */
    public void addRow(String row, String val) {
        rowTab.addElement(row);
        rowVal.addElement(val);
        rowsCat.put(row, new java.util.Vector());
    }

	
	/**
	 * A pos at or past the end appends; rowsCat and rowVal are left untouched.
	 */
	public void addRow(String row, int pos) {
        if (pos < rowTab.size())
	        rowTab.insertElementAt(row, pos);
        else
            rowTab.addElement(row);
	}

	public String getRowAt(int pos) throws PlanerException {
		// -1 means no row is given, so it returns null instead of throwing.
		if (pos == -1)
			return null; // Unspecified descr.
		if (pos >= 0 && pos < rowTab.size())
			return (String) rowTab.elementAt(pos);
		throw new PlanerException(PlanerException.ROW_NOT_FOUND);
	}

	/**
	 * Case-insensitive, first match wins, and -1 is returned when the row is absent.
	 */
	public int getRowNb(String row) {
		int s = rowTab.size();
		for (int i = 0; i < s; i++)
			if (row.equalsIgnoreCase((String) rowTab.elementAt(i)))
				return i;
		return -1;
	}

	public int getRowCount() {
		return rowTab.size();
	}

	public void addSlot(Slot slot) {
		slotTab.addElement(slot);
		// Cleared so that a freshly added slot is not reported by getChangedSlots.
		slot.resetChanged();
		if (slotIndex != null)
			slotIndex.addSlot(slot);
		if (! (slot.id == null || slot.id.equals("0")))
			slotByKey.put(slot.id, slot);
	}

	/**
	 * With changed true, the flag is set again after addSlot has cleared it.
	 */
	public void addSlot(Slot slot, boolean changed) {
		addSlot(slot);
		if (changed)
			slot.setChanged();
	}

	public Slot getSlotById(String id) {
		return (Slot) slotByKey.get(id);
	}

	public Slot getSlotAt(int pos) throws PlanerException {
		if (pos >= 0 && pos < slotTab.size())
		return (Slot) slotTab.elementAt(pos);
		throw new PlanerException(PlanerException.SLOT_NOT_FOUND);
	}

	public int getSlotCount() {
		return slotTab.size();
	}

	/**
	 * Rows, categories and slots are all dropped, while removedSlotTab, the choice lists and the
	 * colors are kept; the rebuild leaves an empty index.
	 */
	public void removeAllSlots() {
		rowsCat = new java.util.Hashtable();
		slotTab = new java.util.Vector(1, 1);
		rowTab = new java.util.Vector();
		rowVal = new java.util.Vector();
		rowChoices = new java.util.Vector();
		slotByKey = new java.util.Hashtable();
		slotIndex = null;
		rebuildSlotIndex();
	}

	public void removeSlot(Slot slot) {
		// The index is rebuilt while slotTab still holds the slot, and the slot is then removed
		// from it below.
		rebuildSlotIndex();
		slot.setChanged();
		slotTab.removeElement(slot);
		removedSlotTab.addElement(slot);
		// Removes one id entry whose value is this slot.
		slotByKey.values().remove(slot);
		if (slotIndex != null)
			slotIndex.removeSlot(slot);
	}

	public Slot getRemovedSlotAt(int pos) throws PlanerException {
		if (pos >= 0 && pos < removedSlotTab.size())
			return (Slot) removedSlotTab.elementAt(pos);
		throw new PlanerException(PlanerException.SLOT_NOT_FOUND);
	}

	public int getRemovedSlotCount() {
		return removedSlotTab.size();
	}

	public void setTimeFormat(String format) {
		this.timeFormat = format;
	}

	public String getTimeFormat() {
		return timeFormat;
	}


	public int getAddTextFields() {
		return nbAddTextFields;
	}

	public void setAddTextFields(int nb) {
		nbAddTextFields = nb;
	}

	public int getAddTextAreas() {
		return nbAddTextAreas;
	}
		
	public void setAddTextAreas(int nb) {
		nbAddTextAreas = nb;
	}
		
	public int getAddChoices() {
		return nbAddChoices;
	}
	
	public void setAddChoices(int nb) {
		this.nbAddChoices = nb;
	}

	public int getPanelWidth() {
		return this.panelWidth;
	}

	public void setPanelWidth(int width) {
		this.panelWidth = width;
	}
    
    /**
     * The number of columns which can be visible
     */
    public void setVisibleColumns(int v) {
        visibleColumns = v;
    }
    
    public int getVisibleColumns() {
        return visibleColumns;
    }

	/**
	 * The fresh index takes the slots in slotTab order, then each slot's row number is recomputed.
	 */
	public void rebuildSlotIndex() {
		slotIndex = new SlotIndex(opt);
		for (int i = 0; i < slotTab.size(); i++) {
			Slot aSlot=(Slot) slotTab.elementAt(i);
			slotIndex.addSlot(aSlot);
		}
		
		// update row numbers 
		if (slotIndex != null) {
			for (int i = 0; i < slotIndex.getIndexSize(); i++) {
				try {
					Slot aSlot=slotIndex.getSlotFromIndex(i);
					aSlot.setRowNb(getRowNb(aSlot.getRow()));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Built on first use, so callers never get null.
	 */
	public SlotIndex getSlotIndex() {
		if (slotIndex == null)
			rebuildSlotIndex();
		return slotIndex;
	}

	/**
	 * Returns a new vector, so changes to it do not affect slotTab.
	 */
	public java.util.Vector getChangedSlots() {
		Vector changed=new java.util.Vector();
		int n=slotTab.size();
		for (int i=0; i<n; i++) {
			Slot s=(Slot) slotTab.elementAt(i);
			if (s.isChanged())
				changed.addElement(s);
		}
		return changed;
	}
	
	public void setRemovedSlotCountNull() {
		removedSlotTab = new java.util.Vector();
	}
	
	public void resetAllSlots() {
		int n=slotTab.size();
		Slot s;
		for (int i=0; i<n; i++) {
			s = (Slot) slotTab.elementAt(i);
			if (s.isChanged())
				s.resetChanged();
		}
	}
    
    /**
     * Uses the same lookup as getRowNb and returns "" when the row is absent.
     */
    public String getRowVal(String row) {
        int s = rowTab.size();

        for (int i = 0; i < s; i++)
            if (row.equalsIgnoreCase((String) rowTab.elementAt(i)))
                return (String) rowVal.elementAt(i);

        return "";
    }
    
    /**
     * row is a rowTab index, not a name, and the return value is always "".
     */
    public String setRowVal(String val, int row) {
        rowVal.setElementAt(val, row);
        return "";
    }
}
