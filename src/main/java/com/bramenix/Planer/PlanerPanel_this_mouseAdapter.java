/*
 * Passes press, release, click and exit mouse events to the matching this_ handlers of the
 * PlanerPanel given at construction, while mouse entry keeps MouseAdapter's empty default.
 */
package com.bramenix.Planer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlanerPanel_this_mouseAdapter extends MouseAdapter {
  private final PlanerPanel adaptee;

  PlanerPanel_this_mouseAdapter(PlanerPanel adaptee) {
    this.adaptee = adaptee;
  }

  public void mousePressed(MouseEvent e) {
    adaptee.this_mousePressed(e);
  }

  public void mouseReleased(MouseEvent e) {
    adaptee.this_mouseReleased(e);
  }

public void mouseClicked(MouseEvent e) {
  adaptee.this_mouseClicked(e);
}

  public void mouseExited(MouseEvent e) {
    adaptee.this_mouseExited(e);
  }
}
