package com.bramenix.Planer;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Einfache und ineffiziente Klasse zum Aufruf
 * eines Bubble Sorts...
 */
public class BubbleSortTool{

    Vector sortElement = new Vector();
    CompareInterface ci;

    public BubbleSortTool(CompareInterface ci){
	this.ci = ci;
    }

    public void add(Object o){
	sortElement.addElement(o);
    }

    /**
     * Die sortierte Reihenfolge wird als Vector
     * zurückgegeben.
     * Gesortet wird sofort in der internen Liste,
     * das weitere Verwenden des Bubbel Objektes lohnt
     * also nicht (kann aber)!
     */
    public Vector bubbleSort(){
       // For each i from the end, position i ends holding the least element of 0..i, so the result
       // runs from greatest to least by isGreaterThan. This takes n(n+1)/2 comparisons.
       for(int i = sortElement.size()-1; i >= 0; i--)
           for(int j = i; j >= 0; j-- )
              if(ci.isGreaterThan(sortElement.elementAt(i),sortElement.elementAt(j)))
                    swap(i,j);
       return sortElement;
    }

    private void swap(int x, int y){
    	Object temp = sortElement.elementAt(x);
    	Object temp2 = sortElement.elementAt(y);
    	sortElement.setElementAt(temp2,x);
    	sortElement.setElementAt(temp,y);
    }

  /**
   * Einfacher Test dieser Klasse
   */
  public static void main(String[] args){

	  // "Greater" means a smaller first character, so the output is abc, c, fc, zabc.
	  CompareInterface ci = new CompareInterface(){
			public boolean isGreaterThan(Object v1, Object v2){
				if(v1.toString().charAt(0) < v2.toString().charAt(0)) return true;
				return false;
			}
	  };

     BubbleSortTool bsi = new BubbleSortTool(ci);
     bsi.add("abc");
     bsi.add("zabc");
     bsi.add("fc");
     bsi.add("c");
     Enumeration e = bsi.bubbleSort().elements();
     while(e.hasMoreElements()){
         String s = (String)e.nextElement();
         System.out.println(s);
      }
  }
}
