package com.bramenix.Planer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class WarnDialogClosure3 implements ActionListener {

    private final WarnDialog adaptee;

    WarnDialogClosure3(WarnDialog adaptee) {
        this.adaptee = adaptee;
    }

    public void actionPerformed(ActionEvent e) {
        adaptee.buttonOK_actionPerformed( e );
    }
}
