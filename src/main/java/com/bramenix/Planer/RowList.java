/*
 * Paints a column of row labels from the options' row source, one row per opt.yDist pixels.
 * setScrollValue keeps it in step with the vertical scroll, and it is redrawn on any time change.
 * paint splits the width into a label column and, when the first row has a value from getRowVal, a
 * second column showing each row's value to two decimals. Rows that share a leading part before
 * '~' with the row above show that part only once.
 */
package com.bramenix.Planer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class RowList extends Component implements ScrollComponent,TimeChangeListener {
 
  int yBase;
  Font f;
  PlanerOptions opt;
  public RowList(PlanerOptions opt) {
    this.opt=opt;

    setBackground(Color.white);
    
    f=new Font(opt.getPropertyString("Planer.List.Font.Name","Arial"),Font.PLAIN,opt.getPropertyInt("Planer.List.Font.Size",9));
    setFont(f);
  }
  
  public void setScrollValue(int y) {
   // Stores the negated offset; paint turns it back into the index of the first row to draw.
   yBase=-y;
   repaint();
  }

  public void setBounds(int x,int y,int w,int h){
    super.setBounds(x,y,w,h);
  }
  
  public void paint(Graphics g){


    int w,h,i,x,sp,cellcount_tmp,col_width_tmp;
  
    w=getSize().width;
    h=getSize().height;
    cellcount_tmp = 1;
    String value="";
     
    try {
     String data=opt.getDb().getRowAt(0);
     value = opt.getDb().getRowVal(data);
     StringTokenizer st = new StringTokenizer(data,"~");
     // The column count comes from the first row only, so "A~B" gives 2; if reading that row
     // fails, the count stays 1.
     cellcount_tmp=st.countTokens();
    } catch(Exception e){}
    if (cellcount_tmp==0) cellcount_tmp=1;
    //the second column is used to print the hours
    if (value!=null && !value.equals("")) cellcount_tmp=2;
    col_width_tmp=Math.round(w/cellcount_tmp);
    // With two or more columns the first one takes two thirds of the width by integer division, so
    // 300 px gives 200.
    if (cellcount_tmp>1)
      col_width_tmp=Math.round(w/3*2);
    f=new Font(opt.getPropertyString("Planer.List.Font.Name","Arial"),Font.PLAIN,opt.getPropertyInt("Planer.List.Font.Size",9));
    setFont(f);
    FontMetrics fm=getFontMetrics(f);
    // Baseline that centres the ascent within a row: yDist 20 and ascent 10 give 15.
    int ty=(opt.yDist-fm.getAscent())/2+fm.getAscent();
    
    // Scrolled-past rows are skipped whole: an offset of 45 with yDist 20 starts at row 2, and
    // drawing still begins at y 0 without the leftover 5 px.
    int row=-yBase/opt.yDist;

    // A PlanerException from the row source ends painting at that point, leaving the rows already
    // drawn.
    try{
    int y=0;
    String plano="";
     
    g.setColor(new Color(0xc0c0c0));
     //set the vertical lines
     for ( i = 0; i < cellcount_tmp; i++) {
      g.drawLine(i*col_width_tmp,0,i*col_width_tmp,h);
     }
     g.drawLine(w,0,w,h);
     while(true) {
         g.setColor(new Color(0xc0c0c0));
         g.drawLine(0,y,w,y);
         // The separator line is drawn before this check, so a closing line appears under the last
         // row.
         if (row>=opt.getDb().getRowCount()) break;
         String rowVal=opt.getDb().getRowAt(row);
         // Grouping needs a '~' after at least one character, so a row starting with '~' is never
         // grouped; "A~x" followed by "a~y" draws the second row as " ~y".
         if (rowVal.indexOf("~")>0){
           String plano_compare=rowVal.substring(0,rowVal.indexOf("~"));
           // print the leading part only once for consecutive rows
           if(plano_compare.equalsIgnoreCase(plano))
              rowVal=" "+rowVal.substring(rowVal.indexOf("~"));
              else plano=plano_compare;
         }
        x=2; // left padding of the column

        f=new Font(opt.getPropertyString("Planer.List.Font.Name","Arial"),Font.PLAIN,opt.getPropertyInt("Planer.List.Font.Size",9));
        setFont(f);
        g.setColor(Color.black);
        int column_counter=0;
        sp=x;
        //print the first element of a line from the list
        
        String shownVal=rowVal;
        // Drops one trailing character at a time until the text fits the column; an empty string
        // has width 0, so the loop ends.
        while(fm.stringWidth(shownVal)>col_width_tmp)
            shownVal=rowVal.substring(0,shownVal.length()-1);
        g.drawString(shownVal,(sp+column_counter*col_width_tmp),ty+y);
         DecimalFormat n = new DecimalFormat("0.00");

         //if time is enabled then print the hours
         if (cellcount_tmp>1) {
         // Formatted with the default locale's symbols, so 7.5 shows as 7.50 where the decimal
         // mark is a dot.
         String hoursVal=n.format(Double.parseDouble(opt.getDb().getRowVal(rowVal)));
         column_counter++;
           sp=x;
         g.drawString(hoursVal,(sp+column_counter*col_width_tmp),ty+y);
         }
         row++; y+=opt.yDist;
     } //while

    } catch(PlanerException pe){}
  } // paint()

  /**
   * Repaints the whole list regardless of what the event carries.
   */
  public void timeChanged(TimeChangeEvent tce){
    repaint();
  }

  
}
