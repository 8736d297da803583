/*
 * Declares less-than tests and a hash value for ordering Object keys.
 */
package com.bramenix.util;

/**Compare interface
 */

public interface Compare
{
  public boolean lessThan(Object key1, Object key2);
  public boolean lessThanOrEqual(Object key1, Object key2);
  public long getHashValue(Object key);
}
