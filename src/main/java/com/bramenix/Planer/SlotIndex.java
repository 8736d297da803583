package com.bramenix.Planer;

import com.bramenix.util.Compare;
import com.bramenix.util.SortVector;

import java.util.Date;
import java.util.Vector;

/**
 * Index der Slots.
 * <p>
 * Wenn eine große Anzahl von Slots vorhanden sind, dann ist es nicht sinnvoll viele
 * Slots mit Überschneidungen über getAllSlotsInSector zu verarbeiten. Deshalb werden
 * Slots anhand von SlotIndexEntries verwaltet.
 * Das hält das Objekt gering und bei einem sector getAllSlotsInSector(start, end) werden
 * dann die überschneideneden indexEntries zurückgegeben > schnelle Verarbeitung in PlanerPanel
 */
public class SlotIndex implements Compare
{

	/**
	 * Holds every entry of every slot. Sorting happens on demand: isIndexUpdated is true only
	 * between a sort and the next add or remove.
	 */
	SortVector v      = null;
	boolean isIndexUpdated = false;
    PlanerOptions opt = null;

    public SlotIndex( PlanerOptions opt )
    {
        this.opt = opt;
    	v = new SortVector(this);
	}

    /**
     * Gibt die Index-Position anhand des Datums zurück.
     *
     * @param date   Zeitpunkt
     * @param exact  nur exakte Treffer
     * @return       Index
     */
    public int findSlotIndexNb(Date date, boolean exact)
	{
        return findSlotIndexNb(date.getTime(), exact);
    }

    /**
     * Gibt die Index-Position anhand der Zeit zurück.
     *
     * @param time   Zeit als long
     * @param exact  nur exakte Treffer
     * @return       Index
     */
    public int findSlotIndexNb(long time, boolean exact)
	{

        // Sorts before searching. Returns -1 when the index is empty, or when time lies after the
        // last entry even if exact is false.
        if ( v.size() == 0 ) return -1; // Leer

	    sort();

    	int bound1 = 0;
		int boundm = -1;
		int bound2 = v.size()-1;

		boolean found = false;

		// bestimme index von time

		long test1 =(((SlotIndexEntry) v.elementAt(bound1)).value);

		if ( time > ((SlotIndexEntry) v.elementAt(bound2)).value )
		{
		// nicht gefunden, am Ende angelangt
			return -1;
		}

		// Before the first entry, the non-exact search answers with position 0.
		if ( time < test1 ) {
			// nicht gefunden, am Anfang angelangt
			return (exact?-1:0);
		}

        long testm = test1;
		// Keeps value(bound1) <= time <= value(bound2) while it narrows the range down to two
		// neighbours.
		while ( bound1+1 < bound2 )
		{
			boundm = (bound2 + bound1 ) /2;

			testm = (((SlotIndexEntry) v.elementAt(boundm)).value);

			if ( time == testm ) {
				found = true;
				break; //fine
			}

			if ( time < testm )
			{
				bound2 = boundm;
				test1 = testm;
			}
			else
			{
				bound1 = boundm;
				test1 = testm;
			}
		}

		// Non-exact example: values 10, 20, 30 with time 25 end with bound1 1 and bound2 2 and no
		// match, so 2 is returned, the first entry after time.
		if ( !found )
		{
			// Grenzen werden in der Schleife nicht geprüft
			if ( time == ((SlotIndexEntry) v.elementAt(bound1)).value ) {
				found = true;
				boundm = bound1;
			} else if ( time == ((SlotIndexEntry) v.elementAt(bound2)).value ) {
				found = true;
				boundm = bound2;
			}
		}

		// Among equal values the first position is returned, so callers can scan forward over all
		// of them.
		if ( found )
		{
            // Zum ersten Eintrag mit gleichem Wert zurückgehen
            while ( boundm > 0 ) { // Wenn 1. Objekt
                if ( ( ( SlotIndexEntry ) v.elementAt( boundm-1 ) ).value != time) break;
                boundm--;
            }

            return boundm;

		} else if ( exact )
		{

			return -1;

		} else
		{
			// Ungleich - nächste Grenze zurückgeben
			if ( bound2 < v.size() ) return bound2;
			else return -1;
		}

    }


    public void indexIsInvalid()
    {
        isIndexUpdated = false;
    }

    /**
     * Verwendet,  um SlotBars zu erzeugen.
     *
     * <p> Slot, der in diesem Zeitabschnitt vorhanden ist
     *      von startDate bis endDate
     *
     * @param startDate Startdatum, für das abgefragt wird
     * @param endDate Endddatum, für das abgefragt wird
     */
    public Vector getAllSlotsInSector( Date startDate, Date endDate )
	{

		long time1 = startDate.getTime();
		long time2 = endDate.getTime();

		int count = findSlotIndexNb(time1, false);

        Vector slots = new Vector();

        int max = v.size();

        // Starts at the first entry at or after startDate and stops at the first one after
        // endDate. Consecutive entries of one slot are at most deltaTime apart, so a sector at
        // least that long that overlaps a slot holds at least one of its entries, even when the
        // slot started earlier.
        if (count >= 0)
    		while( count < max )
	    	{

    	    	SlotIndexEntry s = (SlotIndexEntry)v.elementAt(count);

                if (s.value > time2) {
			    break;
                }


                Slot slot = s.slot; //gibt Slot zurück

                // ist der slot schon vorhanden ??
        		if ( slots.indexOf( slot ) < 0 )
		        	slots.addElement( slot );


                count++;

			}

		return slots;
  	}


    /**
     * Fügt neuen Slot dem Index hinzu.
     * <p> Erzeugt auch Stützstellen-Einträge im Abstand der sichtbaren Spalten - 1 Einheiten
     * @param slot Slot
     */
    public void addSlot( Slot slot )
	{


        // Support entries are spaced visible columns - 1 units apart, which is shorter than the
        // visible sector.
        addSlot(
            slot,
            opt.getUnitCalculator().getCurrentUnitLength()
                    * (opt.getDb().getVisibleColumns() - 1)
        );
    }

    /**
     * Fügt neuen Slot dem Index hinzu.
     * <p> Erzeugt auch Stützstellen-Einträge im Abstand deltaTime
     * @param slot Slot
     * @param deltaTime Zeitabstand in ms, der die Stützstellen erzeugt
     */
    public void addSlot( Slot slot, long deltaTime)
    {
        long starttime = slot.getStartTime().getTime();

        // The start entry owns the list of all entries of this slot; the end and support entries
        // register with it.
        SlotIndexEntry mainEntry = new SlotIndexEntry( this, starttime, slot );
        v.addElement( mainEntry );

        long endtime = slot.getEndTime().getTime();

        // SlotIndexEntry-Objekte ende
        SlotIndexEntry endEntry = new SlotIndexEntry( this, endtime, slot, mainEntry );
        v.addElement( endEntry );

        long time = starttime;

        int stepCount = 0;

        // Start 0, end 10 h and deltaTime 4 h add support entries at 4 h and 8 h; 10 h is already
        // the end entry. A deltaTime of 0 or less leaves only the start and end entries.
        if ( deltaTime  > 0 )
        {
            while ( time + deltaTime < endtime )
                {
                    stepCount++;
                    time += deltaTime;

                    Date ttime = new Date(time);

                    SlotIndexEntry newEntry = new SlotIndexEntry( this, time, slot, mainEntry );
                    v.addElement( newEntry );
            }
        }

    	// New entries are appended unsorted; the next search sorts them.
    	isIndexUpdated = false;
    }


	/**
	 * Entfernt den Slot aus dem Index.
	 * @param slot Slot, der entfernt werden soll
	 */
    public void removeSlot( Slot slot )
	{
		// Needs an exact entry at the slot's start time, then walks over entries with that time
		// until it finds this slot's entry. Reaching a later time means the slot is not indexed.
		int pos = findSlotIndexNb( slot.getStartTime(), true );

        // A position outside the vector, such as -1 without an exact match or stepping past the
        // end, ends in the caught exception and removes nothing.
        try
        {

                while ( true)
                {

                    SlotIndexEntry e = (SlotIndexEntry) v.elementAt(pos);
                    if ( e.slot == slot) break;
                    if ( e.value > slot.getStartTime().getTime() ) return;

                    pos++;
                }

                removeSlot(pos);

        } catch ( ArrayIndexOutOfBoundsException e ) {  }

    }

    /**
     * Entfernt Eintrag an Stelle position aus dem Index.
     * <p>
     * Dabei werden alle Einträge des zugehörigen Slots entfernt.
     * @param position Index Position, des Slots, der gelöscht werden soll.
     */
    public void removeSlot ( int position )
	{
		SlotIndexEntry dd = (SlotIndexEntry) v.elementAt(position);

        // Any entry of a slot leads to its start entry, which holds the full list.
        if ( dd.getFirstEntry() != null ) dd = dd.getFirstEntry();
		Vector lists = dd.getAllSlotEntries();

		int position0 = v.indexOf( dd );

		// Removes from the end of the list, so the start entry, first in the list, goes last and
		// position0 stays valid meanwhile. Searching from position0 expects the other entries to
		// lie after the start entry.
		for (int z = lists.size()-1; z >= 0; z--)
		{
            int posNR = v.indexOf( lists.elementAt(z), position0);
            if ( posNR >= 0 )
            {
                v.removeElementAt(posNR) ;
            }
            else
            {
                System.err.println("Fehler beim Löschen von IndexEntry");
            }
		}
		lists.removeAllElements();


    	isIndexUpdated = false;
    }

    public void sort() {

        // Sorts only after a change.
        if ( ! isIndexUpdated ) {
	        v.sort();
        }
        isIndexUpdated = true;
    }

    /**
     * Gibt die Anzahl der Index-Einträge zurück.
     */
	public int getIndexSize()
	{
		return v.size();
	}


    public Slot getSlotFromIndex( int i )
	{
		return ((SlotIndexEntry) v.elementAt(i)).slot ;
	}



	// ------- INTERFACE COMPARE ---------------------------------

	public boolean lessThan( Object a, Object b) {
		// Entries are ordered by their time value alone.
		return (((SlotIndexEntry) a ).value < ((SlotIndexEntry) b ).value );
	}
	public boolean lessThanOrEqual( Object a, Object b) {
		return (((SlotIndexEntry) a ).value < ((SlotIndexEntry) b ).value ) ;
	}

	/**
	 * The hash value is the entry's time.
	 */
	public long getHashValue( Object a )
	{
		return ((SlotIndexEntry) a).value;
	}

	}
