/*
 * Lays out the planner container: north and south strips, each one yDist tall, sit above and below
 * the planner area, with west and east columns beside it and an optional vertical scroller. The
 * height is capped to what the rows need, and whether the scroller is shown is stored in the
 * options through setScroller.
 */
package com.bramenix.Planer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.util.Enumeration;
import java.util.Vector;

public class PlanerLayoutManager implements LayoutManager {
	Vector northLine=new Vector();
	Vector  southLine=new Vector();
	Vector westLine=new Vector();
	Vector eastLine=new Vector();
	Component planer=null;
	Component scrollBar=null;
	Component lineChartPanel=null;
	Vector midLine=new Vector();
	PlanerOptions opt;
	
	public PlanerLayoutManager(PlanerOptions options) {
		this.opt=options;	
	}
	public void addLayoutComponent(String name, Component comp) {
		// Names are matched case-insensitively, and any other name is ignored.
		if (name.equalsIgnoreCase("NORTH"))
			northLine.addElement(comp);
		else if (name.equalsIgnoreCase("SOUTH"))
			southLine.addElement(comp);
		else if (name.equalsIgnoreCase("PLANER"))
			planer=comp;
		else if (name.equalsIgnoreCase("EAST"))
			eastLine.addElement(comp);
		else if (name.equalsIgnoreCase("WEST"))
			westLine.addElement(comp);
		else if (name.equalsIgnoreCase("SCROLLER"))
			scrollBar=comp;
		else if (name.equalsIgnoreCase("LINECHARTLABEL")) {
			lineChartPanel=comp;
			// The line chart panel is also laid out as an east column.
			eastLine.addElement(comp); // liegt rechts wie EAST, vor ihm der Scroller
		}
		
	}
	public void removeLayoutComponent(Component comp) {
		// Removes the component from the first strip that holds it, or else clears the planer.
		if (northLine.contains(comp))
			northLine.removeElement(comp);
		else if (southLine.contains(comp)) 
			southLine.removeElement(comp);
		else if (westLine.contains(comp)) 
			westLine.removeElement(comp);
		else if (eastLine.contains(comp)) 
			eastLine.removeElement(comp);
		else if (planer==comp)
			planer=null;
	}
	public Dimension preferredLayoutSize(Container target) {
		return null;
	}
	public Dimension minimumLayoutSize(Container target) {
		return null;
	}
	public void layoutContainer(Container target) {
		// Width
		int w=target.getSize().width;
		int h=target.getSize().height;
		// Example: yDist 20, 10 rows and one north strip give 20*11+1 = 221, so a 300 px container
		// shrinks to 221 and the scroller is hidden.
		int ev=opt.yDist*(opt.getDb().getRowCount()+northLine.size()+southLine.size())+1;
		boolean showScroller=true;
		if (ev < h) {
			h=ev;
			showScroller=false;
		}
		opt.setScroller(showScroller);
		
		int dx=(opt.isLineChartEnabled()?opt.chartLabelWith:0);
		// The scroller takes a fixed 15 px only when shown.
		int sc=(showScroller?15:0);
		int wt=sizeWidth(westLine);
		int we=sizeWidth(eastLine);
		// Example: an 800 px container with one 100 px RowList west, nothing east and no scroller
		// gives w2 = 700, ox2 = 800 and w3 = 800.
		int w2=w-we-wt-sc;
		int ox2=w2+wt;
		int w3=ox2+we;
		int y0=opt.yDist*northLine.size();
		// y2 is the planer height left between the north and south strips.
		int y2=h-y0-opt.yDist*southLine.size();
		int y=y0+y2;
		for (int i=0; i<northLine.size(); i++)
			((Component) northLine.elementAt(i)).setBounds(wt, i*opt.yDist, w2, opt.yDist);
		for (int i=0; i<southLine.size(); i++)
			((Component) southLine.elementAt(i)).setBounds(wt, y+i*opt.yDist, w2, opt.yDist);
		if (planer!=null)
			planer.setBounds(wt, y0, w2, y2);
		for (int i=0; i<westLine.size(); i++)
			((Component) westLine.elementAt(i)).setBounds(i*opt.rowDescrWidth, y0, opt.rowDescrWidth, y2);
		for (int i=0; i<eastLine.size(); i++)
			((Component) eastLine.elementAt(i)).setBounds(i*opt.rowDescrWidth+ox2, y0, opt.rowDescrWidth, y2);
		if (showScroller && scrollBar!=null) {
			// Shifted left by the chart label width when the line chart is enabled.
			scrollBar.setBounds(w3-dx, y0, sc, y2);	
		}
	}


	/**
	 * RowList and lineChartToolPanel count by their option widths, and other components count by
	 * their current width.
	 */
	private int sizeWidth(Vector v) {
		int toReturn=0;
		for (Enumeration e=v.elements(); e.hasMoreElements(); ) {
			Object comp=e.nextElement();
			if (comp instanceof RowList)
				toReturn+=opt.rowDescrWidth;
			else if (comp instanceof lineChartToolPanel)
				toReturn+=opt.chartLabelWith;
			else if (comp instanceof Component)
				toReturn+=((Component) comp).getWidth();
		}
		return toReturn;
	}
}
