/*
 * Draws a percentage scale beside a planner chart, and through paintChart draws a line of summed
 * slot work time per day or per week onto the chart's own Graphics. paintChartDay and
 * paintChartWeek fill dayMatrix with one total per period between the planner panel's start and
 * end dates. They then raise maxValue to a raster step, draw the 100% line and the value line, and
 * store the top-of-scale text in labelMaxPersent. paint reads maxValue and labelMaxPersent to
 * place the scale labels, so the 100% label appears only after a chart paint. labelMaxPersentOld
 * and isFirstPaint together queue an extra repaint of this panel when the top text changes.
 */
package com.bramenix.Planer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class lineChartToolPanel extends Component
{
    private static final long serialVersionUID = 1L;
    PlanerOptions opt;

    /**
     * One total per day or week of the displayed range, rebuilt on each chart paint; index 0 is
     * the start date.
     */
    double[] dayMatrix;
    double oneDay = 1000 * 60 * 60 * 24;
    /**
     * Top of the vertical scale in work-time units. It stays 0 until a chart has been painted, and
     * while it is 0 paint hides the 100% label.
     */
    double maxValue = 0;
    String labelMaxPersent = "100%";
    /**
     * Top text seen by the last paint call, compared with labelMaxPersent to detect a change.
     */
    String labelMaxPersentOld = "";

    /**
     * Set once a chart paint has queued a repaint for the current top text. paint clears it when
     * the text changes, so the next chart paint queues another.
     */
    private boolean isFirstPaint = false;

    /**
     * While true, paint returns at once and leaves the panel as it was last drawn.
     */
    boolean isRepaint = false;

    public lineChartToolPanel(PlanerOptions opt)
    {
        this.opt = opt;

    }

    public void setRepaint( boolean repaint )
    {
        this.isRepaint = repaint;
    }

    /**
     * Paints the background directly through getGraphics, outside the normal paint cycle, so the
     * result lasts only until the next paint.
     */
    public void clearPanel()
    {

        Graphics g = getGraphics();
        g.setColor( getBackground() );
        g.fillRect( 0, 0, getWidth(), getHeight() );
        g.dispose();

    }

    public void paint( Graphics g )
    {

        if( isRepaint )
            return;

        int w = this.getSize().width;
        int h = this.getSize().height;
        // Labels start further right when the planner shows a scroller.
        int x = opt.isScroller() ? 15 : 5;
        int y = 0;

        g.setColor( opt.getPropertyColor( "Planer.Background.Color" ) );
        g.fillRect( 0, 0, this.getSize().width, this.getSize().height );

        g.setColor( Color.black );

        y = 10;
        g.drawString( labelMaxPersent, x, y );
        // A changed top text clears isFirstPaint, so the next chart paint queues a fresh repaint.
        if( ! labelMaxPersent.equals( labelMaxPersentOld ) ) {
            isFirstPaint = false;
        }
        labelMaxPersentOld = labelMaxPersent;

        y = h;
        // Drawn with its baseline on the bottom edge.
        g.drawString( "0%", x, y );

        if( maxValue > 0 ) {

            // Puts the 100% label's baseline 8 pixels below the 100% line. For height 100,
            // maxValue 200 and a 100% value of 100, the line is at y 50 and the baseline is at 58.
            y =
                    getHeight()
                            - (int) ( ( getHeight() / maxValue ) * opt
                                    .getPropertyDouble( "Chart.hundertPercentLine" ) - 8 );

            // Clamped between 22 and h-20, so the label keeps clear of the top text at y 10 and
            // the 0% text at the bottom.
            if( 22 > y )
                y = 22;

            if( h - 20 < y )
                y = h - 20;

            g.drawString( "100%", x, y );

        }

    }

    /**
     * Takes the chart's Graphics and draws the chart line onto it. Afterwards it redraws this
     * panel through update, so the scale follows the new maxValue and top text.
     */
    public void paintChart( Component chart, Graphics gr )
    {

        gr.setColor( Color.red );
        gr.fillRect( this.getX(), this.getY(), this.getWidth(), this.getHeight() );

        // With the line chart disabled, no totals are recomputed and the previous maxValue and top
        // text stay in use.
        if( opt.isLineChartEnabled() ) {
            if( opt.getPlanerMode() == PlanerOptions.PLANERMODE_WEEK )
                paintChartWeek( chart, gr );
            else
                paintChartDay( chart, gr );
        }

        // The top text changed during this chart paint, so the panel's own repaint is also queued.
        if( ! labelMaxPersent.equals( labelMaxPersentOld ) ) {
            this.repaint();
        }

        Graphics g = getGraphics();
        update( g );
        g.dispose();

    }

    private void paintChartWeek( Component chart, Graphics gr )
    {

        SimpleDateFormat dataFormater = new SimpleDateFormat( "dd.MM.yyyy" );

        PlanerPanel pp = opt.getPlanerPanel();
        Date startDate = pp.getStartDate();
        Date endDate = pp.getEndDate();

        // Counts whole weeks by integer division of the millisecond difference; 28 days give 4,
        // and 30 days also give 4.
        int numberOfWeeks =
                (int) ( ( endDate.getTime() - startDate.getTime() ) / 1000 / 60 / 60 / 24 / 7 );

        Calendar from = GregorianCalendar.getInstance();
        Calendar to = GregorianCalendar.getInstance();

        from.setTime( startDate );
        to.setTime( endDate );

        // A range shorter than one week draws nothing and leaves dayMatrix and maxValue from the
        // last chart paint.
        if( numberOfWeeks <= 0 )
            return;

        // The loop visits both ends of the range, so it needs one entry more than the week count.
        // For 28 days it visits offsets 0, 7, 14, 21 and 28, filling indexes 0 to 4.
        dayMatrix = new double[numberOfWeeks + 1];
        int weekIndex = 0;
        maxValue = 0;

        try {

            while( from.before( to ) || from.equals( to ) ) {

                for( int i = 0; i < opt.getDb().getSlotCount(); i++ ) {

                    Slot tempSlot = opt.getDb().getSlotAt( i );

                    // A slot counts when it starts before the range start and ends after it,
                    // starts strictly between start and end, or starts exactly at the range start.
                    // A slot starting exactly at the end date is left out.
                    boolean show = false;

                    // Start- oder Endtermin liegen innerhalb der Woche
                    if( ( tempSlot.getStartTime().before( startDate ) )
                            && ( tempSlot.getEndTime().after( startDate ) ) )
                        show = true;
                    else if( ( tempSlot.getStartTime().after( startDate ) )
                            && ( tempSlot.getStartTime().before( endDate ) ) )
                        show = true;

                    if( tempSlot.getStartTime().equals( startDate ) )
                        show = true;

                    // Slot anzeigen!
                    if( show ) {
                        // Diesen den Slot für diese Woche?
                        if( tempSlot.isDateInWeekRange( from.getTime() ) ) {

                            // Adds the slot's weekly work time to this week and keeps maxValue at
                            // the largest weekly total so far.
                            dayMatrix[weekIndex] =
                                    dayMatrix[weekIndex] + tempSlot.getWorkTimePerWeek();
                            if( dayMatrix[weekIndex] > maxValue )
                                maxValue = dayMatrix[weekIndex];
                        }

                    }
                }

                weekIndex++;

                from.add( GregorianCalendar.WEEK_OF_YEAR, 1 );

            }
        }
        catch( PlanerException e ) {
            // A failing slot lookup stops the filling, and the weeks filled so far are still
            // drawn.
            e.printStackTrace();
        }

        // Raising maxValue to at least Chart.maxPercentLine lets a light schedule still show a
        // scale of that height.
        if( maxValue < opt.getPropertyDouble( "Chart.maxPercentLine" ) )
            maxValue = opt.getPropertyDouble( "Chart.maxPercentLine" );

        double hundertPercentLine = opt.getPropertyDouble( "Chart.hundertPercentLine" );
        // Scale steps are maxRaster percent of the 100% value. With a 100% value of 40 and
        // maxRaster 25 the step is 10, so a maxValue of 57 climbs 40, 50, 60 and the scale top
        // becomes 60.
        double stepLine =
                ( hundertPercentLine / 100 ) * opt.getPropertyInt( "Chart.maxRaster" );

        // Obere Grenze ermitteln
        double upperLimit = hundertPercentLine;
        while( upperLimit < maxValue ) {
            upperLimit = upperLimit + stepLine;
        }
        maxValue = upperLimit;

        gr.setColor( Color.black );
        Rectangle a = chart.getBounds();

        // Clips drawing to the chart's size, measured from the origin.
        gr.setClip( 0, 0, (int) a.getWidth(), (int) a.getHeight() );

        // Screen y of the 100% line, with y growing downward. Height 120, maxValue 60 and a 100%
        // value of 40 give 120 - 2*40 = 40.
        int y = (int) ( a.getHeight() - ( ( a.getHeight() / maxValue ) * hundertPercentLine ) );

        // Top of the scale as a percentage rounded to two decimals. For 60 over 40 it computes
        // round(150*100)/100 = 150.0, shown as 150.0%.
        double intmaxPersentValue =
                Math.round( ( 100 / hundertPercentLine ) * maxValue * 100 );
        labelMaxPersent = "" + ( intmaxPersentValue / 100 ) + "%";

        // Only the first chart paint for a given top text queues a repaint of this panel, instead
        // of every chart paint doing so.
        if( ! isFirstPaint ) {
            isFirstPaint = true;
            this.repaint();
        }

        gr.drawLine( 0, y, (int) a.getWidth(), y );

        if( opt.getPropertyString( "Chart.lineTyp" ).equals( "bold" ) ) {
            gr.drawLine( 0, y + 1, (int) a.getWidth(), y + 1 );
        }

        for( int i = 1; i < dayMatrix.length; i++ ) {

            // Each point sits in the middle of its column of width xDist, and each iteration draws
            // the segment from period i-1 to period i.
            int x1 = ( ( opt.xDist ) * ( i - 1 ) ) + ( opt.xDist / 2 );
            int x2 = ( opt.xDist ) * i + ( opt.xDist / 2 );

            double ymatrix1 =
                    a.getHeight()
                            - ( ( a.getHeight() / maxValue ) * dayMatrix[i - 1] );
            double ymatrix2 =
                    a.getHeight() - ( ( a.getHeight() / maxValue ) * dayMatrix[i] );

            int y1 = (int) ymatrix1;
            int y2 = (int) ymatrix2;

            gr.setColor( opt.getPropertyColor( "Chart.color1" ) );

            // When the segment touches or crosses the 100% line, it is split at the crossing so
            // each half can take the colour of its side.
            if( ( ( y1 <= y ) && ( y2 >= y ) ) || ( ( y1 >= y ) && ( y2 <= y ) ) ) {
                // Crossing example: from (10,80) to (30,20) with the line at 40 gives m = -3, bet
                // = 110 and x = (40-110)/-3, cast to 23.
                double m = (double) ( y2 - y1 ) / ( x2 - x1 );
                double bet = -m * x1 + y1;
                // y=ax +b
                // m = y2-y1/x2-x1
                // => b = -mx+y wobei x und y x1 und y1 sind!

                int x = (int) ( ( y - bet ) / m );
                // A horizontal segment lying on the line makes (y - bet) / m evaluate 0.0/0.0,
                // which is NaN and casts to 0, so the split point is put at x2 instead.
                if( m == 0 )
                    x = x2; // waagrecht auf der Linie

                // The first half is coloured by its start point and the second half by its end
                // point, each judged against the line.
                setColor( gr, y1, y );
                drawLine( gr, x1, y1, x, y );
                setColor( gr, y2, y );
                drawLine( gr, x, y, x2, y2 );

            } else {

                // The segment lies entirely on one side of the line, so the start point's side
                // decides the colour.
                setColor( gr, y1, y );
                drawLine( gr, x1, y1, x2, y2 );
            }

        }
    }

    /**
     * Follows the same flow as paintChartWeek with one entry per calendar day. Each counted slot
     * adds its daily work time on the days its range covers.
     */
    private void paintChartDay( Component chart, Graphics gr )
    {

        SimpleDateFormat dataFormater = new SimpleDateFormat( "dd.MM.yyyy" );

        PlanerPanel pp = opt.getPlanerPanel();
        Date startDate = pp.getStartDate();
        Date endDate = pp.getEndDate();

        // Kalendertage wie in der Schleife unten: ein Sommerzeitwechsel zählt mit
        int numberOfDays =
                (int) ( ( endDate.getTime() + TimeZone.getDefault().getOffset( endDate.getTime() )
                        - startDate.getTime() - TimeZone.getDefault().getOffset( startDate.getTime() ) ) / 1000 / 60 / 60 / 24 );

        Calendar from = GregorianCalendar.getInstance();
        Calendar to = GregorianCalendar.getInstance();

        from.setTime( startDate );
        to.setTime( endDate );

        if( numberOfDays <= 0 )
            return;

        // The day count adds each date's zone offset, so it counts calendar days in the same way
        // as the DATE steps below. From local midnight before a one-hour spring-forward to
        // midnight three days later is 71 hours, which alone gives 2. With offsets of +1 h and +2
        // h it gives 72 hours and 3, matching the four visited days 0 to 3.
        dayMatrix = new double[numberOfDays + 1];
        int dayIndex = 0;
        maxValue = 0;

        try {

            while( from.before( to ) || from.equals( to ) ) {

                for( int i = 0; i < opt.getDb().getSlotCount(); i++ ) {

                    Slot tempSlot = opt.getDb().getSlotAt( i );

                    boolean show = false;

                    // Start- oder Endtermin liegen innerhalb des Zeitraums
                    if( ( tempSlot.getStartTime().before( startDate ) )
                            && ( tempSlot.getEndTime().after( startDate ) ) )
                        show = true;
                    else if( ( tempSlot.getStartTime().after( startDate ) )
                            && ( tempSlot.getStartTime().before( endDate ) ) )
                        show = true;

                    if( tempSlot.getStartTime().equals( startDate ) )
                        show = true;

                    // Slot anzeigen!
                    if( show ) {
                        // Gilt der Slot für diesen Tag?
                        if( tempSlot.isDateInDayRange( from.getTime() ) ) {
                            // Adds the slot's daily work time to this day and tracks the largest
                            // daily total.
                            dayMatrix[dayIndex] =
                                    dayMatrix[dayIndex] + tempSlot.getWorkTimePerDay();
                            if( dayMatrix[dayIndex] > maxValue )
                                maxValue = dayMatrix[dayIndex];
                        }

                    }
                }

                dayIndex++;

                // Steps by calendar date, which keeps the local time of day across a
                // daylight-saving change.
                from.add( GregorianCalendar.DATE, 1 );

            }
        }
        catch( PlanerException e ) {
            e.printStackTrace();
        }

        for( int i = 0; i < dayMatrix.length; i++ ) {

        }

        if( maxValue < opt.getPropertyDouble( "Chart.maxPercentLine" ) )
            maxValue = opt.getPropertyDouble( "Chart.maxPercentLine" );

        // The scale top, the 100% line and the top text follow the same rules and numbers as in
        // the week view.
        double hundertPercentLine = opt.getPropertyDouble( "Chart.hundertPercentLine" );
        double stepLine =
                ( hundertPercentLine / 100 ) * opt.getPropertyInt( "Chart.maxRaster" );

        // Obere Grenze ermitteln
        double upperLimit = hundertPercentLine;
        while( upperLimit < maxValue ) {
            upperLimit = upperLimit + stepLine;
        }
        maxValue = upperLimit;

        gr.setColor( Color.black );
        Rectangle a = chart.getBounds();

        gr.setClip( 0, 0, (int) a.getWidth(), (int) a.getHeight() );

        int y = (int) ( a.getHeight() - ( ( a.getHeight() / maxValue ) * hundertPercentLine ) );

        double intmaxPersentValue =
                Math.round( ( 100 / hundertPercentLine ) * maxValue * 100 );
        labelMaxPersent = "" + ( intmaxPersentValue / 100 ) + "%";

        if( ! isFirstPaint ) {
            isFirstPaint = true;
            this.repaint();
        }

        gr.drawLine( 0, y, (int) a.getWidth(), y );

        if( opt.getPropertyString( "Chart.lineTyp" ).equals( "bold" ) ) {
            gr.drawLine( 0, y + 1, (int) a.getWidth(), y + 1 );
        }

        for( int i = 1; i < dayMatrix.length; i++ ) {

            int x1 = ( ( opt.xDist ) * ( i - 1 ) ) + ( opt.xDist / 2 );
            int x2 = ( opt.xDist ) * i + ( opt.xDist / 2 );

            double ymatrix1 =
                    a.getHeight()
                            - ( ( a.getHeight() / maxValue ) * dayMatrix[i - 1] );
            double ymatrix2 =
                    a.getHeight() - ( ( a.getHeight() / maxValue ) * dayMatrix[i] );

            int y1 = (int) ymatrix1;
            int y2 = (int) ymatrix2;

            gr.setColor( opt.getPropertyColor( "Chart.color1" ) );

            if( ( ( y1 <= y ) && ( y2 >= y ) ) || ( ( y1 >= y ) && ( y2 <= y ) ) ) {
                double m = (double) ( y2 - y1 ) / ( x2 - x1 );
                double bet = -m * x1 + y1;
                // y=ax +b
                // m = y2-y1/x2-x1
                // => b = -mx+y wobei x und y x1 und y1 sind!

                int x = (int) ( ( y - bet ) / m );
                if( m == 0 ) {
                    x = x2; // waagrecht auf der Linie
                }
                setColor( gr, y1, y );
                drawLine( gr, x1, y1, x, y );
                setColor( gr, y2, y );
                drawLine( gr, x, y, x2, y2 );

            } else {

                setColor( gr, y1, y );
                drawLine( gr, x1, y1, x2, y2 );

            }

        }
    }

    /**
     * Picks Chart.color1 when the point is on or below the 100% line on screen, meaning at most
     * 100%, and Chart.color2 when it lies above it, meaning over 100%.
     */
    private void setColor( Graphics gr, int y1, int y )
    {

        if( y1 >= y )
            gr.setColor( opt.getPropertyColor( "Chart.color1" ) );
        else
            gr.setColor( opt.getPropertyColor( "Chart.color2" ) );
    }

    /**
     * With the bold line type, two extra copies shifted one pixel right and one pixel up thicken
     * the segment.
     */
    private void drawLine( Graphics gr, int x1, int y1, int x2, int y2 )
    {
        gr.drawLine( x1, y1, x2, y2 );
        if( opt.getPropertyString( "Chart.lineTyp" ).equals( "bold" ) ) {
            gr.drawLine( x1 + 1, y1, x2 + 1, y2 );
            gr.drawLine( x1, y1 - 1, x2, y2 - 1 );
        }
    }

}
