/*
 * Holds the planner's configuration: a Properties table built in layers (built-in defaults, then
 * an optional properties file read from the applet code base, then applet parameters) and the
 * display values derived from it. Each read method rebuilds props and then calls setOptionValues,
 * which turns the raw strings into the planner mode, column count, unit width, list width, snap
 * duration and the counts of extra dialog fields. The typed getters read the current props and
 * return a caller-given default when a key is missing or cannot be parsed. The object creates the
 * PlanerDatabase and PlanerUnitCalculator, passes itself to both, and keeps references to the
 * applet, panels and validator. Until a read method or changeProperty has run, the derived fields
 * keep their initial values.
 */
package com.bramenix.Planer;

import java.applet.Applet;
import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;

import javax.swing.JOptionPane;

/**
 * OptionsPanel für den Planer
 * <BR>
 * Nimmt die Settings auf. Gemeint sind damit die XML Tags aus dem Applet Tag.
 */
public class PlanerOptions{
  /**
   * Set by readPropertiesFile to the name of the properties file it loaded; stays null otherwise.
   */
  public String GLPROP;
  public String GLMODULE = "";
  public String GLADDKAT;
  public Date CalRefTime;

  //Standard Kategorien
  public String[] vCanCreate;
  public String[] vKatForbidden;
  public String[] vAddFieldsMust;

  //Planer Modes
  public static final int PLANERMODE_WEEK = 1;
  public static final int PLANERMODE_DAY = 2;
  public static final int PLANERMODE_DAY_SPECIAL = 3;
  public static final int PLANERMODE_3HOUR = 4;
  public static final int PLANERMODE_HOUR = 5;
  public static final int PLANERMODE_10MINUTES = 6;
  public static final int PLANERMODE_MONTH = 7;
  
  /**
   * Starts as DAY and changes only through setOptionValues or setPlanerMode; setOptionValues
   * leaves it unchanged when Planer.Mode matches none of its names, e.g. "auto" together with
   * width mode "normal".
   */
  private int planerMode = PLANERMODE_DAY;
  
  private PlanerUnitCalculator unitCalculator;

  /**
   * Pixel width of one unit column and pixel row height, read from Planer.Unit.Width and
   * Planer.Unit.Height; in every width mode except "normal" setOptionValues overwrites xDist with
   * a width computed from the applet bounds.
   */
  public int xDist = 16;
  public int yDist = 17;
  /**
   * Width of the row list, reread from Planer.List.Width on each recompute and, in the fitted
   * width modes, enlarged to take up the pixels the unit columns leave over.
   */
  public int rowDescrWidth = 80;
  public int chartLabelWith =55;
  public int rowDescrPos = 1;
  public boolean isScroller = false;
  /**
   * Set only through setShowIntersection and independent of showIntersections, which
   * setOptionValues fills from Planer.SlotBar.ShowIntersections.
   */
  boolean showIntersection = true;

  /**
   * Values that appletMode can take; the default Planer.EditMode "1" parses as true, i.e.
   * WRITEMODE.
   */
  public static final boolean READMODE  = false;
  public static final boolean WRITEMODE = true;
  public boolean appletMode = true;

  /**
   * Read by readCurrentProperties(URL); the two-argument constructor replaces it when given a
   * non-null name.
   */
  private String propertiesFileName = "planer.properties";
  //Anzeige der Tage oder Stunden
  private boolean hourTimeFormat = false;
  /**
   * Number of visible unit columns, 0 until setOptionValues runs.
   */
  private int unitPanelCount;
  //Planer Datenbank
  public PlanerDatabase planerDb;

  public Holidays HolidayCalendar;
  public Properties props;

  private Applet applet;
  /**
   * Both are derived in setOptionValues; snapDuration stays 0 while snapping is off or before the
   * first read.
   */
  private boolean snapSlot = true;
  private long snapDuration = 0;

  private boolean showIntersections;
  private SlotDataValidator validator = null;
  private lineChartToolPanel chartPanel = null;
  private PlanerPanel planerPanel;

  /**
   * Construktor für den Optionspanel
   */
  public PlanerOptions(Applet applet){
    // init only builds the defaults, so unitPanelCount, snapDuration and the other derived values
    // stay at their initial values until a read method or changeProperty is called.
    init(applet);
  }

  public PlanerOptions(Applet applet,String propertiesFile){
    if (propertiesFile != null){
      propertiesFileName = propertiesFile;
    }
    init(applet);
  }

  /**
   * Can be called again; each call replaces the database, holiday calendar, props and unit
   * calculator with new instances, so earlier state in them is dropped.
   */
  public void init(Applet applet){
    this.applet = applet;
    //Planer Datenbank
    planerDb = new PlanerDatabase(this);
    HolidayCalendar = new Holidays();
    props = getDefaultProps();
    unitCalculator = new PlanerUnitCalculator(this);    
  }

  public void setShowIntersection(boolean b) {
      this.showIntersection = b;
  }
  public boolean getShowIntersection() {
      return this.showIntersection;
  }
  
  /**
   * @return Returns the unitCalculator.
   */
  public PlanerUnitCalculator getUnitCalculator() {
    return unitCalculator;
  }

  public PlanerDatabase getDb(){
    return planerDb;
  }
  public void setDb(PlanerDatabase db){
      planerDb = db;
  }
  public Properties getProps(){
    return props;
  }
  public void setProps(Properties p){
    props = p;
  }

  /**
   * Properties lesen. Nimmt die als Parameter übergebenen Properties
   * es wird nur eine Kopie der übergebenen Properties erzeugt.
   * @return Properties das Ruckgabe Properties Objekt
   * @param applet Applet von dem die Properties gelesen werden sollten
   */
  public Properties readProperties(Applet applet,Properties iProps){
    // Wraps iProps as the defaults of a new Properties, so iProps is not changed. Only keys that
    // already exist in that set are looked up as applet parameters, and a parameter found for a
    // key overrides it in the new top layer. Parameters with other names are ignored.
    Properties _props;
    if (iProps == null){
      _props = getDefaultProps();
    }else{
      _props = new Properties(iProps);
    }
    // propertyNames also lists the keys inherited from the defaults layer, so every known key is
    // checked, not just those in the empty top layer.
    Enumeration eProps = _props.propertyNames();
    while (eProps.hasMoreElements()){
      String sProp = (String) eProps.nextElement();
      String sParam = applet.getParameter(sProp);
      if (sParam != null){
        _props.put(sProp,sParam);
      }
    }
    return _props;
  }

  public void readCurrentProperties(Applet applet){
    // Each call adds one more layer over the previous props and then recomputes all derived
    // values.
    props = readProperties(applet,props);
    setOptionValues();
  }

  /**
   * Loads the file into the new top layer, so its entries override same-named keys from iProps or
   * the defaults. Properties.load reads the stream as ISO 8859-1.
   */
  public Properties readProperties(java.net.URL appletCodeBase,String sPropertiesFile,Properties iProps){
    Properties _props;
    if (iProps == null){
      _props = getDefaultProps();
    }else{
      _props = new Properties(iProps);
    }
    try{
      // The file name is resolved relative to the code base URL.
      java.io.InputStream in = new java.net.URL(appletCodeBase,sPropertiesFile).openStream();
      try{
        _props.load(in);
      }finally{
        // Closed in finally so the stream is released even when load fails.
        in.close();
      }
    }catch (java.net.MalformedURLException ex){
      System.out.println("Fehlerhafte URL beim Properties-Laden " +appletCodeBase );
    }catch (java.lang.SecurityException e){
      System.out.println("security exception " + e.getMessage());
    }catch (Exception ex){
      System.out.println("readProperties-"+ex.getMessage());
    }
    return _props;
  }

  
  public void readPropertiesFile(java.net.URL appletCodeBase,String sPropertiesFile, PlanerApplet applet){
    // Clearing props makes readProperties start from a fresh default set instead of layering on
    // the previous configuration.
    props = null;
    props = readProperties(appletCodeBase,sPropertiesFile,props);
    //dann Paramter Properties überlasse
    props = readParameterProperties(applet,props);
    GLPROP = sPropertiesFile;
    setOptionValues();
  }

  public void readCurrentProperties(java.net.URL appletCodeBase){
    // Layers the file over the current props; unlike readPropertiesFile it does not apply the
    // applet parameters again.
    props = readProperties(appletCodeBase,propertiesFileName,props);
    setOptionValues();
  }

  /**
   * Paramter Properties lesen. Nimmt die als Parameter übergebenen Properties
   * es wird nur eine Kopie der übergebenen Properties erzeugt.
   * @return Properties das Ruckgabe Properties Objekt
   * @param applet Applet von dem die Properties gelesen werden sollten
   */
  public Properties readParameterProperties(Applet applet,Properties iProps){
    Properties _props;
    if (iProps == null){
      _props = getDefaultProps();
    }else{
      _props = new Properties(iProps);
    }
    Enumeration eProps = _props.propertyNames();
    while (eProps.hasMoreElements()){
      String sProp = (String) eProps.nextElement();
      String sParam = applet.getParameter(sProp);
      if (sParam != null){
        _props.put(sProp,sParam);
      }
    }
    return _props;
  }

  public Properties readParameterProperties(Applet applet){
    // Stores the new layered set and recomputes the derived values before returning it.
    props = readParameterProperties(applet,props);
    setOptionValues();
    return props;
  }

  /**
   * Derives the display state from props in a fixed order: unit size, planer mode, column count
   * and widths, a fallback when units become too narrow, visible columns and work hours, snap
   * duration, then edit mode and dialog field counts. Planer.Mode and Planer.Widthcalculate.Mode
   * must be present, since both strings are lowercased directly; the defaults supply "DAY" and
   * "normal".
   */
  private void setOptionValues(){
    int unitInHour = 1;
    // Lengths counted in ten-minute steps: one day is 24*6 = 144, so index 6 is one day, index 0
    // is 288 (two days) and index 1 is 1008 (one week). unitInHour holds the length of one planner
    // unit in the same steps: 1 for 10minutes, 6 for hour, 18 for 3hour, 144 for day.
    int unitCalc[] = {12*24,    //2 Tage Breite
                     7*24*6,    //7 Tage Breite
                     31*24*6,  //1 Monat Breite
                     90*24*6,  //1 Quartal Breite
                     365*24*6, //1 Jahr Breite
                      5*365*24*6, //5 Jahre Breite
                      24*6};     //1 Tag Breite (präzise)
    // The current field value is the fallback, so a missing key keeps the width from the previous
    // run.
    xDist 	= getPropertyInt("Planer.Unit.Width",xDist);
    yDist 	= getPropertyInt("Planer.Unit.Height",yDist);
    // No fallback is given, so a missing or non-numeric Planer.List.Width gives 0.
    rowDescrWidth = getPropertyInt("Planer.List.Width");

//liegt in einem Applettag wirklich alles PLUS einige Punkte Rand (gutgemeinter Tip)
    String sWidthCalcMode 	= getPropertyString("Planer.Widthcalculate.Mode").toLowerCase();
    // Space left for unit columns, minus a 10 pixel margin. Example: applet width 800 and list
    // width 80 give 800 - 90 = 710.
    int AppletWidth = getApplet().getBounds().width - (rowDescrWidth + 10);
    String sMode = getPropertyString("Planer.Mode");
    sMode = sMode.toLowerCase();
    // An unmatched mode such as "auto" keeps unitInHour at 1 and leaves planerMode for the width
    // modes below to set.
    if (sMode.equalsIgnoreCase("month")){
      planerMode = PLANERMODE_MONTH;
      unitInHour = unitCalc[2];
    }else if (sMode.equalsIgnoreCase("week")){
      planerMode = PLANERMODE_WEEK;
      unitInHour = unitCalc[1];
    }else if (sMode.equalsIgnoreCase("day")){
      planerMode = PLANERMODE_DAY;
      unitInHour = unitCalc[6];
    }else if (sMode.equalsIgnoreCase("dayspecial")){
      planerMode = PLANERMODE_DAY_SPECIAL;
      unitInHour = unitCalc[6];
    }else if (sMode.equalsIgnoreCase("3hour")){
      planerMode = PLANERMODE_3HOUR;
      unitInHour = 18;
    }else if (sMode.equalsIgnoreCase("hour")){
      planerMode = PLANERMODE_HOUR;
      unitInHour = 6;
    }else if (sMode.equalsIgnoreCase("10minutes")){
      planerMode = PLANERMODE_10MINUTES;
      unitInHour = 1;
    }

    // "normal" keeps the configured xDist and fits as many columns as the space allows, e.g. 710 /
    // 17 = 41 columns.
    if (sWidthCalcMode.equalsIgnoreCase("normal")){
      unitPanelCount = AppletWidth / xDist;
    }else if (sWidthCalcMode.equalsIgnoreCase("1days")) {
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_HOUR;
        unitPanelCount = 24;
      }else{
        // Columns for one day in the chosen mode, e.g. hour gives 144 / 6 = 24 and day gives 144 /
        // 144 = 1; max keeps it at 1 or more.
        unitPanelCount = Math.max(1, unitCalc[6] / unitInHour); //mindestens eine Einheit
      }
      // The column width is what fits in the space, and the list takes the rest of the full applet
      // width, minus 1 pixel.
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("2days")) {
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_HOUR;
        unitPanelCount = 48;
      }else{
        unitPanelCount = Math.max(1, unitCalc[0] / unitInHour); //mindestens eine Einheit
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("7days")){
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_3HOUR;
        unitPanelCount = 56;
      }else{
        unitPanelCount = Math.max(1, unitCalc[1]  / unitInHour); //mindestens eine Einheit
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("month")){
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_DAY;
        unitPanelCount = 31;
      }else{
        // Example: in day mode 4464 / 144 = 31 columns.
        unitPanelCount = unitCalc[2]  / unitInHour;
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("3month")){
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_DAY;
        unitPanelCount = 90;
      }else{
        // Example: in day mode 12960 / 144 = 90 columns.
        unitPanelCount = unitCalc[3]  / unitInHour;
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("year")){
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_WEEK;
        unitPanelCount = 52;
      }else{
        // Example: in week mode 52560 / 1008 = 52 columns, since integer division drops the
        // remainder.
        unitPanelCount = unitCalc[4]  / unitInHour;
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }else if (sWidthCalcMode.equalsIgnoreCase("5years")){
      if (sMode.equalsIgnoreCase("auto")){
        planerMode = PLANERMODE_MONTH;
        unitPanelCount = 12*5;
      }else{
        // Example: in month mode 262800 / 4464 = 58 columns, while auto uses 12 * 5 = 60.
        unitPanelCount = unitCalc[5]  / unitInHour;
      }
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }

    //Planer ist nicht darstellbar
    if (xDist < 4){
      System.out.println("Einheiten sind nicht darstellbar. Breite wäre: "+ xDist +'\n'+" Anzeige wird auf einen Monat gesetzt!");
      planerMode = PLANERMODE_DAY;
      unitPanelCount = 31;
      xDist = AppletWidth / unitPanelCount;
      rowDescrWidth = getApplet().getBounds().width - (unitPanelCount * xDist +1);
    }

    // The database gets the final column count, after the fallback above. The work-hour keys
    // default to empty strings, which fail to parse, so hours 8 and 17 apply unless real numbers
    // are configured.
    planerDb.setVisibleColumns(unitPanelCount);
    //Uhrzeiten von Bis
    setHourToShowInPlaner(getPropertyInt("Planer.WorkTime.Start",8),
                          getPropertyInt("Planer.WorkTime.End",17));

    // Snap Daten
    // Snap on/off
    snapSlot = getPropertyBoolean("Planer.SlotBar.SnapSlot",true);
    // Snap is computed after the planer mode is settled; the DaySpecial check below can still
    // switch the mode to DAY without recomputing snapDuration.
    if (snapSlot){
      //Snaps
      String sSnapInterval = getPropertyString("Planer.SlotBar.SnapInterval","fullunit");
      // Integer division of the current unit length; e.g. a length of 60 gives 30 for halfunit and
      // 20 for thirdunit. An unknown interval name keeps the full unit.
      long currentInterval = getUnitCalculator().getCurrentUnitLength();
      snapDuration = currentInterval;

      if (sSnapInterval.equalsIgnoreCase("fullunit")){
        //alles so lassen
      }else if (sSnapInterval.equalsIgnoreCase("halfunit")){
        snapDuration /= 2;
      }else if (sSnapInterval.equalsIgnoreCase("quarterunit")){
        snapDuration /= 4;
      }else if (sSnapInterval.equalsIgnoreCase("tenthunit")){
        snapDuration /= 10;
      }else if (sSnapInterval.equalsIgnoreCase("thirdunit")){
        snapDuration /= 3;
      }else if (sSnapInterval.equalsIgnoreCase("6unit")){
        snapDuration /= 6;
      }else if (sSnapInterval.equalsIgnoreCase("12unit")){
        snapDuration /= 12;
      }else if (sSnapInterval.equalsIgnoreCase("24unit")){
        snapDuration /= 24;
      }else if (sSnapInterval.equalsIgnoreCase("48unit")){
        snapDuration /= 48;
      }else if (sSnapInterval.equalsIgnoreCase("96unit")){
        snapDuration /= 96;
      }

      // DaySpecial stays only when the snap equals the full unit; any finer interval falls back to
      // DAY.
      if ((snapDuration != currentInterval) && (planerMode == PLANERMODE_DAY_SPECIAL)){
        System.out.println("DaySpecial nur bei fullunit möglich");
        planerMode = PLANERMODE_DAY;
      }
    }else{
      // DaySpecial also needs snapping switched on.
      if (planerMode == PLANERMODE_DAY_SPECIAL){
        System.out.println("Ohne Snap keine DaySpecial möglich");
        planerMode = PLANERMODE_DAY;
      }
    }

    //Edit Mode Start von Studio oder Browser
    appletMode = getPropertyBoolean("Planer.EditMode",true);

    //Creating Additional fields 
    planerDb.setAddTextFields(getPropertyInt("SlotDialog.AdditionalTextFields",0));
    planerDb.setAddTextAreas(getPropertyInt("SlotDialog.AdditionalTextAreas",0));
    planerDb.setAddChoices(getPropertyInt("SlotDialog.AdditionalChoices",0));
    
    // A value other than TRUE, 1, FALSE or 0 keeps the default true.
    showIntersections = getPropertyBoolean("Planer.SlotBar.ShowIntersections",true);
  }

  public int getUnitPanelCount(){
    return unitPanelCount;
  }

  /**
   * Returns null only when the key is missing from every layer and ddef is null.
   */
  public String getPropertyString(String name,String ddef){
    String iVal = props.getProperty(name);
    if (iVal == null){
        iVal=ddef;
    }
    return iVal;
  }

  public String getPropertyString(String name){
    return getPropertyString(name,null);
  }

  /**
   * Accepts TRUE, 1, FALSE and 0 in any case; a missing key or any other text, such as "yes",
   * returns ddef.
   */
  public boolean getPropertyBoolean(String name,boolean ddef){
    int ret = JOptionPane.NO_OPTION;
    String iParam = props.getProperty(name);
    if (iParam == null){
        ret = (ddef == true) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
    }else if (iParam.equalsIgnoreCase("TRUE")){
        ret = JOptionPane.YES_OPTION;
    }else if (iParam.equalsIgnoreCase("1")){
        ret = JOptionPane.YES_OPTION;
    }else if (iParam.equalsIgnoreCase("FALSE")){
        ret = JOptionPane.NO_OPTION;
    }else if (iParam.equalsIgnoreCase("0")){
        ret = JOptionPane.NO_OPTION;
    }else{
        ret = (ddef == true) ? JOptionPane.YES_OPTION : JOptionPane.NO_OPTION;
    }

    // JOptionPane defines OK_OPTION and YES_OPTION as the same value, so this is true exactly when
    // ret was set to YES_OPTION.
    return (ret == JOptionPane.OK_OPTION || ret == JOptionPane.YES_OPTION) ? true : false;
  }

  /**
   * Parses a hex RGB value with an optional 0x prefix, e.g. "0xFF0000" becomes 16711680, i.e. red.
   * A missing key throws inside the try, as does non-hex text, so both return ddef.
   */
  public Color getPropertyColor(String name,Color ddef){
    Color iVal = null;
    try{
      String tmp = props.getProperty(name);
      if (tmp.startsWith("0x")){
          tmp = tmp.substring(2);}

      iVal = new Color(Integer.parseInt(tmp,16));
    }catch(Exception ex){
      iVal = ddef;
    }
    return iVal;
  }

  public Color getPropertyColor(String name){
    return getPropertyColor(name,Color.gray);
  }

  /**
   * parseInt fails on a missing key (null) and on an empty string, so both return ddef.
   */
  public int getPropertyInt(String name,int ddef){
    int iVal = 0;
    try{
      iVal = Integer.parseInt(props.getProperty(name));
    }catch(Exception ex){
      iVal = ddef;
    }
    return iVal;
  }

  /**
   * Double.valueOf throws on null and on text that is not a number, so both give ddef.
   */
  public double getPropertyDouble(String name,double ddef){
    double iVal = 0;
    try{
      iVal = Double.valueOf(props.getProperty(name)).doubleValue();
    }catch(Exception ex){
      iVal = ddef;
    }
    return iVal;
  }

  public double getPropertyDouble(String name){
    return getPropertyDouble(name,0);
  }

  public int getPropertyInt(String name){
    return getPropertyInt(name,0);
  }

  /**
   * Builds a new set on each call. Its keys are also the names that the parameter readers look up
   * as applet parameters, so a parameter works only if its key is listed here or in the loaded
   * file.
   */
  private Properties getDefaultProps(){
    Properties prop = new Properties();
    prop.put("Planer.Exchanger.ClassName","com.bramenix.Planer.AppletParameterSlotInfoExchanger");
    prop.put("isSort","false");
    //Wieviel Felder sollen hinzugefügt werden
    //Erlaubte Werte sind 0, AddFieldsMust oder AddFieldsCan
    prop.put("AddFieldsType","0");
    
    //max Linien Anzahl für den Chart
    prop.put("Chart.maxRaster","10");
    //Chart eingeschaltet
    prop.put("Chart.enabled","false");
    //100 % Anzeigen nach n Analysezeiten
    prop.put("Chart.hundertPercentLine","8");
    //Bis Maximale Anzahl Zeichnen
    prop.put("Chart.maxPercentLine","9");
    //Linientyp
    prop.put("Chart.lineTyp","bold");
    //line Color
    prop.put("Chart.color1","0x0000FF");
    prop.put("Chart.color2","0xFF0000");
    //Lässt das verschieben von Rows zu
    prop.put("RowMoveEnabled","true");

    //Kategorie der Ereignisse lesen
    prop.put("Exchanger.category","");

    //Ist jetzt abgekuerzt WEEK,DAY,DAYSPECIAL
    prop.put("Planer.Mode","DAY"); //wenn auto gesetzt, wird die Anzeigeart
    // abhängig von Planer.Widthcalculate.Mode automatisch gesetzt.
    // In diesem Fall wird die Breite der Unit (xDist) errechnet und ggf
    // Spaltenbreite der Liste (rowDescrWidth) angepaßt
    prop.put("Planer.SlotBar.ShowIntersections","TRUE");
    // Planer.Mode "auto" has an effect only together with one of the fitted width modes; with
    // "normal" the mode is left unchanged.
    prop.put("Planer.Widthcalculate.Mode","normal");
    prop.put("Planer.Calc.Mode","slow");

    //Darstellungsmodus Read oder Write
    prop.put("Planer.EditMode","1");
    //ControlElement
    prop.put("Planer.Unit.Width","17");
    prop.put("Planer.Unit.Height","16");
    //Farbe der invaliden Bereiche
    prop.put("Planer.Unit.InValidColor","0xF0F0F0");
    prop.put("Planer.Unit.InValidColor1","0xE8E8FF");
    prop.put("Planer.Unit.InValidColorHoliday","0xE0F0FF");
    prop.put("Planer.Unit.TodayColor","0xFFFFC0");
    prop.put("Planer.Unit.LineColor","0xC0C0C0");
    //Uhrzeiten von Bis
    prop.put("Planer.WorkTime.Start","");
    // Empty on purpose of parsing: getPropertyInt falls back to 8 and 17 for these.
    prop.put("Planer.WorkTime.End","");
    //Hintergrundfarbe
    prop.put("Planer.Background.Color","0xFFFFFF");
    //Eigene Holidays zeichnen
    prop.put("Planer.Panel.ShowOwnHolidays","False");
    prop.put("Planer.Panel.ShowCalcHolidays","FALSE");
    prop.put("Planer.Panel.IntersectSlots","FALSE");
    //Slotbar Snap & Selektion
    prop.put("Planer.SlotBar.SnapSlot","true");
    prop.put("Planer.SlotBar.SnapInterval","fullunit");
    prop.put("Planer.SlotBar.Font.Size","10");
    prop.put("Planer.SlotBar.Font.Name","Helvetica");
    prop.put("Planer.SlotBar.DoubleClickAction","opendocument");

    //Popup MenuTexte
    prop.put("Planer.PopupText.Create","hinzufügen");
    prop.put("Planer.PopupText.Edit","bearbeiten");
    prop.put("Planer.PopupText.Delete","löschen");
    prop.put("Planer.PopupText.Copy","kopieren");
    prop.put("Planer.PopupText.Properties","Eigenschaften");
    prop.put("Planer.PopupText.OpenDoc","aktuelles Dokument öffnen");
    prop.put("Planer.PopupText.Today","heute");

    //Liste links
    prop.put("Planer.List.Pos","WEST");
    prop.put("Planer.List.Font.Name","Arial");
    prop.put("Planer.List.Font.Size","9");
    prop.put("Planer.List.Width","80");

    // Zeitformat
    prop.put("Planer.TimeFormat","");

    //Zeitleiste oben
    prop.put("TimeAxis.Count","3");
    prop.put("TimeAxis.Axis1.Position","Top");
    //Monat,Quartal der vierzehn nächten Tage
    prop.put("TimeAxis.Axis1.Style","Month");
    prop.put("TimeAxis.Axis2.Position","Top");
    prop.put("TimeAxis.Axis2.Style","Week");
    prop.put("TimeAxis.Axis2.Format","");
    prop.put("TimeAxis.Axis3.Position","Bottom");
    prop.put("TimeAxis.Axis3.Style","Day");
    prop.put("TimeAxis.Axis3.ShowBorder","false");

    //Default Formate
    prop.put("TimeAxis.DefaultFormat.10MINUTES","mm''");
    // SimpleDateFormat patterns: two single quotes give a literal apostrophe, so "mm''" prints
    // minutes followed by an apostrophe, and "'KW 'w" prints the literal KW followed by the week
    // number.
    prop.put("TimeAxis.DefaultFormat.HOUR","HH");
    prop.put("TimeAxis.DefaultFormat.3HOUR","HH");
    prop.put("TimeAxis.DefaultFormat.DAY","dd");
    prop.put("TimeAxis.DefaultFormat.WEEK","'KW 'w");
    prop.put("TimeAxis.DefaultFormat.MONTH","MM ''yyyy");
    prop.put("TimeAxis.DefaultFormat.QUARTAL","");
    prop.put("TimeAxis.DefaultFormat.YEAR","yyyy");

    prop.put("TimeAxis.Default.Font.Size","9");
    prop.put("TimeAxis.Default.Font.Name","Helvetica");

    //Für alle Standard Buttons
    prop.put("Std.Button.Width","70");
    prop.put("Std.Button.Height","25");
    prop.put("Std.Button.OK.Name","OK");
    prop.put("Std.Button.Cancel.Name","Cancel");

    //Warndialog (zum Löschen)
    prop.put("WarnDialog.Font.Size","12");
    prop.put("WarnDialog.BackColor","0xD4D0C8");
    prop.put("WarnDialog.TextColor","0x000000");
    prop.put("WarnDialog.Font.Name","Dialog");
    prop.put("WarnDialog.LabelColor","0xD4D0C8");
    prop.put("Delete.Warning.Titel","Warning");
    prop.put("Delete.Warning.Label","Are you shure?");
    prop.put("Delete.Warning.xPos","300");
    prop.put("Delete.Warning.yPos","300");

    //DialogEinstellungen Properties Dialog

    //Basis Optionen Dialog Eigenschaften
    prop.put("SlotDialog.Title","Eigenschaften");
    prop.put("SlotDialog.TimeFormat","");
    prop.put("SlotDialog.Font.Name","Helvetica");
    prop.put("SlotDialog.Font.Size","11");
    prop.put("SlotDialog.DateDifference.DaySymbol","d");
    prop.put("SlotDialog.DateDifference.HourSymbol","h");
    prop.put("SlotDialog.DateDifference.MinuteSymbol","min");
    prop.put("SlotDialog.Size.Width","450");
    prop.put("SlotDialog.Size.Hight","350");
    prop.put("SlotDialog.BackColor","0xD4D0C8");
    prop.put("SlotDialog.TextColor","0x000000");
    prop.put("SlotDialog.TextFieldColor","0x000000");
    prop.put("SlotDialog.AdditionalTextFields","0");
    prop.put("SlotDialog.AdditionalTextAreas","0");
    prop.put("SlotDialog.AdditionalChoices","0");

    prop.put("SlotDialog.Std.1stRow.yPos","10");
    prop.put("SlotDialog.Std.2ndRow.yPos","40");
    prop.put("SlotDialog.Std.3rdRow.yPos","70");
    prop.put("SlotDialog.Std.4thRow.yPos","100");
    prop.put("SlotDialog.Std.5thRow.yPos","130");
    prop.put("SlotDialog.Std.6thRow.yPos","230");
    prop.put("SlotDialog.Std.label.Alignment","2");
    prop.put("SlotDialog.Std.label.xPos","10");
    prop.put("SlotDialog.Std.label.Width","89");
    prop.put("SlotDialog.Std.text.xPos","100");
    prop.put("SlotDialog.Std.text.Width","240");
    prop.put("SlotDialog.Std.textDate.Width","80");
    prop.put("SlotDialog.Std.Height","20");
    prop.put("SlotDialog.Std.Button.yPos","");

    //Standard Variablen f. die einzelnen Dialog Komponenten
    //Default belegung der Dialog Elemente
    //Labels jeweils für die Beschriftung
    prop.put("SlotDialog.labelBackColor","0xD4D0C8");
    prop.put("SlotDialog.labelSubject.xPos","");
    prop.put("SlotDialog.labelSubject.yPos","");
    prop.put("SlotDialog.labelSubject.Width","");
    prop.put("SlotDialog.labelSubject.Height","");
    prop.put("SlotDialog.labelSubject.Name","Subject");
    prop.put("SlotDialog.labelStartDate.xPos","");
    prop.put("SlotDialog.labelStartDate.yPos","");
    prop.put("SlotDialog.labelStartDate.Width","");
    prop.put("SlotDialog.labelStartDate.Height","");
    prop.put("SlotDialog.labelStartDate.Name","Start");
    prop.put("SlotDialog.labelDuration.xPos","185");
    prop.put("SlotDialog.labelDuration.yPos","");
    prop.put("SlotDialog.labelDuration.Width","43");
    prop.put("SlotDialog.labelDuration.Height","");
    prop.put("SlotDialog.labelDuration.Name","Duration");
    prop.put("SlotDialog.labelEndDate.xPos","");
    prop.put("SlotDialog.labelEndDate.yPos","");
    prop.put("SlotDialog.labelEndDate.Width","");
    prop.put("SlotDialog.labelEndDate.Height","");
    prop.put("SlotDialog.labelEndDate.Name","End");
    prop.put("SlotDialog.labelRow.xPos","");
    prop.put("SlotDialog.labelRow.yPos","");
    prop.put("SlotDialog.labelRow.Width","");
    prop.put("SlotDialog.labelRow.Height","");
    prop.put("SlotDialog.labelRow.Name","Row");
    prop.put("SlotDialog.labelDescr.xPos","");
    prop.put("SlotDialog.labelDescr.yPos","");
    prop.put("SlotDialog.labelDescr.Width","");
    prop.put("SlotDialog.labelDescr.Height","");
    prop.put("SlotDialog.labelDescr.Name","Description");
    prop.put("SlotDialog.labelColor.xPos","");
    prop.put("SlotDialog.labelColor.yPos","");
    prop.put("SlotDialog.labelColor.Width","");
    prop.put("SlotDialog.labelColor.Height","");
    prop.put("SlotDialog.labelColor.Name","Color");

    //Text Elemente .....bearbeitbare Felder
    prop.put("SlotDialog.textSubject.xPos","");
    prop.put("SlotDialog.textSubject.yPos","");
    prop.put("SlotDialog.textSubject.Width","");
    prop.put("SlotDialog.textSubject.Height","");
    prop.put("SlotDialog.textSubject.DefaultValue","new Slot");
    prop.put("SlotDialog.textStartDate.xPos","");
    prop.put("SlotDialog.textStartDate.yPos","");
    prop.put("SlotDialog.textStartDate.Width","");
    prop.put("SlotDialog.textStartDate.Height","");
    prop.put("SlotDialog.textDuration.xPos","230");
    prop.put("SlotDialog.textDuration.yPos","");
    prop.put("SlotDialog.textDuration.Width","90");
    prop.put("SlotDialog.textDuration.Height","");
    prop.put("Slot.Dialog.textDuration.DefaultValue","unit");
    prop.put("SlotDialog.textEndDate.xPos","");
    prop.put("SlotDialog.textEndDate.yPos","");
    prop.put("SlotDialog.textEndDate.Width","");
    prop.put("SlotDialog.textEndDate.Height","");

    //Choice Elemente
    prop.put("SlotDialog.choiceRow.xPos","");
    prop.put("SlotDialog.choiceRow.yPos","");
    prop.put("SlotDialog.choiceRow.Width","");
    prop.put("SlotDialog.textDescr.xPos","");
    prop.put("SlotDialog.textDescr.yPos","");
    prop.put("SlotDialog.textDescr.Width","");
    prop.put("SlotDialog.textDescr.Height","90");
    prop.put("SlotDialog.choiceColor.xPos","");
    prop.put("SlotDialog.choiceColor.yPos","");
    prop.put("SlotDialog.choiceColor.Width","");

    //Standard Buttons
    prop.put("SlotDialog.Button.OK.xPos","270");
    prop.put("SlotDialog.Button.OK.yPos","");
    prop.put("SlotDialog.Button.OK.Width","");
    prop.put("SlotDialog.Button.OK.Height","");
    prop.put("SlotDialog.Button.OK.Name","OK");
    prop.put("SlotDialog.Button.Cancel.xPos","350");
    prop.put("SlotDialog.Button.Cancel.yPos","");
    prop.put("SlotDialog.Button.Cancel.Width","");
    prop.put("SlotDialog.Button.Cancel.Height","");
    prop.put("SlotDialog.Button.Cancel.Name","Cancel");

    //Zusätzliche Eigenschaften für jede Komponente
    for (int i=0;i < 10;i++) {
      // Fills keys for ten extra fields, indices 0 to 9; e.g. i = 3 gives
      // SlotDialog.labelFieldAdd3.Name = Feld3 and SlotDialog.labelChoiceAdd3.Field = Name3.
      prop.put("SlotDialog.labelFieldAdd"+i+".Name","Feld"+i);
      prop.put("SlotDialog.labelFieldAdd"+i+".Field","Name"+i);
      prop.put("SlotDialog.labelAreaAdd"+i+".Name","Area"+i);
      prop.put("SlotDialog.labelChoiceAdd"+i+".Name","Auswahl"+i);
      prop.put("SlotDialog.labelChoiceAdd"+i+".Field","Name" + i);
    }

    //Fehlermeldungen
    prop.put("SlotDialog.ErrorText.InvalidStartDate","Ungültiges Zeitformat für Startzeit");
    prop.put("SlotDialog.ErrorText.InvalidEndDate","Ungültiges Zeitformat für Endzeit");
    prop.put("SlotDialog.ErrorText.InvalidDuration","Ungültige Eingabe der Zeitdauer");
    prop.put("SlotDialog.ErrorText.TimeFormat","Das Zeitformat erlaubt nur ganze Tage!");

    return prop;
  }

  /**
   * Reports the flag that getTimeFormat sets; it stays false until getTimeFormat has seen a long
   * pattern or setHourTimeFormat was called.
   */
  public boolean isTimeFormatHourBased(){
      return hourTimeFormat;
  }

  public void setHourTimeFormat(boolean b){
      hourTimeFormat = b;
  }

  /**
   * Builds a new formatter on each call. A configured Planer.TimeFormat wins; otherwise the
   * pattern follows the planer mode and the snap setting.
   */
  public DateFormat getTimeFormat(){
    SimpleDateFormat retFormat = null;
    String simpleFormat = getPropertyString("Planer.TimeFormat");
    if (simpleFormat != null && simpleFormat.length() != 0){
      // Example: "dd.MM.yyyy" has 10 characters and leaves the flag alone, while "dd.MM.yyyy
      // HH:mm" has 16 and sets it to true. Nothing here resets it to false.
      if (simpleFormat.length()>10){
          // wenn länger als 10 dann berücksichtigen wir stunden und Minuten
          setHourTimeFormat(true);
      }
      retFormat = new SimpleDateFormat(simpleFormat);
    }
    if (retFormat == null)
    {
      //Zeitformat in Abhängigkeit des PLANER MODEs
      String sPattern = "dd.MM.yyyy";
      // Hour-based modes always show the time; the other modes show it only when snapping is off,
      // since slots can then start at any minute.
      switch (getPlanerMode()) {
        case PLANERMODE_10MINUTES :
        case PLANERMODE_HOUR :
        case PLANERMODE_3HOUR :
            sPattern = "dd.MM.yyyy HH:mm";
            break;
        default: //z.B. DAY
            if (!isSnapSlot()){
              //gesnappt wird auf Stunde oder Minute
              sPattern = "dd.MM.yyyy HH:mm";
            }
     }
      retFormat = new SimpleDateFormat(sPattern);
    }
    return retFormat;

   }

  /**
   * @param mode int welches die Abkuerzung fuer den Planer Mode beinhaltet
   */
  public void setPlanerMode(int mode) throws PlanerException {
    // Only the seven PLANERMODE constants are accepted; any other value throws and leaves the
    // current mode unchanged. Derived values such as snapDuration are not recomputed.
    switch (mode) {
      case PLANERMODE_WEEK:
      case PLANERMODE_DAY:
      case PLANERMODE_DAY_SPECIAL:
      case PLANERMODE_3HOUR:
      case PLANERMODE_HOUR:
      case PLANERMODE_10MINUTES:
      case PLANERMODE_MONTH: {
        planerMode = mode;
        break;
      }
      default: {
        throw new PlanerException(PlanerException.UNKNOWN_PLANER_MODE);
      }
    }
  }
  
  /**
   * @return int welches die Abkuerzung fuer den Planer Mode beinhaltet
   */
  public int getPlanerMode() {
    return planerMode;
  }

  /**
   * Der Platzhalter ALL am Anfang von vCanCreate erlaubt das Anlegen in allen Zeilen.
   */
  public boolean isCreateAllowedInAllRows(){
    // vCanCreate starts as null and must be assigned by the caller first; an empty array returns
    // false.
    return vCanCreate.length > 0 && vCanCreate[0].equals("ALL");
  }

  public boolean isPlanerModeHourBased(){
      return ((planerMode == PLANERMODE_10MINUTES)||
             (planerMode == PLANERMODE_HOUR)||
             (planerMode == PLANERMODE_3HOUR));
  }
  
  /**
   * Enables every weekday, then disables the days after last up to, but not including, first,
   * walking with getNextWeekDay. If first directly follows last, nothing is disabled.
   */
  public void setWeekDaysInPlaner(int first,int last) {
    unitCalculator.firstDayInPlaner = first;
    unitCalculator.lastDayInPlaner = last;
    unitCalculator.enableAllWeekdays();
    int i;
    for (i = unitCalculator.getNextWeekDay(last); i != first; i = unitCalculator.getNextWeekDay(i)) {
      unitCalculator.disableWeekday(i);
    }
  }

  public int getFirstWeekDayInPlaner(){
      return unitCalculator.firstDayInPlaner;
  }

  public int getLastWeekDayInPlaner(){
      return unitCalculator.lastDayInPlaner;
  }

  /**
   * Stores the hours without any range check; setOptionValues calls this on every recompute, so
   * values set here are replaced by the work-time properties on the next read.
   */
  public void setHourToShowInPlaner(int first,int last) {
    unitCalculator.firstHourInPlaner = first;
    unitCalculator.lastHourInPlaner = last;
  }

  public int getFirstHourShowInPlaner(){
      return unitCalculator.firstHourInPlaner;
  }

  public int getLastHourShowInPlaner(){
      return unitCalculator.lastHourInPlaner;
  }

  public void setApplet(Applet applet) {
    this.applet = applet;
  }

  public Applet getApplet() {
    return applet;
  }

  public void setSnapSlot(boolean snap) {
    this.snapSlot = snap;
  }

  public boolean isSnapSlot() {
    return snapSlot;
  }
  
  public boolean isShowIntersections(){
      return showIntersections;
  }
  
  public void setValidator(SlotDataValidator validator) {
    this.validator = validator;
  }

  public SlotDataValidator getValidator() {
    return validator;
  }

  public long getSnapDuration() {
    return snapDuration;
  }

  /**
   * Writes into the top layer of props and recomputes every derived value, so xDist,
   * rowDescrWidth, planerMode and snapDuration can all change from one key.
   */
  public void changeProperty(String key,String value){
    props.put(key,value);
    setOptionValues();
  }

  /**
   * Reads the key on each call, so a later changeProperty takes effect at once.
   */
  public boolean isLineChartEnabled(){
      return (getPropertyBoolean("Chart.enabled",false));
  }

  public boolean isScroller() {
      return isScroller;
  }

  public void setScroller(boolean isScroller) {
      this.isScroller = isScroller;
  }

  public void setChartToolPanel(lineChartToolPanel p){
      chartPanel = p;
  }

  public lineChartToolPanel getChartToolPanel(){
      return chartPanel;
  }

  public void setPlanerPanel(PlanerPanel p){
     planerPanel = p;
  }

  public PlanerPanel getPlanerPanel(){
      return planerPanel;
  }    
}
