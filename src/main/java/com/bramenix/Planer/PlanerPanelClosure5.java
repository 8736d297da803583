package com.bramenix.Planer;

import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

class PlanerPanelClosure5 extends MouseMotionAdapter {
  private final PlanerPanel adaptee;

  PlanerPanelClosure5(PlanerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void mouseDragged(MouseEvent e) {


    adaptee.this_mouseDragged(e);
  }

public void mouseMoved(MouseEvent e) {
adaptee.this_mouseMoved(e);
}
}
