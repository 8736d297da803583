/*
 * Checks PlanerUnitCalculator, taken from options built by RuleFixture with the given params:
 * normalizeDate per mode and to the next unit, the round trip between dates and unit counts,
 * snapping to the snap interval, and month steps with calcUnitToDate1. Expected dates come from
 * RuleFixture.at in the default time zone, except for snapping, which is checked with UTC dates.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.at;
import static org.junit.Assert.assertEquals;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;

public class PlanerUnitCalculatorTest {

	private static final long MINUTE = 60000L, HOUR = 60 * MINUTE, DAY = 24 * HOUR;

	/**
	 * Builds options from name, value pairs and returns their unit calculator.
	 */
	private static PlanerUnitCalculator calc(String... params) {
		return RuleFixture.options(params).getUnitCalculator();
	}

	@Test
	public void normalizeDateGoesToTheStartOfTheUnitOfEachMode() {
		// The extra 30123 ms checks that seconds and milliseconds are dropped too.
		Date time = new Date(at(2027, 1, 6, 10, 25).getTime() + 30123); // Wednesday 10:25:30.123
		Calendar week = Calendar.getInstance();
		week.setTime(at(2027, 1, 6, 0, 0));
		// The expected week start follows the default Calendar's first day of the week, stepping
		// back day by day from 06.01.2027.
		while (week.get(Calendar.DAY_OF_WEEK) != week.getFirstDayOfWeek())
			week.add(Calendar.DATE, -1);
		// 3-hour units start at 0, 3, 6, 9 h, so 10:25 goes to 09:00; 10-minute units give 10:20.
		Object[][] cases = {
				{ "week", week.getTime() },
				{ "day", at(2027, 1, 6, 0, 0) },
				{ "dayspecial", at(2027, 1, 6, 0, 0) },
				{ "3hour", at(2027, 1, 6, 9, 0) },
				{ "hour", at(2027, 1, 6, 10, 0) },
				{ "10minutes", at(2027, 1, 6, 10, 20) },
				{ "month", at(2027, 1, 1, 1, 0) } }; // months start at 01:00, as calcUnitToDate1 steps them
		// All mismatches are collected so one run reports every mode that fails.
		StringBuilder wrong = new StringBuilder();
		for (Object[] c : cases) {
			Date got = calc("Planer.Mode", (String) c[0]).normalizeDate(time);
			if (!got.equals(c[1]))
				wrong.append(c[0]).append(": ").append(got).append(" instead of ").append(c[1]).append('\n');
		}
		assertEquals("", wrong.toString());
	}

	@Test
	public void normalizeDateToTheNextUnit() {
		PlanerUnitCalculator day = calc("Planer.Mode", "day");
		int next = PlanerUnitCalculator.NORMALIZE_NEXT_DATE;
		// With NORMALIZE_NEXT_DATE a time inside a day goes to the next midnight, while a time
		// already at a unit start stays.
		assertEquals(at(2027, 1, 7, 0, 0), day.normalizeDate(at(2027, 1, 6, 10, 0), next));
		assertEquals("a unit start stays", at(2027, 1, 6, 0, 0), day.normalizeDate(at(2027, 1, 6, 0, 0), next));
	}

	@Test
	public void unitsOfEachModeAndTheirRoundTrip() {
		String[] modes = { "week", "day", "3hour", "hour", "10minutes", "month" };
		// A month unit is taken as 365/12 days, e.g. five months are 5 × 365 / 12 days of
		// milliseconds after the start.
		long[] units = { 7 * DAY, DAY, 3 * HOUR, HOUR, 10 * MINUTE, 365 * DAY / 12 };
		Date start = at(2027, 1, 4, 0, 0);
		for (int i = 0; i < modes.length; i++) {
			PlanerUnitCalculator uc = calc("Planer.Mode", modes[i]);
			Date end = uc.calcUnitToDate(start, 5);
			assertEquals(modes[i], 5 * units[i], end.getTime() - start.getTime());
			assertEquals(modes[i], 5.0, uc.calcDateToUnit(start, end), 1e-9);
			// Fractional units round-trip too: 2.5 units forward and back gives 2.5.
			assertEquals(modes[i], 2.5, uc.calcDateToUnit(start, uc.calcUnitToDate(start, 2.5), false), 1e-9);
		}
	}

	/** Snapping rounds the time to multiples of the snap duration counted from the epoch, i.e. in UTC. */
	@Test
	public void snapDateRoundsToTheNearestSnapInterval() {
		PlanerUnitCalculator halfDay = calc("Planer.Mode", "day", "Planer.SlotBar.SnapInterval", "halfunit");
		// Half days snap to the nearest of 00:00 and 12:00 UTC: 05:59 goes down, 06:01 goes up,
		// 18:01 goes to the next midnight.
		assertEquals(utc(6, 0, 0), halfDay.snapDate(utc(6, 5, 59)));
		assertEquals(utc(6, 12, 0), halfDay.snapDate(utc(6, 6, 1)));
		assertEquals(utc(7, 0, 0), halfDay.snapDate(utc(6, 18, 1)));
		PlanerUnitCalculator quarterHour = calc("Planer.Mode", "hour", "Planer.SlotBar.SnapInterval", "quarterunit");
		// 10:08 is 8 minutes after 10:00 and 7 before 10:15, so it goes to 10:15.
		assertEquals(utc(6, 10, 15), quarterHour.snapDate(utc(6, 10, 8)));
		PlanerUnitCalculator noSnap = calc("Planer.Mode", "day", "Planer.SlotBar.SnapSlot", "false");
		// With SnapSlot false the time comes back unchanged.
		assertEquals(utc(6, 5, 59), noSnap.snapDate(utc(6, 5, 59)));
	}

	@Test
	public void calcUnitToDate1StepsWholeMonths() {
		PlanerUnitCalculator month = calc("Planer.Mode", "month");
		// Month steps land on the first of a month at 01:00: 31 January plus 1 gives 1 February,
		// 15 November plus 2 gives 1 January 2028.
		assertEquals(at(2027, 2, 1, 1, 0), month.calcUnitToDate1(at(2027, 1, 31, 10, 25), 1));
		assertEquals(at(2028, 1, 1, 1, 0), month.calcUnitToDate1(at(2027, 11, 15, 0, 0), 2));
	}

	private static Date utc(int dayOfJanuary2027, int hour, int minute) {
		Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// clear zeroes seconds and milliseconds, so the date is exact to the minute; month 0 is
		// January.
		c.clear();
		c.set(2027, 0, dayOfJanuary2027, hour, minute);
		return c.getTime();
	}
}
