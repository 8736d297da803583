/*
 * Runs calcDocument on the reservation document of a copy of the example database. Most tests call
 * readDocData, calculateNotes and writeDocument in that order and read back co_UsedDays,
 * co_UsedDays.SumHours, co_Month_nn and co_Week_nn. The expected values assume the reservation's
 * 80 hours are spread evenly over its Monday-to-Friday work days. A reservation that crosses the
 * year end must be cut at 31 December, with the rest in a second MReservation document. The
 * failure tests use a deleted database file or a UNID with no document and expect false results
 * and Log Entry documents.
 */
package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.Test;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/** calcDocument on the reservation document of a copy of the example database. */
public class CalcDocumentTest {

	/**
	 * Used both for expected values and for values read back, so lists of days compare as plain
	 * strings.
	 */
	static final SimpleDateFormat DAY = new SimpleDateFormat("dd.MM.yyyy");

	static String day(Document doc, String item) throws Exception {
		// First value of a date item, formatted as dd.MM.yyyy.
		return DAY.format(((DateTime) doc.getItemValue(item).get(0)).toJavaDate());
	}

	/**
	 * Takes document item values (Notes DateTime) as well as getWorkDates results (Calendar), so
	 * both compare in one form.
	 */
	static List<String> days(Vector<?> v) throws Exception {
		List<String> l = new ArrayList<String>();
		for (Object o : v)
			l.add(DAY.format(o instanceof DateTime ? ((DateTime) o).toJavaDate() : ((Calendar) o).getTime()));
		return l;
	}

	/** Monday to Friday from start to end (both included) */
	static List<String> workDays(String start, String end) throws Exception {
		// Example: 14.12.2026 to 31.12.2026 gives 5 + 5 + 4 = 14 days, since 31.12.2026 is a
		// Thursday.
		List<String> l = new ArrayList<String>();
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(start));
		for (; !c.getTime().after(DAY.parse(end)); c.add(Calendar.DAY_OF_MONTH, 1))
			if (c.get(Calendar.DAY_OF_WEEK) != Calendar.SATURDAY && c.get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY)
				l.add(DAY.format(c.getTime()));
		return l;
	}

	static Database copy() throws Exception {
		// The return value is not used; the database is opened by name through a new session.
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

		// The original document keeps 2026: 14 work days, a sum equal to 14 times the hours per
		// day, all of it in December, and both week items co_Week_01 and co_Week_53 are present.
		Document old = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		assertEquals("14.12.2026", day(old, "co_StartDate"));
		assertEquals("31.12.2026", day(old, "co_EndDate"));
		assertEquals(workDays("14.12.2026", "31.12.2026"), days(old.getItemValue("co_UsedDays")));
		double oldHours = old.getItemValueDouble("co_UsedDays.SumHours");
		assertEquals(14 * old.getItemValueDouble("co_UsedDays.Hours"), oldHours, 1e-9);
		assertEquals(oldHours, old.getItemValueDouble("co_Month_12"), 1e-9);
		assertTrue(old.hasItem("co_Week_01") && old.hasItem("co_Week_53"));

		// Two reservations exist after the split, in no fixed order, so the original is skipped by
		// its UNID.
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
		// Hours per day count the whole reservation: 14 days in 2026 plus 11 in 2027 (Friday the
		// 1st and two full weeks) makes 25, so 80 / 25 = 3.2 hours. getWorkDates holds only the
		// 2027 days.
		assertEquals(80.0 / 25, c.getWorkHours(), 1e-9);
	}

	@Test
	public void hoursOfTheReservationAreSpreadOverAllItsWorkDays() throws Exception {
		Database db = copy();
		Document r = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		// With the start moved to 04.01.2027 nothing crosses the year end: one document and 10
		// days at 8 hours.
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

	/** Reservation of the example from start to end, calculated and written as an agent does it */
	static calcDocument calculate(Database db, String start, String end) throws Exception {
		// Saves new start and end dates before calcDocument reads the document, then runs the
		// three steps, each of which must succeed.
		Document r = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		Session s = NotesFactory.createSession();
		r.replaceItemValue("co_StartDate", s.createDateTime(start));
		r.replaceItemValue("co_EndDate", s.createDateTime(end));
		r.save();
		calcDocument c = new calcDocument(db, PlanerTestSupport.RESERVATION_UNID);
		assertTrue(c.readDocData());
		assertTrue(c.calculateNotes());
		assertTrue(c.writeDocument());
		return c;
	}

	static double week(Document doc, String day) throws Exception {
		// Reads co_Week_nn, where nn is Calendar's WEEK_OF_YEAR of that day with two digits.
		Calendar c = Calendar.getInstance();
		c.setTime(DAY.parse(day));
		c.set(Calendar.HOUR_OF_DAY, 12);
		return doc.getItemValueDouble(String.format("co_Week_%02d", c.get(Calendar.WEEK_OF_YEAR)));
	}

	/** Berlin time: the clocks go forward on Sunday 28.03.2027; Thursday 01.04. starts a month */
	@Test
	public void daysAfterTheClockChangeAndTheMonthEndCountInTheirOwnMonth() throws Exception {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is switched for the calculation and restored in finally so later tests
		// are not affected.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Database db = copy();
			calculate(db, "22.03.2027", "02.04.2027");
			Document r = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
			List<String> used = days(r.getItemValue("co_UsedDays"));
			// 22–26 March, 29–31 March and 1–2 April make 10 days of 8 hours. March gets 8 × 8 =
			// 64, April 2 × 8 = 16, and each calendar week 40.
			assertEquals(used.toString(), 10, used.size());
			assertEquals("02.04.2027", used.get(9));
			assertEquals(80.0, r.getItemValueDouble("co_UsedDays.SumHours"), 1e-6);
			assertEquals(64.0, r.getItemValueDouble("co_Month_03"), 1e-6);
			assertEquals(16.0, r.getItemValueDouble("co_Month_04"), 1e-6);
			assertEquals(40.0, week(r, "22.03.2027"), 1e-6);
			assertEquals(40.0, week(r, "29.03.2027"), 1e-6);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/** the old document keeps the months of its own year: 30.11. in November, December, no January */
	@Test
	public void monthsOfTheOldDocumentAtTheYearEnd() throws Exception {
		Database db = copy();
		calcDocument c = calculate(db, "30.11.2026", "15.01.2027");
		Document old = db.getDocumentByUNID(PlanerTestSupport.RESERVATION_UNID);
		// 30.11.2026, 23 December work days (1 December is a Tuesday) and 11 in January make 35,
		// so each day gets 80 / 35 hours; the old document holds 24 of them.
		double h = 80.0 / 35;
		assertEquals(h, c.getWorkHours(), 1e-9);
		assertEquals(24 * h, old.getItemValueDouble("co_UsedDays.SumHours"), 1e-6);
		assertEquals(h, old.getItemValueDouble("co_Month_11"), 1e-6);
		assertEquals(23 * h, old.getItemValueDouble("co_Month_12"), 1e-6);
		assertEquals(0.0, old.getItemValueDouble("co_Month_01"), 0);
	}

	/** the hours of a week (time unit 30) go to its work days, as given to readData_ES */
	@Test
	public void readDataEsKeepsTheTimeUnit() throws Exception {
		calcDocument c = new calcDocument(copy(), PlanerTestSupport.RESERVATION_UNID);
		// 40 hours over a time unit of 30, with days given as "2" to "6" (Calendar's MONDAY to
		// FRIDAY values); over two weeks this gives 10 days at 8 hours.
		c.readData_ES(10, 1, 30, 40.0, new Vector<String>(Arrays.asList("2", "3", "4", "5", "6")), 0);
		GregorianCalendar start = new GregorianCalendar(), end = new GregorianCalendar();
		start.setTime(DAY.parse("04.01.2027"));
		end.setTime(DAY.parse("15.01.2027"));
		assertTrue(c.calcDatesApplett(start, end));
		assertEquals(10, c.getWorkDates().size());
		assertEquals(8.0, c.getWorkHours(), 1e-9);
	}

	@Test
	public void databaseThatCanNotBeOpenedFailsTheCalculation() throws Exception {
		Database db = copy();
		// The file is deleted after the Database object has been obtained; both readDocData and
		// writeDocument must then return false.
		assertTrue(new File(System.getProperty("notes.data"), "planer.nsf").delete());
		calcDocument c = new calcDocument(db, PlanerTestSupport.RESERVATION_UNID);
		assertFalse(c.readDocData());
		assertFalse(c.writeDocument());
	}

	@Test
	public void messageOfAnAgentIsWrittenToALogDocument() throws Exception {
		Database db = copy();
		// One LogMessage call must give exactly one Log Entry with the text in A$ACTIONTXT and the
		// program name in A$PROGNAME.
		new Logger(NotesFactory.createSession(), "Agent Reservierung", db).LogMessage("Reservierungen berechnet");
		DocumentCollection logs = db.search("Form = \"Log Entry\"");
		assertEquals(1, logs.getCount());
		assertEquals("Reservierungen berechnet", logs.getFirstDocument().getItemValueString("A$ACTIONTXT"));
		assertEquals("Agent Reservierung", logs.getFirstDocument().getItemValueString("A$PROGNAME"));
	}

	@Test
	public void missingReservationIsLoggedAsAnErrorDocument() throws Exception {
		Database db = copy();
		// A UNID with no document: readDocData fails, and writeDocument refuses to run without a
		// successful read.
		calcDocument c = new calcDocument(db, "00000000000000000000000000000000");
		assertFalse(c.readDocData());
		assertFalse(c.writeDocument());
		DocumentCollection logs = db.search("Form = \"Log Entry\"");
		List<String> texts = new ArrayList<String>();
		// Every log document must name calcDocument as program and the session's user, and the two
		// failures must both have been logged.
		for (Document d = logs.getFirstDocument(); d != null; d = logs.getNextDocument(d)) {
			texts.add(d.getItemValueString("A$ACTIONTXT"));
			assertEquals("class: calcDocument()", d.getItemValueString("A$PROGNAME"));
			assertEquals("CN=Eva Beispiel/O=Example", d.getItemValueString("A$USER"));
		}
		assertTrue(texts.toString(), texts.contains("readDocData(), NO DOCUMENT FOUND!"));
		assertTrue(texts.toString(), texts.contains("writeDocument(), not initialized."));
	}
}
