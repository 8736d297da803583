/*
 * Routes each focus-lost event to SlotDialog.textStartDate_focusLost, so the dialog reacts when
 * focus leaves the component this adapter is attached to; focus gains do nothing.
 */
package com.bramenix.Planer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * FocusAdapter: fuer Startdatum Änderung
 */
class SlotDialog_textStartDate_focusAdapter extends FocusAdapter {

    private final SlotDialog adaptee;

    SlotDialog_textStartDate_focusAdapter(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.textStartDate_focusLost( e );
    }
}
