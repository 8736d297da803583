package com.bramenix.Planer;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

class SlotDialogClosure2 extends FocusAdapter {

    private final SlotDialog adaptee;

    SlotDialogClosure2(SlotDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void focusLost(FocusEvent e) {
        adaptee.textDuration_focusLost( e );
    }
}
