package com.bramenix.Planer;

import java.applet.Applet;

/**
 * Schnittstelle für den Austausch der Slotinformationen zwischen dem
 * Planer und seiner Datenquelle (Appletparameter, Domino-Datenbank, ...).
 * Die Klasse wird über die Property Planer.Exchanger.ClassName geladen.
 */
public interface SlotInfoExchangeInterface{

	/**
	 * Wird vor dem Einlesen der Slotinformationen aufgerufen.
	 */
	void init(Applet applet);

	/**
	 * Lesen der Daten (Zeilen, Slotarten, Slots) in die PlanerDatabase.
	 */
	void readData(PlanerOptions opt);

	/**
	 * Schreiben der geänderten und gelöschten Slots in die Datenquelle.
	 */
	void writeData(PlanerOptions opt);
}
