package com.bramenix.Planer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PlanerPanelClosure2 extends ComponentAdapter {
  private final PlanerPanel adaptee;

  PlanerPanelClosure2(PlanerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
