package com.bramenix.Planer;

/**
 * Wird informiert, wenn sich das Startdatum des Planers ändert.
 */
public interface TimeChangeListener {
	public void timeChanged(TimeChangeEvent event);
}
