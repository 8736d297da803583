/*
 * An AWT label subclass that adds nothing beyond the default empty-label constructor.
 */
package com.bramenix.Planer;

import java.awt.Label;

class AddLabel extends Label {

	public AddLabel(){
		super();
	}

}
