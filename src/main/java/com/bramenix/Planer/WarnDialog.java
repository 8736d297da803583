/*
 * Shows a modal AWT dialog with a centred warning message and either OK and Cancel buttons or an
 * OK button alone, and records the user's answer in the public decision field. Either constructor
 * stores the shared PlanerOptions, builds the panel by hand with absolute positions taken from its
 * colour, font and button-size properties, and packs the dialog. The caller shows the dialog and
 * reads decision once it is hidden. OK sets it true, Cancel sets it false, and Escape on a button
 * disposes the dialog without changing it.
 */
package com.bramenix.Planer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.Properties;

public class WarnDialog extends Dialog
{
    /**
     * Stays false unless OK is pressed while the dialog is showing; Escape leaves it as it was.
     */
    public boolean decision = false;
    Properties props;
    PlanerOptions opt;

    Component parent;

    Panel panel1 = new Panel();

    Label labelWarning = new Label();
    Button buttonOK = new Button();
    Button buttonCancel = new Button();

    String message = new String();

    public WarnDialog( Component pParent, Frame frame, PlanerOptions pOpt, String title, String mes )
    {
        // The modal flag makes setVisible(true) block the calling thread until the dialog is
        // hidden or disposed. The title looked up under Properties is replaced by the title
        // argument just below.
        super( frame, pOpt.getProps().getProperty( "Properties" ), true );
        this.opt = pOpt;
        this.props = opt.getProps();
        this.parent = pParent;
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );
        setTitle( title );
        this.message = mes;
        // A failure while building is only printed, so the constructor can still return a dialog
        // that lacks some of its parts.
        try {
            jbInit();
            add( panel1 );
            pack();
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the single-button layout through jbInfo; the rest of construction matches the first
     * constructor.
     */
    public WarnDialog( Component pParent, Frame frame, PlanerOptions pOpt, String title, String mes,
            String infoText )
    {
        super( frame, pOpt.getProps().getProperty( "Properties" ), true );
        this.opt = pOpt;
        this.props = opt.getProps();
        this.parent = pParent;
        enableEvents( AWTEvent.WINDOW_EVENT_MASK );
        setTitle( title );
        this.message = mes;
        try {
            jbInfo();
            add( panel1 );
            pack();
        }
        catch( Exception ex ) {
            ex.printStackTrace();
        }
    }

    /**
     * Lays out the two-button form with a null layout, so every bound is absolute and derived from
     * the font size. With the default size 12 the panel is 250 by 84 pixels (2*12+60). The label
     * sits at y 15 with height 17. Both buttons sit at y 52 (84-12-20) with height 22, OK at x 25
     * and Cancel at x 160, and with the default width 70 they end at 95 and 230, inside the
     * 250-pixel width.
     */
    void jbInit()
        throws Exception
    {
        int width = 250;
        int height = 80;
        int fontsize = opt.getPropertyInt( "WarnDialog.Font.Size", 12 );
        int dialogHeight = 2 * fontsize + 40 + 20;

        panel1.setBackground( opt.getPropertyColor( "WarnDialog.BackColor", Color.gray ) );
        panel1.setForeground( opt.getPropertyColor( "WarnDialog.TextColor", Color.black ) );
        panel1.setFont( new Font( opt.getPropertyString( "WarnDialog.Font.Name", "Dialog" ), Font.PLAIN,
                fontsize ) );
        panel1.setSize( new Dimension( width, dialogHeight ) );

        labelWarning.setBounds( new Rectangle( 1, 15, width, fontsize + 5 ) );
        labelWarning.setAlignment( Label.CENTER );
        labelWarning.setBackground( opt.getPropertyColor( "WarnDialog.LabelColor", Color.red ) );
        labelWarning.setText( message );

        buttonOK.setBounds( new Rectangle( 25, dialogHeight - fontsize - 20, opt.getPropertyInt(
                "Std.Button.Width", 70 ), fontsize + 10 ) );
        buttonOK.setLabel( opt.getPropertyString( "Std.Button.OK.Name", "OK" ) );
        // Both buttons get this key handling, so Escape works whichever of them has focus.
        buttonOK.addKeyListener( new WarnDialog_keyAdapter( this ) );

        buttonOK.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                buttonOK_actionPerformed( e );
            }
        } );

        buttonCancel.setBounds( new Rectangle( 160, dialogHeight - fontsize - 20, opt.getPropertyInt(
                "Std.Button.Width", 70 ), fontsize + 10 ) );
        buttonCancel.setLabel( opt.getPropertyString( "Std.Button.Cancel.Name", "Cancel" ) );
        buttonCancel.addKeyListener( new WarnDialog_keyAdapter( this ) );
        buttonCancel.setVisible( true );
        buttonCancel.addActionListener( new java.awt.event.ActionListener()
        {
            public void actionPerformed( ActionEvent e )
            {
                buttonCancel_actionPerformed( e );
            }
        } );

        // Without a layout manager the bounds set above are kept exactly as given.
        panel1.setLayout( null );
        panel1.add( labelWarning );
        panel1.add( buttonOK, null );
        panel1.add( buttonCancel, null );
    }

    /**
     * Same geometry as jbInit without the Cancel button; OK's action goes to a separate adapter
     * object instead of an inline listener.
     */
    void jbInfo()
        throws Exception
    {
        int width = 250;
        int height = 80;
        int fontsize = opt.getPropertyInt( "WarnDialog.Font.Size", 12 );
        int dialogHeight = 2 * fontsize + 40 + 20;

        panel1.setBackground( opt.getPropertyColor( "WarnDialog.BackColor", Color.gray ) );
        panel1.setForeground( opt.getPropertyColor( "WarnDialog.TextColor", Color.black ) );
        panel1.setFont( new Font( opt.getPropertyString( "WarnDialog.Font.Name", "Dialog" ), Font.PLAIN,
                fontsize ) );
        panel1.setSize( new Dimension( width, dialogHeight ) );

        labelWarning.setBounds( new Rectangle( 1, 15, width, fontsize + 5 ) );
        labelWarning.setAlignment( Label.CENTER );
        labelWarning.setBackground( opt.getPropertyColor( "WarnDialog.LabelColor", Color.red ) );
        labelWarning.setText( message );

        buttonOK.setBounds( new Rectangle( 25, dialogHeight - fontsize - 20, opt.getPropertyInt(
                "Std.Button.Width", 70 ), fontsize + 10 ) );
        buttonOK.setLabel( opt.getPropertyString( "Std.Button.OK.Name", "OK" ) );
        buttonOK.addKeyListener( new WarnDialog_keyAdapter( this ) );

        buttonOK.addActionListener( new WarnDialog_buttonOK_actionAdapter( this ) );

        panel1.setLayout( null );
        panel1.add( labelWarning );
        panel1.add( buttonOK, null );
    }

    /**
     * Ignored while the dialog is not showing, so an event arriving after it closed cannot change
     * the answer.
     */
    void buttonOK_actionPerformed( ActionEvent e )
    {
        if( this.isShowing() ) {
            decision = true;
            setVisible( false );
        }

    }

    /**
     * Unlike OK, this hides the dialog even when it is not showing; the answer is only reset to
     * false while it is showing.
     */
    void buttonCancel_actionPerformed( ActionEvent e )
    {
        if( this.isShowing() ) {
            decision = false;
        }
        setVisible( false );
    }

    /**
     * Escape disposes the dialog through cancel, and decision keeps whatever value it had, which
     * is false unless OK set it earlier.
     */
    void button_keyPressed( KeyEvent e )
    {
        // Salir
        if( e.getKeyCode() == KeyEvent.VK_ESCAPE ) {
            cancel();
        }
    }

    /**
     * dispose hides the window and releases its native resources, which also ends a pending modal
     * setVisible(true) call.
     */
    void cancel()
    {
        dispose();
    }

}
