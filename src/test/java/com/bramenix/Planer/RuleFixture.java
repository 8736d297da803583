package com.bramenix.Planer;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * For the rule tests: a PlanerApplet whose params come from a map (1000 x 420 like the
 * example pages), PlanerOptions read from it as PlanerApplet reads them, dates and slots.
 */
class RuleFixture extends PlanerApplet {

	/**
	 * These params stand in for the page's applet params. A name not given returns null, as an
	 * absent param does.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	RuleFixture(String... nameValue) {
		for (int i = 0; i < nameValue.length; i += 2)
			params.put(nameValue[i], nameValue[i + 1]);
		// Same size as the example pages, so anything derived from the bounds matches them.
		setBounds(0, 0, 1000, 420);
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	static PlanerOptions options(String... nameValue) {
		RuleFixture applet = new RuleFixture(nameValue);
		PlanerOptions opt = new PlanerOptions(applet);
		opt.readCurrentProperties(applet);
		return opt;
	}

	/** Options read from these params, then filled by the exchanger as PlanerApplet does it. */
	static PlanerOptions read(SlotInfoExchangeInterface exchanger, String... nameValue) {
		RuleFixture applet = new RuleFixture(nameValue);
		PlanerOptions opt = new PlanerOptions(applet);
		// Same order as PlanerApplet: properties first, then the exchanger's init and readData.
		opt.readCurrentProperties(applet);
		exchanger.init(applet);
		exchanger.readData(opt);
		return opt;
	}

	/** Local date and time (default time zone). */
	static Date at(int year, int month, int day, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current seconds and milliseconds, so equal arguments give equal Dates.
		// The month argument is 1-based.
		c.clear();
		c.set(year, month - 1, day, hour, minute);
		return c.getTime();
	}

	static Slot slot(PlanerDatabase db, String subject) throws PlanerException {
		for (int i = 0; i < db.getSlotCount(); i++)
			if (db.getSlotAt(i).getSubject().equals(subject))
				return db.getSlotAt(i);
		// Returns null instead of failing when no slot has the subject. With duplicates, the first
		// one found wins.
		return null;
	}
}
