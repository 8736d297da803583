package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class StartTest {

	@Test
	public void plannerStartsWithRowsAxesAndSlots() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		PlanerApplet applet = PlanerTestSupport.start(dir, "planer.html");
		try {
			assertNotNull(applet.planer);
			// The example page has three rows, and there is one axis per row.
			assertEquals(3, applet.opt.getDb().getRowCount());
			assertEquals(3, applet.planer.axisList.size());
		} finally {
			PlanerTestSupport.close(applet);
		}
	}

	/** A page without the param Debug whose chart document (UNID) is missing starts and refreshes. */
	@Test
	public void plannerStartsAndRefreshesWithoutDebugAndChartDocument() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		File page = new File(dir, "parameter.html");
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		// Every Debug param is removed, so the start runs as it would without Debug.
		Files.write(page.toPath(), html.replaceAll("<param name=\"Debug\"[^>]*>", "").getBytes("UTF-8"));
		PlanerApplet applet = PlanerTestSupport.start(dir, "parameter.html", "UNID", "00000000000000000000000000000000");
		try {
			// The count is taken before clearing, so the slots read again by cancelAllChanges can
			// be compared with it.
			int slots = applet.opt.getDb().getSlotCount();
			assertTrue(slots > 0);
			// Each slot shows as exactly one component on panel1.
			assertEquals(slots, applet.planer.panel1.getComponentCount());
			applet.opt.getDb().removeAllSlots();
			PlanerUser.edt(() -> applet.cancelAllChanges()); // reads the slots again
			assertEquals(slots, applet.opt.getDb().getSlotCount());
		} finally {
			PlanerTestSupport.close(applet);
		}
	}
}
