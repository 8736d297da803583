package com.bramenix.Planer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Buchungsbalken.
 * <p>
 * Dieser Balken wird in den PlanerPanels dargestellt und kann verschoben werden.
 */

public class SlotBar extends Component {

    /**
     * The constructor registers this bar with its slot, so slot code can reach the bar;
     * recalcPlanerPos relies on this when it calls slotBar on child slots.
     */
    Slot slot = null;
    PlanerOptions opt = null;

    Vector interSections = null;


    /**
     * Base date for turning pixel units back into times in setCurrentTime. Only setIsMoving sets
     * it.
     */
    Date panelStart = null;
    Date lastPanelStart = null;

    /**
     * Column start and end from the last recalcPlanerPos(); recalcPlanerPos(int) shifts these
     * instead of reading the slot times again.
     */
    double lastScol = 0;
    double lastEcol = 0;

    /**
     * Extra unit added to the bar width by both recalcPlanerPos variants.
     */
    int minute = 0;

    boolean snapSlot = true;

    private String slotText = null; // wird nur in setSlotText gesetzt

    private boolean isMoving = false;

    /** Wenn false, passt der Text nicht in den Slotbalken und nur der (gekürzte) Betreff wird
     * angezeigt. Wenn true, passt es rein.
     */
    private boolean withDate = false;

    /**
     * Set once recalcPlanerPos() has placed the bar.
     */
    boolean recalced = false;


    public SlotBar( Slot slot, PlanerOptions opt ) {

        this.opt = opt;

        this.slot = slot;
        this.slot.setSlotBar( this );

        // The font comes from the options and falls back to Helvetica 10 pt. paint measures all
        // text with this font.
        this.setFont( new java.awt.Font(
                opt.getPropertyString("Planer.SlotBar.Font.Name", "Helvetica"),
                Font.PLAIN,
                opt.getPropertyInt("Planer.SlotBar.Font.Size", 10) ) );
    }


    /**
     * Setzt Start-Zeitpunkt.
     *
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @param date  Start-Zeitpunkt
     */
    public void setStartTime( Date date ) {
        slot.setStartTime( date );
    }
    public void setStartTimeA( Date date ) {
        slot.setStartTimeA( date );
    }


    /**
     * Gibt den Start-Zeitpunkt zurück.
     *
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @return  Start-Zeitpunkt
     */
    public Date getStartTime( ) {
        return slot.getStartTime( );
    }


    /**
     * Setzt End-Zeitpunkt.
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @param date  End-Zeitpunkt
     */
    public void setEndTime( Date date ) {
        slot.setEndTime( date );
    }


    /**
     * Gibt den End-Zeitpunkt zurück.
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @return  End-Zeitpunkt
     */
    public Date getEndTime( ) {
        return slot.getEndTime( );
    }


    /**
     * Setzt die Zeile (-1 = Nicht eingebucht).
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @param row  Zeile der Buchung.
     */
    public void setRow( int row ) throws PlanerException {
        slot.setRowNb( row );
    }


    /**
     * Gibt der Zeile der Buchung zurück (-1 = Nicht eingebucht).
     * <p>(wrapper Methode, die an slot weiterreicht)
     *
     * @return Zeile der Buchung.
     */
    public int getRow( ) {
        return slot.getRowNb( );
    }
    
    
    /**
     * Setzt die Farbe fest.
     * <p>(wrapper Methode, die an slot weiterreicht)
     */
    public void setColor( Color color ) {
        slot.setColor( color );
    }
    

    /**
     * Gibt die Farbe zurück.
     * <p>(wrapper Methode, die an slot weiterreicht)
     */
    public Color getColor() {
        return slot.getColor();
    }


    /**
     * Gibt den Slot des Balkens zurück.
     */
    public Slot getSlot( ) {
        return slot;
    }


    private String getCurrentSlotStart( ) {
        SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
        String slotStart = formatter.format(getStartTime());
        return slotStart;
    }


    private String getCurrentSlotEnd( ) {
        SimpleDateFormat formatter = new SimpleDateFormat ("HH:mm");
        String slotEnd = formatter.format(getEndTime());
        return slotEnd;
    }

    /**
     * Shows start and end as day.month, joined by a hyphen. Used only in OOO mode.
     */
    private String getCurrentSlotTextOOO( ) {
        SimpleDateFormat formatter = new SimpleDateFormat ("dd.MM");
        String slotStart = formatter.format(getStartTime());
        String slotEnd = formatter.format(getEndTime());
        return slotStart + "-" + slotEnd;
    }


    private String getCurrentSlotText( ) {

        DateFormat formatter = opt.getTimeFormat();

        String slotStart = formatter.format(getStartTime());
        String slotEnd = formatter.format(getEndTime());
        if (isMoving) {
            return " <<< " + slotStart + "-" + slotEnd + " >>> ";
        } else {
            return slotStart + "-" + slotEnd;
        }
    }


    /**
     * Positioniert den Balken.
     * <p>
     * Die Start- und Endzeit wird neu gesetzt, so daß die Start-Endzeit des Slots auch innerhalb des
     * Balkens liegt.
     *
     * @param  p  Punkt
     */
    public void setLocation( Point p ) {

        // Derives the slot times from the pixel position. Integer division drops any partial unit,
        // so with xDist 20 an x of 45 gives start unit 2.
        super.setLocation( p );
        // width+1 undoes the 1 px gap left by setPlanerPos(int...). Three columns at xDist 20 give
        // width 59, and (59+1)/20 = 3 units.
        this.setCurrentTime( p.x / opt.xDist, ( getSize().width+1) / opt.xDist );
    }


    /**
     * Setzt die Größe des Balkens.
     * <p>
     * Die Start- und Endzeit wird neu gesetzt, so daß die Start-Endzeit des Slots auch innerhalb des
     * Balkens liegt.
     *
     * @param  width  Breite in x px.
     * @param  height Höhe in y px.
     */
    public void setSize( int width , int height ) {

        super.setSize( width , height );

        // Uses the same rounding as setLocation: width 59 with xDist 20 gives 3 units.
        int calcW = ( width+1 ) / opt.xDist;
        this.setCurrentTime( this.getLocation().x / opt.xDist, calcW );

    }


    /**
     * Setzt Start- und Endzeit fest.
     * <p>
     * Dabei werden Startzeit und Endzeit neu gesetzt, so daß die Start-Endzeit des Slots auch
     * innerhalb des Balkens liegt.
     *
     * @param  startUnit    Start Einheit
     * @param  unitLength   Einheiten Länge
     */
    public void setCurrentTime( int startUnit, int unitLength ) {

        // Units count from panelStart, not from the panel's current start date, so a drag keeps
        // the date base it began with.
        setStartTime( opt.getUnitCalculator().calcUnitToDate( panelStart, startUnit ) );
        // The end is start plus the length in units, so the duration is a whole number of units.
        setEndTime( opt.getUnitCalculator().calcUnitToDate( panelStart, startUnit + unitLength ) );

    }


    /**
     * Zeichnet den Slot/Balken.
     * Unterscheidet zwischen einem änderbaren und einem schreibgeschützten Slot.
     *
     * @param  g Graphics
     */
    public void paint( Graphics g ) {


        // Textfarbe (schwarz oder hellgrau) anhand der Slotfarbe bestimmen
        int red = 0;
        int blue = 0;
        int green = 0;

        // Picks light grey text on dark bars and black otherwise. Y is the channel average and Z
        // the brightest channel. (0,0,200) gives Y 66 and Z 200, so the text is black; (50,50,50)
        // gives Y 50, so it is light grey.
        red = slot.getColor().getRed();
        blue = slot.getColor().getBlue();
        green= slot.getColor().getGreen();

        int Y = (blue + red + green)/3;

        int Z = (blue > green) ? blue : green;
        Z = (Z > red) ? Z: red;
        Color clrSlot = Color.black;
        if (Y < 96 && Z < 128) clrSlot = Color.lightGray;
        else
        if (Y < 65) clrSlot = Color.lightGray;

        // Editable bars get a raised 3D fill with a 1 px black frame. Read-only bars get a flat
        // fill over the whole area.
        if (slot.isReadOnly() == false) {

            // Buchungsrahmen

            g.setColor(slot.getColor());
            g.fill3DRect(1,1,this.getSize().width-2, this.getSize().height-2, true);
            g.setColor(Color.black);
            g.drawRect(0,0,this.getSize().width-1, this.getSize().height-1);
        }
        else {
           // schreibgeschützte Buchungen
           g.setColor(slot.getColor());
           g.fillRect(0,0,this.getSize().width, this.getSize().height);
        }

        if (slot.getSubject() != null) {

            int textCol = 0;

            g.setColor(clrSlot);

            FontMetrics metrics = this.getFontMetrics(this.getFont());

            // xSlot is the bar's x in the parent and is negative when the bar starts left of the
            // panel. The four cases below centre the text within the part of the bar that lies on
            // the panel.
            int xSlot = this.getLocation().x;
            int wSlot = this.getSize().width;
            int xPan = opt.getDb().getPanelWidth() ;

            if (!opt.GLMODULE.equals("WEP")) {
                // Sets the full text first so the getSlotTextLength() checks below measure it. In
                // WEP mode the text is not refreshed here, so those checks use the length left
                // over from the previous paint.
                setSlotText(slot.getSubject() + " - ( " + getCurrentSlotText() + " )" , metrics);
            }

            // Standard: Subject + komplette Zeit wird angezeigt
            int px = 0;

            // wenn weiter rausgezogen werden soll als panel breit ist
            // komplette Zeit zeigen
            if (wSlot > xPan ) {
                // Only case 2 keeps this value. There wSlot >= xPan - xSlot > xPan, so case 2
                // always shows the date.
                withDate = true;
            }

            // Case 1: the bar starts left of the panel and ends inside it, so its visible width is
            // wSlot + xSlot.
            if ( xSlot < 0 // versetzt sind kleiner 0

                     && (wSlot < xPan - xSlot  )
                ) {
                // Fall 1: der Slot kann innerhalb des Panel angezeigt werden
                px = 1; // Teil innerhalb

                if ( ( wSlot + xSlot ) < getSlotTextLength() ) {
                    // nur Betreff
                    withDate = false;
                } else {
                 // sonst komplette zeit
                    withDate = true;
                }
            }
            else
                if ( xSlot < 0 // versetzt sind kleiner 0

                     && (wSlot >= xPan - xSlot  )
                ) {
                // Fall 2: nur Teile des Slot innerhalb panel sichtbar
                px = 2; // Teil innerhalb

            // wenn weiter rechts liegend / breiter als
            } else if (wSlot < xPan - xSlot) {
                // Slot breite geringer als panel - versatz

                if (wSlot < getSlotTextLength()) {
                        // nur Betreff
                        withDate = false;
                } else {
                // sonst komplette zeit
                     withDate = true;
               }
                px = 3;

            } else {

                // Case 4: the bar starts on the panel and runs past its right edge, so its visible
                // width is xPan - xSlot.
                if ( ( xPan - xSlot ) < getSlotTextLength() ) {
                    // nur Betreff
                    withDate = false;
                } else {
                 // sonst komplette zeit
                    withDate = true;
                }

                px = 4;

            }

            if ( withDate == true )  {
               // Gesamte Textzeile vom Slot anzeigen

                if (opt.GLMODULE.equals("OOO"))
                    setSlotText( slot.getSubject() + "-(" + getCurrentSlotTextOOO() + ")" , metrics);
                else
                    setSlotText( slot.getSubject() + "- (" + getCurrentSlotText() + ")" , metrics);

            } else {

                // token-Methode ohne Datum anzeigen

                int passt = wSlot;
                // Without the date only the subject is shown, shortened word by word to fit the
                // bar width.
                int stringWidth = metrics.stringWidth(slot.getSubject());

                if (passt < stringWidth) {
                    // String zu lang für Panel-breite

                    boolean bFullSet = true;
                    String slotStr = "";
                    String nextStr = "";

                    StringTokenizer sString = new StringTokenizer(
                                     slot.getSubject(), " "  );

                    // Takes whole words while the result stays narrower than the bar. It stops at
                    // the first word that does not fit, even if a shorter word follows. slotStr
                    // starts with a space from the first append.
                    while(  sString.hasMoreTokens() && bFullSet == true) {
                        nextStr = (String) sString.nextElement();
                        if (passt > metrics.stringWidth( slotStr + " " + nextStr) )
                        {
                            slotStr = slotStr + " " + nextStr;
                        }
                        else {
                            bFullSet = false;
                        }
                    }

                    // If not even the first word fits, one character of the subject is shown, so
                    // the subject must not be empty here.
                    if (slotStr.equals("")) slotStr = slot.getSubject().substring(0,1);

                    setSlotText( slotStr , metrics);

                } else {
                    setSlotText( slot.getSubject() , metrics);
                }

            }

            // Text in Slot schreiben:

            if (opt.GLMODULE.equals("WEP"))
                setSlotTextLength(16);

            // textCol is in bar coordinates. Case 1 with xSlot -40, wSlot 100 and text width 30:
            // the visible part is 40..100 and textCol = (100+40-30)/2 = 55, so the text spans
            // 55..85. Case 2 centres over the panel width starting at -xSlot; case 3 centres over
            // the whole bar.
            switch( px ) {
                case 1 :
                    textCol = (wSlot + (-xSlot) -  getSlotTextLength()  ) / 2;
                    break;
                case 2 :
                    textCol = -xSlot + (xPan - getSlotTextLength()) / 2;
                    break;
                case 3 : textCol  = (wSlot - getSlotTextLength() ) / 2;
                break;
                case 4 :
                    textCol  = (xPan  - xSlot  - getSlotTextLength()) / 2;
                    break;
            }

            // Text vertikal mittig setzen
            int textRow = (getSize().height -  metrics.getAscent()) /2  + metrics.getAscent() - 1;

            // Text hier nicht ausgeben bei PLAN (Planung), WEP (Wer ist wo) oder OOO
            if (!opt.GLMODULE.equals("PLAN") && !opt.GLMODULE.equals("WEP") && !opt.GLMODULE.equals("OOO") )
                g.drawString(getSlotText(), textCol , textRow);

            if (opt.GLMODULE.equals("WEP") ) {
                // Clearing the text also sets the stored text length to 0, which the next paint in
                // WEP mode reads.
                setSlotText("",metrics);
                // The start time sits 4 px above the centred baseline and the end time 4 px below
                // it. With height 19 and ascent 11 the baseline is (19-11)/2+11-1 = 14.
                g.drawString(getCurrentSlotStart(), textCol , (textRow-4));
                g.drawString(getCurrentSlotEnd(), textCol , (textRow+4));
            }


            if (opt.GLMODULE.equals("PLAN") || opt.GLMODULE.equals("OOO")) {

                // Slotnamen und darunter die Zusatzfelder ausgeben
                String addLine = opt.getPropertyString( "Planer.Unit.Height" );
                int lines = Integer.parseInt( addLine) / 2;
                textRow = textRow - lines + 7;

                g.drawString(getSlotText(), textCol , textRow);

                // Each printed line sits 6 px below the previous one. This extra 6 plus the 6
                // before each field put the first field 12 px below the subject.
                textRow = textRow + 6;
                String addFieldLabel = "";

                // Ausgabe von Additionalfelder: Wenn Feld nicht "" und nicht " " ausgeben > Zeile nach unten setzen
                int nbAdd  = opt.getPropertyInt("SlotDialog.AdditionalTextFields");
                for (int i=0; i < nbAdd; i++) {
                    // Values that are empty or a single space are skipped and take no line. Only
                    // the label's first character is shown, so configured label names must not be
                    // empty.
                    if (! (slot.getAddTextValue(i).equals("") || slot.getAddTextValue(i).equals(" ") ) ) {
                        addFieldLabel = opt.getPropertyString("SlotDialog.labelFieldAdd" + i + ".Name");

                        textRow = textRow + 6;

                        g.drawString(
                            addFieldLabel.substring(0,1) + ":" + slot.getAddTextValue(i)
                            , textCol , textRow
                            );
                    }

                }

                // Choices continue below the text fields after another 6 px gap, with the same
                // skipping and label rules.
                textRow = textRow + 6;
                String labelChoice = "";

                // Ausgabe der Additionalchoices: Wenn Feld nicht "" und nicht " " ausgeben > Zeile nach unten setzen
                nbAdd  = opt.getPropertyInt("SlotDialog.AdditionalChoices");
                for (int i=0; i < nbAdd; i++) {
                    if (! (slot.getAddChoice(i).equals("") || slot.getAddChoice(i).equals(" ") ) ) {
                        labelChoice = opt.getPropertyString("SlotDialog.labelChoiceAdd" + i + ".Name");

                        textRow = textRow + 6;

                        g.drawString(
                            labelChoice.substring(0,1) + ":" + slot.getAddChoice(i)
                            , textCol , textRow
                            );
                    }

                }

            }
        }
    }


    /**
     * Positioniert den Balken im PlanerPanel.
     * Positioniert den Balken auf der Rasterwerten x,y und der Breite w, die auf die genaue
     * px-Position umgerechnet wird.
     *
     * @param  scol  Spalte, double wird auf px-Rasterwert berechnet.
     * @param  row   Zeile
     * @param  cols  Breite, double wird auf px-Rasterwert berechnet.
     */
    public void setPlanerPos( double scol, int row, double cols ) {
        // The parent must be a PlanerPanel. Column values are rounded to whole pixels, x and y get
        // 1 px plus the panel's base offsets, and the height leaves a 1 px gap to the next row.
        // Unlike the int variant, the width is not reduced by 1.
        PlanerPanel pannel = (PlanerPanel) this.getParent();
        setBounds(
            (int) Math.round( scol * opt.xDist )+1 + pannel.xBasis,
            (row * opt.yDist) + 1 + pannel.yBasis,
            (int) Math.round( cols * opt.xDist ),
            opt.yDist - 1
            );
    }

    /**
     * Positioniert den Balken im PlanerPanel.
     * <p>
     * Positioniert den Balken auf der Rasterwerten x,y und der Breite w, die auf die genaue
     * px-Position umgerechnet wird.
     *
     * @param  scol  Spalte
     * @param  row   Zeile
     * @param  cols  Breite
     */
    public void setPlanerPos(int scol, int row, int cols) {

        // A bar placed without a row count spans exactly one row.
        setPlanerPos( scol, row, cols, 1 );
    }


    /**
     * Positioniert den Balken im PlanerPanel.
     * <p>
     * Positioniert den Balken auf der Rasterwerten x,y  und der Breite w, die auf die genaue
     * px-Position umgerechnet wird.
     *
     * @param  scol  Spalte
     * @param  row   Zeile
     * @param  cols  Breite
     * @param  rows  Zeilen
     */
    public void setPlanerPos(int scol, int row, int cols, int rows ) {
        // Width and height are 1 px short of the grid so neighbouring bars keep a gap. scol 2,
        // cols 3 and xDist 20 give x 41 + xBasis and width 59.
        PlanerPanel pannel = (PlanerPanel) this.getParent();

        setBounds(
            (scol * opt.xDist) + 1 + pannel.xBasis,
            (row * opt.yDist) + 1 + pannel.yBasis,
            (cols * opt.xDist) - 1,
            (rows * opt.yDist) - 1
            );
    }

    /**
     * Shared by all SlotBar instances.
     */
    private static Calendar tempCalendar = Calendar.getInstance();

    /**
     * Berechnet Spalte und Breite im PlanerPanel neu.
     */
    public synchronized void recalcPlanerPos() {

        PlanerPanel pannel = (PlanerPanel) this.getParent();

        // Without a parent panel, for example before the bar is added, the position is left
        // unchanged.
        if (pannel == null) {
            System.out.println("planerPannel=null");
            return;
        }

        // Copies the dates, so extending the end below leaves the slot's own end time untouched.
        Date start = new Date(this.getStartTime().getTime());
        Date end   = new Date(this.getEndTime().getTime());

        double scol = opt.getUnitCalculator().calcDateToUnit(pannel.getStartDate(), start, opt.isSnapSlot());
        lastScol = scol;

        if ( opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY_SPECIAL ) {
            // Ende um einen Tag verlängern
            end.setTime( end.getTime() + 24 * 60 * 60 * 1000 );
            tempCalendar.setTime(end);

            if ( (opt.getPlanerMode() == PlanerOptions.PLANERMODE_HOUR) && opt.isSnapSlot() ) {
                if ( tempCalendar.get(Calendar.MINUTE) > 29 ) minute = 1;
            }

        }

        // Columns are fractional; setPlanerPos(double...) rounds them to pixels.
        double ecol = opt.getUnitCalculator().calcDateToUnit(pannel.getStartDate(), end, opt.isSnapSlot());
        lastEcol = ecol;

        // The width is ecol - scol plus minute. For example, scol 2.5, ecol 6 and minute 0 give
        // 3.5 columns.
        setPlanerPos( scol, this.slot.getRowNb(), ecol - scol + minute );

        this.repaint();

        recalced = true;

        // child slots müssen auch recalced werden
        Slot thisSlot = getSlot();

        // Child slots move only when a previous end time is known. They shift by the change of
        // this slot's end and keep their own durations.
        if (thisSlot.childs != null && thisSlot.oldEndTime != null) {



            // Unterschied der Endzeit
            long diffTime = thisSlot.getEndTime().getTime() - thisSlot.oldEndTime.getTime();

            // Stored before the children move, so a later call does not apply the same difference
            // again.
            thisSlot.oldEndTime = thisSlot.getEndTime();

            // recalc für alle child-slots
            for ( int i=0; i < thisSlot.childs.size(); i++ ) {
                String theSlotId = (String) thisSlot.childs.elementAt(i);
                Slot mySlot = opt.getDb().getSlotById( theSlotId );
                System.out.println( theSlotId + " " + mySlot );
                // Ids not found in the database are skipped. A found slot must have a bar, because
                // its recalcPlanerPos is called.
                if ( mySlot != null )
                {
                    // Start und Endzeit anpassen

                    mySlot.setStartTime(
                        new Date ( mySlot.getStartTime().getTime() + diffTime )
                    );

                    mySlot.setEndTime(
                        new Date ( mySlot.getEndTime().getTime() + diffTime )
                    );

                    // Recurses, so a child's own children may move in turn.
                    mySlot.slotBar.recalcPlanerPos();
                    mySlot.setChanged();
                    }

                }
        }
    }



    /**
     * Berechnet Spalte und Breite im PlanerPanel neu um offset verschoben.
     *
     * @param nbScol unit-Verschiebung
     */
    public synchronized void recalcPlanerPos( int nbScol ) {

        // The parent must be a PlanerPanel; its start date is recorded in lastPanelStart.
        lastPanelStart = ((PlanerPanel) this.getParent()).getStartDate();

        // Moves by whole units from the stored columns without reading the slot times. lastScol 3,
        // lastEcol 7 and nbScol -2 give columns 1 to 5. Repeated calls add up.
        double start = lastScol + nbScol;
        double end   = lastEcol + nbScol;

        lastScol = start;
        lastEcol = end;

        setPlanerPos( start, this.slot.getRowNb(), end - start + minute );
        this.repaint();


    }



// Get and set slotText

public void setSlotText(String text , FontMetrics metrics){

        // Keeps slotTextLength equal to the pixel width of the text. metrics must come from the
        // font used to draw it.
        this.slotText = text;
        // Textbreite wird in paint verwendet
        setSlotTextLength(metrics.stringWidth(text));
    }

    public String getSlotText(){
        return slotText;
    }


    // is moved
    public void setIsMoving( Date panelStart )
    {
        // panelStart stays the base for turning positions into times until the next call.
        this.panelStart = panelStart;
        isMoving = true;
    }

    public void setIsNotMoving( )
    {
        // The slot's line chart is recalculated before the moving flag is cleared.
        slot.calculateLineChart();
        isMoving = false;
    }



    public boolean isIsMoving( )
    {
        return isMoving;
    }

    public void setSlotTextLength(int slotTextLength) {
        this.slotTextLength = slotTextLength;
    }

    public int getSlotTextLength() {
        return slotTextLength;
    }

    private int slotTextLength;
}
