/*
 * Runs the planner applet on copies of the example database and checks what the exchanger reads,
 * which slots it locks, which codes its validator gives, and what saveData writes back. Variant
 * tests first patch the text of the copy's planer.nsf with edit, so each test changes only the
 * settings it names. Slots are found by subject, and Notes documents are found with a search
 * formula that must select exactly one document. Every test closes its applet in finally. Write
 * tests then open a fresh Notes session on the same file to inspect the documents, and later
 * restart the applet to read them back.
 */
package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesFactory;

/** ResourceInfoExchanger as the planner joins it: reading, validating, writing. */
public class ResourceInfoExchangerTest {

	/**
	 * A new formatter is made on each call so none is shared; for example "05.01.2027 09:00" is 5
	 * January 2027, 9 o'clock, in the default time zone.
	 */
	static Date d(String s) throws Exception {
		return new SimpleDateFormat("dd.MM.yyyy HH:mm").parse(s);
	}

	/** the slots with this subject, by start */
	static List<Slot> slots(PlanerApplet a, String subject) throws Exception {
		// Subjects are compared with equals, so "Projektstart verschoben" never counts as
		// "Projektstart".
		List<Slot> l = new ArrayList<Slot>();
		for (int i = 0; i < a.opt.getDb().getSlotCount(); i++)
			if (a.opt.getDb().getSlotAt(i).getSubject().equals(subject))
				l.add(a.opt.getDb().getSlotAt(i));
		// Sorting by start makes index i line up with the i-th date in the repeated-entry checks,
		// whatever order the database keeps.
		l.sort(Comparator.comparing(Slot::getStartTime));
		return l;
	}

	/**
	 * Fails with the subject as its message unless exactly one slot matches, so a missing slot and
	 * a duplicated slot are both caught here.
	 */
	static Slot slot(PlanerApplet a, String subject) throws Exception {
		List<Slot> l = slots(a, subject);
		assertEquals(subject, 1, l.size());
		return l.get(0);
	}

	static List<String> rows(PlanerDatabase db) throws Exception {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < db.getRowCount(); i++)
			l.add(db.getRowAt(i));
		return l;
	}

	/** replaces texts (old, new, ...) in the copy's planer.nsf, all in one pass */
	static void edit(File dir, String... pairs) throws Exception {
		// The file is read and written as UTF-8 text, which keeps umlauts such as "Wöchentliche"
		// intact.
		Path p = new File(dir, "planer.nsf").toPath();
		String s = new String(Files.readAllBytes(p), "UTF-8");
		Map<String, String> by = new HashMap<String, String>();
		StringBuilder re = new StringBuilder();
		for (int i = 0; i < pairs.length; i += 2) {
			// Each old text must occur in the file, so a test fails at once if the example no
			// longer contains what it means to change.
			assertTrue(pairs[i], s.contains(pairs[i]));
			by.put(pairs[i], pairs[i + 1]);
			re.append(i == 0 ? "" : "|").append(Pattern.quote(pairs[i]));
		}
		Matcher m = Pattern.compile(re.toString()).matcher(s);
		StringBuffer b = new StringBuffer();
		while (m.find())
			m.appendReplacement(b, Matcher.quoteReplacement(by.get(m.group())));
		Files.write(p, m.appendTail(b).toString().getBytes("UTF-8"));
	}

	static Document doc(Database db, String formula) throws Exception {
		// The formula must select exactly one document, so a save that creates a document twice
		// fails here.
		DocumentCollection c = db.search(formula);
		assertEquals(formula, 1, c.getCount());
		return c.getFirstDocument();
	}

	@Test
	public void readDataFillsRowsCategoriesAndSlotsFromTheView() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		try {
			PlanerDatabase db = a.opt.getDb();
			// Rows come back in view order, so row number 0 is Eva Beispiel.
			assertEquals(Arrays.asList("Eva Beispiel", "Max Muster", "Anna Schmidt"), rows(db));
			assertEquals(6, db.getColorDescrs().size());
			assertEquals(new Color(0x3399FF), db.getColor("Termin"));
			assertEquals(new Color(0xCC99CC), db.getColor("Kurzarbeit"));
			// 7 entries in the view, the repeated one gives 3 slots; the deleted one is left out
			assertEquals(9, db.getSlotCount());
			assertTrue(slots(a, "Abgesagt").isEmpty());
			Slot s = slot(a, "Projektstart");
			// The document's UNID becomes the slot id, and SaveRefreshTest looks the document up
			// by this id.
			assertEquals("C6DB8A8FD4146983C225263E81BBCB54", s.id);
			assertEquals(0, s.getRowNb());
			assertEquals(d("05.01.2027 09:00"), s.getStartTime());
			assertEquals(d("05.01.2027 17:00"), s.getEndTime());
			assertEquals("Termin", db.getColorDescr(s.getColor()));
			assertEquals("Kick-off mit dem Team", s.getDescr());
			assertEquals("Raum 1", s.getAddTextValue(0));
			assertEquals("Max Muster", slot(a, "Skiurlaub").getRow());
			assertEquals("Urlaub", db.getColorDescr(slot(a, "Skiurlaub").getColor()));
			// Data that has just been read counts as unchanged.
			assertFalse(a.isSlotChanged());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void repeatedEntryGivesOneReadOnlySlotPerDate() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		try {
			List<Slot> l = slots(a, "Teamrunde");
			String[] days = { "18.01.2027", "25.01.2027", "01.02.2027" };
			assertEquals(days.length, l.size());
			for (int i = 0; i < days.length; i++) {
				assertEquals(d(days[i] + " 09:00"), l.get(i).getStartTime());
				assertEquals(d(days[i] + " 13:00"), l.get(i).getEndTime());
				assertEquals("Eva Beispiel", l.get(i).getRow());
				assertEquals("Wöchentliche Abstimmung\nProtokoll: Max", l.get(i).getDescr());
				// Every slot produced by the repeated entry is read-only, so none of the dates can
				// be moved on its own.
				assertTrue(days[i], l.get(i).isReadOnly());
			}
			// 09:00 - 13:00 shows one day wide, in the columns of the days from 04.01.2027 on
			List<Integer> columns = new ArrayList<Integer>();
			// Only bars of these slots that are exactly one column wide are counted, and column =
			// x / xDist. With day 0 at 04.01.2027, 18.01 gives 14, 25.01 gives 21 and 01.02 gives
			// 28.
			for (java.awt.Component c : a.planer.panel1.getComponents())
				if (c instanceof SlotBar && l.contains(((SlotBar) c).getSlot()) && c.getWidth() == a.opt.xDist)
					columns.add(c.getX() / a.opt.xDist);
			// Sorting means the comparison does not depend on the panel's component order.
			Collections.sort(columns);
			assertEquals(Arrays.asList(14, 21, 28), columns);
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void rowsTheUserMayNotCreateForAreLocked() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		try {
			// Anna Schmidt is not in CanCreate
			assertTrue(slot(a, "Java-Schulung").isReadOnly());
			assertTrue(slot(a, "Kurzarbeit").isReadOnly());
			// Eva Beispiel and Max Muster are listed in CanCreate, so their entries stay editable.
			assertFalse(slot(a, "Projektstart").isReadOnly());
			assertFalse(slot(a, "Skiurlaub").isReadOnly());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void withAuthorAccessOnlyEntriesNamingTheUserAsAuthorStayEditable() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// "acl = 4" becomes "acl = 3", and " | [Planer]" is dropped from the name entry. After the
		// patch, Projektstart must stay editable while Skiurlaub and Urlaubswunsch must be locked.
		edit(dir, "acl = 4", "acl = 3", "*/O=Example | [Planer]", "*/O=Example");
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			assertFalse(slot(a, "Projektstart").isReadOnly());
			assertTrue(slot(a, "Skiurlaub").isReadOnly());
			assertTrue(slot(a, "Urlaubswunsch").isReadOnly());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void searchFormulaSourceReadsTheDocumentsTheFormulaSelects() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// The source type V becomes C, and "& HPKategorie = \"Termin\"" is appended to the
		// selection formula. Only Termin documents are then read: the three Teamrunde slots plus
		// Projektstart make 4.
		edit(dir, "HPSourceType = text: V", "HPSourceType = text: C",
				"HGGEFLAG = \"\"\nHPShowResources", "HGGEFLAG = \"\" & HPKategorie = \"Termin\"\nHPShowResources");
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			assertEquals(4, a.opt.getDb().getSlotCount());
			assertEquals(3, slots(a, "Teamrunde").size());
			// Slots from the repeated entry stay read-only when they come through the formula
			// source as well.
			assertTrue(slots(a, "Teamrunde").get(2).isReadOnly());
			Slot s = slot(a, "Projektstart");
			assertEquals(d("05.01.2027 09:00"), s.getStartTime());
			assertEquals("Eva Beispiel", s.getRow());
			assertFalse(s.isReadOnly());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void entriesBeforeThePastCutOrAfterTheFutureCutAreLeftOut() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		SimpleDateFormat f = new SimpleDateFormat("dd.MM.yyyy");
		String[] day = new String[5];
		// Both cuts are set to 30 days below. Offsets -60 and +60 lie outside that range, while
		// -59, 1 and 3 start or run inside it.
		int[] offset = { -60, -59, 1, 3, 60 };
		for (int i = 0; i < day.length; i++) {
			// The dates are taken from today, so the test keeps the same relation to the cuts on
			// whatever day it runs.
			Calendar c = Calendar.getInstance();
			c.add(Calendar.DAY_OF_MONTH, offset[i]);
			day[i] = f.format(c.getTime());
		}
		// Skiurlaub starts at -59 and ends at +3, so it survives. Of the three Teamrunde dates,
		// only the +1 one survives, which is why slot() finds exactly one.
		edit(dir, "HSKalCutFuture = text: 3650", "HSKalCutFuture = text: 30", "HPShowBack = text: 3650",
				"HPShowBack = text: 30",
				"05.01.2027", day[0], // Projektstart: wholly before the past cut
				"11.01.2027", day[1], "15.01.2027", day[3], // Skiurlaub: runs into the shown time
				"19.01.2027", day[4], "21.01.2027", day[4], // Java-Schulung: after the future cut
				"18.01.2027", day[0], "25.01.2027", day[2], "01.02.2027", day[4]); // Teamrunde
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			assertTrue(slots(a, "Projektstart").isEmpty());
			assertTrue(slots(a, "Java-Schulung").isEmpty());
			assertEquals(d(day[1] + " 08:00"), slot(a, "Skiurlaub").getStartTime());
			assertEquals(d(day[2] + " 09:00"), slot(a, "Teamrunde").getStartTime());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	/** The exchanger as PlanerApplet joins it (init, readData) on a page without the Debug param. */
	@Test
	public void withoutDebugParamTheSlotsAreReadAllTheSame() throws Exception {
		// The Debug param line is removed from the page, so getParameter("Debug") gives null.
		File page = new File(PlanerTestSupport.exampleCopy(), "planer.html");
		Files.write(page.toPath(), new String(Files.readAllBytes(page.toPath()), "UTF-8")
				.replace("<param name=\"Debug\" value=\"0\">", "").getBytes("UTF-8"));
		// The applet is wired by hand in the order PlanerApplet uses: stub, session, options read
		// from the params, then the exchanger's init followed by readData.
		PlanerApplet a = new PlanerApplet();
		a.setStub(new host.AppletHost(page));
		assertEquals(null, a.getParameter("Debug"));
		a.GLSESSION = a.openSession();
		PlanerOptions opt = new PlanerOptions(a);
		opt.readCurrentProperties(a);
		SlotInfoExchangeInterface x = new com.bramenix.Planer.local.ResourceInfoExchanger();
		x.init(a);
		x.readData(opt);
		// The count is the same 9 as with the param present.
		assertEquals(9, opt.getDb().getSlotCount());
	}

	/** CanCreate ALL: all rows may be edited and created for (validation, double-click), as locked; no CanCreate: all entries read, locked, none created. */
	@Test
	public void createRightsForAllResourcesOrForNone() throws Exception {
		// The first pass opens CanCreate to ALL; the second deletes the line, leaving no CanCreate
		// at all.
		for (String list : new String[] { "CanCreate = text: ALL", "" }) {
			File dir = PlanerTestSupport.exampleCopy();
			edit(dir, "CanCreate = text: Eva Beispiel | Max Muster", list);
			PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
			try {
				PlanerDatabase db = a.opt.getDb();
				// all is true only in the ALL pass, so every expectation below flips between the
				// two passes.
				boolean all = list.length() > 0;
				assertEquals(9, db.getSlotCount());
				// Java-Schulung is in Anna Schmidt's row, which is locked in the normal example;
				// ALL unlocks it, and no list also locks Projektstart.
				assertEquals(!all, slot(a, "Java-Schulung").isReadOnly());
				assertEquals(!all, slot(a, "Projektstart").isReadOnly());
				Slot s = new Slot(db, d("12.01.2027 09:00"), d("12.01.2027 10:00"), "Anna Schmidt", "Besprechung", "",
						null, new String[] { "Raum 1" }, null, null);
				s.setColor(db.getColor("Termin"));
				// A new entry in Anna Schmidt's row gives 0 with ALL and 1005, the row-rights
				// code, with no list.
				assertEquals(all ? 0 : 1005, a.opt.getValidator().validateSlot(s, a.opt));
				if (all) { // a double-click in Anna Schmidt's row opens the dialog of a new entry
					// The double-click runs in an Async because the modal SlotDialog it opens
					// holds the action on the AWT thread. The test cancels the dialog there, and
					// finish then waits for the click to return. Column 3, row 2 is in Anna
					// Schmidt's row.
					PlanerUser.Async t = new PlanerUser.Async(() -> PlanerUser.doubleClick(a, PlanerUser.x(a, 3), PlanerUser.y(a, 2)));
					SlotDialog dlg = PlanerTestSupport.waitForWindow(SlotDialog.class);
					PlanerUser.edt(() -> dlg.buttonCancel_actionPerformed(null));
					t.finish();
				}
			} finally {
				PlanerTestSupport.close(a);
			}
		}
	}

	@Test
	public void validateSlotGivesTheCodeOfEachBrokenRule() throws Exception {
		PlanerApplet a = PlanerTestSupport.start(PlanerTestSupport.exampleCopy(), "planer.html");
		try {
			PlanerDatabase db = a.opt.getDb();
			SlotDataValidator v = a.opt.getValidator();
			// The applet's exchanger is itself the validator the options hand out.
			assertSame(a.exchanger, v);
			Slot s = new Slot(db, d("12.01.2027 09:00"), d("12.01.2027 10:00"), "Eva Beispiel", "", "", null,
					new String[] { "Raum 1" }, null, null);
			s.setColor(db.getColor("Termin"));
			// Each step below mends the rule broken just before and breaks one more, so exactly
			// one rule fails at a time. An empty subject gives 1002 here.
			assertEquals(1002, v.validateSlot(s, a.opt));
			s.setSubject("Besprechung");
			s.setColor(db.getColor("Urlaub"));
			// The Urlaub category gives 1001 once the subject is set.
			assertEquals(1001, v.validateSlot(s, a.opt));
			s.setColor(db.getColor("Termin"));
			s.setAddTextValue(0, "");
			// An empty Ort field gives 9999, whose text names the field; SlotEditingTest sees the
			// same text in the dialog.
			assertEquals(9999, v.validateSlot(s, a.opt));
			assertEquals("Das Feld <Ort> muss belegt werden", v.getErrorString(9999));
			s.setAddTextValue(0, "Raum 1");
			s.setRow("Anna Schmidt");
			assertEquals(1005, v.validateSlot(s, a.opt));
			s.setRow("Max Muster");
			// Max Muster is in CanCreate and every field is filled, so 0 means the slot is valid.
			assertEquals(0, v.validateSlot(s, a.opt));
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	@Test
	public void writeDataSavesNewChangedAndDeletedSlotsAndTheyAreReadBack() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			PlanerDatabase pdb = a.opt.getDb();
			Slot neu = new Slot(pdb, d("12.01.2027 09:00"), d("12.01.2027 12:00"), "Max Muster", "Workshop",
					"Planung", null, new String[] { "Raum 3" }, null, null);
			neu.setColor(pdb.getColor("Schulung"));
			// This slot and the Urlaubsantrag slot below add 2 new slots; the rename and the
			// removal are kept in memory until saveData.
			pdb.addSlot(neu, true);
			Slot antrag = new Slot(pdb, d("22.03.2027 08:00"), d("26.03.2027 17:00"), "Eva Beispiel", "Ostern", "",
					null, new String[] { "" }, null, null);
			antrag.setColor(pdb.getColor("Urlaubsantrag"));
			pdb.addSlot(antrag, true);
			slot(a, "Projektstart").setSubject("Projektstart verschoben");
			pdb.removeSlot(slot(a, "Skiurlaub"));
			a.saveData();
			assertFalse(a.isSlotChanged());
		} finally {
			PlanerTestSupport.close(a);
		}
		// The applet is closed before this point, so the fresh session reads the documents that
		// saveData wrote to the file.
		Database db = NotesFactory.createSession().getDatabase("", "planer.nsf");
		Document d = doc(db, "Subject = \"Workshop\"");
		assertEquals("frmZeit", d.getItemValueString("Form"));
		assertEquals("Schulung", d.getItemValueString("HPKategorie"));
		// The row name is saved in canonical form, while RequestCreator gets CN=Eva
		// Beispiel/O=Example.
		assertEquals("CN=Max Muster/O=Example", d.getItemValueString("HPMitarbeiter"));
		assertEquals("1", d.getItemValueString("HPModKal"));
		assertEquals("Raum 3", d.getItemValueString("HPOrt"));
		assertEquals("Planung", d.getItemValueString("HPDetails"));
		assertEquals("CN=Eva Beispiel/O=Example", d.getItemValueString("RequestCreator"));
		assertEquals(d("12.01.2027 09:00"), ((lotus.domino.DateTime) d.getItemValue("HPStartDate").get(0)).toJavaDate());
		d = doc(db, "Subject = \"Ostern\"");
		// An Urlaubsantrag entry is written with form frmvsp and HPFreigabe set to 1, unlike the
		// Schulung entry.
		assertEquals("frmvsp", d.getItemValueString("Form"));
		assertEquals("1", d.getItemValueString("HPFreigabe"));
		assertEquals("CN=Eva Beispiel/O=Example", d.getItemValueString("HPMitarbeiter"));
		assertEquals("Projektstart verschoben",
				db.getDocumentByUNID("C6DB8A8FD4146983C225263E81BBCB54").getItemValueString("Subject"));
		// The removed Skiurlaub document is kept and flagged D, and the read-back below leaves it
		// out.
		assertEquals("D", db.getDocumentByUNID("D3560A53347D210FC5F2C4EB478CF05D").getItemValueString("HGGEFLAG"));

		a = PlanerTestSupport.start(dir, "planer.html");
		try {
			Slot s = slot(a, "Workshop");
			assertEquals("Max Muster", s.getRow());
			assertEquals(d("12.01.2027 12:00"), s.getEndTime());
			assertEquals("Schulung", a.opt.getDb().getColorDescr(s.getColor()));
			assertEquals(1, slots(a, "Ostern").size());
			assertEquals(1, slots(a, "Projektstart verschoben").size());
			assertTrue(slots(a, "Skiurlaub").isEmpty());
			// 9 read slots, plus 2 new ones, minus 1 removed, gives 10.
			assertEquals(10, a.opt.getDb().getSlotCount());
		} finally {
			PlanerTestSupport.close(a);
		}
	}

	/** HPModule WEP: each new entry gets the form and factor of its own category; one in no list HPCreateForm and 0. */
	@Test
	public void newEntriesGetTheFormAndFactorOfTheirOwnCategory() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// Besides switching HPModule to WEP, Dienstreise is appended to a category list and
		// 0x999999 to a colour list, giving it a colour of its own.
		edit(dir, "HPModule = text: PLAN", "HPModule = text: WEP", "Urlaubswunsch | Kurzarbeit\n",
				"Urlaubswunsch | Kurzarbeit | Dienstreise\n", "0xCC99CC\n", "0xCC99CC | 0x999999\n");
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			PlanerDatabase pdb = a.opt.getDb();
			for (String[] e : new String[][] { { "Workshop", "Termin" }, { "Reise", "Dienstreise" } }) {
				Slot s = new Slot(pdb, d("12.01.2027 09:00"), d("12.01.2027 12:00"), "Max Muster", e[0], "", null,
						new String[] { "Raum 3" }, null, null);
				s.setColor(pdb.getColor(e[1]));
				pdb.addSlot(s, true);
			}
			a.saveData();
			assertFalse(a.isSlotChanged());
		} finally {
			PlanerTestSupport.close(a);
		}
		Database db = NotesFactory.createSession().getDatabase("", "planer.nsf");
		Document d = doc(db, "Subject = \"Workshop\"");
		assertEquals("frmZeit", d.getItemValueString("Form"));
		assertEquals(1.0, d.getItemValueDouble("AZFAKTOR"), 0);
		d = doc(db, "Subject = \"Reise\"");
		// Reise uses the Dienstreise category, so it gets the Appointment form and factor 0, while
		// Workshop under Termin gets frmZeit and factor 1.
		assertEquals("Appointment", d.getItemValueString("Form"));
		assertEquals(0.0, d.getItemValueDouble("AZFAKTOR"), 0);
	}

	@Test
	public void changeRowShowsSurnameFirstAndSavesTheCanonicalName() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		// With HPChangeRow set to 1, row names are shown surname first, and new slots must use
		// that form as their row.
		edit(dir, "HPChangeRow = text: 0", "HPChangeRow = text: 1");
		PlanerApplet a = PlanerTestSupport.start(dir, "planer.html");
		try {
			PlanerDatabase pdb = a.opt.getDb();
			assertEquals(Arrays.asList("Beispiel Eva", "Muster Max", "Schmidt Anna"), rows(pdb));
			assertEquals("Beispiel Eva", slot(a, "Projektstart").getRow());
			Slot neu = new Slot(pdb, d("12.01.2027 09:00"), d("12.01.2027 12:00"), "Muster Max", "Workshop", "",
					null, new String[] { "Raum 3" }, null, null);
			pdb.addSlot(neu, true);
			a.saveData();
		} finally {
			PlanerTestSupport.close(a);
		}
		Database db = NotesFactory.createSession().getDatabase("", "planer.nsf");
		// The row "Muster Max" is saved back as CN=Max Muster/O=Example.
		assertEquals("CN=Max Muster/O=Example", doc(db, "Subject = \"Workshop\"").getItemValueString("HPMitarbeiter"));
	}
}
