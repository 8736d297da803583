/*
 * Forwards key presses on the warning dialog's buttons to its button_keyPressed handler.
 */
package com.bramenix.Planer;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

class WarnDialog_keyAdapter extends KeyAdapter
{
    WarnDialog adaptee;

    WarnDialog_keyAdapter( WarnDialog pAdaptee )
    {
        this.adaptee = pAdaptee;
    }

    public void keyPressed( KeyEvent e )
    {
        adaptee.button_keyPressed( e );
    }
}
