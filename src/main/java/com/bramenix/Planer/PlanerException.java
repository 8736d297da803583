/*
 * Carries one of the numeric error codes below and maps it to a fixed message in getMessage.
 */
package com.bramenix.Planer;

public class PlanerException extends Exception {
	public static final int ROW_NOT_FOUND = 1;
	public static final int SLOT_NOT_FOUND = 2;
	public static final int UNKNOWN_PLANER_MODE = 3;
	public static final int PLANERDIALOG_INVALID_DURATION = 10;
	public static final int INVALID_EXCHANGER_CLASS = 20;
	private int errorCode;

	public PlanerException(int code) {
		errorCode = code;
	}
	public int getErrorCode() {
		return errorCode;
	}
	/**
	 * No message is passed to super, so an unknown code yields null.
	 */
	public String getMessage() {
		if (errorCode == ROW_NOT_FOUND)
			return "row not found";
		else if (errorCode == SLOT_NOT_FOUND)
			return "slot not found";
		else if (errorCode == UNKNOWN_PLANER_MODE)
			return "unknown planer mode";
		else if (errorCode == PLANERDIALOG_INVALID_DURATION)
			return "planerdialog - invalid duration ";
		else if (errorCode == INVALID_EXCHANGER_CLASS)
			return "INVALID EXCHANGER CLASS";
		else
			return super.getMessage();
	}
}
