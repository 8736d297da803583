package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Verschieben und Ändern der Dauer durch Ziehen, mit Einrasten und Rechteprüfung */
public class DragTest {

	PlanerApplet a;

	@Before
	public void start() throws Exception {
		// Each test starts from a fresh copy, so changed slots don't carry over.
		File dir = PlanerTestSupport.exampleCopy();
		a = PlanerTestSupport.start(dir, "planer.html");
	}

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	/**
	 * Projektstart (05.01.2027 09:00 - 17:00) gehört Eva Beispiel, dem Anwender der Seite:
	 * drei Spalten nach rechts und eine Zeile tiefer, dann zwei Spalten länger.
	 */
	@Test
	public void ownSlotMovesAndResizesByWholeDays() throws Exception {
		Slot s = slot(a, "Projektstart");
		SlotBar b = bar(a, "Projektstart");
		int x = x(a, 1), y = y(a, 0), d = a.opt.xDist;
		drag(a, x, y, x + 3 * d, y(a, 1));
		assertEquals("eigener Slot (RequestCreator = Anwender) l\u00E4sst sich nicht verschieben", "Max Muster", s.getRow());
		// Whole-day snapping: 05.01. 09:00 + 3 days snaps to 08.01. 00:00, and the 8-hour bar
		// becomes one full day.
		assertEquals(date(2027, 1, 8, 0), s.getStartTime());
		assertEquals(date(2027, 1, 9, 0), s.getEndTime());
		// Column 4 is 08.01. counted from 04.01., in row 1. Bars are inset by 1 px at the left and
		// top, hence the height yDist - 1.
		assertEquals(new Rectangle(4 * d + 1, a.opt.yDist + 1, d, a.opt.yDist - 1), b.getBounds());
		assertTrue(s.isChanged());

		// rechte Kante zwei Spalten weiter
		int right = b.getX() + b.getWidth() - 2;
		// Pressing 2 px inside the right edge resizes instead of moving, so the start must stay.
		drag(a, right, b.getY() + 2, right + 2 * d, b.getY() + 2);
		assertEquals(date(2027, 1, 8, 0), s.getStartTime());
		assertEquals(date(2027, 1, 11, 0), s.getEndTime());
		assertEquals(3 * d, b.getWidth());
	}

	/** Anna Schmidt steht nicht in CanCreate: der Slot springt zurück, die Statuszeile sagt warum */
	@Test
	public void moveIntoRowWithoutRightsIsRefused() throws Exception {
		Slot s = slot(a, "Projektstart");
		SlotBar b = bar(a, "Projektstart");
		Rectangle before = b.getBounds();
		drag(a, x(a, 1), y(a, 0), x(a, 3), y(a, 2));
		assertEquals("Eva Beispiel", s.getRow());
		assertEquals(date(2027, 1, 5, 9), s.getStartTime());
		assertEquals(date(2027, 1, 5, 17), s.getEndTime());
		// A refused drop restores the exact old bounds, not just the data.
		assertEquals(before, b.getBounds());
	}

	/** Gesperrte Slots (Wiederholung Teamrunde, Slots von Anna Schmidt) lassen sich nicht ziehen */
	@Test
	public void readOnlySlotDoesNotMove() throws Exception {
		Slot s = slot(a, "Java-Schulung");
		Rectangle before = bar(a, "Java-Schulung").getBounds();
		drag(a, x(a, 16), y(a, 2), x(a, 20), y(a, 2));
		assertEquals(before, bar(a, "Java-Schulung").getBounds());
		assertEquals(date(2027, 1, 19, 9), s.getStartTime());
		// A refused drag must not mark the slot as changed.
		assertFalse(s.isChanged());
	}
}
