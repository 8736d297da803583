package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;

/** calcDocument on the reservation document of a copy of the example database (job 15). */
public class CalcDocumentTest {

	static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	static String day(Document doc, String item) throws Exception {
		return DAY.format(((DateTime) doc.getItemValue(item).get(0)).toJavaDate());
	}

	static List<String> days(Vector<?> v) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object o : v)
			l.add(DAY.format(o instanceof DateTime ? ((DateTime) o).toJavaDate() : ((Calendar) o).getTime()));
		return l;
	}

	/** Monday to Friday from start to end (both included) */
	static List<String> workDays(String start, String end) throws Exception {
		List<String> l = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(start));
		for (; !c.getTime().after(DAY.parse(end)); c.add(Calendar.DAY_OF_MONTH, 1))
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				l.add(DAY.format(c.getTime()));
		return l;
	}

	static Database copy() throws Exception {
		PlanerTestSupport.exampleCopy();
		return NotesFactory.createSession().getDatabase("", "planer.nsf");
	}

	@Test
	public void reservationOverTheYearEndIsSplitIntoADocumentPerYear() throws Exception {
		Database db = copy();
		calcDocument c = new calcDocument(db, PlanerTestSupport.RESERVATION_UNID);
		assertTrue(c.readDocData());
		assertTrue(c.calculateNotes());
		assertTrue(c.writeDocument());

		Document old = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		assertEquals("14.12.2026", day(old, "co_StartDate"));
		assertEquals("31.12.2026", day(old, "co_EndDate"));
		assertEquals(workDays("14.12.2026", "31.12.2026"), days(old.getItemValue("co_UsedDays")));
		double oldHours = old.getItemValueDouble("co_UsedDays.SumHours");
		assertEquals(14 * old.getItemValueDouble("co_UsedDays.Hours"), oldHours, 1e-9);
		assertEquals(oldHours, old.getItemValueDouble("co_Month_12"), 1e-9);
		assertTrue(old.hasItem("co_Week_01") && old.hasItem("co_Week_53"));

		DocumentCollection all = db.search("Form = \"MReservation\"");
		assertEquals(2, all.getCount());
		Document neu = all.getFirstDocument();
		if (neu.getUniversalID().equals(PlanerTestSupport.RESERVATION_UNID))
			neu = all.getNextDocument(neu);
		assertEquals("Beamer Raum 2", neu.getItemValueString("Subject"));
		assertEquals("01.01.2027", day(neu, "co_StartDate"));
		assertEquals("15.01.2027", day(neu, "co_EndDate"));
		double newHours = neu.getItemValueDouble("co_UsedDays.SumHours");
		assertEquals(newHours, neu.getItemValueDouble("co_Month_01"), 1e-9);
		assertEquals(0.0, neu.getItemValueDouble("co_Month_12"), 0);
		// the 80 hours of the reservation, over both documents
		assertEquals(80.0, oldHours + newHours, 1e-6);
		// Friday 01.01.2027 is a work day of the reservation (Monday to Friday)
		assertEquals(workDays("01.01.2027", "15.01.2027"), days(c.getWorkDates()));
		assertEquals(days(c.getWorkDates()), days(neu.getItemValue("co_UsedDays")));
		assertEquals(80.0 / 25, c.getWorkHours(), 1e-9);
	}

	@Test
	public void hoursOfTheReservationAreSpreadOverAllItsWorkDays() throws Exception {
		Database db = copy();
		Document r = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		r.replaceItemValue("co_StartDate", NotesFactory.createSession().createDateTime("04.01.2027"));
		r.save();
		calcDocument c = new calcDocument(db, PlanerTestSupport.RESERVATION_UNID);
		assertTrue(c.readDocData());
		assertTrue(c.calculateNotes());
		assertTrue(c.writeDocument());
		r = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		assertEquals(1, db.search("Form = \"MReservation\"").getCount());
		assertEquals(workDays("04.01.2027", "15.01.2027"), days(r.getItemValue("co_UsedDays")));
		assertEquals(80.0, r.getItemValueDouble("co_UsedDays.SumHours"), 1e-6);
		assertEquals(8.0, c.getWorkHours(), 1e-9);
	}

	@Test
	public void missingReservationIsLoggedAsAnErrorDocument() throws Exception {
		Database db = copy();
		calcDocument c = new calcDocument(db, "00000000000000000000000000000000");
		assertFalse(c.readDocData());
		assertFalse(c.writeDocument());
		DocumentCollection logs = db.search("Form = \"Log Entry\"");
		List<String> texts = new ArrayList<String>();
		for (Document d = logs.getFirstDocument(); d != null; d = logs.getNextDocument(d)) {
			texts.add(d.getItemValueString("A$ACTIONTXT"));
			assertEquals("class: calcDocument()", d.getItemValueString("A$PROGNAME"));
			assertEquals("CN=Eva Beispiel/O=Example", d.getItemValueString("A$USER"));
		}
		assertTrue(texts.toString(), texts.contains("readDocData(), NO DOCUMENT FOUND!"));
		assertTrue(texts.toString(), texts.contains("writeDocument(), not initialized."));
	}
}
