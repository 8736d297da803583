package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static com.bramenix.Planer.RuleFixture.read;
import static com.bramenix.Planer.RuleFixture.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.util.Calendar;

import org.junit.Test;

public class AppletParameterSlotInfoExchangerTest {

	/** The page's rows, slot kinds, own holidays and slots (DATA and DATA1, the short entry skipped). */
	static void checkParameterPage(PlanerApplet applet) throws Exception {
		PlanerDatabase db = applet.opt.getDb();
		assertEquals(3, db.getRowCount());
		assertEquals(4, db.getSlotCount());
		Slot start = slot(db, "Projektstart");
		assertEquals(at(2027, 1, 5, 9, 0), start.getStartTime());
		assertEquals(at(2027, 1, 5, 17, 0), start.getEndTime());
		assertEquals("Eva Beispiel", start.getRow());
		assertEquals(new Color(0x3399FF), start.getColor());
		assertEquals(new Color(0x66CC66), slot(db, "Skiurlaub").getColor());
		assertEquals(at(2027, 1, 26, 10, 0), slot(db, "Review").getStartTime());
		assertNull(slot(db, "Ohne Ende"));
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

	@Test
	public void fallbackFormatsBadEntriesNewKindsAndRows() throws Exception {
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
		Slot dateOnly = slot(db, "Urlaub");
		assertEquals(at(2027, 1, 6, 0, 0), dateOnly.getStartTime());
		assertEquals(at(2027, 1, 8, 0, 0), dateOnly.getEndTime());
		Calendar timeOnly = Calendar.getInstance();
		timeOnly.setTime(slot(db, "Jour fixe").getStartTime());
		assertEquals(9 * 60, timeOnly.get(Calendar.HOUR_OF_DAY) * 60 + timeOnly.get(Calendar.MINUTE));
		timeOnly.setTime(slot(db, "Jour fixe").getEndTime());
		assertEquals(10 * 60 + 30, timeOnly.get(Calendar.HOUR_OF_DAY) * 60 + timeOnly.get(Calendar.MINUTE));
		Slot newKind = slot(db, "Messe");
		assertNotNull("unknown kind gets a colour", db.getColor("Messe"));
		assertEquals(db.getColor("Messe"), newKind.getColor());
		assertTrue(!newKind.getColor().equals(new Color(0x3399FF)) && !newKind.getColor().equals(new Color(0x66CC66)));
		assertEquals(2, db.getRowNb("Anna"));
		assertEquals(2, newKind.getRowNb());
		assertEquals("Nein", db.getAddChoiceAt(0, 1));
		assertEquals(at(2027, 1, 26, 10, 0), slot(db, "Review").getStartTime());
	}

	@Test
	public void additionalValuesBelongToTheirOwnEntry() throws Exception {
		PlanerOptions opt = read(new AppletParameterSlotInfoExchanger(),
				"Planer.TimeFormat", "dd.MM.yy HH:mm", "SlotDialog.AdditionalChoices", "1", "addchoice0", "Ja|Nein",
				"DATA", "Projektstart;05.01.27 09:00;05.01.27 17:00;Eva;Termin;Kick-off;http://localhost/p.html;Ja"
						+ "|Skiurlaub;11.01.27 08:00;16.01.27 18:00;Max;Urlaub");
		assertEquals("Ja", slot(opt.getDb(), "Projektstart").getAddChoice(0));
		assertEquals("", slot(opt.getDb(), "Skiurlaub").getAddChoice(0));
	}

	/** Without Planer.TimeFormat the documented formats apply: dd.MM.yy HH:mm for DATA, dd.MM.yyyy for Holidays. */
}
