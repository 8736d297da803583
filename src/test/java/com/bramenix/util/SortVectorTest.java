/*
 * Checks that SortVector.sort, driven by a Compare, orders ascending and keeps equal keys in their
 * input order.
 */
package com.bramenix.util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class SortVectorTest {

	/** Orders "2b" by its digit only, so equal keys differ in their letter. */
	private static final Compare BY_DIGIT = new Compare() {
		// Only the first character counts, so "1a", "1b" and "1c" are equal keys.
		public boolean lessThan(Object a, Object b) {
			return ((String) a).charAt(0) < ((String) b).charAt(0);
		}

		public boolean lessThanOrEqual(Object a, Object b) {
			return ((String) a).charAt(0) <= ((String) b).charAt(0);
		}

		public long getHashValue(Object a) {
			return ((String) a).charAt(0);
		}
	};

	@SuppressWarnings("unchecked")
	@Test
	public void sortsAscendingAndKeepsTheOrderOfEqualKeys() {
		SortVector v = new SortVector(BY_DIGIT);
		v.addAll(Arrays.asList("3a", "1a", "2a", "1b", "3b", "1c"));
		v.sort();
		// The 1s stay in input order a, b, c and the 3s in order a, b, which shows that equal keys
		// keep their relative order.
		assertEquals(Arrays.asList("1a", "1b", "1c", "2a", "3a", "3b"), new ArrayList<Object>(v));
	}
}
