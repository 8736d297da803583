/*
 * Checks how AppletParameterSlotInfoExchanger turns page parameters into planner data, either
 * through the full parameter.html page or through RuleFixture.read with name/value pairs. DATA and
 * DATA1 hold entries separated by | with fields separated by ;, in the order subject, start, end,
 * row, kind and then optional text, link and additional choice. The tests cover skipped entries,
 * colours for unknown kinds, rows added for unknown names, the order of category rows, the
 * fallback time formats, own holidays and the read-only behaviour of the page.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static com.bramenix.Planer.RuleFixture.read;
import static com.bramenix.Planer.RuleFixture.slot;
import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Calendar;

import org.junit.Test;

public class AppletParameterSlotInfoExchangerTest {

	/** The page's rows, slot kinds, own holidays and slots (DATA and DATA1, the short entry skipped). */
	static void checkParameterPage(PlanerApplet applet) throws Exception {
		// Also called from BasicExchangerTest, so both exchangers must build the same planner from
		// parameter.html: three rows and four slots, with the Ohne Ende entry left out.
		PlanerDatabase db = applet.opt.getDb();
		assertEquals(3, db.getRowCount());
		assertEquals(4, db.getSlotCount());
		Slot start = slot(db, "Projektstart");
		assertEquals(at(2027, 1, 5, 9, 0), start.getStartTime());
		assertEquals(at(2027, 1, 5, 17, 0), start.getEndTime());
		assertEquals("Eva Beispiel", start.getRow());
		assertEquals(new Color(0x3399FF), start.getColor());
		assertEquals(new Color(0x66CC66), slot(db, "Skiurlaub").getColor());
		assertEquals(at(2027, 1, 26, 9, 0), slot(db, "Review").getStartTime());
		assertNull(slot(db, "Ohne Ende"));
		// optimizeVector is run for the applet's start date before the holiday lookup; the lookup
		// asks for noon on 15 January.
		applet.opt.HolidayCalendar.optimizeVector(applet.getStartDate(), applet.opt);
		assertEquals("Betriebsausflug", applet.opt.HolidayCalendar.isNameHoliday(at(2027, 1, 15, 12, 0)));
	}

	@Test
	public void parameterPageFillsThePlanner() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		PlanerApplet applet = PlanerTestSupport.start(dir, "parameter.html");
		try {
			checkParameterPage(applet);
		} finally {
			PlanerTestSupport.close(applet);
		}
	}

	/**
	 * The parameter exchangers write nothing back, so the page is a read-only view (Planer.editMode 0):
	 * clicks and drags change nothing and throw nothing; Review (09:00 - 13:00) shows one day wide.
	 */
	@Test
	public void parameterPageIsAReadOnlyView() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "parameter.html");
		try {
			// appletMode is false on this page, which the rest of the test treats as a read-only
			// view.
			assertFalse(a.opt.appletMode);
			// Review lies on column 22 counted from the page's start date, 04.01.2027, which is 26
			// January. Its bar starts one pixel after that column's left edge and one pixel from
			// the top, is one xDist wide and yDist-1 high, although the entry only lasts four
			// hours.
			assertEquals(new Rectangle(22 * a.opt.xDist + 1, 1, a.opt.xDist, a.opt.yDist - 1), bar(a, "Review").getBounds());
			Slot start = PlanerUser.slot(a, "Projektstart");
			// A click, a double click and a drag from column 1 of row 0 to column 4 of row 1 are
			// all tried; afterwards Projektstart must keep its start, its row and its unchanged
			// flag.
			mouse(a, MouseEvent.MOUSE_CLICKED, x(a, 3), y(a, 0), 1, true);
			doubleClick(a, x(a, 3), y(a, 0));
			drag(a, x(a, 1), y(a, 0), x(a, 4), y(a, 1));
			assertEquals(at(2027, 1, 5, 9, 0), start.getStartTime());
			assertEquals("Eva Beispiel", start.getRow());
			assertFalse(start.isChanged());
			// Skiurlaub has no value for Bestätigt; OK in the read-only dialog leaves it as it is
			Async t = new Async(() -> doubleClick(a, x(a, 8), y(a, 1)));
			SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
			// In the read-only dialog the subject field is disabled and Cancel is hidden, so the
			// test leaves it with OK.
			assertFalse(d.textSubject.isEnabled() || d.buttonCancel.isVisible());
			pressOk(d);
			t.finish();
			// After OK the dialog is gone and Skiurlaub is still not marked changed.
			assertFalse(d.isShowing() || PlanerUser.slot(a, "Skiurlaub").isChanged());
		} finally {
			PlanerUser.close(a);
		}
	}

	@Test
	public void fallbackFormatsBadEntriesNewKindsAndRows() throws Exception {
		// There are six entries in all. Kaputt cannot be parsed and Kurz has only three fields, so
		// four slots remain: Urlaub, Jour fixe, Messe and Review.
		PlanerOptions opt = read(new AppletParameterSlotInfoExchanger(),
				"Planer.TimeFormat", "dd.MM.yy HH:mm", "SlotDialog.AdditionalChoices", "1",
				"rows", "Eva|Max", "slotkinds", "Termin-0x3399FF|Urlaub-66CC66", "addchoice0", "Ja|Nein",
				"DATA", "Urlaub;06.01.27;08.01.27;Max;Urlaub|Jour fixe;09:00;10:30;Eva;Termin"
						+ "|Kaputt;morgen;übermorgen;Eva;Termin|Kurz;06.01.27 09:00;Eva"
						+ "|Messe;07.01.27 09:00;07.01.27 18:00;Anna;Messe",
				"DATA1", "Review;26.01.27 10:00;26.01.27 12:00;Eva;Termin");
		PlanerDatabase db = opt.getDb();
		assertEquals(4, db.getSlotCount());
		assertNull(slot(db, "Kaputt"));
		assertNull(slot(db, "Kurz"));
		// Urlaub gives only dates in dd.MM.yy and is read as midnight of 6 and 8 January.
		Slot dateOnly = slot(db, "Urlaub");
		assertEquals(at(2027, 1, 6, 0, 0), dateOnly.getStartTime());
		assertEquals(at(2027, 1, 8, 0, 0), dateOnly.getEndTime());
		// Jour fixe gives only times, so only hour and minute are compared: 09:00 is 540 minutes
		// and 10:30 is 630.
		Calendar timeOnly = Calendar.getInstance();
		timeOnly.setTime(slot(db, "Jour fixe").getStartTime());
		assertEquals(9 * 60, timeOnly.get(Calendar.HOUR_OF_DAY) * 60 + timeOnly.get(Calendar.MINUTE));
		timeOnly.setTime(slot(db, "Jour fixe").getEndTime());
		assertEquals(10 * 60 + 30, timeOnly.get(Calendar.HOUR_OF_DAY) * 60 + timeOnly.get(Calendar.MINUTE));
		// Messe is not in slotkinds; it gets a colour of its own, registered under its name and
		// different from both declared kinds.
		Slot newKind = slot(db, "Messe");
		assertNotNull("unknown kind gets a colour", db.getColor("Messe"));
		assertEquals(db.getColor("Messe"), newKind.getColor());
		assertTrue(!newKind.getColor().equals(new Color(0x3399FF)) && !newKind.getColor().equals(new Color(0x66CC66)));
		// Anna is not in rows and is added after Eva (0) and Max (1) as row 2, and Messe's slot
		// follows her there.
		assertEquals(2, db.getRowNb("Anna"));
		assertEquals(2, newKind.getRowNb());
		// addchoice0 "Ja|Nein" gives choice 1 of list 0 the value Nein.
		assertEquals("Nein", db.getAddChoiceAt(0, 1));
		assertEquals(at(2027, 1, 26, 10, 0), slot(db, "Review").getStartTime());
	}

	@Test
	public void additionalValuesBelongToTheirOwnEntry() throws Exception {
		PlanerOptions opt = read(new AppletParameterSlotInfoExchanger(),
				"Planer.TimeFormat", "dd.MM.yy HH:mm", "SlotDialog.AdditionalChoices", "1", "addchoice0", "Ja|Nein",
				"DATA", "Projektstart;05.01.27 09:00;05.01.27 17:00;Eva;Termin;Kick-off;http://localhost/p.html;Ja"
						+ "|Skiurlaub;11.01.27 08:00;16.01.27 18:00;Max;Urlaub");
		// Skiurlaub has no eighth field and gets "", so Projektstart's Ja does not carry over to
		// the next entry.
		assertEquals("Ja", slot(opt.getDb(), "Projektstart").getAddChoice(0));
		assertEquals("", slot(opt.getDb(), "Skiurlaub").getAddChoice(0));
	}

	/** A row "category~name" goes after the last row of its category; plain rows stay, the slots follow their row. */
	@Test
	public void categoryRowsKeepTheOrderOfThePage() throws Exception {
		PlanerOptions opt = read(new AppletParameterSlotInfoExchanger(), "Planer.TimeFormat", "dd.MM.yy HH:mm",
				"rows", "Leitung|Team A~Eva|Team B~Anna|Team C~Max",
				"DATA", "Schulung;19.01.27 09:00;21.01.27 16:00;Team B~Anna;Termin"
						+ "|Review;26.01.27 09:00;26.01.27 13:00;Team A~Tom;Termin");
		PlanerDatabase db = opt.getDb();
		StringBuilder rows = new StringBuilder();
		for (int i = 0; i < db.getRowCount(); i++)
			rows.append(db.getRowAt(i)).append('|');
		// Team A~Tom appears only in DATA and is placed after Team A~Eva, the last row of its
		// category, instead of at the end. Team B~Anna therefore moves from index 2 to 3.
		assertEquals("Leitung|Team A~Eva|Team A~Tom|Team B~Anna|Team C~Max|", rows.toString());
		assertEquals(3, slot(db, "Schulung").getRowNb());
		assertEquals(2, slot(db, "Review").getRowNb());
	}

	/** Without Planer.TimeFormat the documented formats apply: dd.MM.yy HH:mm for DATA, dd.MM.yyyy for Holidays. */
	@Test
	public void withOrWithoutTimeFormatDataHasItsTimesAndHolidaysArePlainDates() throws Exception {
		// The same expectations must hold with Planer.TimeFormat given and with it passed as null;
		// holidays are written in dd.MM.yyyy in both passes.
		for (String timeFormat : new String[] { "dd.MM.yy HH:mm", null }) {
			PlanerOptions opt = read(new AppletParameterSlotInfoExchanger(), "Planer.TimeFormat", timeFormat,
					"Planer.Panel.ShowOwnHolidays", "true", "Holidays", "Betriebsausflug-15.01.2027|Inventur-29.01.2027",
					"DATA", "Review;26.01.27 09:00;26.01.27 13:00;Eva;Termin");
			assertEquals(at(2027, 1, 26, 9, 0), slot(opt.getDb(), "Review").getStartTime());
			assertEquals(at(2027, 1, 26, 13, 0), slot(opt.getDb(), "Review").getEndTime());
			// The calendar is optimized for 4 January before both lookups at noon.
			opt.HolidayCalendar.optimizeVector(at(2027, 1, 4, 0, 0), opt);
			assertEquals("Betriebsausflug", opt.HolidayCalendar.isNameHoliday(at(2027, 1, 15, 12, 0)));
			assertEquals("Inventur", opt.HolidayCalendar.isNameHoliday(at(2027, 1, 29, 12, 0)));
		}
	}
}
