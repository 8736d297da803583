package com.bramenix.Planer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;

import org.junit.Test;

public class StartTest {

	@Test
	public void plannerStartsWithRowsAxesAndSlots() throws Exception {
		File dir = PlanerTestSupport.exampleCopy();
		PlanerApplet applet = PlanerTestSupport.start(dir, "planer.html");
		try {
			assertNotNull(applet.planer);
			assertEquals(3, applet.opt.getDb().getRowCount());
			assertEquals(3, applet.planer.axisList.size());
		} finally {
			PlanerTestSupport.close(applet);
		}
	}
}
