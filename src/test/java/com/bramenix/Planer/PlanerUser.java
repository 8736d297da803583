package com.bramenix.Planer;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

/**
 * Bedient den Planer wie ein Anwender: Mausereignisse an das PlanerPanel und
 * Popup-Befehle laufen auf dem AWT-Thread wie bei einem Listener; modale Dialoge
 * halten sie dort an, der Test bedient den Dialog und wartet auf das Ende.
 */
class PlanerUser {

	/** Zelle (Spalte, Zeile) des Panels: Punkt in ihrer Mitte */
	static int x(PlanerApplet a, int col) {
		// Cell centre: col * xDist + xDist / 2. For example, xDist 17 and column 2 give x = 42.
		return col * a.opt.xDist + a.opt.xDist / 2;
	}

	static int y(PlanerApplet a, int row) {
		return row * a.opt.yDist + a.opt.yDist / 2;
	}

	static void mouse(PlanerApplet a, int id, int x, int y, int clicks, boolean right) throws Exception {
		final PlanerPanel p = a.planer.panel1;
		int mods = right ? InputEvent.BUTTON3_MASK : InputEvent.BUTTON1_MASK;
		// MOUSE_MOVED carries no button modifiers.
		final MouseEvent e = new MouseEvent(p, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_MOVED ? 0 : mods,
				x, y, clicks, false, right ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
		edt(() -> p.dispatchEvent(e));
	}

	static void doubleClick(PlanerApplet a, int x, int y) throws Exception {
		mouse(a, MouseEvent.MOUSE_CLICKED, x, y, 2, false);
	}

	/** Rechtsklick (öffnet das Popup) und Wahl des Befehls */
	static void popup(PlanerApplet a, int x, int y, String command) throws Exception {
		// A right click opens the popup; the command then goes straight to the action handler
		// instead of through the menu.
		mouse(a, MouseEvent.MOUSE_CLICKED, x, y, 1, true);
		final PlanerPanel p = a.planer.panel1;
		edt(() -> p.popup_actionPerformed(new ActionEvent(p, ActionEvent.ACTION_PERFORMED, command)));
	}

	/** Ziehen: über den Balken, drücken, ziehen, loslassen */
	static void drag(PlanerApplet a, int x, int y, int toX, int toY) throws Exception {
		// The pointer moves onto the bar before pressing, as a real pointer would.
		mouse(a, MouseEvent.MOUSE_MOVED, x, y, 0, false);
		mouse(a, MouseEvent.MOUSE_PRESSED, x, y, 1, false);
		// A single drag event jumps straight to the target.
		mouse(a, MouseEvent.MOUSE_DRAGGED, toX, toY, 1, false);
		mouse(a, MouseEvent.MOUSE_RELEASED, toX, toY, 1, false);
	}

	interface Action {
		void run() throws Exception;
	}

	/** Führt die Aktion auf dem AWT-Thread aus, wie ein Listener, und wartet */
	static void edt(Action action) throws Exception {
		// On the EDT the action runs inline; queueing it and waiting would wait for itself.
		if (EventQueue.isDispatchThread()) {
			action.run();
			return;
		}
		new Async(action).finish();
	}

	/**
	 * Eine Aktion, die einen modalen Dialog öffnen kann: läuft auf dem AWT-Thread
	 * (der Dialog hält sie dort an, wie beim Anwender); finish() wartet auf ihr Ende.
	 */
	static class Async implements Runnable {
		final Action action;
		final CountDownLatch done = new CountDownLatch(1);
		Throwable failure;

		Async(Action action) {
			this.action = action;
			// Queued from the constructor, so the action may end before finish() is called; the
			// latch covers that.
			EventQueue.invokeLater(this);
		}

		public void run() {
			try {
				action.run();
			} catch (Throwable t) {
				// Any Throwable is caught, so the latch always counts down and the failure reaches
				// the test thread.
				failure = t;
			} finally {
				done.countDown();
			}
		}

		void finish() throws Exception {
			// A modal dialog left open keeps the action blocked on the EDT; this gives up after 20
			// s.
			if (!done.await(20, TimeUnit.SECONDS))
				throw new AssertionError("Aktion endet nicht (Dialog offen?)");
			// Exceptions are rethrown as they are; Errors and other Throwables are wrapped in
			// AssertionError.
			if (failure instanceof Exception)
				throw (Exception) failure;
			if (failure != null)
				throw new AssertionError(failure);
		}
	}

	static void warnDialog(boolean ok) throws Exception {
		// Waits on the test thread; the button is pressed on the EDT.
		WarnDialog d = PlanerTestSupport.waitForWindow(WarnDialog.class);
		if (ok)
			edt(() -> d.buttonOK_actionPerformed(null));
		else
			edt(() -> d.buttonCancel_actionPerformed(null));
	}

	static void pressOk(SlotDialog d) throws Exception {
		edt(() -> d.buttonOK_actionPerformed(null));
	}

	/** schließt offene Dialoge (nach einem Fehlschlag), dann das Applet */
	static void close(PlanerApplet a) throws Exception {
		// Open dialogs are hidden first, so a blocked action can return before the applet is
		// closed.
		edt(() -> {
			for (java.awt.Window w : java.awt.Window.getWindows())
				if (w instanceof java.awt.Dialog && w.isShowing())
					w.setVisible(false);
		});
		if (a != null)
			PlanerTestSupport.close(a);
	}

	/** Text der Statuszeile des Host-Ersatzes */
	static String status(PlanerApplet a) {
		// The first Label in the host window is taken as the status line.
		for (Component c : ((Container) SwingUtilities.getWindowAncestor(a)).getComponents())
			if (c instanceof Label)
				return ((Label) c).getText();
		throw new AssertionError("keine Statuszeile");
	}

	static BufferedImage render(Component c) throws Exception {
		// The size is read at call time; a zero width or height makes BufferedImage throw.
		BufferedImage img = new BufferedImage(c.getWidth(), c.getHeight(), BufferedImage.TYPE_INT_RGB);
		edt(() -> {
			java.awt.Graphics g = img.getGraphics();
			g.setClip(0, 0, c.getWidth(), c.getHeight());
			c.paint(g);
			g.dispose();
		});
		return img;
	}

	static SlotBar bar(PlanerApplet a, String subject) {
		for (Component c : a.planer.panel1.getComponents())
			if (c instanceof SlotBar && ((SlotBar) c).getSlot().getSubject().equals(subject))
				return (SlotBar) c;
		throw new AssertionError("kein Balken " + subject);
	}

	static Slot slot(PlanerApplet a, String subject) throws PlanerException {
		// Returns null when no slot matches and fails when several do.
		Slot found = null;
		for (int i = 0; i < a.opt.getDb().getSlotCount(); i++)
			if (a.opt.getDb().getSlotAt(i).getSubject().equals(subject)) {
				if (found != null)
					throw new AssertionError("mehrere Slots " + subject);
				found = a.opt.getDb().getSlotAt(i);
			}
		return found;
	}

	static Date date(int year, int month, int day, int hour) {
		return RuleFixture.at(year, month, day, hour, 0);
	}
}
