/*
 * Passes drag and move events to the PlanerPanel's this_mouseDragged and this_mouseMoved handlers,
 * so the panel itself handles all motion.
 */
package com.bramenix.Planer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PlanerPanel_this_mouseMotionAdapter extends MouseMotionAdapter {
  private final PlanerPanel adaptee;

  PlanerPanel_this_mouseMotionAdapter(PlanerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseDragged(MouseEvent e) {


    adaptee.this_mouseDragged(e);
  }

public void mouseMoved(MouseEvent e) {
adaptee.this_mouseMoved(e);
}
}
