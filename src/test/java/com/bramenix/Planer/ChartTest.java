package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Date;
import java.util.TimeZone;

import javax.swing.SwingUtilities;

import org.junit.Test;

import lotus.domino.NotesFactory;

/** The workload line chart with Chart.enabled on the example pages. */
public class ChartTest {

	/** paints the planer panel (and with it the chart) into an image; the hours it summed */
	static double[] paint(final PlanerApplet a) throws Exception {
		// The image only has to hold the panel; painting runs on the event thread, and dayMatrix
		// is read right after it there.
		final BufferedImage img = new BufferedImage(1000, 400, BufferedImage.TYPE_INT_RGB);
		// Array holder, because the Runnable can only fill an element of a final variable.
		final double[][] hours = new double[1][];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				Graphics g = img.getGraphics();
				a.planer.panel1.paint(g);
				g.dispose();
				// Cloned so that later paints cannot change the returned hours.
				hours[0] = a.opt.getChartToolPanel().dayMatrix.clone();
			}
		});
		return hours[0];
	}

	/** the example reservation's slot in Max Muster's row, its chart calculated, added to the database */
	static Slot addReservationSlot(PlanerApplet a, Date start, Date end) throws Exception {
		calcDocument c = new calcDocument(NotesFactory.createSession().getDatabase("", "planer.nsf"),
				PlanerTestSupport.RESERVATION_UNID);
		assertTrue(c.readDocData());
		// Chart hours come only from slots that carry a calcDocument.
		Slot s = new Slot(a.opt.getDb(), start, end, "Max Muster", "Beamer Raum 2", "", null, c);
		// The line chart is calculated before the slot is added to the database.
		s.calculateLineChart();
		a.opt.getDb().addSlot(s);
		return s;
	}

	@Test
	public void chartIsShownAndSlotsWithoutCalcDocumentAddNoHours() throws Exception {
		for (String page : new String[] { "planer.html", "parameter.html" }) {
			PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), page, "Chart.enabled", "true");
			try {
				lineChartToolPanel chart = a.opt.getChartToolPanel();
				assertNotNull(page, chart);
				assertSame(page, a.planer, chart.getParent());
				assertTrue(page, a.opt.getDb().getSlotCount() > 0);
				double[] hours = paint(a);
				// More than 14 days are shown, and slots without a calcDocument add 0 on every
				// day.
				assertTrue(page, hours.length > 14);
				for (double h : hours)
					assertEquals(page, 0.0, h, 0);
			} finally {
				PlanerTestSupport.close(a);
			}
		}
	}

	@Test
	public void slotWithCalcDocumentAddsItsHoursOnEachWorkDay() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html", "Chart.enabled", "true");
		try {
			// 80 hours, Monday to Friday, over the two weeks of the slot
			Slot s = addReservationSlot(a, ResourceInfoExchangerTest.d("04.01.2027 08:00"),
					ResourceInfoExchangerTest.d("15.01.2027 17:00"));
			// 80 hours over 10 work days gives 8.
			assertEquals(8.0, s.getWorkTimePerDay(), 1e-9);
			// The end day counts although it ends at 17:00; the Saturday in between is not a work
			// day.
			assertTrue(s.isDateInDayRange(ResourceInfoExchangerTest.d("15.01.2027 00:00")));
			assertFalse(s.isDateInDayRange(ResourceInfoExchangerTest.d("09.01.2027 00:00")));
			double[] hours = paint(a); // day 0: Monday 04.01.2027, the page's startdate
			for (int i = 0; i < 14; i++)
				assertEquals("day " + i, i % 7 < 5 ? 8.0 : 0.0, hours[i], 1e-9);
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	/** planer.html (module PLAN, one additional text field): a slot with a calcDocument has no values for it,
	 *  is drawn and takes the Ort of a slot that has one, as the SlotDialog's OK copies it */
	@Test
	public void slotWithCalcDocumentIsDrawnAndEditedWithTheAdditionalFields() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html", "Chart.enabled", "true");
		try {
			Slot s = addReservationSlot(a, ResourceInfoExchangerTest.d("04.01.2027 08:00"),
					ResourceInfoExchangerTest.d("08.01.2027 17:00"));
			// Setting the same start date again lets the added slot get its bar.
			PlanerUser.edt(() -> a.setStartDate(a.getStartDate()));
			SlotBar bar = PlanerUser.bar(a, "Beamer Raum 2");
			BufferedImage img = PlanerUser.render(a.planer);
			Rectangle r = SwingUtilities.convertRectangle(a.planer.panel1, bar.getBounds(), a.planer);
			// The pixel 3 px inside the bottom right corner must have the slot colour; alpha is
			// masked off.
			assertEquals(s.getColor().getRGB() & 0xffffff, img.getRGB(r.x + r.width - 3, r.y + r.height - 3) & 0xffffff);
			// Index 4 is the Friday: 80 hours over 5 days gives 16.
			assertEquals(16.0, paint(a)[4], 1e-9); // 80 hours on five work days
			// Round trip through a default slot, as the SlotDialog's OK does.
			Slot edited = Slot.getDefaultSlot(a.opt.getDb());
			s.copyData(edited);
			edited.setAddTextValue(0, "Raum 2");
			edited.copyData(s);
			assertEquals("Raum 2", s.getAddTextValue(0));
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	/** Hour view of 47 hours (19 px, list 60 px) over the change to summer time (28.03.2027): three days */
	@Test
	public void dayChartOverTheChangeToSummerTime() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// With 19 px per hour after the 60 px list, 47 hours are shown: Saturday 24 plus Sunday 23
		// ends at Monday midnight, so the chart has three days.
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html", "Chart.enabled", "true", "Planer.Mode", "hour",
				"Planer.Unit.Width", "19", "Planer.List.Width", "60");
		TimeZone zone = TimeZone.getDefault();
		try {
			// The zone is set inside try so that finally always restores it.
			TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
			PlanerUser.edt(() -> a.setStartDate(RuleFixture.at(2027, 3, 27, 0, 0)));
			assertEquals(47 * 3600000L, a.planer.panel1.getEndDate().getTime() - a.getStartDate().getTime());
			Slot s = addReservationSlot(a, RuleFixture.at(2027, 3, 22, 8, 0), RuleFixture.at(2027, 4, 2, 17, 0));
			double[] hours = paint(a); // Saturday, Sunday (23 hours), Monday
			assertEquals(3, hours.length);
			assertEquals(s.getWorkTimePerDay(), hours[2], 1e-9);
		} finally {
			TimeZone.setDefault(zone);
			PlanerTestSupport.close(a);
		}
	}

	/** A chart label added under the layout's name LINECHARTLABEL gets the place of the one added EAST */
	@Test
	public void chartLabelAddedUnderItsLayoutName() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "parameter.html", "Chart.enabled", "true");
		try {
			lineChartToolPanel east = a.opt.getChartToolPanel();
			Rectangle chart = east.getBounds(), panel = a.planer.panel1.getBounds();
			// The label gets the width of the chart; added under "LINECHARTLABEL", it must take
			// the bounds of the removed east chart and leave panel1 as it was.
			lineChartToolPanel label = new lineChartToolPanel(a.opt);
			label.setBounds(0, 0, a.opt.chartLabelWith, 0);
			PlanerUser.edt(() -> {
				a.planer.remove(east);
				a.planer.add(label, "LINECHARTLABEL");
				a.planer.validate();
			});
			assertEquals(chart, label.getBounds());
			assertEquals(panel, a.planer.panel1.getBounds());
		} finally {
			PlanerTestSupport.close(a);
		}
	}
}
