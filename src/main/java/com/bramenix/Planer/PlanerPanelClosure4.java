package com.bramenix.Planer;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class PlanerPanelClosure4 extends MouseAdapter {
  private final PlanerPanel adaptee;

  PlanerPanelClosure4(PlanerPanel adaptee) {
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
