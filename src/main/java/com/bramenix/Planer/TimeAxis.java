package com.bramenix.Planer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Zeitachse ueber/unter dem PlanerPanel: beschriftete Zellen (Monat, Woche, Tag ...)
 * ueber denselben Spalten wie PlanerPanel.paintBackGround1.
 */
public class TimeAxis extends Component implements TimeChangeListener {

  // Werte von TimeAxis.AxisN.Style (gross geschrieben), vom feinsten zum groebsten
  static final String[] STYLES={"10MINUTES","HOUR","3HOUR","DAY","WEEK","MONTH","QUARTAL","YEAR"};
  static final int QUARTAL=6;

  PlanerOptions opt;
  Date startDate;
  int style;
  boolean showBorder;
  SimpleDateFormat format;
  Font f;

  public TimeAxis(Date d,int axisNumber,Planer planer,PlanerOptions opt) {
    this.opt=opt;
    String key="TimeAxis.Axis"+axisNumber+".";
    String s=opt.getPropertyString(key+"Style","Day").toUpperCase();
    style=3;
    for (int i=0;i<STYLES.length;i++)
      if (STYLES[i].equals(s)) style=i;
    String pattern=opt.getPropertyString(key+"Format","");
    if (pattern.equals(""))
      pattern=opt.getPropertyString("TimeAxis.DefaultFormat."+STYLES[style],"");
    format=new SimpleDateFormat(pattern);
    showBorder=opt.getPropertyBoolean(key+"ShowBorder",true);

    setBackground(Color.white);
    f=new Font(opt.getPropertyString("TimeAxis.Default.Font.Name","Helvetica"),Font.PLAIN,opt.getPropertyInt("TimeAxis.Default.Font.Size",9));
    setFont(f);
    startDate=opt.getUnitCalculator().normalizeDate(d);
  }

  public void timeChanged(TimeChangeEvent e) {
    startDate=opt.getUnitCalculator().normalizeDate(e.getDate());
    repaint();
  }

  // Beginn des Zeitraums (der Zelle), in dem das Datum liegt
  Date periodStart(Date d) {
    Calendar cal=Calendar.getInstance();
    cal.setTime(d);
    cal.set(Calendar.MILLISECOND,0);
    cal.set(Calendar.SECOND,0);
    if (style==0) cal.set(Calendar.MINUTE,cal.get(Calendar.MINUTE)/10*10);
    if (style>=1) cal.set(Calendar.MINUTE,0);
    if (style==2) cal.set(Calendar.HOUR_OF_DAY,cal.get(Calendar.HOUR_OF_DAY)/3*3);
    if (style>=3) cal.set(Calendar.HOUR_OF_DAY,0);
    // Woche: zurueck auf den ersten Wochentag (WEEK_OF_YEAR wie Calendar es zaehlt)
    if (style==4) cal.add(Calendar.DAY_OF_MONTH,-((cal.get(Calendar.DAY_OF_WEEK)-cal.getFirstDayOfWeek()+7)%7));
    if (style>=5) cal.set(Calendar.DAY_OF_MONTH,1);
    if (style==QUARTAL) cal.set(Calendar.MONTH,cal.get(Calendar.MONTH)/3*3);
    if (style==7) cal.set(Calendar.MONTH,Calendar.JANUARY);
    return cal.getTime();
  }

  // Beschriftung; das Quartal (kein Musterbuchstabe) als Nummer hinter dem Format
  String label(Date p) {
    if (style!=QUARTAL) return format.format(p);
    Calendar cal=Calendar.getInstance();
    cal.setTime(p);
    return format.format(p)+(cal.get(Calendar.MONTH)/3+1);
  }

  public void paint(Graphics g) {
    int w=getSize().width;
    int h=getSize().height;
    g.setColor(getBackground());
    g.fillRect(0,0,w,h);
    g.setFont(f);
    FontMetrics fm=getFontMetrics(f);
    int ty=(h-fm.getAscent())/2+fm.getAscent();

    PlanerUnitCalculator uc=opt.getUnitCalculator();
    // Einheit Tag und mehr: +3 Stunden wie PlanerPanel beim Wochenende,
    // damit die Spalte bei Sommer-/Winterzeit im richtigen Tag bleibt
    long shift=uc.getCurrentUnitLength()>=PlanerUnitCalculator.DAY_MILLIS ? 3*PlanerUnitCalculator.HOUR_MILLIS : 0;
    Date cell=null;
    int cx=0;
    // Spalte n beginnt bei n*xDist, wie in PlanerPanel (xBasis 0)
    for (int n=0,x=0;;n++,x+=opt.xDist) {
      Date p=null;
      if (x<w) {
        Date d=opt.getPlanerMode()==PlanerOptions.PLANERMODE_MONTH
          ? uc.calcUnitToDate1(startDate,n) : uc.calcUnitToDate(startDate,n);
        p=periodStart(new Date(d.getTime()+shift));
        if (p.equals(cell)) continue;
      }
      if (cell!=null) drawCell(g,fm,label(cell),cx,Math.min(x,w),h,ty);
      if (x>=w) break;
      cell=p;
      cx=x;
    }
    if (showBorder) {
      g.setColor(new Color(0xc0c0c0));
      g.drawLine(0,h-1,w,h-1);
    }
  }

  // eine Zelle von x0 bis x1: Trennlinie und Beschriftung (zentriert, sonst links, abgeschnitten)
  void drawCell(Graphics g,FontMetrics fm,String text,int x0,int x1,int h,int ty) {
    if (showBorder) {
      g.setColor(new Color(0xc0c0c0));
      g.drawLine(x0,0,x0,h);
    }
    Graphics c=g.create(x0+1,0,x1-x0-1,h);
    c.setColor(Color.black);
    c.drawString(text,Math.max(2,(x1-x0-fm.stringWidth(text))/2),ty);
    c.dispose();
  }
}
