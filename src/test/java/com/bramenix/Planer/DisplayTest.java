/*
 * Drives the planner applet, started from a copy of the example pages, and checks what it draws
 * and what it reports: holiday colours and status text, time axis separators against the panel
 * columns, the hour and month-width layouts, and bar order under Planer.Sort 2. Each test opens a
 * page into field a, and close runs after every test, so no applet is carried from one test to the
 * next. Colour checks clear the panel buffer and render it again, then sample a pixel in row 2,
 * where no bar is drawn.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Test;

/** Anzeige und Zeitachsen: Feiertage, Zeitmodi, Sortierung, Beschriftung */
public class DisplayTest {

	/**
	 * Both constants are 24-bit values because the sampled pixels are masked with 0xffffff before
	 * comparing.
	 */
	static final int HOLIDAY = 0xE0F0FF, WHITE = 0xFFFFFF;

	/**
	 * Set by open or directly by a test; close passes whatever applet is held here, even after a
	 * failed test.
	 */
	PlanerApplet a;

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	/**
	 * params are name, value pairs that replace or add applet params of the page.
	 */
	void open(String page, String... params) throws Exception {
		a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), page, params);
	}

	/** Farbe der Spalte (Zeile 2, ohne Balken) im frisch gezeichneten Panel */
	int colour(int col) throws Exception {
		// Resetting the buffer on the event thread forces the next render to draw with the current
		// properties, so a property changed just before shows up in the sampled pixel.
		edt(() -> a.planer.panel1.resetBuffer());
		BufferedImage img = render(a.planer.panel1);
		// The mask drops the alpha byte so the result compares with HOLIDAY and WHITE.
		return img.getRGB(x(a, col), y(a, 2)) & 0xffffff;
	}

	String statusOver(int col) throws Exception {
		// A mouse move over the cell makes the applet put the holiday name, or an empty string,
		// into the status line.
		mouse(a, MouseEvent.MOUSE_MOVED, x(a, col), y(a, 2), 0, false);
		return status(a);
	}

	/** x der Trennlinien einer Zeitachse */
	static List<Integer> separators(TimeAxis ta) throws Exception {
		BufferedImage img = render(ta);
		List<Integer> xs = new ArrayList<Integer>();
		// Scans pixel row 1 for the separator grey 0xC0C0C0; the expected lists begin with 0, so a
		// separator is also drawn at x 0.
		for (int x = 0; x < img.getWidth(); x++)
			if ((img.getRGB(x, 1) & 0xffffff) == 0xC0C0C0)
				xs.add(x);
		return xs;
	}

	TimeAxis axis(int n) {
		// Axes are numbered from 1 here, while axisList is indexed from 0.
		return (TimeAxis) a.planer.axisList.elementAt(n - 1);
	}

	/** parameter.html: Feiertag Heilige 3 Könige (06.01.) und eigener Feiertag Betriebsausflug (15.01.) */
	@Test
	public void holidaysColouredAndNamedWhileEnabled() throws Exception {
		open("parameter.html");
		// Columns 2 and 11 are nine days apart, as 06.01. and 15.01. are; column 3 is an ordinary
		// day.
		assertEquals(HOLIDAY, colour(2));
		assertEquals(HOLIDAY, colour(11));
		assertEquals(WHITE, colour(3));
		assertEquals("Heilige 3 K\u00F6nige", statusOver(2));
		assertEquals("Betriebsausflug", statusOver(11));
		assertEquals("", statusOver(3));

		// Turning off calculated holidays leaves the own holiday in place; colour and status name
		// both follow the flag.
		edt(() -> a.setProperty("Planer.Panel.ShowCalcHolidays", "false"));
		assertEquals(WHITE, colour(2));
		assertEquals(HOLIDAY, colour(11));
		assertEquals("", statusOver(2));
		assertEquals("Betriebsausflug", statusOver(11));

		edt(() -> a.setProperty("Planer.Panel.ShowOwnHolidays", "false"));
		assertEquals(WHITE, colour(11));
		assertEquals("", statusOver(11));
	}

	/** Zeitachsen folgen dem Startdatum, ihre Zellen beginnen an den Spalten des Panels */
	@Test
	public void timeAxesLineUpWithColumns() throws Exception {
		open("planer.html");
		// From 30.01.2027 the month axis separates at 0, at column 2 (1 February) and at column
		// 30, because February 2027 has 28 days: 2 + 28 = 30.
		edt(() -> a.setStartDate("30.01.2027 00:00"));
		int d = a.opt.xDist;
		for (Object ta : a.planer.axisList)
			assertEquals(a.getStartDate(), ((TimeAxis) ta).startDate);
		// Monat: Februar beginnt in Spalte 2, März in Spalte 30
		assertEquals(java.util.Arrays.asList(0, 2 * d, 30 * d), separators(axis(1)));
		assertEquals("01 '2027", axis(1).label(axis(1).periodStart(a.getStartDate())));
		assertEquals("02 '2027", axis(1).label(axis(1).periodStart(date(2027, 2, 1, 0))));
		// Woche: Trennlinie an jedem ersten Wochentag
		List<Integer> weeks = new ArrayList<Integer>();
		weeks.add(0);
		// The expected week separators are rebuilt from the default Calendar, so they follow its
		// first day of the week; column 0 is added up front and skipped in the loop.
		Calendar c = Calendar.getInstance();
		c.setTime(a.getStartDate());
		// One column per day; the loop stops once the column's x reaches the axis width.
		for (int col = 0; col * d < axis(2).getWidth(); col++, c.add(Calendar.DATE, 1))
			if (col > 0 && c.get(Calendar.DAY_OF_WEEK) == c.getFirstDayOfWeek())
				weeks.add(col * d);
		assertEquals(weeks, separators(axis(2)));
		// Tag: Beschriftung der Spalte 2 ist der 01.
		assertEquals("01", axis(3).label(axis(3).periodStart(date(2027, 2, 1, 5))));
	}

	@Test
	public void hourModeShowsOneColumnPerHour() throws Exception {
		open("planer.html", "Planer.Mode", "hour");
		int d = a.opt.xDist;
		assertEquals(PlanerOptions.PLANERMODE_HOUR, a.opt.getPlanerMode());
		assertEquals("04.01.2027 00:00", a.getStartDateString());
		// Projektstart 05.01. 09:00 - 17:00: ab Spalte 33, acht Spalten
		SlotBar b = bar(a, "Projektstart");
		// 05.01. 09:00 is 24 + 9 = 33 hours after the start 04.01. 00:00, so the bar starts at
		// column 33, one pixel inside the column edge; 09:00 to 17:00 gives 8 columns.
		assertEquals(33 * d + 1, b.getX());
		assertEquals(8 * d, b.getWidth());
	}

	/** Widthcalculate.Mode month: der Planer zeigt den Monat ab dem 1. in 31 Spalten über die Breite */
	@Test
	public void widthcalculateMonthFitsOneMonth() throws Exception {
		open("planer.html", "Planer.Widthcalculate.Mode", "month");
		int d = a.opt.xDist;
		// Month width mode moves the start back to the first of the month at 00:00.
		assertEquals(date(2027, 1, 1, 0), a.getStartDate());
		assertEquals(31, a.planer.panel1.getWidth() / d);
		// Requires the 31 columns to fill the width beside the row list, leaving less than one
		// pixel per column unused.
		assertTrue(31 * d > a.getWidth() - a.opt.rowDescrWidth - 31);
		SlotBar b = bar(a, "Skiurlaub");
		// Skiurlaub starts 10 columns in, again one pixel inside the column edge, and spans 5
		// columns.
		assertEquals(10 * d + 1, b.getX());
		assertEquals(5 * d, b.getWidth());
	}

	/** Planer.Sort=2 sortiert immer (auch in der Monatsansicht): kürzere Balken liegen oben */
	@Test
	public void sortTwoOrdersBarsByDuration() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		a = PlanerTestSupport.start(dir, "planer.html", "Planer.Sort", "2");
		// An empty Planer.de.month.properties is written into the copy and read at run time, so
		// the reload brings no keys of its own.
		Files.write(new File(dir, "Planer.de.month.properties").toPath(), new byte[0]);
		edt(() -> a.readNewPropertyFile("Planer.de.month.properties"));
		edt(() -> a.setStartDate("18.01.2027 00:00"));
		// Bars are checked in the panel's component order; each duration must be at least the
		// previous one, so equal durations may come in any order.
		long last = 0;
		Component[] bars = a.planer.panel1.getComponents();
		// More than five bars are required so that the order check covers several bars.
		assertTrue(bars.length > 5);
		for (Component c : bars) {
			Slot s = ((SlotBar) c).getSlot();
			long duration = s.getEndTime().getTime() - s.getStartTime().getTime();
			assertTrue(s.getSubject() + " nach einem längeren Balken", duration >= last);
			last = duration;
		}
	}
}
