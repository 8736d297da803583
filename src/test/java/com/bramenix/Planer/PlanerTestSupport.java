package com.bramenix.Planer;

import java.applet.Applet;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import host.AppletHost;

/**
 * Hilfen für die Tests: eine Kopie des Beispiels in einem temporären Ordner
 * und der Start einer Beispielseite im Host-Ersatz, wie der Planer gestartet wird.
 */
public class PlanerTestSupport {

	public static final String CONFIG_UNID = "0123456789ABCDEF0123456789ABCDEF";
	public static final String RESERVATION_UNID = "FEDCBA9876543210FEDCBA9876543210";

	/**
	 * Kopiert example/ in einen neuen temporären Ordner und setzt notes.data darauf.
	 */
	public static File exampleCopy() throws IOException {
		File dir = Files.createTempDirectory("planer").toFile();
		// "example" is resolved against the working directory. Only plain files are copied, so
		// subfolders are skipped.
		for (File f : new File("example").listFiles())
			if (f.isFile())
				Files.copy(f.toPath(), new File(dir, f.getName()).toPath());
		// System properties are global: the last copy made in this JVM wins.
		System.setProperty("notes.data", dir.getPath());
		// Pages run as this user; DragTest relies on it.
		System.setProperty("notes.user", "CN=Eva Beispiel/O=Example");
		return dir;
	}

	/**
	 * Startet die Seite der Kopie im Host-Ersatz; params (Name, Wert, ...) ersetzen
	 * oder ergänzen die Parameter der Seite.
	 */
	public static PlanerApplet start(File dir, String page, String... params) throws Exception {
		String html = new String(Files.readAllBytes(new File(dir, page).toPath()), "UTF-8");
		// Params come in name/value pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < params.length; i += 2) {
			String tag = "<param name=\"" + params[i] + "\" value=\"" + params[i + 1] + "\">";
			// The name is matched literally and the value replaced whole. Only a param written as
			// name then value in double quotes matches; otherwise the tag goes before </applet>.
			Matcher m = Pattern.compile("<param name=\"" + Pattern.quote(params[i]) + "\" value=\"[^\"]*\">").matcher(html);
			// quoteReplacement keeps $ and \ in values literal. Values are not HTML-escaped.
			html = m.find() ? m.replaceFirst(Matcher.quoteReplacement(tag)) : html.replace("</applet>", tag + "\n</applet>");
		}
		// Written next to the original, so relative files resolve in the same folder.
		File file = new File(dir, "test-" + page);
		Files.write(file.toPath(), html.getBytes("UTF-8"));
		PlanerApplet applet = (PlanerApplet) new AppletHost(file).start();
		idle();
		return applet;
	}

	/**
	 * Wartet, bis die AWT-Ereignisse abgearbeitet sind.
	 */
	public static void idle() throws Exception {
		// An empty task queued last: when it runs, all earlier events are done.
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	/**
	 * Wartet auf das angezeigte (modale) Fenster dieses Typs.
	 */
	public static <T extends Window> T waitForWindow(Class<T> type) throws InterruptedException {
		// Gives up after 200 × 50 ms = 10 s.
		for (int i = 0; i < 200; i++) {
			for (Window w : Window.getWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("kein " + type.getSimpleName() + " angezeigt");
	}

	/**
	 * Schließt das Fenster des Applets.
	 */
	public static void close(Applet applet) {
		applet.stop();
		applet.destroy();
		Window w = javax.swing.SwingUtilities.getWindowAncestor(applet);
		if (w != null)
			w.dispose();
	}
}
