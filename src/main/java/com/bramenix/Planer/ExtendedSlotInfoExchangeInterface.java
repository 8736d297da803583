package com.bramenix.Planer;

import java.util.Date;

/**
 * Durch die Erweiterung dieses Interfaces wird die Möglichkeit eröffnet,
 * zeitabhängig Informationen zu lesen. Dies ist dann
 * sinnvoll, wenn der Zugriff nur noch mit der Angabe eines Zeitbereichs
 * möglich ist bzw. die Anzahl der einzulesenden Datensätze sehr hoch ist.
 */
public interface ExtendedSlotInfoExchangeInterface extends SlotInfoExchangeInterface{

	/**
	 * Damit wird das Lesen der Zeilen (Kategorieinformationen)
	 * ermöglicht.
	 */
	void initRows( PlanerOptions opt);

	/**
	 * Damit wird das Lesen der Slotdarstellungstypen 
	 * (Name->Farbe) ermöglicht.
	 */
	void initSlotkinds( PlanerOptions opt);   

        /**
         * Lesen der Daten in die Slots. 
         * @return <code>true</code>, wenn weitere Daten angefordert 
         * werden sollen.
         */
        boolean readData( PlanerOptions opt, Date from, Date to);
}
