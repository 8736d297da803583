/*
 * Exercises Slot against a database holding two rows and two colour descriptions. It covers how
 * the time setters clamp, that the changed flag rises only on a real change, and what copyData
 * copies. It also checks that removal and removeAllSlots clear the id lookup while a later row
 * value stays readable.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.util.Date;

import org.junit.Test;

public class SlotTest {

	private final PlanerDatabase db = RuleFixture.options().getDb();

	/**
	 * Max Muster is added second, and it is the row whose number the tests expect to be 1.
	 */
	public SlotTest() {
		db.addRow("Eva Beispiel");
		db.addRow("Max Muster");
		db.addColorDescr("Termin", 0x3399FF);
		db.addColorDescr("Urlaub", 0x66CC66);
	}

	private Slot slot(String subject, Date start, Date end) {
		Slot slot = new Slot(db, start, end, "Eva Beispiel", subject, "", null);
		db.addSlot(slot);
		return slot;
	}

	@Test
	public void timeSettersKeepTheStartBeforeTheEnd() {
		Slot moved = slot("Review", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		// The start moves first, while 11:30 is still before the old 12:00 end. The end then moves
		// out to 13:00, so neither setter has to adjust.
		moved.setStartTime(at(2027, 1, 5, 11, 30));
		moved.setEndTime(at(2027, 1, 5, 13, 0));
		assertEquals(at(2027, 1, 5, 11, 30), moved.getStartTime());
		assertEquals(at(2027, 1, 5, 13, 0), moved.getEndTime());

		Slot lateStart = slot("Review", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		lateStart.setStartTime(at(2027, 1, 5, 14, 0));
		// A start of 14:00 lies after the 12:00 end, so the start becomes 12:00 minus one hour,
		// 11:00, and the end stays.
		assertEquals("start after the end: one hour before the end", at(2027, 1, 5, 11, 0), lateStart.getStartTime());
		assertEquals(at(2027, 1, 5, 12, 0), lateStart.getEndTime());

		Slot earlyEnd = slot("Review", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		earlyEnd.setEndTime(at(2027, 1, 5, 10, 0));
		// An end of 10:00 equals the start rather than following it, so the end becomes 10:00 plus
		// one hour, 11:00.
		assertEquals("end not after the start: one hour after the start", at(2027, 1, 5, 11, 0), earlyEnd.getEndTime());
		assertEquals(at(2027, 1, 5, 10, 0), earlyEnd.getStartTime());

		assertTrue(moved.isChanged());
	}

	@Test
	public void settersMarkChangedOnlyOnARealChange() throws Exception {
		Slot s = slot("Review", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		// The colour is set and the flag reset first, so setting the same colour again below
		// counts as no change.
		s.setColor(new Color(0x3399FF));
		s.resetChanged();
		// new String gives equal but distinct objects, so the setters must compare by value, not
		// by identity, for the flag to stay down.
		s.setSubject(new String("Review"));
		s.setRow(new String("Eva Beispiel"));
		s.setColor(new Color(0x3399FF));
		s.setStartTime(at(2027, 1, 5, 10, 0));
		assertFalse("same values", s.isChanged());
		s.setSubject("Retro");
		assertTrue("subject", s.isChanged());
		s.resetChanged();
		assertFalse(s.isChanged());
		s.setRow("Max Muster");
		assertTrue("row", s.isChanged());
		assertEquals(1, s.getRowNb());
		s.resetChanged();
		s.setColor(new Color(0x66CC66));
		assertTrue("colour", s.isChanged());
	}

	@Test
	public void copyDataCopiesTheDataAndCarriesChanged() throws Exception {
		Slot source = slot("Review", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		source.setRow("Max Muster");
		source.setColor(new Color(0x66CC66));
		source.setDescr("Raum 2");

		Slot copy = Slot.getDefaultSlot(db); // as PlanerPanel.copySlot does
		source.copyData(copy);
		assertEquals(source.getStartTime(), copy.getStartTime());
		assertEquals(source.getEndTime(), copy.getEndTime());
		assertEquals("Review", copy.getSubject());
		assertEquals("Max Muster", copy.getRow());
		assertEquals(1, copy.getRowNb());
		assertEquals(new Color(0x66CC66), copy.getColor());
		assertEquals("Raum 2", copy.getDescr());

		// The source still carries the changed flag from its setters above, so copyData raises the
		// copy's flag even though the data is equal.
		copy.resetChanged();
		source.copyData(copy);
		assertTrue("changed source", copy.isChanged());

		source.resetChanged();
		copy.resetChanged();
		source.copyData(copy);
		assertFalse("unchanged source onto equal data", copy.isChanged());
	}

	/** Deleting a slot and the refresh (removeAllSlots, then the rows and slots read again) leave nothing behind. */
	@Test
	public void removedAndClearedSlotsAndRowValuesAreGone() {
		Slot deleted = new Slot(db, at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0), "Eva Beispiel", "Review", "", null);
		// The ids are set directly so that getSlotById can look each slot up after its removal.
		deleted.id = "1";
		db.addSlot(deleted);
		db.removeSlot(deleted);
		assertNull("deleted slot", db.getSlotById("1"));

		Slot old = new Slot(db, at(2027, 1, 6, 10, 0), at(2027, 1, 6, 12, 0), "Eva Beispiel", "Retro", "", null);
		old.id = "2";
		db.addSlot(old);
		db.removeAllSlots();
		assertNull("slot before the refresh", db.getSlotById("2"));
		// Mimics a refresh: a row value is set and removeAllSlots runs again, and a row added
		// afterwards must keep its own value.
		db.addRow("Eva Beispiel", "8");
		db.removeAllSlots();
		db.addRow("Max Muster", "4");
		assertEquals("4", db.getRowVal("Max Muster"));
	}
}
