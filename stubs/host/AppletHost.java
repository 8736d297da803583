/*
 * Stand-in for the host of the applet (the Notes client, or a browser with Domino),
 * which is no part of this project and can't run here. It reads the <applet> tag and
 * its <param> tags of an HTML page, gives the applet an AppletStub and an AppletContext
 * (code base = the page's folder, showStatus in a status line, showDocument reported),
 * lays it out in a frame of the tag's size, calls init() and start() (on the event thread)
 * and shows the frame;
 * stop() and destroy() are called when the frame is closed.
 *
 *   java -cp target/planer.jar host.AppletHost example/planer.html
 */
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletStub, AppletContext {

	private static final Pattern TAG = Pattern.compile("<(applet|param)\\b([^>]*)>", Pattern.CASE_INSENSITIVE);
	private static final Pattern ATTRIBUTE = Pattern.compile(
			"([\\w.-]+)\\s*=\\s*(\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

	private final URL documentBase;
	private final URL codeBase;
	/** HTML attribute and param names are not case-sensitive */
	private final Map<String, String> applet = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
	private final Label status = new Label();
	private Applet theApplet;

	public AppletHost(File page) throws Exception {
		documentBase = page.getAbsoluteFile().toURI().toURL();
		codeBase = page.getAbsoluteFile().getParentFile().toURI().toURL();
		String html = new String(Files.readAllBytes(page.toPath()), "UTF-8");
		Matcher tag = TAG.matcher(html);
		while (tag.find()) {
			Map<String, String> attributes = attributes(tag.group(2));
			if (tag.group(1).equalsIgnoreCase("applet"))
				applet.putAll(attributes);
			else if (attributes.containsKey("name"))
				params.put(attributes.get("name"), attributes.containsKey("value") ? attributes.get("value") : "");
		}
		if (!applet.containsKey("code"))
			throw new IllegalArgumentException("no <applet code=...> in " + page);
	}

	private static Map<String, String> attributes(String text) {
		Map<String, String> result = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		Matcher m = ATTRIBUTE.matcher(text);
		while (m.find()) {
			String value = m.group(3) != null ? m.group(3) : m.group(4) != null ? m.group(4) : m.group(5);
			result.put(m.group(1), value.replace("&quot;", "\"").replace("&lt;", "<")
					.replace("&gt;", ">").replace("&amp;", "&"));
		}
		return result;
	}

	private int size(String name, int def) {
		try {
			return Integer.parseInt(applet.get(name));
		} catch (Exception e) {
			return def;
		}
	}

	/** Creates the applet, shows it in a frame and starts it as a browser does. */
	public Applet start() throws Exception {
		String code = applet.get("code");
		if (code.endsWith(".class"))
			code = code.substring(0, code.length() - 6);
		theApplet = (Applet) Class.forName(code.replace('/', '.')).newInstance();
		theApplet.setStub(this);
		theApplet.setPreferredSize(new Dimension(size("width", 800), size("height", 600)));

		final Frame frame = new Frame(documentBase.getFile());
		frame.add(theApplet, BorderLayout.CENTER);
		frame.add(status, BorderLayout.SOUTH);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				theApplet.stop();
				theApplet.destroy();
				frame.dispose();
				System.exit(0);
			}
		});
		frame.pack();
		// on the event thread, so that the events of the applet's own layout wait for the start
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				theApplet.init();
				theApplet.start();
			}
		});
		frame.setVisible(true);
		return theApplet;
	}

	// AppletStub

	public boolean isActive() {
		return theApplet != null;
	}

	public URL getDocumentBase() {
		return documentBase;
	}

	public URL getCodeBase() {
		return codeBase;
	}

	public String getParameter(String name) {
		return params.get(name);
	}

	public AppletContext getAppletContext() {
		return this;
	}

	public void appletResize(int width, int height) {
		theApplet.setSize(width, height);
	}

	// AppletContext

	public AudioClip getAudioClip(URL url) {
		return null;
	}

	public Image getImage(URL url) {
		return Toolkit.getDefaultToolkit().getImage(url);
	}

	public Applet getApplet(String name) {
		return name != null && name.equals(applet.get("name")) ? theApplet : null;
	}

	public Enumeration<Applet> getApplets() {
		Vector<Applet> v = new Vector<Applet>();
		v.addElement(theApplet);
		return v.elements();
	}

	public void showDocument(URL url) {
		showStatus("showDocument: " + url);
	}

	public void showDocument(URL url, String target) {
		showDocument(url);
	}

	public void showStatus(String text) {
		status.setText(text);
		System.out.println("Status: " + text);
	}

	public void setStream(String key, InputStream stream) {
	}

	public InputStream getStream(String key) {
		return null;
	}

	public Iterator<String> getStreamKeys() {
		return null;
	}

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.out.println("usage: java host.AppletHost page.html");
			System.exit(2);
		}
		new AppletHost(new File(args[0])).start();
	}
}
