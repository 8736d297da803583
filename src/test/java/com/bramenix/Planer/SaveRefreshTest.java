/*
 * Drives save, discard and refresh the way a user does, on a fresh example copy per test, closing
 * any open dialog and then the applet afterwards. A deletion is made through the popup and
 * confirmed in a WarnDialog; Refresh is triggered through the button's listeners or the
 * Aktualisieren command. The raw text of planer.nsf shows whether a change has reached the file,
 * and documents changed through a separate Notes session stand in for another writer before a
 * rebuild or refresh.
 */
package com.bramenix.Planer;

import static com.bramenix.Planer.PlanerUser.*;
import static org.junit.Assert.*;

import java.awt.Button;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.NotesFactory;

/** Speichern / Verwerfen beim Aktualisieren, Refresh, Properties-Datei */
public class SaveRefreshTest {

	/**
	 * The UNID of the Projektstart document, the same one ResourceInfoExchangerTest reads as the
	 * slot id.
	 */
	static final String PROJEKTSTART = "C6DB8A8FD4146983C225263E81BBCB54";

	File dir;
	PlanerApplet a;

	@Before
	public void start() throws Exception {
		dir = PlanerTestSupport.exampleCopy();
		a = PlanerTestSupport.start(dir, "planer.html");
	}

	@After
	public void close() throws Exception {
		PlanerUser.close(a);
	}

	String nsf() throws Exception {
		return new String(Files.readAllBytes(new File(dir, "planer.nsf").toPath()), "UTF-8");
	}

	/** der Block eines Dokuments in der Datenbankdatei */
	String block(String unid) throws Exception {
		// Takes the text from "[doc <unid>" up to the next "[doc " or to the end of the file.
		String text = nsf();
		int i = text.indexOf("[doc " + unid);
		int j = text.indexOf("[doc ", i + 1);
		return text.substring(i, j < 0 ? text.length() : j);
	}

	void deleteProjektstart() throws Exception {
		// The bar at column 1, row 0 is Projektstart. The popup runs in an Async because the modal
		// WarnDialog keeps it on the AWT thread until it is answered.
		Async t = new Async(() -> popup(a, x(a, 1), y(a, 0), "l\u00F6schen"));
		warnDialog(true);
		t.finish();
		assertTrue(a.isSlotChanged());
	}

	void refreshButton() throws Exception {
		// The first Button among the applet's components is taken as Refresh, and each of its
		// listeners is called directly on the calling thread.
		for (Component c : a.getComponents())
			if (c instanceof Button) {
				for (ActionListener l : ((Button) c).getActionListeners())
					l.actionPerformed(new ActionEvent(c, ActionEvent.ACTION_PERFORMED, "Refresh"));
				return;
			}
		fail("kein Refresh-Knopf");
	}

	static Document document(String unid) throws Exception {
		Database db = NotesFactory.createSession().getDatabase("", "planer.nsf");
		return db.getDocumentByUNID(unid);
	}

	@Test
	public void aktualisierenSavesChangesAfterSpeichern() throws Exception {
		deleteProjektstart();
		// Before any save the deletion exists only in memory, so the document's block has no
		// HGGEFLAG yet.
		assertFalse(block(PROJEKTSTART).contains("HGGEFLAG"));
		Async t = new Async(() -> popup(a, x(a, 3), y(a, 0), "Aktualisieren"));
		WarnDialog w = PlanerTestSupport.waitForWindow(WarnDialog.class);
		// Because there is an unsaved change, Aktualisieren first asks "Speichern"; OK writes the
		// D flag to the file and then reloads without the deleted slot.
		assertEquals("Speichern", w.getTitle());
		warnDialog(true);
		t.finish();
		assertTrue(block(PROJEKTSTART).contains("HGGEFLAG = text: D"));
		assertFalse(a.isSlotChanged());
		assertNull(slot(a, "Projektstart"));
	}

	@Test
	public void refreshVerwerfenDiscardsChanges() throws Exception {
		deleteProjektstart();
		// With changes pending, Refresh asks twice: the first dialog is answered with Cancel, then
		// a second one titled Verwerfen is confirmed.
		Async t = new Async(() -> refreshButton());
		warnDialog(false);
		WarnDialog w = PlanerTestSupport.waitForWindow(WarnDialog.class);
		assertEquals("Verwerfen", w.getTitle());
		warnDialog(true);
		t.finish();
		assertFalse(a.isSlotChanged());
		// Discarding empties the removed list and brings the slot and its bar back, and nothing is
		// written to the file.
		assertEquals(0, a.opt.getDb().getRemovedSlotCount());
		assertNotNull(slot(a, "Projektstart"));
		assertNotNull(bar(a, "Projektstart"));
		assertFalse(block(PROJEKTSTART).contains("HGGEFLAG"));
	}

	@Test
	public void buildAllWithRefreshReloadsDocuments() throws Exception {
		Document d = document(PROJEKTSTART);
		// The document is renamed and saved outside the applet, so only a rebuild that rereads the
		// database can show the new subject.
		d.replaceItemValue("Subject", "Projektstart verschoben");
		d.save();
		edt(() -> a.PlanerBuildAll(0, 0, 0, 1));
		assertNull(slot(a, "Projektstart"));
		assertNotNull(slot(a, "Projektstart verschoben"));
		assertNotNull(bar(a, "Projektstart verschoben"));
		assertEquals(3, a.opt.getDb().getRowCount());
	}

	/**
	 * Refresh ohne Änderungen liest das Chart-Dokument: HPSize ändert die Zeilenhöhe;
	 * neu eingelesen wird nur, wenn sich seine Auswahl (Gruppe) geändert hat; die Ansicht bleibt.
	 */
	@Test
	public void refreshAppliesChartDocumentSettings() throws Exception {
		Document doc = document(PROJEKTSTART);
		doc.replaceItemValue("Subject", "Projektstart verschoben");
		doc.save();
		Document chart = document(PlanerTestSupport.CONFIG_UNID);
		chart.replaceItemValue("HPSize", "24");
		chart.save();
		edt(() -> refreshButton());
		// The new HPSize takes effect as the row height at once. The bar's height of 23, one less
		// than the row, shows the bars were laid out again with it.
		assertEquals(24, a.opt.yDist);
		// Auswahl unverändert: nicht neu eingelesen, der alte Betreff bleibt
		assertEquals(23, bar(a, "Projektstart").getHeight());

		// A changed HSKalGroupMembers counts as a changed selection, so this refresh rereads the
		// documents and the renamed subject appears.
		chart.replaceItemValue("HSKalGroupMembers", "Team Nord");
		chart.save();
		edt(() -> refreshButton());
		assertNotNull(bar(a, "Projektstart verschoben"));
	}

	@Test
	public void readNewPropertyFileChangesProperties() throws Exception {
		Files.write(new File(dir, "breit.properties").toPath(), "Planer.Unit.Width=25\n".getBytes("ISO-8859-1"));
		edt(() -> a.readNewPropertyFile("breit.properties"));
		assertEquals(25, a.opt.xDist);
		assertEquals("breit.properties", a.opt.GLPROP);
		// With day 0 at 04.01.2027, Projektstart on 05.01 lies in column 1: x = 1 * 25 + 1 = 26
		// and width 25, one column for the day.
		edt(() -> a.setStartDate("04.01.2027 00:00"));
		assertEquals(new java.awt.Rectangle(26, 1, 25, 15), bar(a, "Projektstart").getBounds());
	}
}
