/*
 * An ordering callback: isGreaterThan decides whether the first object ranks above the second.
 */
package com.bramenix.Planer;

public interface CompareInterface{
	boolean isGreaterThan(Object o1, Object o2);
}
