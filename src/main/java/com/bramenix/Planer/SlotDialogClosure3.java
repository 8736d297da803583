package com.bramenix.Planer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SlotDialogClosure3 extends FocusAdapter {

    private final SlotDialog adaptee;

    SlotDialogClosure3(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.textEndDate_focusLost( e );
    }
}
