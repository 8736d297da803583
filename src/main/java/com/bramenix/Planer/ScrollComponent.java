/*
 * Lets a component be given a vertical scroll offset in pixels, as RowList uses to shift its rows.
 */
package com.bramenix.Planer;

public interface ScrollComponent {
  public void setScrollValue(int yOffs);
}
