/*
 * Passes focus-lost events from the listened component to SlotDialog.textDuration_focusLost; focus
 * gains keep FocusAdapter's empty default.
 */
package com.bramenix.Planer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SlotDialog_textDuration_focusAdapter extends FocusAdapter {

    private final SlotDialog adaptee;

    SlotDialog_textDuration_focusAdapter(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.textDuration_focusLost( e );
    }
}
