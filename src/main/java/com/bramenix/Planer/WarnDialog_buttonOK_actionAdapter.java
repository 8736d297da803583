/*
 * Hands the OK button's action events to the owning WarnDialog's buttonOK_actionPerformed, so the
 * dialog handles the click itself.
 */
package com.bramenix.Planer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WarnDialog_buttonOK_actionAdapter implements ActionListener {

    private final WarnDialog adaptee;

    WarnDialog_buttonOK_actionAdapter(WarnDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonOK_actionPerformed( e );
    }
}
