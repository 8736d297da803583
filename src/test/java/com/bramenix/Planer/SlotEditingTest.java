/*
 * Creates, edits, copies, deletes and views slots as a user does, on a fresh example copy per
 * test. Each double-click or popup command runs in an Async because the SlotDialog or WarnDialog
 * it opens is modal and holds it on the AWT thread. The test waits for the dialog, fills it and
 * presses a button through the AWT thread, then finish waits for the command to end. Afterwards
 * the slot list, the changed flags and the removed list of the planner database show the outcome.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Slots anlegen, bearbeiten, kopieren, löschen, Eigenschaften ansehen */
public class SlotEditingTest {

	PlanerApplet a;

	@Before
	public void start() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		a = PlanerTestSupport.start(dir, "planer.html");
	}

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	/**
	 * Sets the fields on the AWT thread before pressing OK. A null subject leaves the subject
	 * field as it is, and field 0 is the Ort field.
	 */
	static void fill(SlotDialog d, String subject, String ort) throws Exception {
		edt(() -> {
			if (subject != null)
				d.textSubject.setText(subject);
			d.textTFfield[0].setText(ort);
		});
		pressOk(d);
	}

	@Test
	public void doubleClickOnEmptyCellCreatesValidatedSlot() throws Exception {
		int slots = a.opt.getDb().getSlotCount();
		// 07.01.2027 in der Zeile Eva Beispiel
		Async t = new Async(() -> doubleClick(a, x(a, 3), y(a, 0)));
		SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
		// OK with an empty Ort is refused by the validator (code 9999), so the dialog stays open
		// and shows the message, and the click has not returned yet.
		fill(d, "Workshop", "");
		assertTrue("ohne Ort bleibt der Dialog offen", d.isShowing());
		assertEquals("Das Feld <Ort> muss belegt werden", d.labelMessage.getText());
		fill(d, null, "Raum 3");
		t.finish();
		assertFalse(d.isShowing());
		Slot s = slot(a, "Workshop");
		assertEquals(slots + 1, a.opt.getDb().getSlotCount());
		assertTrue(s.isChanged());
		assertEquals("Eva Beispiel", s.getRow());
		assertEquals("Raum 3", s.getAddTextValue(0));
		// A slot made by double-clicking an empty cell starts at 00:00 on that cell's day, here
		// 07.01.2027.
		assertEquals(date(2027, 1, 7, 0), s.getStartTime());
		assertTrue(a.opt.getDb().getChangedSlots().contains(s));
	}

	/** Abbrechen des Dialogs nimmt den neuen Slot zurück */
	@Test
	public void cancelledCreateTakesTheSlotBack() throws Exception {
		int slots = a.opt.getDb().getSlotCount();
		Async t = new Async(() -> doubleClick(a, x(a, 3), y(a, 0)));
		SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
		// Cancelling a create takes back the slot the double-click had already added, so the count
		// stays the same.
		edt(() -> d.buttonCancel_actionPerformed(null));
		t.finish();
		assertEquals(slots, a.opt.getDb().getSlotCount());
	}

	/** Anna Schmidt steht nicht in CanCreate: kein Dialog, nur der Hinweis */
	@Test
	public void createInRowWithoutRightsIsRefused() throws Exception {
		int slots = a.opt.getDb().getSlotCount();
		// Row 2 is Anna Schmidt's row.
		Async t = new Async(() -> doubleClick(a, x(a, 3), y(a, 2)));
		WarnDialog w = PlanerTestSupport.waitForWindow(WarnDialog.class);
		assertEquals("F\u00FCr diesen Anwender nicht zul\u00E4ssig", w.labelWarning.getText());
		warnDialog(true);
		t.finish();
		assertEquals(slots, a.opt.getDb().getSlotCount());
		// The refused create leaves no change behind, so nothing is waiting to be saved.
		assertFalse(a.isSlotChanged());
	}

	@Test
	public void editChangesSubjectAndKeepsTimes() throws Exception {
		Slot s = slot(a, "Projektstart");
		Async t = new Async(() -> popup(a, x(a, 1), y(a, 0), "bearbeiten"));
		SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
		assertEquals("Projektstart", d.textSubject.getText());
		assertEquals("Raum 1", d.textTFfield[0].getText());
		fill(d, "Kick-off", "Raum 1");
		t.finish();
		// Editing renames the same Slot object in place rather than replacing it.
		assertSame(s, slot(a, "Kick-off"));
		assertTrue(s.isChanged());
		assertTrue(a.isSlotChanged());
		// nur der Betreff wurde geändert: die Uhrzeiten 09:00 - 17:00 bleiben
		assertEquals(date(2027, 1, 5, 9), s.getStartTime());
		assertEquals(date(2027, 1, 5, 17), s.getEndTime());
	}

	@Test
	public void copyAddsNewSlot() throws Exception {
		Slot orig = slot(a, "Projektstart");
		int slots = a.opt.getDb().getSlotCount();
		Async t = new Async(() -> popup(a, x(a, 1), y(a, 0), "kopieren"));
		SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
		assertEquals("Projektstart", d.textSubject.getText());
		fill(d, "Projektstart Teil 2", "Raum 2");
		t.finish();
		assertEquals(slots + 1, a.opt.getDb().getSlotCount());
		Slot copy = slot(a, "Projektstart Teil 2");
		assertNotSame(orig, copy);
		// The copy gets id "0" as a new slot and keeps the original's row. The original keeps its
		// subject, its Ort and an unchanged flag.
		assertEquals("0", copy.id);
		assertEquals("Eva Beispiel", copy.getRow());
		assertTrue(copy.isChanged());
		assertFalse(orig.isChanged());
		assertEquals("Raum 1", orig.getAddTextValue(0));
	}

	@Test
	public void deleteAfterWarningAndReadOnlyProperties() throws Exception {
		Slot s = slot(a, "Projektstart");
		// Abbrechen lässt den Slot stehen, OK löscht ihn
		Async t = new Async(() -> popup(a, x(a, 1), y(a, 0), "löschen"));
		warnDialog(false);
		t.finish();
		// Cancel leaves the removed list empty, and the same popup command can then be given
		// again.
		assertEquals(0, a.opt.getDb().getRemovedSlotCount());
		t = new Async(() -> popup(a, x(a, 1), y(a, 0), "löschen"));
		warnDialog(true);
		t.finish();
		assertEquals(1, a.opt.getDb().getRemovedSlotCount());
		assertNull(slot(a, "Projektstart"));
		// The removed Slot object is kept in the removed list, and its bar is taken off the panel.
		assertSame(s, a.opt.getDb().getRemovedSlotAt(0));
		assertNull(s.getSlotBar().getParent());

		// Java-Schulung (Anna Schmidt) ist gesperrt: nur ansehen
		Slot ro = slot(a, "Java-Schulung");
		assertTrue(ro.isReadOnly());
		// Column 16, row 2 lies on the locked Java-Schulung bar. Its dialog has the fields
		// disabled, and OK leaves the slot unchanged and in place.
		t = new Async(() -> popup(a, x(a, 16), y(a, 2), "Eigenschaften"));
		SlotDialog d = PlanerTestSupport.waitForWindow(SlotDialog.class);
		assertEquals("Java-Schulung", d.textSubject.getText());
		assertFalse(d.textSubject.isEnabled());
		assertFalse(d.textTFfield[0].isEnabled());
		pressOk(d);
		t.finish();
		assertFalse(ro.isChanged());
		assertSame(ro, slot(a, "Java-Schulung"));
	}
}
