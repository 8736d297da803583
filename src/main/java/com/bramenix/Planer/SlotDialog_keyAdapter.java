/*
 * Forwards every key press on the component it is registered with to the owning SlotDialog's
 * button_keyPressed.
 */
package com.bramenix.Planer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class SlotDialog_keyAdapter extends KeyAdapter {

    SlotDialog adaptee;

    SlotDialog_keyAdapter(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void keyPressed(KeyEvent e) {
        adaptee.button_keyPressed( e );
    }
}
