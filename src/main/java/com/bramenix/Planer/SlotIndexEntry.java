package com.bramenix.Planer;

import java.util.Vector;

/**
 * Index-Entries in einen sortierten Vector.
 */
class SlotIndexEntry  {

    /**
     * Time in ms: the slot's start, its end, or a support point in between.
     */
    public   Slot slot;
    public   long  value;

    // zusätzliche Index Entries, die zum Slot gehören
    // sofern die Slot-Verweise löschen/modifiziert werden, muß auch diese Liste mitbenutzt werden
    private SlotIndexEntry firstEntry = null;
    /**
     * Only a slot's start entry has this list, with itself first. All other entries have
     * firstEntry set and this list null.
     */
    private Vector otherEntries = null;

	private SlotIndex index = null;

	public SlotIndexEntry ( SlotIndex index, long value, Slot slot )
	{
        this(index, value, slot, null);
    }

	public SlotIndexEntry ( SlotIndex index, long value, Slot slot , SlotIndexEntry theFirstEntry)
	{
		this.value = value;
		this.slot = slot;
        this.index = index;

		// Without a first entry this becomes a start entry; otherwise it appends itself to that
		// start entry's list.
		if ( theFirstEntry == null ) {
			otherEntries = new Vector();
            otherEntries.addElement(this);
		}
	    else {
			this.firstEntry = theFirstEntry;
            theFirstEntry.addOtherEntry(this);
		}

	}

	public void addOtherEntry(SlotIndexEntry e) {
		// Does nothing when called on an entry that is not a start entry.
		if ( otherEntries != null ) otherEntries.addElement(e);
	}

 	/**
 	 * Returns this for a start entry and is never null. getAllSlotEntries returns a list only on a
 	 * start entry.
 	 */
 	public SlotIndexEntry getFirstEntry() { return (firstEntry == null?this:firstEntry); }
 	public Vector getAllSlotEntries() { return otherEntries; }
}
