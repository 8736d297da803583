/*
 * Shows one planner slot in a modal AWT dialog and, in edit mode, writes the user's changes back
 * to it. The constructor builds an absolutely positioned panel, taking most positions, sizes,
 * labels and visibilities from SlotDialog properties. It then fills the row, color and extra
 * choices and loads the slot into the controls; the number of extra text fields, text areas and
 * choices comes from the database. When a date or duration field loses focus, dateChanged keeps
 * start, end and duration consistent, snaps them to planner units and sets the dataInValid flag
 * that blocks OK. OK runs setSlotData, which assembles a copy of the slot, optionally validates
 * it, copies it back, and has the slot bar recompute its position; a replaceValue property can
 * make the stored row combine the row name with extra text field 0 around a ~.
 */
package com.bramenix.Planer;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Vector;

/**
 * SlotDialog is a dialog box for displaying and editing slots.
 */
public class SlotDialog
    extends Dialog
    implements Cloneable
{

    /* slot bar of the slot whose data shall be displayed */
    SlotBar sb;
    Properties props;
    /**
     * Options object through which every setting is read: property lookups with defaults, the
     * database of rows, colors and extra-field definitions, the time format, planner mode,
     * validator and unit calculator.
     */
    PlanerOptions opt;
    /**
     * Repainted after a successful OK; setSlotData also casts it to PlanerPanel to set its refresh
     * flag when a new row is added to the table.
     */
    Component parent;

    /* slot which is displayed */
    Slot slot;
    /* may slot data be edited? */
    boolean editMode;

    /* here are gui components */
    Panel panel1 = new Panel();
    Label labelSubject = new Label();
    TextField textSubject = new TextField();
    Label labelDescr = new Label();
    Label labelStartDate = new Label();
    Label labelDuration = new Label();
    Label labelEndDate = new Label();
    Label labelRow = new Label();
    Label labelColor = new Label();
    TextArea textDescr = new TextArea();
    TextField textStartDate = new TextField();
    TextField textDuration = new TextField();
    TextField textEndDate = new TextField();
    Choice choiceRow = new Choice();
    Choice choiceColor = new Choice();
    Label labelMessage = new Label();
    Button buttonOK = new Button();
    Button buttonCancel = new Button();

    /* Labels, textfields, textareas and choices for additional fields. */
    Label[] labelTFfield = new Label[10];
    /**
     * Each array holds at most ten controls; jbInit creates entries 0 to count-1 from the database
     * counts, so a count above ten makes jbInit throw ArrayIndexOutOfBoundsException and the
     * constructor's catch leaves the dialog view-only.
     */
    TextField[] textTFfield = new TextField[10];
    Label[] labelTAarea = new Label[10];
    TextArea[] textTAarea = new TextArea[10];
    Label[] labelCfield = new Label[10];
    Choice[] choiceCfield = new Choice[10];
    /**
     * Number of extra text fields, text areas and choices defined by the database; set in the
     * constructor and again at the start of jbInit, and used as the loop bound wherever extra
     * controls are created, filled or read back.
     */
    int intAdditionalTextFields = 0;
    int intAdditionalTextAreas = 0;
    int intAdditionalChoices = 0;

    /* data may be corrupt */
    boolean dataInValid = false;

    /**
     * creates a new instance
     *
     * @param parent parent component
     * @param frame parent frame
     * @param sb the slotbar containing the slot we work with
     * @param editMode true if slot data may be edited
     * @param opt planer options
     */
    public SlotDialog(Component parent, Frame frame, SlotBar sb, boolean editMode, PlanerOptions opt)
    {
        // Modal dialog, so showing it blocks input to the owner frame; the title comes from the
        // SlotDialog.Title property, with a German default.
        super(frame,
              opt.getPropertyString("SlotDialog.Title",
            "Eigenschaften"), true);
        this.opt = opt;
        props = opt.getProps();
        slot = sb.getSlot();
        // The slot's end time is stored in its oldEndTime field before the dialog can change
        // anything.
        slot.oldEndTime = slot.getEndTime();

        this.sb = sb;
        this.parent = parent;
        this.editMode = editMode;
        // No WindowListener is registered, so this mask is what routes WINDOW_CLOSING to
        // processWindowEvent, which disposes the dialog.
        enableEvents(AWTEvent.WINDOW_EVENT_MASK);
        intAdditionalTextFields = opt.getDb().getAddTextFields();
        intAdditionalTextAreas = opt.getDb().getAddTextAreas();
        intAdditionalChoices = opt.getDb().getAddChoices();

        try
        {
            // Order matters: jbInit creates the extra choices that setAddChoices fills, and
            // readSlotData must come last because it selects items in choices that the three
            // fillers have to populate first.
            jbInit();
            add(panel1);
            pack();
            // set choices to select from
            setRowChoices();
            setColorChoices();
            setAddChoices();
            readSlotData();
        }
        catch (Exception e)
        {
            // The exception is printed and not rethrown, so construction still completes and the
            // dialog can be shown in view mode.
            e.printStackTrace();
            // half-initialized controls: OK must not store them
            this.editMode = false;
        }
    }

    /**
     * Fills extra choice i with the database entries 0 to getAddChoiceCount(i)-1, keeping their
     * order. It relies on jbInit having created choiceCfield[i]; a null entry throws
     * NullPointerException up to the constructor's catch.
     */
    void setAddChoices() throws PlanerException
    {
        for (int i = 0; i < intAdditionalChoices; i++)
        {
            int intChoiceCount = opt.getDb().getAddChoiceCount(i);
            for (int ia = 0; ia < intChoiceCount; ia++)
            {
                // setSlotData later stores the selected item's text, not its index, so reordering
                // these entries does not change saved slots.
                choiceCfield[i].addItem(opt.getDb().getAddChoiceAt(i, ia));
            }
        }
    }

    /**
     * Fills choiceRow either from the database's rowChoices list or from the row table, reshaping
     * each row name according to SlotDialog.choiceRow.replaceValue; that shape must match the way
     * readSlotData splits the stored row and setSlotData rebuilds it.
     */
    void setRowChoices() throws PlanerException
    {

        if (opt.getPropertyBoolean("SlotDialog.choiceRow.useDifferentSource",
                    false))
        {
            // use rowChoices list instead of the row table
            setRowChoicesFromList();
        }
        else
        {

            // Every table branch below reads rows 0 to intRowCount-1 with getRowAt, in table
            // order.
            int intRowCount = opt.getDb().getRowCount();

            // The mode is compared ignoring case; any value other than the two composite forms,
            // including the empty default, lists row names unchanged.
            String strAction = opt.getPropertyString(
                "SlotDialog.choiceRow.replaceValue", "");
            String strRow = "";
            String strLastRow = "";

            // Rows are stored as name~text and only the name is listed. A name is skipped when it
            // equals, ignoring case, the name added just before, so only adjacent repeats
            // collapse: rows A~1, A~2, B~1, A~3 give A, B, A.
            if (strAction.equalsIgnoreCase("Row~addTextField0"))
            {
                // the row name comes before the ~
                for (int i = 0; i < intRowCount; i++)
                {
                    strRow = opt.getDb().getRowAt(i);
                    // separate at first ~ and take only first part
                    int intPos = strRow.indexOf("~");
                    // intPos > 0 requires a non-empty name before the ~; a row with no ~ or one
                    // starting with ~ is listed whole and does not update strLastRow.
                    if (intPos > 0)
                    {
                        String strSuffix = strRow.substring(0, intPos);

                        if (!strSuffix.equalsIgnoreCase(strLastRow))
                        {
                            strLastRow = strSuffix;
                            choiceRow.addItem(strSuffix);
                        }
                    }
                    else
                    {
                        // don't take action.. take only data as it is
                        choiceRow.addItem(strRow);
                    }
                }
            }
            else if (strAction.equalsIgnoreCase("addTextField0~Row"))
            {
                // the row name comes after the ~
                for (int i = 0; i < intRowCount; i++)
                {
                    strRow = opt.getDb().getRowAt(i);
                    // separate at first ~ and take only second part
                    int intPos = strRow.indexOf("~");
                    if (intPos > 0)
                    {
                        // Everything after the first ~ is kept, including any further ~; there is
                        // no duplicate check here, so rows 1~Room and 2~Room both add Room.
                        String strSuffix = strRow.substring(intPos + 1);

                        choiceRow.addItem(strSuffix);

                    }
                    else
                    {
                        // don't take action.. take only data as it is
                        choiceRow.addItem(strRow);
                    }
                }
            }
            else
            {
                // no special action
                for (int i = 0; i < intRowCount; i++)
                {
                    // No reshaping: each table row becomes one item.
                    choiceRow.addItem(opt.getDb().getRowAt(i));
                }
            }
        }

    }

    /**
     * set values to choice 1 from rowChoices list
     */
    private void setRowChoicesFromList()
    {
        // Reads the database's rowChoices vector directly; every element must be a String, or the
        // cast throws ClassCastException up to the constructor.
        Vector vRowChoices = opt.getDb().rowChoices;
        for (int i = 0; i < vRowChoices.size(); i++)
        {
            choiceRow.addItem((String) vRowChoices.elementAt(i));
        }
    }


    /**
     * set values to choice 2
     */
    void setColorChoices()
    {
        // Items are inserted at index i in list order, so positions in choiceColor match positions
        // in vColorDescrs, which the removal below depends on.
        Vector vColorDescrs = opt.getDb().getColorDescrs();
        for (int i = 0; i < vColorDescrs.size(); i++)
        {
            choiceColor.insert((String) vColorDescrs.elementAt(i), i);
        }
        int disabledColors = opt.getDb().disabledColors;
        // For slots that are not read-only the last disabledColors descriptions are removed, so
        // those colors can be displayed for read-only slots but never chosen for editable ones.
        // With five descriptions and disabledColors 2, indexes 4 and then 3 are removed, leaving
        // three items.
        if (!slot.isReadOnly())
        {
            if (disabledColors > 0)
            {
                for (int i = 1; i <= disabledColors; i++)
                {
                    // The index is taken from the unchanged description list while the choice
                    // shrinks, so each pass removes the choice's current last item.
                    choiceColor.remove(vColorDescrs.size() - i);
                }
            }
        }
    }

    /**
     * read slot data into the controls
     */
    void readSlotData()
    {
        // Copies the slot into the controls; it runs after the choices are filled so that select
        // can find their items.
        textSubject.setText(slot.getSubject());
        DateFormat tf = opt.getTimeFormat();
        textStartDate.setText(tf.format(slot.getStartTime()));
        textEndDate.setText(tf.format(slot.getEndTime()));
        // The duration is not stored in the slot but derived from start and end by
        // getDateDifference, for example two and a half hours show as 2 hours and 30 minutes with
        // the configured symbols.
        textDuration.setText(getDateDifference(slot.getStartTime(),
            slot.getEndTime()));

        String strAction = opt.getPropertyString(
            "SlotDialog.choiceRow.replaceValue", "");
        // Position of the first ~ in the stored row, -1 if there is none; used to pick the part
        // that setRowChoices listed for this mode.
        int intPos = slot.getRow().indexOf("~");
        // In name~text mode the prefix is selected only when a non-empty name precedes the ~;
        // otherwise control falls to the branch below, which selects the whole row.
        if (strAction.equalsIgnoreCase("Row~addTextField0") && intPos > 0)
        {
            choiceRow.select(slot.getRow().substring(0, intPos));
        }
        else
        {
            if (strAction.equalsIgnoreCase("addTextField0~Row"))
            {
                // In text~name mode the part after the first ~ is selected, so row 7~Room selects
                // Room; with no ~, intPos is -1 and substring(0) selects the whole row.
                choiceRow.select(slot.getRow().substring(intPos + 1));
            }
            else
            {
                choiceRow.select(slot.getRow());
            }
        }

        textDescr.setText(slot.getDescr());
        Color colActual = slot.getColor();
        // A slot with no color shows the first description; otherwise the color is mapped back
        // through the database to the description listed in choiceColor.
        if (colActual != null)
        {
            choiceColor.select(opt.getDb().getColorDescr(colActual));
        }
        else
        {
            choiceColor.select(choiceColor.getItem(0));
        }

        // i lives outside the loops so each catch can print the index at which a null control
        // stopped the filling; controls after that index stay empty.
        int i = 0;

        // fill additional text fields with user defined data

        if (intAdditionalTextFields != 0)
        {

            // A NullPointerException from a missing control ends only this loop; text areas and
            // choices are still filled below.
            try
            {
                for (i = 0; i < intAdditionalTextFields; i++)
                {
                    textTFfield[i].setText(slot.getAddTextValue(i));
                }
            }
// catch NullPointerException if the text field is not defined
            catch (NullPointerException e)
            {
                System.out.println("Es sind nur " + i + " Textfelder vorhanden!");
            }
        }

        // fill additional text areas with user defined data

        if (intAdditionalTextAreas != 0)
        {

            try
            {
                for (i = 0; i < intAdditionalTextAreas; i++)
                {
                    textTAarea[i].setText(slot.getAddTextAreaValue(i));
                }
            }
// catch NullPointerException if the text area is not defined
            catch (NullPointerException e)
            {
                System.out.println("Es sind nur " + i + " Textareas vorhanden!");
            }
        }

        // fill additional choices with user defined data

        if (intAdditionalChoices != 0)
        {

            try
            {
                for (i = 0; i < intAdditionalChoices; i++)
                {
                    String strActualChoice = slot.getAddChoice(i);
                    if (strActualChoice != null &&
                        strActualChoice.length() != 0)
                    {
                        choiceCfield[i].select(slot.getAddChoice(i));
                    }
                    else
                    {
                        //select topmost entry if no entry defined in slot
                        choiceCfield[i].select(choiceCfield[i].getItem(0));
                    }
                }
            }
// catch NullPointerException if the choice is not defined
            catch (NullPointerException e)
            {
                System.out.println("Es sind nur " + i + " Auswahlfelder vorhanden!");
            }
        }
    }

    /**
     * Take input values and create a new slot with these data. Check the slot
     * for consistency. Return false if an error is detected.
     *
     * @return false if error happens true if everything is ok
     */
    boolean setSlotData()
    {

        // dateChanged sets this flag when a date or duration failed to parse or the start lies
        // after the end, and has already put the reason into labelMessage, so OK is refused here
        // until a later focus change clears it.
        if (dataInValid)
        {
            return false;
        }

        try
        {

            // Edits are assembled on a separate slot: it starts as a default slot, receives the
            // current data through copyData, and is copied back only at the end, so every early
            // return leaves the edited slot's own data as they were.
            Slot tempSlot = Slot.getDefaultSlot(opt.getDb());
            slot.copyData(tempSlot);

            String replaceSubject = opt.getPropertyString(
                "SlotDialog.textSubject.ReplaceValue", "");
            // Any replaceValue other than Color or Row, including an unset one, takes the subject
            // from the text field; Color stores the selected color description as subject and Row
            // the selected row item.
            if (replaceSubject == null || replaceSubject == "")
            {
                tempSlot.setSubject(textSubject.getText());
            }
            else
            {
                if (replaceSubject.equalsIgnoreCase("Color"))
                {
                    tempSlot.setSubject(choiceColor.getSelectedItem());
                }
                else
                {
                    if (replaceSubject.equalsIgnoreCase("Row"))
                    {
                        tempSlot.setSubject(choiceRow.getSelectedItem());
                    }
                    else
                    {
                        tempSlot.setSubject(textSubject.getText());
                    }
                }
            }

            DateFormat tf = opt.getTimeFormat();
            try
            {
                // Start and end are parsed with the same time format used to display them; a parse
                // failure shows the matching message and returns false, which keeps the dialog
                // open.
                tempSlot.setStartTimeA(tf.parse(textStartDate.getText()));
            }
            catch (ParseException e)
            {
                labelMessage.setText(opt.getPropertyString(
                    "SlotDialog.ErrorText.InvalidStartDate"));
                return false;
            }
            try
            {
                tempSlot.setEndTime(tf.parse(textEndDate.getText()));
            }
            catch (ParseException e)
            {
                labelMessage.setText(opt.getPropertyString(
                    "SlotDialog.ErrorText.InvalidEndDate"));
                return false;
            }

            String strAction = opt.getPropertyString(
                "SlotDialog.choiceRow.replaceValue", "");
            // Create row contents suitably
            try
            {
                // Rebuilds the stored row in the shape setRowChoices split: with row Room selected
                // and extra text field 0 holding 7, name~text mode stores Room~7 and text~name
                // mode stores 7~Room.
                if (strAction.equalsIgnoreCase("Row~addTextField0"))
                {
                    tempSlot.setRow(choiceRow.getSelectedItem() + "~" +
                                    textTFfield[0].getText());
                }
                else
                {
                    if (strAction.equalsIgnoreCase("addTextField0~Row"))
                    {
                        tempSlot.setRow(textTFfield[0].getText() + "~" +
                                        choiceRow.getSelectedItem());
                    }
                    else
                    {
                        tempSlot.setRow(choiceRow.getSelectedItem());
                    }
                }

                // getRowNb returns -1 for a row not in the table, for example a composite row with
                // a new text part or a row offered only by the rowChoices list; the row is then
                // added and the parent panel's refresh flag set.
                if (opt.getDb().getRowNb(tempSlot.getRow()) == -1)
                {
                    // Row for this slot not found in table. Add now
                    opt.getDb().addRow(tempSlot.getRow());

                    ( (PlanerPanel) parent).refresh = true;
                }

            }
// fails if no additional text field exists; the selected row is taken
// as it is then
            catch (Exception e)
            {
                // Without extra text field 0, textTFfield[0] is null and its getText above throws,
                // so the plain selected row is stored instead.
                tempSlot.setRow(choiceRow.getSelectedItem());
            }

            tempSlot.setDescr(textDescr.getText());
            String colDescr = choiceColor.getSelectedItem();
            // Maps the selected description back to a Color through the database, the reverse of
            // the getColorDescr lookup in readSlotData.
            tempSlot.setColor(opt.getDb().getColor(colDescr));

            // take content from additional text field controls and store
            // into additional text fields of slot

            int i = 0;

            // Each extra control's text is stored under the same index; a null control ends its
            // loop, and the remaining indexes keep the values copied from the slot.
            try
            {
                for (i = 0; i < intAdditionalTextFields; i++)
                {
                    tempSlot.setAddTextValue(i, textTFfield[i].getText());
                }
            }
// catch NullPointerException if the text field is not defined
            catch (NullPointerException e)
            {
                System.out.println("Kann nicht in undefinierte Textfelder speichern!");
            }

            // take content from additional text area controls and store
            // into additional text areas of slot

            try
            {
                for (i = 0; i < intAdditionalTextAreas; i++)
                {
                    tempSlot.setAddTextAreaValue(i, textTAarea[i].getText());
                }
            }
// catch NullPointerException if the text area is not defined
            catch (NullPointerException e)
            {
                System.out.println("Kann nicht in undefinierte Textareas speichern!");
            }

            // take content from additional choice controls and store
            // into additional choices of slot

            try
            {
                for (i = 0; i < intAdditionalChoices; i++)
                {
                    tempSlot.setAddChoice(i, choiceCfield[i].getSelectedItem());
                }
            }
// catch NullPointerException if the choice is not defined
            catch (NullPointerException e)
            {
                System.out.println("Kann nicht in undefinierte Auswahlfelder speichern!");
            }

            // validate the slot and move the focus to the faulty control:
            // 1-7 standard fields, 100+ text fields, 200+ text areas,
            // 300+ choices
            SlotDataValidator validator = opt.getValidator();
            int nErrorIndex;
            // Without a validator the slot is accepted as entered. Otherwise validateSlot returns
            // NOERROR or a code naming the faulty control, focus moves to that control, and the
            // code's message is shown.
            if (validator != null)
            {
                nErrorIndex = validator.validateSlot(tempSlot, opt);
                try
                {
                    switch (nErrorIndex)
                    {
                        case SlotDataValidator.SUBJECT_ERROR:
                            textSubject.requestFocus();
                            break;
                        case SlotDataValidator.ROW_ERROR:
                            choiceRow.requestFocus();
                            break;
                        case SlotDataValidator.KIND_ERROR:
                            choiceColor.requestFocus();
                            break;
                        case SlotDataValidator.STARTDATE_ERROR:
                            textStartDate.requestFocus();
                            break;
                        case SlotDataValidator.ENDDATE_ERROR:
                            textEndDate.requestFocus();
                            break;
                        case SlotDataValidator.DURATION_ERROR:
                            textDuration.requestFocus();
                            break;
                        case SlotDataValidator.REMARK_ERROR:
                            textDescr.requestFocus();
                            break;
                    }
                    // additional fields
                    if (nErrorIndex >= SlotDataValidator.ADDITIONAL_CHOICE_FIELD_0_ERROR)
                    {
                        // Checked from the highest base down, so a code lands in the first range
                        // whose base it reaches and the offset is the control index:
                        // ADDITIONAL_AREA_FIELD_0_ERROR + 2 focuses textTAarea[2].
                        choiceCfield[nErrorIndex -
                            SlotDataValidator.ADDITIONAL_CHOICE_FIELD_0_ERROR].
                            requestFocus();
                    }
                    else if (nErrorIndex >=
                             SlotDataValidator.ADDITIONAL_AREA_FIELD_0_ERROR)
                    {
                        textTAarea[nErrorIndex -
                            SlotDataValidator.ADDITIONAL_AREA_FIELD_0_ERROR].
                            requestFocus();
                    }
                    else if (nErrorIndex >=
                             SlotDataValidator.ADDITIONAL_TEXT_FIELD_0_ERROR)
                    {
                        textTFfield[nErrorIndex -
                            SlotDataValidator.ADDITIONAL_TEXT_FIELD_0_ERROR].
                            requestFocus();
                    }
                }
                catch (Exception e)
                {
                }
                // Exceptions from focusing, such as a code whose control index has no control, are
                // swallowed above, so any code other than NOERROR still sets the message and
                // rejects the data.
                if (nErrorIndex != SlotDataValidator.NOERROR)
                {
                    labelMessage.setText(validator.getErrorString(nErrorIndex));
                    return false;
                }
            }

            // Only here do the edited data reach the slot shown by the slot bar.
            tempSlot.copyData(slot);

        }
        catch (Exception e)
        {
            // Any other exception, including one thrown by the validator, is printed and reported
            // with a fixed German message; returning false keeps the dialog open.
            labelMessage.setText("Fehler bei Validierung");
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * Initialisiere GUI-Elemente
     *
     * @throws Exception if initialisation fails
     */
    void jbInit() throws Exception
    {

        // Initializing
        int intActualHeight = 0;
        // The same counts the constructor read; the panel height and all loops below are derived
        // from them.
        intAdditionalTextFields = opt.getDb().getAddTextFields();
        intAdditionalTextAreas = opt.getDb().getAddTextAreas();
        intAdditionalChoices = opt.getDb().getAddChoices();

        // initialize colors
        Color colLabelBack = opt.getPropertyColor("SlotDialog.labelBackColor",
            Color.gray);
        Color colTextField = opt.getPropertyColor("SlotDialog.TextFieldColor",
            Color.black);
        panel1.setBackground(opt.getPropertyColor("SlotDialog.BackColor",
            Color.gray));
        panel1.setForeground(opt.getPropertyColor("SlotDialog.TextColor",
            Color.black));

        // Determine height of the dialog
        String strFont = opt.getPropertyString("SlotDialog.Font.Name", "Dialog");
        // The size only sets the font; control heights come from properties or fixed defaults and
        // do not grow with the text.
        int intTextHeight = opt.getPropertyInt("SlotDialog.Font.Size", 12);
        panel1.setFont(new Font(strFont, Font.PLAIN, intTextHeight));
        // intHeight corresponds to height of 6 standard controls + offset
        int intHeight = 320;
        // Default panel height is 320 plus 20 per extra text field, 90 per extra text area and 20
        // per extra choice; with two text fields and one text area that is 320 + 40 + 90 = 450.
        // The extras start at y 260, so they end 60 pixels above this height, leaving room for the
        // message and buttons.
        if (intAdditionalTextFields > 0)
        {
            intHeight = intHeight + (intAdditionalTextFields * 20);
        }
        if (intAdditionalTextAreas > 0)
        {
            intHeight = intHeight + (intAdditionalTextAreas * 90);
        }
        if (intAdditionalChoices > 0)
        {
            intHeight = intHeight + (intAdditionalChoices * 20);
        }
        // SlotDialog.Size.Width and SlotDialog.Size.Height replace the computed size, but the
        // message label and buttons below are still placed from the computed height.
        panel1.setSize(new Dimension(opt.getPropertyInt("SlotDialog.Size.Width",
            450), opt.getPropertyInt("SlotDialog.Size.Height", intHeight)));

/*************      Labels for additional fields and text areas     */

        intActualHeight = 260;

        // Initialize labels and text fields first

        if (intAdditionalTextFields > 0)
        {
          // Each extra row is placed at the running y, which starts at 260, just below the color
          // row's default y of 230 plus its height of 20.
          for (int i = 0; i < intAdditionalTextFields; i++)
          {

            labelTFfield[i] = new Label();

            try
            {
                // Bounds use a two-level default: a SlotDialog.Std key, when set, overrides the
                // per-field key, which overrides the literal, so Std.label.xPos moves every label
                // at once. The y position has no Std key and defaults to the running height.
                labelTFfield[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.label.xPos",
                    opt.getPropertyInt("SlotDialog.labelFieldAdd" + i +
                                       ".xPos", 10)),
                                                        opt.getPropertyInt(
                    "SlotDialog.labelFieldAdd" + i + ".yPos", intActualHeight),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.label.Width",
                    opt.getPropertyInt("SlotDialog.labelFieldAdd" + i +
                                       ".Width", 89)),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.Height",
                    opt.getPropertyInt("SlotDialog.labelFieldAdd" + i +
                                       ".Height", 20))));

                labelTFfield[i].setBackground(colLabelBack);
                labelTFfield[i].setText(opt.getPropertyString(
                    "SlotDialog.labelFieldAdd" + i + ".Name", "Field" + i));
                labelTFfield[i].setAlignment(opt.getPropertyInt(
                    "SlotDialog.Std.label.Alignment", Label.LEFT));

                // Textfelder initialisieren

                textTFfield[i] = new TextField();
                textTFfield[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.text.xPos",
                    opt.getPropertyInt("SlotDialog.textFieldAdd" + i +
                                       ".xPos", 100)),
                                                       opt.getPropertyInt(
                    "SlotDialog.textFieldAdd" + i + ".yPos", intActualHeight),
                                                       opt.getPropertyInt(
                    "SlotDialog.Std.text.Width",
                    opt.getPropertyInt("SlotDialog.textFieldAdd" + i +
                                       ".Width", 240)),
                                                       opt.getPropertyInt(
                    "SlotDialog.Std.Height",
                    opt.getPropertyInt("SlotDialog.textFieldAdd" + i +
                                       ".Height", 20))));
                textTFfield[i].setEnabled(editMode);
                textTFfield[i].setForeground(colTextField);
                // Advances by the same height the field used; a field with its own yPos property
                // still advances the running y, so later fields keep their default spacing below
                // the default position.
                intActualHeight = intActualHeight +
                    opt.getPropertyInt("SlotDialog.Std.Height",
                                       opt.getPropertyInt(
                                           "SlotDialog.textFieldAdd" + i +
                                           ".Height", 20));
            }
            catch (NullPointerException e)
            {
                // A NullPointerException while setting up field i is printed and skipped without
                // advancing the running y; the text field may then stay null, which later loops
                // survive through their own catches.
                System.out.println("Field not found!");
            }

          }
        }

        // Initialize labels and text areas next

        if (intAdditionalTextAreas > 0)
        {
          for (int i = 0; i < intAdditionalTextAreas; i++)
          {
            labelTAarea[i] = new Label();

            try
            {

                labelTAarea[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.label.xPos",
                    opt.getPropertyInt("SlotDialog.labelAreaAdd" + i +
                                       ".xPos", 10)),
                                                        opt.getPropertyInt(
                    "SlotDialog.labelAreaAdd" + i + ".yPos", intActualHeight),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.label.Width",
                    opt.getPropertyInt("SlotDialog.labelAreaAdd" + i +
                                       ".Width", 89)),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.Height",
                    opt.getPropertyInt("SlotDialog.labelAreaAdd" + i +
                                       ".Height", 20))));

                labelTAarea[i].setBackground(colLabelBack);
                labelTAarea[i].setText(opt.getPropertyString(
                    "SlotDialog.labelAreaAdd" + i + ".Name", "Area" + i));
                labelTAarea[i].setAlignment(opt.getPropertyInt(
                    "SlotDialog.Std.label.Alignment", Label.LEFT));

                // Textareas initialisieren

                textTAarea[i] = new TextArea();
                // The area height has no Std override and defaults to 90, matching the 90 per area
                // added to the panel height.
                textTAarea[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.text.xPos",
                    opt.getPropertyInt("SlotDialog.textAreaAdd" + i + ".xPos",
                                       100)),
                                                      opt.getPropertyInt(
                    "SlotDialog.textAreaAdd" + i + ".yPos", intActualHeight),
                                                      opt.getPropertyInt(
                    "SlotDialog.Std.text.Width",
                    opt.getPropertyInt("SlotDialog.textAreaAdd" + i + ".Width",
                                       240)),
                                                      opt.getPropertyInt(
                    "SlotDialog.textAreaAdd" + i + ".Height", 90)));
                textTAarea[i].setEnabled(editMode);
                textTAarea[i].setForeground(colTextField);
                // Advances by the area's own height property, so a taller area pushes everything
                // after it down.
                intActualHeight = intActualHeight +
                    opt.getPropertyInt("SlotDialog.textAreaAdd" + i +
                                       ".Height", 90);
            }
            catch (NullPointerException e)
            {
                System.out.println("Area not found");
            }

          }
        }

        // Initialize labels and choices next

        if (intAdditionalChoices > 0)
        {
          for (int i = 0; i < intAdditionalChoices; i++)
          {
            labelCfield[i] = new Label();

            try
            {

                labelCfield[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.label.xPos",
                    opt.getPropertyInt("SlotDialog.labelChoiceAdd" + i +
                                       ".xPos", 10)),
                                                        opt.getPropertyInt(
                    "SlotDialog.labelChoiceAdd" + i + ".yPos", intActualHeight),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.label.Width",
                    opt.getPropertyInt("SlotDialog.labelChoiceAdd" + i +
                                       ".Width", 89)),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.Height",
                    opt.getPropertyInt("SlotDialog.labelChoiceAdd" + i +
                                       ".Height", 20))));

                labelCfield[i].setBackground(colLabelBack);
                labelCfield[i].setText(opt.getPropertyString(
                    "SlotDialog.labelChoiceAdd" + i + ".Name", "Choice" + i));
                labelCfield[i].setAlignment(opt.getPropertyInt(
                    "SlotDialog.Std.label.Alignment", Label.LEFT));

                // Choices initialisieren

                choiceCfield[i] = new Choice();
                choiceCfield[i].setBounds(new Rectangle(opt.getPropertyInt(
                    "SlotDialog.Std.text.xPos",
                    opt.getPropertyInt("SlotDialog.textChoiceAdd" + i +
                                       ".xPos", 100)),
                                                        opt.getPropertyInt(
                    "SlotDialog.textChoiceAdd" + i + ".yPos", intActualHeight),
                                                        opt.getPropertyInt(
                    "SlotDialog.Std.text.Width",
                    opt.getPropertyInt("SlotDialog.textChoiceAdd" + i +
                                       ".Width", 240)),
                                                        opt.getPropertyInt(
                    "SlotDialog.textChoiceAdd" + i + ".Height", 20)));
                choiceCfield[i].setEnabled(editMode);

            }
            catch (NullPointerException e)
            {
                System.out.println("Area not found");
            }
            // The advance is outside the try and reads SlotDialog.choiceAdd<i>.Height (default
            // 20), a different key from textChoiceAdd<i>.Height that sizes the choice itself.
            intActualHeight = intActualHeight +
                opt.getPropertyInt("SlotDialog.choiceAdd" + i + ".Height", 20);

          }
        }

/*************      Labels and text fields for standard fields     */

        labelSubject.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelSubject.xPos", 10)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.1stRow.yPos",
            opt.getPropertyInt("SlotDialog.labelSubject.yPos", 10)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelSubject.Width", 89)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelSubject.Height", 20))));
        labelSubject.setBackground(colLabelBack);
        labelSubject.setText(opt.getPropertyString(
            "SlotDialog.labelSubject.Name", "Subject"));
        labelSubject.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));
        // Visibility properties exist for subject, row, remark and color, each hiding label and
        // control together; the date and duration controls are always visible.
        labelSubject.setVisible(opt.getPropertyBoolean(
            "SlotDialog.Subject.Visibility", true));

        // Standard rows default to y 10, 40, 70, 100, 130 and 230 for subject, start date with
        // duration, end date, row, remark and color; the 90-high remark area fills 130 to 220, and
        // a Std.<n>Row.yPos key moves a whole row.
        labelStartDate.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelStartDate.xPos", 10)),
                                               opt.getPropertyInt(
            "SlotDialog.Std.2ndRow.yPos",
            opt.getPropertyInt("SlotDialog.labelStartDate.yPos", 40)),
                                               opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelStartDate.Width", 89)),
                                               opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelStartDate.Height", 20))));
        labelStartDate.setBackground(colLabelBack);
        labelStartDate.setText(opt.getPropertyString(
            "SlotDialog.labelStartDate.Name", "StartDate"));
        labelStartDate.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));

        // The duration label sits on the start-date row at x 185, right of the 80-wide start field
        // at x 100, and has no Std override for x or width.
        labelDuration.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.labelDuration.xPos", 185),
                                              opt.getPropertyInt(
            "SlotDialog.Std.2ndRow.yPos",
            opt.getPropertyInt("SlotDialog.labelDuration.yPos", 40)),
                                              opt.getPropertyInt(
            "SlotDialog.labelDuration.Width", 43),
                                              opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelDuration.Height", 20))));
        labelDuration.setBackground(colLabelBack);
        labelDuration.setText(opt.getPropertyString(
            "SlotDialog.labelDuration.Name", "Duration"));
        labelDuration.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));

        labelEndDate.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelEndDate.xPos", 10)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.3rdRow.yPos",
            opt.getPropertyInt("SlotDialog.labelEndDate.yPos", 70)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelEndDate.Width", 89)),
                                             opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelEndDate.Height", 20))));
        labelEndDate.setBackground(colLabelBack);
        labelEndDate.setText(opt.getPropertyString(
            "SlotDialog.labelEndDate.Name", "EndDate"));
        labelEndDate.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));

        labelRow.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelRow.xPos", 10)),
                                         opt.getPropertyInt(
            "SlotDialog.Std.4thRow.yPos",
            opt.getPropertyInt("SlotDialog.labelRow.yPos", 100)),
                                         opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelRow.Width", 89)),
                                         opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelRow.Height", 20))));
        labelRow.setBackground(colLabelBack);
        labelRow.setText(opt.getPropertyString("SlotDialog.labelRow.Name", "Row"));
        labelRow.setAlignment(opt.getPropertyInt("SlotDialog.Std.label.Alignment",
            Label.LEFT));
        labelRow.setVisible(opt.getPropertyBoolean("SlotDialog.Row.Visibility",
            true));

        labelDescr.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelDescr.xPos", 10)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.5thRow.yPos",
            opt.getPropertyInt("SlotDialog.labelDescr.yPos", 130)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelDescr.Width", 89)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelDescr.Height", 20))));
        labelDescr.setBackground(colLabelBack);
        labelDescr.setText(opt.getPropertyString("SlotDialog.labelDescr.Name",
            "Remark"));
        labelDescr.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));
        labelDescr.setVisible(opt.getPropertyBoolean("SlotDialog.Descr.Visibility",
            true));

        labelColor.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.label.xPos",
            opt.getPropertyInt("SlotDialog.labelColor.xPos", 10)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.6thRow.yPos",
            opt.getPropertyInt("SlotDialog.labelColor.yPos", 230)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.label.Width",
            opt.getPropertyInt("SlotDialog.labelColor.Width", 89)),
                                           opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.labelColor.Height", 20))));
        labelColor.setBackground(colLabelBack);
        labelColor.setText(opt.getPropertyString("SlotDialog.labelColor.Name",
            "Color"));
        labelColor.setAlignment(opt.getPropertyInt(
            "SlotDialog.Std.label.Alignment", Label.LEFT));
        labelColor.setVisible(opt.getPropertyBoolean("SlotDialog.Color.Visibility",
            true));

        textSubject.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.textSubject.xPos", 100)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.1stRow.yPos",
            opt.getPropertyInt("SlotDialog.textSubject.yPos", 10)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.text.Width",
            opt.getPropertyInt("SlotDialog.textSubject.Width", 240)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.textSubject.Height", 20))));
        textSubject.setForeground(colTextField);
        textSubject.setEnabled(editMode);
        textSubject.setVisible(opt.getPropertyBoolean("SlotDialog.Subject.Visibility",
            true));

        textStartDate.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.textStartDate.xPos", 100)),
                                              opt.getPropertyInt(
            "SlotDialog.Std.2ndRow.yPos",
            opt.getPropertyInt("SlotDialog.textStartDate.yPos", 40)),
                                              opt.getPropertyInt(
            "SlotDialog.Std.textDate.Width",
            opt.getPropertyInt("SlotDialog.textStartDate.Width", 80)),
                                              opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.textStartDate.Height", 20))));
        textStartDate.setForeground(colTextField);
        // Registers a focus adapter built with this dialog; the textStartDate, textDuration and
        // textEndDate focusLost handlers below all route to dateChanged.
        textStartDate.addFocusListener(new SlotDialog_textStartDate_focusAdapter(this));
        textStartDate.setEnabled(editMode);

        textDuration.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.textDuration.xPos", 230),
                                             opt.getPropertyInt(
            "SlotDialog.Std.2ndRow.yPos",
            opt.getPropertyInt("SlotDialog.textDuration.yPos", 40)),
                                             opt.getPropertyInt(
            "SlotDialog.textDuration.Width", 40),
                                             opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.textDuration.Height", 20))));
        // Duration is editable like the dates; its text is parsed by recalcEndDate when
        // dateChanged runs for this field.
        textDuration.setEnabled(editMode);
        textDuration.setForeground(colTextField);
        textDuration.addFocusListener(new SlotDialog_textDuration_focusAdapter(this));

        textEndDate.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.textEndDate.xPos", 100)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.3rdRow.yPos",
            opt.getPropertyInt("SlotDialog.textEndDate.yPos", 70)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.textDate.Width",
            opt.getPropertyInt("SlotDialog.textEndDate.Width", 80)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.Height",
            opt.getPropertyInt("SlotDialog.textEndDate.Height", 20))));
        textEndDate.setEnabled(editMode);
        textEndDate.setForeground(colTextField);
        textEndDate.addFocusListener(new SlotDialog_textEndDate_focusAdapter(this));
        // Both choices get a fixed height of 20 with no property override.
        choiceRow.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.choiceRow.xPos", 100)),
                                          opt.getPropertyInt(
            "SlotDialog.Std.4thRow.yPos",
            opt.getPropertyInt("SlotDialog.choiceRow.yPos", 100)),
                                          opt.getPropertyInt(
            "SlotDialog.Std.text.Width",
            opt.getPropertyInt("SlotDialog.choiceRow.Width", 240)),
                                          20));
        choiceRow.setEnabled(editMode);
        choiceRow.setVisible(opt.getPropertyBoolean("SlotDialog.Row.Visibility",
            true));

        textDescr.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.textDescr.xPos", 100)),
                                          opt.getPropertyInt(
            "SlotDialog.Std.5thRow.yPos",
            opt.getPropertyInt("SlotDialog.textDescr.yPos", 130)),
                                          opt.getPropertyInt(
            "SlotDialog.Std.text.Width",
            opt.getPropertyInt("SlotDialog.textDescr.Width", 240)),
                                          opt.getPropertyInt(
            "SlotDialog.textDescr.Height", 90)));
        textDescr.setEnabled(editMode);
        textDescr.setForeground(colTextField);
        textDescr.setVisible(opt.getPropertyBoolean("SlotDialog.Descr.Visibility",
            true));

        choiceColor.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Std.text.xPos",
            opt.getPropertyInt("SlotDialog.choiceColor.xPos", 100)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.6thRow.yPos",
            opt.getPropertyInt("SlotDialog.choiceColor.yPos", 230)),
                                            opt.getPropertyInt(
            "SlotDialog.Std.text.Width",
            opt.getPropertyInt("SlotDialog.choiceColor.Width", 240)),
                                            20));
        choiceColor.setEnabled(editMode);
        choiceColor.setVisible(opt.getPropertyBoolean(
            "SlotDialog.Color.Visibility", true));

        // Message and buttons are anchored to the computed height: with no extras intHeight is
        // 320, the buttons sit at y 285 and the message at y 265, five pixels below the last extra
        // row's bottom at 260.
        int intLabelBottom = intHeight - 35;

        labelMessage.setBounds(new Rectangle(10, intLabelBottom - 20, 339, 20));

        // The size keys Std.Button.Width and Std.Button.Height carry no SlotDialog prefix, unlike
        // the other Std keys, and override the per-button keys.
        buttonOK.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Button.OK.xPos", 140),
                                         opt.getPropertyInt(
            "SlotDialog.Std.Button.yPos",
            opt.getPropertyInt("SlotDialog.Button.OK.yPos", intLabelBottom)),
                                         opt.getPropertyInt(
            "Std.Button.Width",
            opt.getPropertyInt("SlotDialog.Button.OK.Width", 70)),
                                         opt.getPropertyInt(
            "Std.Button.Height",
            opt.getPropertyInt("SlotDialog.Button.OK.Height", 25))));
        buttonOK.setLabel(opt.getPropertyString("SlotDialog.Button.OK.Name",
            opt.getPropertyString("Std.Button.OK.Name", "OK")));
        // Key presses on the button go to an adapter built with this dialog; button_keyPressed
        // below closes the dialog on Escape.
        buttonOK.addKeyListener(new SlotDialog_keyAdapter(this));
        buttonOK.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonOK_actionPerformed(e);
            }
        });
        buttonCancel.setBounds(new Rectangle(opt.getPropertyInt(
            "SlotDialog.Button.Cancel.xPos", 210),
                                             opt.getPropertyInt(
            "SlotDialog.Std.Button.yPos",
            opt.getPropertyInt("SlotDialog.Button.Cancel.yPos", intLabelBottom)),
            opt.getPropertyInt("Std.Button.Width",
                               opt.getPropertyInt("SlotDialog.Button.Cancel.Width",
            70)),
            opt.getPropertyInt("Std.Button.Height",
                               opt.getPropertyInt("SlotDialog.Button.Cancel.Height",
            25))));
        buttonCancel.setLabel(opt.getPropertyString("SlotDialog.Button.Cancel.Name",
            opt.getPropertyString("Std.Button.Cancel.Name", "Cancel")));
        buttonCancel.addKeyListener(new SlotDialog_keyAdapter(this));
        // Cancel appears only in edit mode; a view-only dialog shows OK alone, which then just
        // hides it.
        buttonCancel.setVisible(editMode);
        buttonCancel.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                buttonCancel_actionPerformed(e);
            }
        });
        // With no layout manager every control keeps the absolute bounds set above.
        panel1.setLayout(null);

        // Labels and so on which are always the same

        panel1.add(labelSubject);
        panel1.add(labelStartDate);
        panel1.add(labelDuration);
        panel1.add(labelEndDate);
        panel1.add(labelRow);
        panel1.add(labelDescr);
        panel1.add(labelColor);
        panel1.add(textSubject);
        panel1.add(textStartDate);
        panel1.add(textDuration);
        panel1.add(textEndDate);
        panel1.add(choiceRow);
        panel1.add(textDescr);
        panel1.add(choiceColor);
        panel1.add(labelMessage);
        panel1.add(buttonOK, null);
        panel1.add(buttonCancel, null);

// put additional labels and text fields to panel

    for (int i = 0; i < intAdditionalTextFields; i++)
    {
        try
        {
            // Extras are added after the standard controls; if adding a pair fails with a
            // NullPointerException it is printed and the loop moves to the next index.
            panel1.add(labelTFfield[i]);
            panel1.add(textTFfield[i]);
        }
        catch (NullPointerException e)
        {
            System.out.println("Can't find label or field...");
        }
    }

// put additional labels and text area fields to panel

    for (int i = 0; i < intAdditionalTextAreas; i++)
    {
        try
        {
            panel1.add(labelTAarea[i]);
            panel1.add(textTAarea[i]);
        }
        catch (NullPointerException e)
        {
            System.out.println("Can't find label or area...");
        }
    }

// put additional labels and choices fields to panel

    for (int i = 0; i < intAdditionalChoices; i++)
    {
        try
        {
            panel1.add(labelCfield[i]);
            panel1.add(choiceCfield[i]);
        }
        catch (NullPointerException e)
        {
            System.out.println("Can't find label or area...");
        }
    }

    }

    /**
     * handle window close
     *
     * @param evt WindowEvent
     */
    protected void processWindowEvent(WindowEvent evt)
    {
        // Closing the window disposes the dialog before the superclass processes the event;
        // nothing is saved.
        if (evt.getID() == WindowEvent.WINDOW_CLOSING)
        {
            cancel();
        }
        super.processWindowEvent(evt);
    }

    /**
     * cancel the dialog
     */
    void cancel()
    {
        // dispose releases the native window, whereas the OK and Cancel buttons only hide it with
        // setVisible(false).
        dispose();
    }

    void buttonOK_actionPerformed(ActionEvent event)
    {
        // Data are taken only from a showing dialog in edit mode whose slot is not read-only,
        // checked on the slot bar's current slot; every other case just hides the dialog.
        if (isShowing() && !sb.getSlot().isReadOnly() && editMode)
        {
            // On failure the dialog stays visible with labelMessage explaining why, so the user
            // can correct the input and press OK again.
            if (setSlotData()) // check if data is valid
            {
                this.setVisible(false);
                // recalculate position and size of slot(s)
                sb.recalcPlanerPos();
                parent.repaint();
            }
        }
        else
        { // slot read only. acceptable
            this.setVisible(false);
        }

    }

    void buttonCancel_actionPerformed(ActionEvent event)
    {
        // Hides the dialog without calling setSlotData, so the slot keeps its data.
        if (isShowing())
        {
            this.setVisible(false);
        }
    }

    /**
     * All three date fields share dateChanged; the source field tells it which value to recompute.
     */
    void textDuration_focusLost(FocusEvent e)
    {
        dateChanged( (TextField) e.getSource());
    }

    void textEndDate_focusLost(FocusEvent e)
    {
        dateChanged( (TextField) e.getSource());
    }

    void textStartDate_focusLost(FocusEvent e)
    {
        dateChanged( (TextField) e.getSource());
    }

    /**
     * calculate and display actual date according to manual changes
     *
     * @param txt textbox which has lost focus
     */
    void dateChanged(TextField txt)
    {
        // Cleared first, so each focus change re-evaluates all three date fields from scratch and
        // a corrected entry unblocks OK.
        dataInValid = false;
        Date dateStart = new Date();
        Date dateEnd = new Date();
        // Counts successful parses, so the catch can tell whether the start (0) or the end (1)
        // failed.
        int intParsednb = 0;
        DateFormat tf = opt.getTimeFormat();
        try
        {
            dateStart = tf.parse(textStartDate.getText());
            intParsednb++;
            dateEnd = tf.parse(textEndDate.getText());
        }
        catch (ParseException e)
        {
            dataInValid = true;
            labelMessage.setText(intParsednb == 0 ?
                                 opt.getPropertyString(
                "SlotDialog.ErrorText.InvalidStartDate") :
                                 opt.getPropertyString(
                "SlotDialog.ErrorText.InvalidEndDate"));
            return;
        }

        // Start or duration changed: end = start + typed duration, so a start of 9:00 with
        // duration 2h gives an end of 11:00. End changed: the duration is recomputed from the two
        // dates.
        if (txt == textStartDate || txt == textDuration)
        {
            try
            {
                dateEnd = recalcEndDate(dateStart, textDuration.getText());
            }
            catch (PlanerException e)
            {
                dataInValid = true;
                labelMessage.setText(opt.getPropertyString(
                    "SlotDialog.ErrorText.InvalidDuration"));
            }
            // If the duration did not parse, dateEnd still holds the parsed end field, so the end
            // text is rewritten with its own value and only the message and flag change.
            textEndDate.setText(tf.format(dateEnd));
        }
        else if (txt == textEndDate)
        {
            textDuration.setText(getDateDifference(dateStart, dateEnd));
        }
        // error checking
        if (dateStart.getTime() > dateEnd.getTime())
        {
            // An end before the start marks the data invalid, which blocks OK, and shows the
            // duration message.
            dataInValid = true;
            labelMessage.setText(opt.getPropertyString(
                "SlotDialog.ErrorText.InvalidDuration"));
        }
        // Snapping runs even when the data were just marked invalid; it rewrites all three fields
        // but leaves dataInValid as set here.
        snapDates();
    }

    /**
     * Rounds start and end to planner units through the unit calculator and rewrites the start,
     * end and duration fields from the rounded values. Each Date is handed to the calculator and
     * then formatted from that same object; the calculator's return value is not used. If the end
     * fails to parse, the start field has already been rewritten and only the message changes.
     */
    private void snapDates()
    {
        PlanerUnitCalculator calculator = opt.getUnitCalculator();

        Date dateStart = null;
        Date dateEnd = null;
        int intParsedNb = 0;
        DateFormat tf = opt.getTimeFormat();
        try
        {
            dateStart = tf.parse(textStartDate.getText());
            calculator.snapDate(dateStart);
            textStartDate.setText(tf.format(dateStart));
            intParsedNb++;
            dateEnd = tf.parse(textEndDate.getText());
            // Planer.snapEnd is compared as the string 1; any other value, including the default
            // 0, snaps the end the same way as the start.
            if (opt.getPropertyString("Planer.snapEnd","0").equals("1"))
            {
                calculator.snapEndDate(dateEnd);
            }
            else
            {
                calculator.snapDate(dateEnd);
            }
            textEndDate.setText(tf.format(dateEnd));
            textDuration.setText(getDateDifference(dateStart, dateEnd));
            return;
        }
        catch (ParseException e)
        {
            labelMessage.setText(intParsedNb == 0 ?
                                 opt.getPropertyString(
                "SlotDialog.ErrorText.InvalidStartDate") :
                                 opt.getPropertyString(
                "SlotDialog.ErrorText.InvalidEndDate"));
        }
    }

    /**
     * Escape on either button disposes the dialog like the close box; other keys are ignored.
     */
    void button_keyPressed(KeyEvent e)
    {
        int k = e.getKeyCode();
        if (k == KeyEvent.VK_ESCAPE)
        {
            cancel();
        }
    }

    /**
     * return nice looking date difference
     *
     * @param start date start
     * @param end date end
     * @return String formatted difference
     */
    private String getDateDifference(Date start, Date end)
    {
        long startTime = start.getTime();
        long endTime = end.getTime();
        // In PLANERMODE_DAY_SPECIAL a day is added before taking the difference, so a slot
        // starting and ending on the same day shows 1 day; computeDiff subtracts that day again
        // when such text is parsed back.
        if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY_SPECIAL)
        {
            // in this mode end equals beginning of next day
            endTime += PlanerUnitCalculator.DAY_MILLIS;
        }
        long diff = endTime - startTime;
        // Splits the difference into whole days, the hours left over and the minutes within the
        // hour; seconds are dropped. 95,400,000 ms gives 1 day, 2 hours and 30 minutes, while
        // -5,400,000 ms gives -1 hour and -30 minutes.
        long days = diff / (3600 * 24 * 1000);
        long hours = (diff % (3600 * 24 * 1000)) / (1000 * 3600);
        long minutes = (diff % (1000 * 3600)) / (1000 * 60);
        String diffStr = "";
        // Zero parts are left out and the rest are joined by single spaces, each followed by its
        // symbol property, so the example above reads 1d 2h 30min when the symbols are d, h and
        // min.
        if (days != 0)
        {
            diffStr += days +
                opt.getPropertyString(
                    "SlotDialog.DateDifference.DaySymbol");
        }
        if (hours != 0)
        {
            diffStr += (diffStr.length() > 0 ? " " : "") + hours +
                opt.getPropertyString(
                    "SlotDialog.DateDifference.HourSymbol");
        }
        if (minutes != 0)
        {
            diffStr += (diffStr.length() > 0 ? " " : "") + minutes +
                opt.getPropertyString(
                    "SlotDialog.DateDifference.MinuteSymbol");
        }
        // A difference under one minute, including zero, is shown as 0.
        return diffStr.length() > 0 ? diffStr : "0";
    }

    /**
     * parse date fields into number and unit
     *
     * @param start date start date where calculation will be recalculated
     * @param duration String string representation of duration
     * @return date date incremented by duration
     * @exception PlanerException if syntax of duration is wrong exception is
     *      thrown
     */
    private Date recalcEndDate(Date start, String duration) throws
        PlanerException
    {
        // Adds each number-unit pair to a calendar set to start. Pairs may be separated by spaces
        // or written back to back, as in 1d2h, and spaces may separate a number from its unit; a
        // single number with no unit counts as days.
        Calendar cal = Calendar.getInstance();
        cal.setTime(start);
        int status = 0;
        /* 0 - start
           1 - reading number
           2 - between number and unit
           3 - reading unit
         */
        int cntNb = 0;
        // cntNb counts the numbers started; the unitless-day fallback at the end applies only when
        // the whole input held exactly one number.
        StringBuffer input = new StringBuffer(duration);
        StringBuffer nb = new StringBuffer();
        StringBuffer unit = new StringBuffer();
        int i = 0;
        while (i < input.length())
        {
            if (status == 0)
            { // not in reading number and not yet in unit
                // Leading spaces and spaces between pairs are skipped; any other non-digit here,
                // such as a minus sign or a unit with no number, is an error, so negative
                // durations cannot be typed.
                if (Character.isDigit(input.charAt(i)))
                {
                    // start reading number
                    nb.append(input.charAt(i));
                    status = 1;
                    i++;
                    cntNb++;
                }
                else if (Character.isSpaceChar(input.charAt(i)))
                {
                    i++; // move to next character
                }
                else
                {
                    //error, number expected
                    throw new PlanerException(PlanerException.PLANERDIALOG_INVALID_DURATION);
                }
                continue;
            }
            if (status == 1)
            {
                if (Character.isDigit(input.charAt(i)))
                {
                    nb.append(input.charAt(i));
                    i++;
                    continue; // save digit as a number and further read
                    // number
                }
                else
                {
                    // The non-digit is not consumed; status 2 looks at the same character again.
                    status = 2;
                    continue;
                } // come to next status
            }
            if (status == 2)
            {
                // A second number before any unit, as in 12 3, is rejected.
                if (Character.isDigit(input.charAt(i)))
                { // number detected
                    throw new PlanerException(PlanerException.PLANERDIALOG_INVALID_DURATION);
                }
                if (Character.isSpaceChar(input.charAt(i)))
                {
                    i++; // move to next character
                    continue;
                }
                // The first character that is neither digit nor space starts the unit, which then
                // runs until the next digit or space, so 2min and 2 min both read the unit min.
                unit.append(input.charAt(i));
                i++;
                status = 3; // character detected, read unit
                continue;
            }
            if (status == 3)
            {
                if (Character.isDigit(input.charAt(i)) ||
                    Character.isSpaceChar(input.charAt(i)))
                { // unit read, so recalculate date; the digit or space
                    // is read again in status 0
                    status = 0;
                    // The pair is added to cal at once; nb and unit get fresh buffers for the next
                    // pair.
                    computeDiff(cal, nb, unit);
                    nb = new StringBuffer();
                    unit = new StringBuffer();
                }
                else
                {
                    unit.append(input.charAt(i));
                    i++;
                }
                continue;
            }
        }
        // end of parsing. Add remaining difference if there was no space at
        // the end. Calculate difference if stopped while reading unit
        if (status == 3)
        {
            // Trace of 1d 2h: 1 starts a number, d ends it and becomes the unit, the space adds
            // one day, 2 and h form the next pair, and the end of input adds two hours.
            computeDiff(cal, nb, unit);
        }
        else if ( (status == 1 || status == 2) && cntNb == 1)
        {
            // status is either 2 or 1, if the only character was a number.
            // In this case add day.
            computeDiff(cal, nb, new StringBuffer(opt.getPropertyString(
                "SlotDialog." +
                "DateDifference.DaySymbol", "d")));
        }
        else
        {
            // Any other ending throws: empty or all-space input, input ending in a space after a
            // unit, or a trailing unitless number after a full pair such as 1d 2. The calendar is
            // discarded with the exception, so no partial end date is returned.
            throw new PlanerException(PlanerException.PLANERDIALOG_INVALID_DURATION);

        }
        return cal.getTime();
    }

    /**
     * Adds iNb units of one field to cal, matching the unit ignoring case against the configured
     * day, hour and minute symbols (defaults d, h and min); any other unit throws. Hours and
     * minutes are still added when neither the planner mode nor the time format is hour-based, but
     * labelMessage then shows the time format warning.
     */
    private void computeDiff(Calendar cal, StringBuffer nb,
                             StringBuffer unit) throws PlanerException
    {
        int iNb;
        try
        {
            // A number too large for an int, such as 3000000000, fails here and is reported as an
            // invalid duration.
            iNb = Integer.parseInt(nb.toString());
        }
        catch (NumberFormatException e)
        {
            throw new PlanerException(PlanerException.PLANERDIALOG_INVALID_DURATION);
        }
        String strUnit = unit.toString();
        if (strUnit.equalsIgnoreCase(opt.getPropertyString(
            "SlotDialog." +
            "DateDifference.DaySymbol",
            "d")))
        {
            // Mirrors getDateDifference, which adds a day in this mode: 1d adds zero days so the
            // end stays on the start day, and 0d moves it one day back.
            if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY_SPECIAL)
            {
                iNb--;
            }
            cal.add(java.util.Calendar.DATE, iNb);
        }
        else
        {
            if (strUnit.equalsIgnoreCase(opt.getPropertyString(
                "SlotDialog." +
                "DateDifference.HourSymbol",
                "h")))
            {
                if (!opt.isPlanerModeHourBased() &&
                    !opt.isTimeFormatHourBased())
                {
                    labelMessage.setText(opt.getPropertyString(
                        "SlotDialog.ErrorText.TimeFormat"));
                }
                cal.add(java.util.Calendar.HOUR_OF_DAY, iNb);
            }
            else
            {
                if (strUnit.equalsIgnoreCase(opt.getPropertyString(
                    "SlotDialog." +
                    "DateDifference.MinuteSymbol",
                    "min")))
                {
                    if (!opt.isPlanerModeHourBased() &&
                        !opt.isTimeFormatHourBased())
                    {
                        labelMessage.setText(opt.getPropertyString(
                            "SlotDialog." +
                            "ErrorText.TimeFormat"));
                    }
                    cal.add(java.util.Calendar.MINUTE, iNb);
                }
                else
                {
                    throw new PlanerException(PlanerException.PLANERDIALOG_INVALID_DURATION);
                }
            }
        }
    }
}
