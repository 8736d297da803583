package com.bramenix.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Vector;

/**
 * Vector, dessen Elemente mit einem Compare sortiert werden.
 */
public class SortVector extends Vector
{
  Compare comp;

  public SortVector(Compare comp)
  {
    this.comp = comp;
  }

  /**
   * Sortiert aufsteigend nach lessThan, gleiche Elemente behalten ihre Reihenfolge.
   */
  public void sort()
  {
    Collections.sort(this, new Comparator()
    {
      public int compare(Object key1, Object key2)
      {
        if (comp.lessThan(key1, key2)) return -1;
        if (comp.lessThan(key2, key1)) return 1;
        return 0;
      }
    });
  }
}
