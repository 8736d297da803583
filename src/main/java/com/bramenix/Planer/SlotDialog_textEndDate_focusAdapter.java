/*
 * Passes focus-lost events from the listened component to SlotDialog.textEndDate_focusLost; focus
 * gains keep FocusAdapter's empty default.
 */
package com.bramenix.Planer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SlotDialog_textEndDate_focusAdapter extends FocusAdapter {

    private final SlotDialog adaptee;

    SlotDialog_textEndDate_focusAdapter(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.textEndDate_focusLost( e );
    }
}
