/*
 * Tests navigation and the applet's public calls: the start date param and the "heute" popup,
 * setStartDate, scrolling with a changed row height, opening a document by double-click, and
 * printing. A fresh applet from the example copy is started before each test and closed after it.
 * The last test swaps in RangeExchanger to check that a jump made while the background read is
 * running waits for that read.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Navigation, öffentliche Aufrufe, Dokument öffnen, Drucken */
public class NavigationTest {

	PlanerApplet a;

	@Before
	public void start() throws Exception {
		a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
	}

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	@Test
	public void startdateHeuteAndSetStartDate() throws Exception {
		// param startdate 04.01.27: Montag, 4. Januar 2027, 0 Uhr
		assertEquals(date(2027, 1, 4, 0), a.getStartDate());
		assertEquals("04.01.2027 00:00", a.getStartDateString());

		// The "heute" popup item resets the start to today at 00:00; Calendar.MONTH counts from 0,
		// hence the + 1.
		popup(a, x(a, 3), y(a, 0), "heute");
		Calendar today = Calendar.getInstance();
		assertEquals(date(today.get(Calendar.YEAR), today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH), 0),
				a.getStartDate());

		// After the start moves to 15.02.2027, Urlaubswunsch begins in column 0, so its x is the
		// one-pixel inset.
		edt(() -> a.setStartDate("15.02.2027 00:00"));
		assertEquals("15.02.2027 00:00", a.getStartDateString());
		// der Urlaubswunsch ab 15.02. steht jetzt in der ersten Spalte
		assertEquals(1, bar(a, "Urlaubswunsch").getX());
	}

	@Test
	public void scrollingMovesRowsAndSetPropertyChangesRowHeight() throws Exception {
		// The row height is set first so that one scrolled row equals 20 px.
		edt(() -> a.setProperty("Planer.Unit.Height", "20"));
		assertEquals(20, a.opt.yDist);
		Planer p = a.planer;
		edt(() -> {
			// The scroller is set to value 1 of 0 to the row count, and the adjustment event is
			// then passed to the handler directly.
			p.scroller.setValues(1, 1, 0, a.opt.getDb().getRowCount());
			p.scroller_adjustmentValueChanged(new AdjustmentEvent(p.scroller, AdjustmentEvent.ADJUSTMENT_VALUE_CHANGED,
					AdjustmentEvent.TRACK, 1));
		});
		// Scrolling one row of 20 px moves the panel and the row list by the same base, so the two
		// stay aligned.
		assertEquals(-20, p.panel1.yBasis);
		assertEquals(-20, p.list1.yBase);
		// Max Muster (Zeile 1) steht jetzt oben
		assertEquals(1, bar(a, "Skiurlaub").getY());
		// Skiurlaub in row 1 now sits at the top, and Projektstart in row 0 sits one row above the
		// visible area.
		assertEquals(-19, bar(a, "Projektstart").getY());
	}

	/** Schulung steht in AbwArtEditNotes: der Doppelklick öffnet das Notes-Dokument */
	@Test
	public void doubleClickOnSchulungOpensDocument() throws Exception {
		SlotBar b = bar(a, "Java-Schulung");
		// A click 5 px inside the bar hits the bar and not its edge.
		doubleClick(a, b.getX() + 5, b.getY() + 5);
		// The host writes the showDocument target into the status line; it must be the slot's
		// reference, ending in a document id and ?OpenDocument.
		assertEquals("showDocument: " + b.getSlot().getReference(), status(a));
		assertTrue(status(a).endsWith("/27C072AE4265B1F3183466D9F483848A?OpenDocument"));
	}

	@Test
	public void printHasOnePage() throws Exception {
		// A new TYPE_INT_RGB image starts all black, so pixels the print leaves untouched stay 0.
		BufferedImage img = new BufferedImage(1000, 500, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		int[] r = new int[2];
		edt(() -> {
			// Page 0 exists and page 1 does not: the planer prints on one page.
			r[0] = a.print(g, new PageFormat(), 0);
			r[1] = a.print(g, new PageFormat(), 1);
		});
		assertEquals(Printable.PAGE_EXISTS, r[0]);
		assertEquals(Printable.NO_SUCH_PAGE, r[1]);
		// der Planer ist auf 45 % verkleinert gezeichnet
		assertEquals(0xffffff, img.getRGB(100, 100) & 0xffffff);
		// At 45 % the planer does not reach (900, 400), which stays black, while (100, 100) lies
		// inside the white planer area.
		assertEquals(0, img.getRGB(900, 400) & 0xffffff);
	}

	/**
	 * Ein Exchanger, der Zeiträume liest: das erste Lesen im Hintergrund (DataSpider)
	 * wartet, bis ein weiteres Lesen beginnt, höchstens 3 s.
	 */
	public static class RangeExchanger implements ExtendedSlotInfoExchangeInterface {
		/**
		 * The latches and counters are static and count down once, so each JVM can run this
		 * exchanger's scenario only once.
		 */
		static final CountDownLatch spiderReads = new CountDownLatch(1), secondRead = new CountDownLatch(1);
		static final AtomicInteger reading = new AtomicInteger(), most = new AtomicInteger();

		public void init(Applet applet) {}
		public void readData(PlanerOptions opt) {}
		public void writeData(PlanerOptions opt) {}
		public void initRows(PlanerOptions opt) {}
		public void initSlotkinds(PlanerOptions opt) {}

		public boolean readData(PlanerOptions opt, Date from, Date to) {
			// reading counts calls now in progress; most keeps the highest count seen, so it
			// reaches 2 if two reads ever overlap.
			most.accumulateAndGet(reading.incrementAndGet(), Math::max);
			try {
				// first stays true until a read off the event thread has counted spiderReads down.
				boolean first = spiderReads.getCount() > 0;
				// The first read off the event thread is taken as the background read: it signals
				// that it started and waits up to 3 s for another read to begin; a later read
				// releases it.
				if (!EventQueue.isDispatchThread() && first) {
					spiderReads.countDown();
					secondRead.await(3, TimeUnit.SECONDS);
				} else if (!first)
					secondRead.countDown();
				// Only the first read on the event thread returns true; every other read returns
				// false.
				return first && EventQueue.isDispatchThread(); // nur der Start liest weiter im Hintergrund
			} catch (InterruptedException e) {
				return false;
			} finally {
				// Done in finally so the counter drops even when the wait is interrupted.
				reading.decrementAndGet();
			}
		}
	}

	/** Ein Sprung, während im Hintergrund gelesen wird, liest erst danach */
	@Test
	public void jumpWhileReadingInTheBackgroundWaitsForIt() throws Exception {
		// The applet from start is closed and replaced by one using RangeExchanger.
		PlanerUser.close(a);
		a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html",
				"Planer.Exchanger.ClassName", RangeExchanger.class.getName());
		// Waits until the background read is under way before jumping.
		assertTrue(RangeExchanger.spiderReads.await(5, TimeUnit.SECONDS));
		edt(() -> a.setStartDate("04.01.2030 00:00"));
		// A maximum of 1 shows that the jump's read never ran while the background read was still
		// inside readData.
		assertEquals(1, RangeExchanger.most.get());
	}
}
