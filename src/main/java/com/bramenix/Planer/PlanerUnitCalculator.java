/*
 * Converts between dates and planner grid units whose size depends on the planner mode, which is
 * read from PlanerOptions on each call and ranges from ten minutes up to a month. normalizeDate
 * moves a time to the start of its unit, and can then step one unit forward or to the nearer
 * boundary. The next/previous unit, unit-to-date and date-to-unit methods build on normalizeDate
 * and getCurrentUnitLength. The class also keeps a bit mask of hidden weekdays, an hour window for
 * sub-day modes, and snap rounding driven by the options. The Date overloads of normalizeDate
 * share one Calendar and are synchronized on the instance.
 */
package com.bramenix.Planer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

public class PlanerUnitCalculator {

/**
 * The visible week runs from the locale's first weekday to Sunday when that day is Monday, and to
 * Saturday otherwise; with a Sunday-first locale it runs from Sunday to Saturday.
 */
public PlanerUnitCalculator(PlanerOptions opt){
  this.opt=opt;
  firstDayOfWeek=Calendar.getInstance().getFirstDayOfWeek();
  firstDayInPlaner=firstDayOfWeek;
  lastDayInPlaner=firstDayOfWeek==Calendar.MONDAY?Calendar.SUNDAY:Calendar.SATURDAY;
}

  static final int SECOND_MILLIS = 1000;
  static final int MINUTE_MILLIS = 60 * SECOND_MILLIS;
  static final int HOUR_MILLIS = 60 * MINUTE_MILLIS;
  static final int DAY_MILLIS = 24 * HOUR_MILLIS;
  /**
   * The long literal keeps the product from overflowing int: 86,400,000 × 365 is 31,536,000,000,
   * far above Integer.MAX_VALUE.
   */
  static final long YEAR_MILLIS = DAY_MILLIS * 365L;
  /**
   * An average month of 2,628,000,000 ms (about 30.42 days), used wherever month mode needs a
   * fixed unit length.
   */
  static final long MONTH_MILLIS = YEAR_MILLIS / 12;
  static final long WEEK_MILLIS = 7L * DAY_MILLIS;

  static final long HOUR3_MILLIS = 3 * HOUR_MILLIS;

  static final long MINUTE10_MILLIS = 10 * MINUTE_MILLIS;

  protected int firstDayOfWeek;
  protected int firstDayInPlaner;
  protected int lastDayInPlaner;

  /**
   * Inclusive hour window checked by isTimeEnabled in sub-day modes; both fields are 0 until
   * assigned.
   */
  protected int firstHourInPlaner;
  protected int lastHourInPlaner;

  /**
   * Bit mask of hidden weekdays, with Monday at 0x01 up through Sunday at 0x40.
   */
  int disabledWeekDays=0;


  
 PlanerOptions opt;
 public boolean debug=false;

 private Vector cache=new Vector();
 private Calendar tmpCalendar=Calendar.getInstance();
  
  
  
    /**
     * Disables a specific weekday in the planer. If the weekday is
     * set as disabled, it is not shown in the calendar view.
     * It is not possible to create or modify appointments on disabled days.
     * @param weekday The weekday that will be hidden. The values are the
     * Calendar dayOfWeek-values. E.g. Calendar.MONDAY, Calendar.TUESDAY,...
     * This is linked with the current Locale of the PlanerPanel.
     */
    public void disableWeekday(int weekday){
      // Values other than the seven Calendar weekdays leave the mask unchanged.
      switch(weekday){
          case Calendar.MONDAY: disabledWeekDays=disabledWeekDays|0x01; break;
          case Calendar.TUESDAY: disabledWeekDays=disabledWeekDays|0x02; break;
          case Calendar.WEDNESDAY: disabledWeekDays=disabledWeekDays|0x04; break;
          case Calendar.THURSDAY: disabledWeekDays=disabledWeekDays|0x08; break;
          case Calendar.FRIDAY: disabledWeekDays=disabledWeekDays|0x10; break;
          case Calendar.SATURDAY: disabledWeekDays=disabledWeekDays|0x20; break;
          case Calendar.SUNDAY: disabledWeekDays=disabledWeekDays|0x40; break;
      }
    }
    
    public void enableAllWeekdays(){
      disabledWeekDays=0;
    }
    
    public boolean isWeekdayEnabled(int weekday){
      switch(weekday){
          case Calendar.MONDAY: return (disabledWeekDays&0x01)==0;
          case Calendar.TUESDAY: return (disabledWeekDays&0x02)==0;
          case Calendar.WEDNESDAY: return (disabledWeekDays&0x04)==0;
          case Calendar.THURSDAY: return (disabledWeekDays&0x08)==0;
          case Calendar.FRIDAY: return (disabledWeekDays&0x10)==0;
          case Calendar.SATURDAY: return (disabledWeekDays&0x20)==0;
          case Calendar.SUNDAY: return (disabledWeekDays&0x40)==0;
      }
      // Any value that is not a Calendar weekday is reported as not enabled.
      return false;
    }

  /**
   * Cycles through the week, wrapping Sunday to Monday; here and in getPrevWeekDay, a value that
   * is not a Calendar weekday yields Tuesday.
   */
  protected int getNextWeekDay(int wd){
    switch(wd){
    case Calendar.MONDAY: return Calendar.TUESDAY;
    case Calendar.TUESDAY: return Calendar.WEDNESDAY;
    case Calendar.WEDNESDAY: return Calendar.THURSDAY;
    case Calendar.THURSDAY: return Calendar.FRIDAY;
    case Calendar.FRIDAY: return Calendar.SATURDAY;
    case Calendar.SATURDAY: return Calendar.SUNDAY;
    case Calendar.SUNDAY: return Calendar.MONDAY;
    }
    return Calendar.TUESDAY;
  }
  protected int getPrevWeekDay(int wd){
    switch(wd){
    case Calendar.MONDAY: return Calendar.SUNDAY;
    case Calendar.TUESDAY: return Calendar.MONDAY;
    case Calendar.WEDNESDAY: return Calendar.TUESDAY;
    case Calendar.THURSDAY: return Calendar.WEDNESDAY;
    case Calendar.FRIDAY: return Calendar.THURSDAY;
    case Calendar.SATURDAY: return Calendar.FRIDAY;
    case Calendar.SUNDAY: return Calendar.SATURDAY;
    }
    return Calendar.TUESDAY;
  }
  
  public static int NORMALIZE_PREVIOUS_DATE=1;
  public static int NORMALIZE_NEXT_DATE=2;
  public static int NORMALIZE_NEAREST_DATE=0;

  private Calendar calJS;
  
    // the calendar is normalized only once, on first use
    public Calendar getStartCalendar(Date date){
      // Later calls return the same Calendar and ignore their date argument, so the normalization
      // uses the mode in effect at the first call.
      if (calJS==null){
        calJS=Calendar.getInstance();
        Date nDate=normalizeDate(date);
        calJS.setTime(nDate);
      }
      return calJS;
    }
    
    /**
     * Mutates the given calendar to the start of its unit; the original epoch time is captured
     * first so the rounding choice below can compare against it.
     */
    public void normalizeDate(Calendar calendar,int normalizeType){

      long origTime=calendar.getTime().getTime();
      calendar.set(Calendar.MILLISECOND,0);
      calendar.set(Calendar.SECOND,0);
      // Each mode clears the fields below its unit: in 3-hour mode 14:35 becomes 12:00, in
      // 10-minute mode 14:47 becomes 14:40, and month mode lands on day 1 at 01:00 rather than
      // midnight.
      switch (opt.getPlanerMode()){
        case PlanerOptions.PLANERMODE_WEEK:
          calendar.set(calendar.HOUR_OF_DAY,0);
          calendar.set(calendar.DAY_OF_WEEK,firstDayOfWeek);
	  calendar.set(calendar.MINUTE,0);
        break;
        case PlanerOptions.PLANERMODE_DAY:
          calendar.set(calendar.MINUTE,0);
          calendar.set(calendar.HOUR_OF_DAY,0);
          break;
        case PlanerOptions.PLANERMODE_DAY_SPECIAL:
          calendar.set(calendar.MINUTE,0);
          calendar.set(calendar.HOUR_OF_DAY,0);
          break;
        case PlanerOptions.PLANERMODE_3HOUR:
          calendar.set(calendar.HOUR_OF_DAY,calendar.get(calendar.HOUR_OF_DAY)/3*3);
          calendar.set(calendar.MINUTE,0);
        break;
        case PlanerOptions.PLANERMODE_HOUR:
          calendar.set(calendar.MINUTE,0);
        break;
        case PlanerOptions.PLANERMODE_10MINUTES:
          calendar.set(calendar.MINUTE,calendar.get(calendar.MINUTE)/10*10);
          break;
        case PlanerOptions.PLANERMODE_MONTH:
          calendar.set(calendar.HOUR_OF_DAY,1);
          calendar.set(calendar.MINUTE,0);
          calendar.set(calendar.DAY_OF_MONTH,1);
          break;
      }
      // This applies only when clearing the fields actually moved the time. NEXT_DATE then always
      // moves one unit ahead. NEAREST_DATE moves ahead only if the original was closer to the next
      // boundary: in hour mode 10:40 gives 11:00 and 10:20 gives 10:00, and an exact tie stays on
      // the earlier boundary.
      if (normalizeType!=NORMALIZE_PREVIOUS_DATE && origTime!= calendar.getTime().getTime() ){
          // Date ist verschoben worden. Schauen, mehr zum neuen Datum oder mehr zum alten ist:
          Date a=calendar.getTime();
          Date b=new Date(a.getTime());
          // This step adds a fixed millisecond length, so in month mode it advances by the average
          // month, not to the start of the next calendar month.
          b.setTime(b.getTime()+getCurrentUnitLength());
          // normalize nach und normalize vor:
          if (normalizeType==NORMALIZE_NEXT_DATE){
            calendar.setTime(b);
          }else{
            // sollte eigentlich nie vorkommen
            if (origTime-a.getTime() >b.getTime()-origTime ){
              calendar.setTime(b);
            }
          }
      }
    }
    
    public void normalizeDate(Calendar calendar){
      normalizeDate(calendar,NORMALIZE_PREVIOUS_DATE);
    }
    
    /**
     * Synchronized because all Date callers share tmpCalendar; the returned Date is a fresh object
     * from Calendar.getTime, so callers may modify it.
     */
    public synchronized Date normalizeDate(Date date,int normalizeType){
      tmpCalendar.setTime(date);
      normalizeDate(tmpCalendar,normalizeType);
      return tmpCalendar.getTime();
    }
    
    public synchronized Date normalizeDate(Date date){
      return normalizeDate(date,NORMALIZE_PREVIOUS_DATE);
    }
    
    /**
     * True when both dates fall in the same unit under the current mode, compared by their
     * normalized start times.
     */
    public boolean isTimeUnitEqual(Date date1,Date date2){
      Date outDate1=normalizeDate(date1);
      Date outDate2=normalizeDate(date2);
      
      return outDate1.equals(outDate2);
    }



  
  /**
   * Fixed lengths per mode; an unknown mode yields 0, which makes calcDateToUnit divide by zero
   * and return an infinite or NaN double instead of throwing.
   */
  public long getCurrentUnitLength(){
    switch(opt.getPlanerMode()){
      case PlanerOptions.PLANERMODE_WEEK: return WEEK_MILLIS;
      case PlanerOptions.PLANERMODE_DAY: 
      case PlanerOptions.PLANERMODE_DAY_SPECIAL: return DAY_MILLIS;
      case PlanerOptions.PLANERMODE_3HOUR: return HOUR3_MILLIS;
      case PlanerOptions.PLANERMODE_HOUR: return HOUR_MILLIS;
      case PlanerOptions.PLANERMODE_10MINUTES: return MINUTE10_MILLIS;
      case PlanerOptions.PLANERMODE_MONTH: return MONTH_MILLIS;
    }
    return 0;
  }

static private Calendar minCal=Calendar.getInstance();
static private Calendar maxCal=Calendar.getInstance();
  
  private  boolean isValidDate(Calendar di){
    return isWeekdayEnabled(minCal.get(Calendar.DAY_OF_WEEK)) && isTimeEnabled(minCal);
  }
  
    static SimpleDateFormat dfFull = new SimpleDateFormat("dd.MM.yyyy HH:mm"); 
  Date lastDate;
  /**
   * Formats as day.month.year hour:minute on a 24-hour clock through one shared static formatter.
   */
  public static String formatDateToString(Date date){    
    return dfFull.format(date).toString();
  }
  /**
   * Moves by calendar months rather than fixed lengths, then lands on day 1 at 01:00 like
   * month-mode normalization; adding one month to the 31st first clamps to that month's last day,
   * which day 1 then replaces.
   */
  public Date calcUnitToDate1(Date date,int units){
    Calendar cal=Calendar.getInstance();
    cal.setTime(date);
    cal.add(Calendar.MONTH, units);
    cal.set(Calendar.DAY_OF_MONTH,1);
    cal.set(Calendar.HOUR_OF_DAY,1);
    cal.set(Calendar.MINUTE,0);
    cal.set(Calendar.SECOND,0);
    return cal.getTime();
  }
  public Date calcUnitToDate(Date date,int units){
      // units is widened to long before multiplying, so large counts do not wrap; in hour mode 3
      // units adds 10,800,000 ms.
      long testTime=date.getTime()+units*getCurrentUnitLength();
      return new Date(testTime);
  }    
  
  public Date calcUnitToDate(Date date,double units){
    // Fractional units are rounded to whole milliseconds, so 0.5 units in 10-minute mode adds
    // 300,000 ms.
    long testTime=date.getTime()+Math.round(units*getCurrentUnitLength());
    return new Date(testTime);
  }    

  Date checkForDaylightTime(Date startTime,Date endTime){
    return endTime;
  }
  
  public double calcDateToUnit(Date startTime,Date endTime,boolean snap){
    // Copies are snapped because snapDate rewrites its argument in place, which would otherwise
    // change the caller's dates.
    Date a=new Date(startTime.getTime());
    Date b=new Date(endTime.getTime());
    if(snap){
      snapDate(a);
      snapDate(b);
    }
    // Example in hour mode with no snapping: 09:00 to 10:30 gives 1.5.
    return (b.getTime()-a.getTime())/(double)getCurrentUnitLength();
  }    
  public double calcDateToUnit(Date startTime, Date endTime){
    return calcDateToUnit(startTime,endTime,true);
  }

  public long calcDateToUnitWithSnap(Date startTime, Date endTime){
    // The cast truncates toward zero, so 1.5 becomes 1 and -1.5 becomes -1.
    return (long)calcDateToUnit(startTime,endTime,true);
  }
  
  public  boolean isTimeEnabled(Calendar c){
    // Only the sub-day modes limit hours; day, week and month modes accept any time.
    switch(opt.getPlanerMode()){
    case PlanerOptions.PLANERMODE_3HOUR:
    case PlanerOptions.PLANERMODE_HOUR:
    case PlanerOptions.PLANERMODE_10MINUTES:
      int hour=c.get(Calendar.HOUR_OF_DAY);
      return hour>=firstHourInPlaner && hour<=lastHourInPlaner;
    }
    return true;
      
  }
  
  public Date getNextUnitTime(Date date){
    // normalizeDate returns a new Date, so shifting it here leaves the caller's argument
    // untouched; the result is the start of the current unit plus one fixed unit length.
    date=normalizeDate(date);
    date.setTime(date.getTime()+getCurrentUnitLength());
    return date;
  }
  
  public Date getPrevUnitTime(Date date){
    date=normalizeDate(date);
    date.setTime(date.getTime()-getCurrentUnitLength());
    return date;
  }
  
  public Date snapDate(Date date){
    // Rounds the epoch milliseconds to the nearest multiple of the snap duration, so slots align
    // to multiples counted from the epoch rather than from local midnight. An exact half rounds
    // down because the test is strict: with 900,000 ms, a remainder of 450,000 stays down and
    // 450,001 goes up. The argument itself is modified.
    if(opt.isSnapSlot()){
      long timems=date.getTime();
      //Runden
      date.setTime(
        (timems/opt.getSnapDuration()+
         (timems%opt.getSnapDuration()*2>opt.getSnapDuration()?1:0))*
         opt.getSnapDuration()
        );
    }
    return date;
  }

  public Date snapEndDate(Date date){
      if(opt.isSnapSlot()){
        long timems=date.getTime();
        // Uses the same rounding as snapDate, then subtracts a fixed four hours (14,400,000 ms)
        // from the result.
        final long zeitverschiebung=4*60*60*1000L;
        //Runden
        date.setTime(
          ((timems/opt.getSnapDuration()+
           (timems%opt.getSnapDuration()*2>opt.getSnapDuration()?1:0))*
           opt.getSnapDuration()-zeitverschiebung
          )
          );
      }
      return date;
    }
}
