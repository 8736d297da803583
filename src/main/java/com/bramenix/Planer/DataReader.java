/*
 * Loads slot data into the applet's planner. A plain exchanger reads everything at once, while an
 * extended one reads piecewise by time range. In the extended case readData reads a window around
 * the visible period, and a background DataSpider then widens the covered range step by step in
 * both directions while the exchanger reports more data. firstDate and latestDate track the
 * covered range, and timeChanged reads only the gap when the planner moves outside it. The spider
 * thread and the event path share the synchronized range reader.
 */
package com.bramenix.Planer;

import java.util.Calendar;
import java.util.Date;

/**
 * Dient zum Auffüllen der Slots, die sich im
 * Planer befindet, mit Informationen.<br>
 */
public class DataReader implements TimeChangeListener{
    
    /**
     * Always set. extExc holds the same object cast when it supports ranged reads, and is null
     * otherwise.
     */
    private SlotInfoExchangeInterface exc = null;
    private ExtendedSlotInfoExchangeInterface extExc = null;
    private PlanerApplet applet = null;
    private Calendar firstDate = null;
    private Calendar latestDate = null;
    /**
     * Length of the visible period in milliseconds. readData sets it, and the spider uses it as
     * its step.
     */
    private long diff = 10;
    private DataSpider spider = null;
    /**
     * Once true, readData and timeChanged return without reading.
     */
    private boolean allDataRead = false;

    /**
     * Erzeugt einen <code>DataReader</code>
     */
    public DataReader(SlotInfoExchangeInterface exc, PlanerApplet applet){
        this.applet = applet;
        this.exc = exc;
        if(exc instanceof ExtendedSlotInfoExchangeInterface){
            System.out.println("Erweiterter Exchanger gefunden..");
            extExc = (ExtendedSlotInfoExchangeInterface) exc;
        }
    }

    public void readData(){
        Planer plan = applet.planer;
        // With a plain exchanger everything is read once; later calls fall into the else branch
        // and return at once.
        if(extExc == null && !allDataRead){
            exc.readData(applet.opt);
            allDataRead = true;
        }
        else{
            if(allDataRead) return;
            extExc.initRows(applet.opt);
            extExc.initSlotkinds(applet.opt);
            Date d1 = plan.panel1.getStartDate();
            Date d2 = plan.panel1.getEndDate();
            Date md1 = new Date();
            Date md2 = new Date();
            // Reads twice the visible span on each side. A visible week gives a 35-day window,
            // running from two weeks before the start to two weeks after the end.
            diff = Math.abs(d2.getTime()- d1.getTime());
            md1.setTime(d1.getTime()-2*diff);
            md2.setTime(d2.getTime()+2*diff);
            boolean mult = readData(md1,md2);
            // A running spider is stopped and joined before a new one starts, so this method never
            // leaves two of its spiders running.
            if(spider != null && spider.isAlive()){
                spider.keepRunning = false;
                try{
                spider.join();
                }catch (InterruptedException ie) {
                    System.out.println("Error while waiting for spider..");
                    ie.printStackTrace();
                }
            }
            if(mult){
                //restliche Werte im Hintergrund auslesen
                spider = new DataSpider(this);
                spider.start();
            }
            else{
                //alle Werte sind eingelesen
                allDataRead = true;
            }
        }
    }

    protected boolean readData(Date d1, Date d2){
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(d1);
        c2.setTime(d2);
        return readData(c1,c2);
    }

    protected synchronized boolean readData(Calendar c1, Calendar c2){
        boolean multiReadRequired = false;
        //Übersprünge vermeiden...
        if(firstDate != null && latestDate != null){
            if(c1.after(getFirstDate()))
                c1 = getLatestDate();
            if(c2.before(getLatestDate()))
                c2 = getFirstDate();
        }
        if(!c1.after(c2))
            multiReadRequired = extExc.readData(applet.opt,c1.getTime(),c2.getTime());
        // The covered range only grows: these setters keep the earlier first date and the later
        // latest date.
        setFirstDate(c1.getTime());
        setLatestDate(c2.getTime());
        return multiReadRequired;
    }

    private void setFirstDate(Date d){
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if(firstDate == null || firstDate.after(c))
            firstDate = c;
    }

    private void setLatestDate(Date d){
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        if(latestDate == null || latestDate.before(c))
            latestDate = c;
    }

    protected Calendar getFirstDate(){
        return firstDate;
    }

    protected Calendar getLatestDate(){
        return latestDate;
    }

    public void timeChanged(TimeChangeEvent event){
        if(allDataRead) return;
        Date d = event.getDate();
        Calendar c = Calendar.getInstance();
        c.setTime(d);
        // A date before the range triggers a read from that date up to the first date, and a date
        // after it triggers a read from the latest date onward. Dates inside the range read
        // nothing.
        if(c.before(getFirstDate())){
            readData(c,getFirstDate());
        }
        else if(c.after(getLatestDate())){
            readData(getLatestDate(),c);
        }
    }

    /**
     * Prüft im Hintergrund nach Slots die vor und nach
     * den aktuellen Zeitpunkt liegen.
     */
    private static class DataSpider extends Thread{

        public volatile boolean keepRunning;
        private final DataReader reader;

        public DataSpider(DataReader dr){
            reader = dr;
            keepRunning = true;
        }

        public void run(){
            boolean moreTimeBefore = true;
            boolean moreTimeAfter = true;

            // Each pass extends the range by one diff step before and after. A direction stops
            // once the exchanger returns false, and the loop ends when both directions stop or
            // keepRunning is cleared from outside.
            while(keepRunning){
                if(moreTimeBefore){
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(reader.firstDate.getTime().getTime()-reader.diff));
                    moreTimeBefore = reader.readData(c,reader.firstDate);
                }
                if(moreTimeAfter){
                    Calendar c = Calendar.getInstance();
                    c.setTime(new Date(reader.latestDate.getTime().getTime()+reader.diff));
                    moreTimeAfter = reader.readData(reader.latestDate,c);
                }
                // Checked first, so a stop request from readData is not overwritten by a direction
                // that still reports more data.
                if(keepRunning)
                    keepRunning =  moreTimeBefore || moreTimeAfter;
            }
        }
    }
}
