/*
 * Drives the example planner through the PlanerUser helpers and checks absence entries in January
 * 2027. Popup entries on empty cells of row 0 create Kurzarbeit, Urlaubsantrag and Urlaubswunsch
 * slots. A popup on the existing Urlaubswunsch bar turns it into an Urlaubsantrag once the warning
 * dialog is answered. An AddKat value in the chart document makes a double click add a slot of
 * that category. Each test starts its own applet and keeps it in the field a, which the @After
 * method closes.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

/** Abwesenheiten (Kurzarbeit, Urlaubsantrag, Urlaubswunsch, Wunsch in Antrag, AddKat) */
public class AbsenceTest {

	PlanerApplet a;

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	/**
	 * Linear search for the first slot in the given row whose start lies on the given day of year
	 * 2027. All days used are in January, so the day of year equals the day of month, which the
	 * error message relies on. It throws instead of returning null, so a missing slot fails with a
	 * readable message.
	 */
	Slot slotOn(int row, int day) throws Exception {
		Calendar c = Calendar.getInstance();
		for (int i = 0; i < a.opt.getDb().getSlotCount(); i++) {
			Slot s = a.opt.getDb().getSlotAt(i);
			c.setTime(s.getStartTime());
			if (s.getRowNb() == row && c.get(Calendar.YEAR) == 2027 && c.get(Calendar.DAY_OF_YEAR) == day)
				return s;
		}
		throw new AssertionError("kein Slot am " + day + ".01.2027 in Zeile " + row);
	}

	/**
	 * Subject and colour description must both be the category, the slot must span the given hours
	 * of that January day, and it must be marked changed. Its bar must already have a parent.
	 */
	void assertEntry(Slot s, String kat, int day, int from, int to) {
		assertEquals(kat, s.getSubject());
		assertEquals(kat, a.opt.getDb().getColorDescr(s.getColor()));
		assertEquals(date(2027, 1, day, from), s.getStartTime());
		assertEquals(date(2027, 1, day, to), s.getEndTime());
		assertTrue(s.isChanged());
		assertNotNull(s.getSlotBar().getParent());
	}

	@Test
	public void popupCreatesAbsenceEntriesFrom2To22() throws Exception {
		a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		String[] kinds = { "Kurzarbeit", "Urlaubsantrag", "Urlaubswunsch" };
		// Columns 3, 4 and 5 of row 0; the assertion below expects them on 7, 8 and 9 January,
		// each from 02:00 to 22:00.
		for (int i = 0; i < kinds.length; i++)
			popup(a, x(a, 3 + i), y(a, 0), kinds[i]);
		for (int i = 0; i < kinds.length; i++)
			assertEntry(slotOn(0, 7 + i), kinds[i], 7 + i, 2, 22);
	}

	@Test
	public void wunschInAntragWandeln() throws Exception {
		a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		Slot s = bar(a, "Urlaubswunsch").getSlot();
		// The popup runs through Async so that this thread can answer the warning dialog with
		// warnDialog(true) while it is open; t.finish() is called before the slot is checked.
		Async t = new Async(() -> popup(a, s.getSlotBar().getX() + 5, y(a, 1), "Wunsch in Antrag wandeln"));
		warnDialog(true);
		t.finish();
		assertEquals("Urlaubsantrag", s.getSubject());
		assertEquals("Urlaubsantrag", a.opt.getDb().getColorDescr(s.getColor()));
		assertTrue(s.isChanged());
	}

	/** AddKat im Chart-Dokument: der Doppelklick legt ohne Dialog einen Eintrag dieser Kategorie an */
	@Test
	public void doubleClickWithAddKatCreatesEntryOfThatCategory() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// AddKat is written into the chart document and saved before the applet is started on the
		// same directory.
		Database db = NotesFactory.createSession().getDatabase("", "planer.nsf");
		Document chart = db.getDocumentByUNID(PlanerTestSupport.CONFIG_UNID);
		chart.replaceItemValue("AddKat", "Schulung");
		chart.save();
		a = PlanerTestSupport.start(dir, "planer.html");
		int slots = a.opt.getDb().getSlotCount();
		doubleClick(a, x(a, 3), y(a, 0));
		// Exactly one slot is added, expected in row 0 on 7 January from 08:00 to 16:00.
		assertEquals(slots + 1, a.opt.getDb().getSlotCount());
		assertEntry(slotOn(0, 7), "Schulung", 7, 8, 16);
	}
}
