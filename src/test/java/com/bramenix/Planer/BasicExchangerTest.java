/*
 * Runs BasicExchanger against the same parameter data as AppletParameterSlotInfoExchanger. Started
 * with parameter.html, it must pass the very checks of checkParameterPage. Read through
 * RuleFixture.read, it must skip broken entries, colour unknown kinds, add unknown rows, take
 * additional values and own holidays, and read DATA as dd.MM.yy HH:mm when no format is set.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static com.bramenix.Planer.RuleFixture.read;
import static com.bramenix.Planer.RuleFixture.slot;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.io.File;

import org.junit.Test;

public class BasicExchangerTest {

	/** The README: parameter.html with Planer.Exchanger.ClassName BasicExchanger tries the other exchanger. */
	@Test
	public void parameterPageFillsThePlanner() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// The extra name/value pair overrides the page's exchanger class.
		PlanerApplet applet = PlanerTestSupport.start(dir, "parameter.html",
				"Planer.Exchanger.ClassName", "com.bramenix.Planer.BasicExchanger");
		try {
			AppletParameterSlotInfoExchangerTest.checkParameterPage(applet);
		} finally {
			PlanerTestSupport.close(applet);
		}
	}

	@Test
	public void badEntriesSkippedNewKindsAndRowsAdded() throws Exception {
		PlanerOptions opt = read(new BasicExchanger(),
				"Planer.TimeFormat", "dd.MM.yy HH:mm", "SlotDialog.AdditionalChoices", "1",
				"rows", "Eva|Max", "slotkinds", "Termin-0x3399FF|Urlaub-66CC66", "addchoice0", "Ja|Nein",
				"Planer.Panel.ShowOwnHolidays", "true", "Holidays", "Inventur-29.01.2027",
				"DATA", "Kaputt;morgen;übermorgen;Eva;Termin|Kurz;06.01.27 09:00;Eva"
						+ "|Messe;07.01.27 09:00;07.01.27 18:00;Anna;Messe",
				"DATA1", "Review;26.01.27 10:00;26.01.27 12:00;Eva;Termin;Raum 1;http://localhost/r.html;Nein");
		PlanerDatabase db = opt.getDb();
		// Of the four entries, Kaputt (no parsable dates) and Kurz (three fields) are skipped, so
		// Messe and Review remain.
		assertEquals(2, db.getSlotCount());
		assertNull(slot(db, "Kaputt"));
		assertNull(slot(db, "Kurz"));
		Slot newKind = slot(db, "Messe");
		assertNotNull("unknown kind gets a colour", db.getColor("Messe"));
		assertEquals(db.getColor("Messe"), newKind.getColor());
		assertFalse(newKind.getColor().equals(new Color(0x3399FF)) || newKind.getColor().equals(new Color(0x66CC66)));
		// Anna is not in rows and becomes row 2, after Eva and Max.
		assertEquals(2, newKind.getRowNb());
		// Slots created while reading must not be marked changed.
		assertFalse("read slots are unchanged", newKind.isChanged());
		Slot review = slot(db, "Review");
		// Review comes from DATA1, and its eighth field Nein is stored as additional choice 0.
		assertEquals(at(2027, 1, 26, 12, 0), review.getEndTime());
		assertEquals("Nein", review.getAddChoice(0));
		assertEquals("Nein", db.getAddChoiceAt(0, 1));
		// Own holidays need optimizeVector for a start date before the lookup on 29 January.
		opt.HolidayCalendar.optimizeVector(at(2027, 1, 4, 0, 0), opt);
		assertEquals("Inventur", opt.HolidayCalendar.isNameHoliday(at(2027, 1, 29, 12, 0)));
	}

	/** Without Planer.TimeFormat DATA is read as dd.MM.yy HH:mm. */
	@Test
	public void withoutTimeFormatDataHasItsTimes() throws Exception {
		PlanerOptions opt = read(new BasicExchanger(), "DATA", "Review;26.01.27 09:00;26.01.27 13:00;Eva;Termin");
		assertEquals(at(2027, 1, 26, 9, 0), slot(opt.getDb(), "Review").getStartTime());
		assertEquals(at(2027, 1, 26, 13, 0), slot(opt.getDb(), "Review").getEndTime());
	}
}
