/*
 * Passes resize events from a PlanerPanel to its this_componentResized method; other component
 * events get ComponentAdapter's empty handlers.
 */
package com.bramenix.Planer;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

class PlanerPanel_this_componentAdapter extends ComponentAdapter {
  private final PlanerPanel adaptee;

  PlanerPanel_this_componentAdapter(PlanerPanel adaptee) {
    this.adaptee = adaptee;
  }
  public void componentResized(ComponentEvent e) {
    adaptee.this_componentResized(e);
  }
}
