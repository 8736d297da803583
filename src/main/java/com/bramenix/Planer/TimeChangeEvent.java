package com.bramenix.Planer;

import java.util.Date;

/**
 * Ereignis: das Startdatum des Planers hat sich geändert.
 */
public class TimeChangeEvent {

	private Date date;

	public TimeChangeEvent(Date date) {
		this.date = date;
	}

	/**
	 * Das neue Startdatum.
	 */
	public Date getDate() {
		return date;
	}
}
