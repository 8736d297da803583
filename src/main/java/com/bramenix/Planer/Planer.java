package com.bramenix.Planer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.Date;
import java.util.Vector;

/**
 * This is the main component of jeRT. It is a container which organized the
 * sub-components (planer, row list, time axis and eventually scroller)
 *
 * It loads all options from the option stored in the PlanerOptions instance.
 */
public class Planer extends Container {
	// OPTIONS
	PlanerOptions opt;

	// Sub components
	PlanerPanel panel1 = null;
        /**
         * A reference of a optinal lineChartToolPanel
         */
        lineChartToolPanel chartPanel=null;
	RowList list1 = null;
	Scrollbar scroller = null;
	Panel p = new Panel();

	// Time axis
	Vector  axisList = null;

	// Time change listener
	Vector timeList = null;
	int timeAxisNb = 0;

	// Scroller components
	Vector scrollList = new Vector();


	// Double buffering
	Image       buffer;
	Graphics    bufferG;

	public Planer (PlanerOptions opt) {
		this.opt = opt;
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
   	}

	public void setStartDate(Date df) {
		processTimeChangeEvent(new TimeChangeEvent(df));
	}

	private void createBuffer() {
        Rectangle r = getBounds();
        if(r == null) return;
		buffer = createImage(r.width, r.height);
		if (buffer == null) return;
		// The old graphics is disposed only after a new image was created.
		if (bufferG != null) bufferG.dispose();
		bufferG = buffer.getGraphics();
	}

	/**
	 * Recreates the double-buffer if it is missing or its size no longer
	 * matches the bounds.
	 */
	void checkSize() {
		if ((buffer == null) ||
				(getBounds().width != buffer.getWidth(null)) ||
				(getBounds().height != buffer.getHeight(null))
		   ) {
			createBuffer();
		}
	}

	/**
	 * Calculates how many columns are visible
	 */
	public void recalcVisibleColumns() {
		// Ceiling division, so a partly visible column counts: width 250 and xDist 40 give 6 full
		// columns plus a remainder of 10, so 7.
		int visColumns = panel1.getSize().width / opt.xDist;
		if(panel1.getSize().width % opt.xDist > 0)
			visColumns++;
		if (opt.getDb().getVisibleColumns() != visColumns) {
			opt.getDb().setVisibleColumns(visColumns);
		}
	}

	public void paint(Graphics g) {
		Cursor currentCursor = getCursor();
		setCursor(new Cursor(Cursor.WAIT_CURSOR));

		checkSize();

		// A non-positive count means the visible columns were never computed; the slot index is
		// then rebuilt and the current start date re-sent so every listener recalculates.
		boolean resetStartDate = opt.getDb().getVisibleColumns() <= 0;

		// Wrong visible columns information ?
		if (resetStartDate) {
			recalcVisibleColumns();

			opt.getDb().rebuildSlotIndex();
			setStartDate(panel1.getStartDate());
		}

		if (buffer != null) {
			Rectangle r = g.getClipBounds();

			bufferG.setColor(getBackground());
			bufferG.setColor(opt.getPropertyColor("Planer.Background.Color",
				super.getBackground()));
			bufferG.fillRect(r.x, r.y, r.width, r.height);

			try {
			  	super.paint(bufferG);
			  	g.drawImage(buffer, 0, 0, null);
			} catch(NullPointerException bug) {
		    		// Ignored, the frame is simply not drawn
			}

		} else
		  	super.paint(g);

		setCursor(currentCursor);
	}

    private void jbInit() throws Exception {
		// buildPlaner creates the scroller on the first build, so the listener can only be
		// attached afterwards.
		buildPlaner();

		addTimeChangeListener(panel1);


		// Add scroller listener
		scroller.addAdjustmentListener(new AdjustmentListener() {
		  	public void adjustmentValueChanged(AdjustmentEvent e) {
			scroller_adjustmentValueChanged(e);
		  	}
		});
        this.setBackground(Color.white);
		
		// Adding resize listener
		addComponentListener(new ComponentAdapter() {
			public void componentResized(ComponentEvent e) {
				this_componentResized(e);
        	}
		});
    }

	/**
	 * Loads time axis
	 */
	private void buildTimeAxis() {
		// Remove existing ones
		if (axisList != null) {
			for (int i = 0; i < axisList.size(); i++) {
				TimeAxis ta = (TimeAxis)axisList.elementAt(i);

				remove(ta);
				removeTimeChangeListener(ta);
				timeAxisNb--;
			}
			axisList = null;
		}


		axisList = new Vector();
		int ac = opt.getPropertyInt("TimeAxis.Count", 0);
		Date d = new Date();

		// Axes are numbered from 1, matching the TimeAxis.AxisN property keys.
		for (int i = 1; i <= ac; i++) {
			TimeAxis ta = new TimeAxis(d, i, this, opt);

			addTimeAxis(ta, opt.getPropertyString("TimeAxis.Axis" + i + ".Position", "TOP"));

			axisList.addElement(ta);

		}
	}

	/**
	 * Creates the internal panels.
	 */
	public void buildPanel() {
		if (panel1 != null) {
			remove(panel1);
			removeTimeChangeListener(panel1);
			
			// Remove from scroll list
			if (scrollList != null) 
				scrollList.removeElement(panel1);
			
			panel1 = null;
		}

		// Remove row list
		if (list1 != null) {
			remove(list1);
			removeTimeChangeListener(list1);
			// Remove from scroll list
			if (scrollList != null) 
				scrollList.removeAllElements();
				
			list1 = null;
		}

		// Remove line chart
		if (chartPanel != null)
			remove(chartPanel);

		// Reuse or create scroller
		if (scroller != null) {
			// Save where it was
			int pos = scroller.getLocation().x;

			// Re-add scroller
			scrollList = null;
			add(scroller, "SCROLLER");

            // Check if the scroller is needed
            int panelHeight = this.getBounds().height;
            int cw = (opt.getDb().getRowCount() * opt.yDist);
            // Three extra rows of height are reserved; 10 rows at yDist 20 need 200 + 60 = 260, so
            // a height of 250 shows the scroller.
            boolean isScrollerNeeded = (cw + opt.yDist*3) >= panelHeight;
			
			if (isScrollerNeeded) {

				// Show scroller
				int scvDistance = panelHeight / opt.yDist - timeAxisNb;
				int rc			= opt.getDb().getRowCount();

				scroller.setMinimum(0);
				scroller.setMaximum(rc);
				scroller.setVisibleAmount(scvDistance);
			} else {
				// Remove, no one needs it
				remove(scroller);
			}
		} else {
			scroller = new Scrollbar(java.awt.Scrollbar.VERTICAL);
			add(scroller, "SCROLLER");
		}

        // Adding panels to scroll list
		scrollList = new Vector();

        // Create planer panel
		panel1 = new PlanerPanel(opt);
		add(panel1, "PLANER");
        scrollList.addElement(panel1);
		addTimeChangeListener(panel1);


		// Create row list
		list1 = new RowList(opt);
		addTimeChangeListener(list1);
		add(list1, opt.getPropertyString("Planer.List.Pos", "WEST"));
        scrollList.addElement(list1);
		
		//Add an optional line chart element
		if(opt.isLineChartEnabled()){
                    chartPanel = new lineChartToolPanel(opt);
                    
                    //set the chartPanel Label Size to the width given in the options
                    chartPanel.setBounds(
                                0,
                                0,
                                opt.chartLabelWith,
                                0
                            );
                    
                    this.add(chartPanel, "EAST");
                    opt.setChartToolPanel(chartPanel);
                }
	}

    public void freshPlaner(){
        sortSlots();
        repaint();
    }
    
	/**
	 * (Re-)Builds the planer
	 */
	public void buildPlaner() {
		Date sd = null;
		if (panel1 != null) {
			// panel1 is replaced during the rebuild, so its start date is saved first and restored
			// after layout.
			sd = panel1.getStartDate();
		}

		setLayout(new PlanerLayoutManager(opt));

		// Build panel
		buildPanel();
		// Build time axis
		buildTimeAxis();

		// Start panels
		panel1.start();

		// Dropping the buffer makes checkSize create a new one on the next paint.
		buffer = null;

		// Layout again
		getLayout().layoutContainer(this);

		if (sd != null)
			setStartDate(sd);

		sortSlots();
		repaint();
	}

	public void addTimeAxis(TimeAxis sa, String pos) {
		// Add listener
		addTimeChangeListener(sa);

		// TOP and BOTTOM map to the layout's NORTH and SOUTH; any other position is used as given,
		// upper-cased.
		if (pos.equalsIgnoreCase("TOP"))
			pos = "NORTH";
		if (pos.equalsIgnoreCase("BOTTOM"))
			pos = "SOUTH";

		add(pos.toUpperCase(), sa);

		// This counter is decremented for each axis removed in buildTimeAxis.
		timeAxisNb++;
	}


	/**
	 * Add time change listener.  if the start date is changed, then
	 * all listener are informed with an time change event.
	 */
	public void addTimeChangeListener(TimeChangeListener listener) {
		if (timeList == null) {
			timeList = new Vector();
		}
		// panel1 is registered both in buildPanel and in jbInit; this check keeps it from being
		// notified twice.
		if (!timeList.contains(listener))
			timeList.addElement(listener);
	}

	public void removeTimeChangeListener(TimeChangeListener listener) {
		if (timeList != null)
			timeList.removeElement(listener);
	}

	public void removeAllTimeChangeListener() {
		timeList = null;
	}

	public void processTimeChangeEvent(TimeChangeEvent event) {
		// An exception from one listener is printed and the remaining listeners are still
		// notified.
		for (int i = 0; i < timeList.size(); i++) {
			try {
				((TimeChangeListener)timeList.elementAt(i)).timeChanged(event);
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	// Event handler
	public void scroller_adjustmentValueChanged(AdjustmentEvent e) {
		for (int i = 0; i < scrollList.size(); i++)
			((ScrollComponent)scrollList.elementAt(i)).setScrollValue(scroller.getValue() * opt.yDist);
	}

	void this_componentResized(ComponentEvent e) {
		int scvDistance = e.getComponent().getSize().height / opt.yDist - timeAxisNb;
		int rc			= opt.getDb().getRowCount();

		scroller.setMinimum(0);
		scroller.setMaximum(rc);
		scroller.setVisibleAmount(scvDistance);
	}

	public void sortSlots() {
		panel1.sortSlots();
	}
}
