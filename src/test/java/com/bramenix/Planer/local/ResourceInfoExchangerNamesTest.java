/*
 * ChangeName does nothing until CHANGEROW is "1". It then moves the first word of the part before
 * '~' to the end (V2N), or the last word to the front (N2V). The second test checks that strCode
 * applied twice with the same key gives back its input.
 */
package com.bramenix.Planer.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

/** ResourceInfoExchanger.ChangeName (HPChangeRow) and strCode (encrypted categories). */
public class ResourceInfoExchangerNamesTest {

	@Test
	public void changeNameMovesTheFirstNameAndKeepsTheSuffix() {
		ResourceInfoExchanger x = new ResourceInfoExchanger();
		assertEquals("Hans Peter Muster", x.ChangeName("Hans Peter Muster", "V2N"));
		x.CHANGEROW = "1";
		assertEquals("Peter Muster Hans", x.ChangeName("Hans Peter Muster", "V2N"));
		assertEquals("Hans Peter Muster", x.ChangeName("Peter Muster Hans", "N2V"));
		assertEquals("Muster Max~Extern", x.ChangeName("Max Muster~Extern", "V2N"));
		assertEquals("Max Muster~Extern", x.ChangeName("Muster Max~Extern", "N2V"));
		// A single word before '~' has nothing to move, so the name stays as it is.
		assertEquals("Team~Extern", x.ChangeName("Team~Extern", "V2N"));
	}

	@Test
	public void strCodeTwiceGivesTheOriginal() {
		ResourceInfoExchanger x = new ResourceInfoExchanger();
		String coded = x.strCode("Urlaub", "CHANGE_ME");
		assertNotEquals("Urlaub", coded);
		assertEquals("Urlaub", x.strCode(coded, "CHANGE_ME"));
	}
}
