/*
 * Exercises the holiday calendar of PlanerOptions without an applet: each lookup first calls
 * optimizeVector with the view start and then asks isNameHoliday or isDateHoliday about noon of
 * the day. Options come from RuleFixture in month width mode, with the own and calculated holiday
 * flags set per test. The cases cover Easter-based feasts in several years, a view across the year
 * end, own holidays added with addHoliday, and own holidays switched on at run time while
 * optimizeVector must still return.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

/** Holidays driven as PlanerPanel drives them: optimizeVector(view start, opt), then the day's name. */
public class HolidaysTest {

	/**
	 * The flags are passed as the strings "true" or "false", as applet params would give them.
	 */
	private static PlanerOptions monthView(String showOwn, String showCalc) {
		return RuleFixture.options("Planer.Widthcalculate.Mode", "month",
				"Planer.Panel.ShowOwnHolidays", showOwn, "Planer.Panel.ShowCalcHolidays", showCalc);
	}

	/** Name of the holiday on that day, with the month view starting on the first of its month. */
	private static String name(PlanerOptions opt, int year, int month, int day) {
		// The view starts on the 1st of the asked month at 00:00, so the calendar is built for
		// that month.
		opt.HolidayCalendar.optimizeVector(at(year, month, 1, 0, 0), opt);
		// Asking at noon keeps the check away from midnight; an empty string means no holiday.
		return opt.HolidayCalendar.isNameHoliday(at(year, month, day, 12, 0));
	}

	@Test
	public void calculatedHolidaysOfTwoYears() {
		PlanerOptions opt = monthView("false", "true");
		// 2028: Easter Sunday 16 April; 26 November is a Sunday
		assertEquals("Neujahr", name(opt, 2028, 1, 1));
		// Karfreitag is Easter Sunday minus 2 days, Ostermontag plus 1, Himmelfahrt plus 39,
		// Pfingstmontag plus 50: from 16 April 2028 that gives 14 April, 17 April, 25 May and 5
		// June.
		assertEquals("Karfreitag", name(opt, 2028, 4, 14));
		assertEquals("Ostermontag", name(opt, 2028, 4, 17));
		assertEquals("Himmelfahrt", name(opt, 2028, 5, 25));
		assertEquals("Pfingstmontag", name(opt, 2028, 6, 5));
		// The expected dates put Buß- und Bettag on the last Wednesday before 23 November: 22
		// November 2028, and 16 November 2033, because 23 November 2033 is itself a Wednesday; the
		// week after is checked as no holiday.
		assertEquals("Buß- und Bettag", name(opt, 2028, 11, 22));
		assertEquals("", name(opt, 2028, 11, 15));
		// 2033: Easter Sunday 17 April; 26 November is a Saturday
		assertEquals("Karfreitag", name(opt, 2033, 4, 15));
		assertEquals("Ostermontag", name(opt, 2033, 4, 18));
		assertEquals("Himmelfahrt", name(opt, 2033, 5, 26));
		assertEquals("Pfingstmontag", name(opt, 2033, 6, 6));
		assertEquals("Buß- und Bettag", name(opt, 2033, 11, 16));
		assertEquals("", name(opt, 2033, 11, 23));
	}

	@Test
	public void easterOfAYearWithTheCorrectionTerm() {
		PlanerOptions opt = monthView("false", "true");
		// 2049: Easter Sunday 18 April, a year whose correction term m is 1
		assertEquals("Karfreitag", name(opt, 2049, 4, 16));
		assertEquals("Ostermontag", name(opt, 2049, 4, 19));
		assertEquals("Himmelfahrt", name(opt, 2049, 5, 27));
		assertEquals("Pfingstmontag", name(opt, 2049, 6, 7));
		// 26 April 2049 is the Monday a week after Ostermontag and must not count.
		assertEquals("", name(opt, 2049, 4, 26));
	}

	@Test
	public void ownHolidaysJoinTheCalculatedOnesOnlyWhenShown() {
		// All four combinations of own and calculated flags, each with fresh options.
		String[][] flags = { { "true", "true" }, { "false", "true" }, { "true", "false" }, { "false", "false" } };
		for (String[] f : flags) {
			PlanerOptions opt = monthView(f[0], f[1]);
			// Betriebsausflug is added at 15:30, yet the check at 08:00 the same day expects a
			// holiday, so an own holiday covers its whole day.
			opt.HolidayCalendar.addHoliday("Betriebsausflug", at(2027, 5, 3, 15, 30));
			opt.HolidayCalendar.addHoliday("Inventur", at(2027, 5, 28, 0, 0));
			boolean own = f[0].equals("true"), calc = f[1].equals("true");
			// The message names the flag pair so a failure shows which combination broke.
			String shown = "own " + f[0] + ", calculated " + f[1];
			assertEquals(shown, own ? "Betriebsausflug" : "", name(opt, 2027, 5, 3));
			assertEquals(shown, own, opt.HolidayCalendar.isDateHoliday(at(2027, 5, 3, 8, 0)));
			assertEquals(shown, own ? "Inventur" : "", name(opt, 2027, 5, 28));
			assertEquals(shown, calc ? "1. Mai" : "", name(opt, 2027, 5, 1));
			assertEquals(shown, calc ? "Himmelfahrt" : "", name(opt, 2027, 5, 6));
			assertEquals(shown, calc ? "Pfingstmontag" : "", name(opt, 2027, 5, 17));
		}
	}

	@Test
	public void viewOverTheYearEndHasTheHolidaysOfBothYears() {
		PlanerOptions opt = monthView("false", "true");
		// A view starting 20.12.2027 runs into 2028, so holidays of both years must be loaded.
		opt.HolidayCalendar.optimizeVector(at(2027, 12, 20, 0, 0), opt);
		assertEquals("2. Weihnachtstag", opt.HolidayCalendar.isNameHoliday(at(2027, 12, 26, 12, 0)));
		assertEquals("Neujahr", opt.HolidayCalendar.isNameHoliday(at(2028, 1, 1, 12, 0)));
	}

	/** PlanerApplet.setProperty switches the own holidays on while the planner shows the calculated ones. */
	@Test
	public void ownHolidaysSwitchedOnAtRunTime() throws Exception {
		final PlanerOptions opt = monthView("false", "true");
		opt.HolidayCalendar.addHoliday("Betriebsausflug", at(2027, 5, 3, 0, 0));
		opt.HolidayCalendar.optimizeVector(at(2027, 5, 1, 0, 0), opt);
		opt.changeProperty("Planer.Panel.ShowOwnHolidays", "true");
		// optimizeVector runs again after the flag change in its own daemon thread, so a call that
		// never returns fails the test after 5 s instead of blocking it.
		Thread paint = new Thread(() -> opt.HolidayCalendar.optimizeVector(at(2027, 5, 1, 0, 0), opt));
		paint.setDaemon(true);
		paint.start();
		paint.join(5000);
		assertFalse("optimizeVector does not return", paint.isAlive());
		assertEquals("Betriebsausflug", opt.HolidayCalendar.isNameHoliday(at(2027, 5, 3, 12, 0)));
		assertEquals("Himmelfahrt", opt.HolidayCalendar.isNameHoliday(at(2027, 5, 6, 12, 0)));
	}
}
