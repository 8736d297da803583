package com.bramenix.Planer;

import java.awt.Color;

/**
 * Liefert reihum Standardfarben für die Darstellung von Slots.
 */
public class ColorSelector{

   /**
    * Twelve fixed RGB values handed out in order.
    */
   int[] cTab;
   int cCounter = 0;

   public ColorSelector(){
   		//Standard Farben
   		cTab = new int[12];
   		cTab[0] = 0x00ff00;        //GREEN
	    cTab[1] = 0xff0000;        //RED
	    cTab[2] = 0x0000ff;        //BLUE
	    cTab[3] = 0xffff00;        //YELLOW
	    cTab[4] = 0x00ffff;        //CYAN
	    cTab[5] = 0xff00ff;        //MAGENTA
	    cTab[6] = 0x800000;        //DARKRED
	    cTab[7] = 0x008000;        //DARKGREEN
	    cTab[8] = 0x000080;        //DARKBLUE
	    cTab[9] = 0x808000;        //OLIVE
	    cTab[10] = 0x008080 ;        //DARKCYAN
	    cTab[11] = 0x800080 ;        //DARKMAGENTA
    }


  /**
   * Nächste Farbe aus der Tabelle holen, nach der
   * letzten geht es wieder von vorne los.
   */
  public Color getNextColor(){

  		// Wraps after the last entry: the 13th call returns green again.
  		Color temp = new Color(cTab[cCounter++]);
		cCounter %= cTab.length;
        return temp;
  }

}
