/*
 * Builds PlanerOptions from param pairs through RuleFixture.options and checks what they derive:
 * mode number, unit count and width, list width, snap duration, time format pattern, boolean and
 * colour parsing. The last test builds the options by hand to check the order of sources:
 * defaults, then a property file, then applet params, with changeProperty applied at once.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.RuleFixture.options;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;

import org.junit.Test;

/** The applet is 1000 px wide; the row list takes Planer.List.Width 80 + 10 of it. */
public class PlanerOptionsTest {

	/**
	 * Durations in milliseconds, as getSnapDuration returns them.
	 */
	private static final long HOUR = 3600000L, DAY = 24 * HOUR;

	private static String layout(PlanerOptions opt) {
		// Gives mode number, unit count x unit width in px, and list width, e.g. "1 53x17 list
		// 80".
		return opt.getPlanerMode() + " " + opt.getUnitPanelCount() + "x" + opt.xDist + " list " + opt.rowDescrWidth;
	}

	@Test
	public void modeAndWidthCalculation() {
		// Week mode defaults: 53 units of 17 px are 901 px, inside the 910 px beside the list.
		assertEquals("1 53x17 list 80", layout(options("Planer.Mode", "week")));
		assertEquals(53, options("Planer.Mode", "week").getDb().getVisibleColumns());
		// 910 px: 31 days of 29 px, the list takes the rest
		assertEquals("2 31x29 list 100", layout(options("Planer.Mode", "day", "Planer.Widthcalculate.Mode", "month")));
		// 7 days of 3-hour units are 56 units; 910 / 56 = 16.25 rounds down to 16 px, so 896 px,
		// and the list grows to 103.
		assertEquals("4 56x16 list 103", layout(options("Planer.Mode", "3hour", "Planer.Widthcalculate.Mode", "7days")));
		// 1008 ten-minute units would be 0 px wide: one month of days instead
		assertEquals("2 31x29 list 100", layout(options("Planer.Mode", "10minutes", "Planer.Widthcalculate.Mode", "7days")));
	}

	/** A width mode shorter than one unit of the mode: one unit over the whole width */
	@Test
	public void widthCalculationShorterThanOneUnit() {
		assertEquals("1 1x910 list 89", layout(options("Planer.Mode", "week", "Planer.Widthcalculate.Mode", "1days")));
		assertEquals("1 1x910 list 89", layout(options("Planer.Mode", "week", "Planer.Widthcalculate.Mode", "2days")));
		// Month mode reports number 7 here, with a single unit across the width.
		assertEquals("7 1x910 list 89", layout(options("Planer.Mode", "month", "Planer.Widthcalculate.Mode", "7days")));
	}

	@Test
	public void snapDurationFollowsTheSnapInterval() {
		// halfunit of a day is 12 h, quarterunit of an hour 15 min, and week mode without an
		// interval snaps to whole weeks.
		assertEquals(DAY / 2, options("Planer.Mode", "day", "Planer.SlotBar.SnapInterval", "halfunit").getSnapDuration());
		assertEquals(HOUR / 4, options("Planer.Mode", "hour", "Planer.SlotBar.SnapInterval", "quarterunit").getSnapDuration());
		assertEquals(7 * DAY, options("Planer.Mode", "week").getSnapDuration());
		// dayspecial stays special only with default snapping; a halfunit interval or SnapSlot
		// false turns it into plain day mode.
		assertEquals(PlanerOptions.PLANERMODE_DAY_SPECIAL, options("Planer.Mode", "dayspecial").getPlanerMode());
		PlanerOptions halfSpecial = options("Planer.Mode", "dayspecial", "Planer.SlotBar.SnapInterval", "halfunit");
		assertEquals(PlanerOptions.PLANERMODE_DAY, halfSpecial.getPlanerMode());
		assertEquals(DAY / 2, halfSpecial.getSnapDuration());
		PlanerOptions unsnapped = options("Planer.Mode", "dayspecial", "Planer.SlotBar.SnapSlot", "false");
		assertEquals(PlanerOptions.PLANERMODE_DAY, unsnapped.getPlanerMode());
		assertFalse(unsnapped.isSnapSlot());
	}

	@Test
	public void timeFormatPerModeAndParam() {
		// An explicit TimeFormat param wins over the mode; it counts as hour based only if the
		// pattern has hours, as "dd.MM.yy" in hour mode shows.
		PlanerOptions param = options("Planer.TimeFormat", "dd.MM.yy HH:mm");
		assertEquals("dd.MM.yy HH:mm", pattern(param));
		assertTrue(param.isTimeFormatHourBased());
		PlanerOptions dateParam = options("Planer.Mode", "hour", "Planer.TimeFormat", "dd.MM.yy");
		assertEquals("dd.MM.yy", pattern(dateParam));
		assertFalse(dateParam.isTimeFormatHourBased());
		// Default patterns: 3hour shows the time, day shows the date only, and unsnapped day mode
		// shows the time again.
		assertEquals("dd.MM.yyyy HH:mm", pattern(options("Planer.Mode", "3hour")));
		assertEquals("dd.MM.yyyy", pattern(options("Planer.Mode", "day")));
		assertEquals("dd.MM.yyyy HH:mm", pattern(options("Planer.Mode", "day", "Planer.SlotBar.SnapSlot", "false")));
	}

	private static String pattern(PlanerOptions opt) {
		// The cast expects getTimeFormat to return a SimpleDateFormat.
		return ((SimpleDateFormat) opt.getTimeFormat()).toPattern();
	}

	@Test
	public void booleanAndColourProperties() {
		PlanerOptions opt = options();
		String[] values = { "TRUE", "1", "false", "0", "ja" };
		for (int i = 0; i < values.length; i++)
			opt.getProps().put("Test.B" + i, values[i]);
		boolean[] ifDefaultFalse = new boolean[6], ifDefaultTrue = new boolean[6];
		// Trace: TRUE and 1 give true, false and 0 give false, whatever the default; "ja" and the
		// missing Test.B5 give the default.
		for (int i = 0; i < 6; i++) { // Test.B5 is missing
			ifDefaultFalse[i] = opt.getPropertyBoolean("Test.B" + i, false);
			ifDefaultTrue[i] = opt.getPropertyBoolean("Test.B" + i, true);
		}
		assertEquals("[true, true, false, false, false, false]", Arrays.toString(ifDefaultFalse));
		assertEquals("[true, true, false, false, true, true]", Arrays.toString(ifDefaultTrue));

		// Hex with or without 0x parses; "blau" and the missing Test.C3 give the default colour.
		opt.getProps().put("Test.C0", "0xFF8000");
		opt.getProps().put("Test.C1", "3399FF");
		opt.getProps().put("Test.C2", "blau");
		assertEquals(new Color(0xFF8000), opt.getPropertyColor("Test.C0", Color.black));
		assertEquals(new Color(0x3399FF), opt.getPropertyColor("Test.C1", Color.black));
		assertEquals(Color.black, opt.getPropertyColor("Test.C2", Color.black));
		assertEquals(Color.black, opt.getPropertyColor("Test.C3", Color.black));
	}

	/** Defaults, then the property file, then the applet params; changeProperty applies at once. */
	@Test
	public void propertyFileParamsAndChangeProperty() throws Exception {
		File dir = Files.createTempDirectory("planer-props").toFile();
		Files.write(new File(dir, "woche.properties").toPath(),
				"Planer.Mode=week\nPlaner.Unit.Width=20\nPlaner.TimeFormat=yyyy\n".getBytes("ISO-8859-1"));
		// The applet param sets TimeFormat, which the property file also sets to yyyy.
		RuleFixture applet = new RuleFixture("Planer.TimeFormat", "dd.MM.yy HH:mm");
		PlanerOptions opt = new PlanerOptions(applet);
		opt.readCurrentProperties(applet);
		opt.readPropertiesFile(dir.toURI().toURL(), "woche.properties", applet);
		assertEquals("woche.properties", opt.GLPROP);
		// The file's week mode and 20 px width apply (45 x 20 = 900 px), but the param's time
		// format overrides the file's yyyy.
		assertEquals("1 45x20 list 80", layout(opt));
		assertEquals(7 * DAY, opt.getSnapDuration());
		assertEquals("dd.MM.yy HH:mm", pattern(opt));

		opt.readPropertiesFile(dir.toURI().toURL(), "fehlt.properties", applet);
		// Reading a file that does not exist drops the earlier file's values, back to default day
		// mode 53x17, while the param format still applies.
		assertEquals("2 53x17 list 80", layout(opt));
		assertEquals("dd.MM.yy HH:mm", pattern(opt));

		opt.changeProperty("Planer.Mode", "hour");
		assertEquals(PlanerOptions.PLANERMODE_HOUR, opt.getPlanerMode());
		// changeProperty updates the mode and the snap duration at once, without reading files
		// again.
		assertEquals(HOUR, opt.getSnapDuration());
	}
}
