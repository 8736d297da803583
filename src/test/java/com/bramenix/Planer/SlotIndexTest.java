/*
 * Checks the slot index that PlanerDatabase keeps in month mode. Slots are added through the
 * database, looked up by time range with getAllSlotsInSector, and removed through the index
 * itself. Each lookup is compared as the subjects of the slots found, joined into one string.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static org.junit.Assert.assertEquals;

import java.util.Date;

import org.junit.Test;

/** The index as PlanerDatabase keeps it: support entries every visible columns - 1 units (month view: 30 days). */
public class SlotIndexTest {

	/**
	 * Month mode sets the 30-day spacing of support entries that the long slot L depends on.
	 */
	private final PlanerOptions opt = RuleFixture.options("Planer.Widthcalculate.Mode", "month");
	private final PlanerDatabase db = opt.getDb();

	private Slot add(String subject, Date start, Date end) {
		Slot slot = new Slot(db, start, end, "Eva Beispiel", subject, "", null);
		db.addSlot(slot);
		return slot;
	}

	private String found(Date from, Date to) {
		StringBuilder subjects = new StringBuilder();
		for (Object slot : db.getSlotIndex().getAllSlotsInSector(from, to))
			subjects.append(((Slot) slot).getSubject());
		return subjects.toString();
	}

	@Test
	public void slotsFoundPerSector() {
		// Failures are collected and asserted once at the end, so a single run reports every wrong
		// range.
		StringBuilder wrong = new StringBuilder();
		add("A", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		check(wrong, "overlapping the end of the only slot", "A", found(at(2027, 1, 5, 11, 0), at(2027, 1, 5, 13, 0)));
		add("B", at(2027, 1, 6, 10, 0), at(2027, 1, 6, 12, 0));
		add("C", at(2027, 1, 7, 10, 0), at(2027, 1, 7, 12, 0));
		// L is added only after the first check, so that check sees A alone.
		add("L", at(2027, 2, 1, 0, 0), at(2027, 4, 30, 0, 0));
		check(wrong, "overlapping the start of B", "B", found(at(2027, 1, 6, 9, 0), at(2027, 1, 6, 11, 0)));
		check(wrong, "covering B and C", "BC", found(at(2027, 1, 6, 0, 0), at(2027, 1, 7, 23, 0)));
		check(wrong, "between A and B", "", found(at(2027, 1, 5, 13, 0), at(2027, 1, 5, 14, 0)));
		check(wrong, "after all slots", "", found(at(2027, 5, 1, 0, 0), at(2027, 5, 31, 0, 0)));
		// The queried month holds neither the start nor the end of L, so L can only be found
		// through a support entry inside it.
		check(wrong, "month view inside the long slot", "L", found(at(2027, 3, 5, 0, 0), at(2027, 4, 4, 0, 0)));
		assertEquals("", wrong.toString());
	}

	private static void check(StringBuilder wrong, String range, String expected, String actual) {
		if (!expected.equals(actual))
			wrong.append(range).append(": '").append(actual).append("' instead of '").append(expected).append("'\n");
	}

	@Test
	public void removeSlotTakesAllEntriesOfThatSlotOnly() {
		add("A", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 12, 0));
		Slot twin = add("T", at(2027, 1, 5, 10, 0), at(2027, 1, 5, 11, 0));
		Slot longSlot = add("L", at(2027, 2, 1, 0, 0), at(2027, 4, 30, 0, 0));
		SlotIndex index = db.getSlotIndex();
		// Removing T drops 2 entries and removing L drops 4, so A and T take two entries each. L
		// takes four: its start, its end, and supports 30 and 60 days after its start, both of
		// which fall before its end.
		assertEquals(8, index.getIndexSize());
		index.removeSlot(twin);
		assertEquals(6, index.getIndexSize());
		assertEquals("A", found(at(2027, 1, 5, 9, 0), at(2027, 1, 5, 13, 0)));
		index.removeSlot(longSlot);
		assertEquals(2, index.getIndexSize());
		assertEquals("", found(at(2027, 3, 5, 0, 0), at(2027, 4, 4, 0, 0)));
		assertEquals("A", found(at(2027, 1, 5, 9, 0), at(2027, 1, 5, 13, 0)));
	}
}
