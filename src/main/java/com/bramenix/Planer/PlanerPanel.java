/*
 * Draws and drives an AWT planning grid in which each SlotBar child stands for one Slot of
 * planerDb, placed by row (yDist pixels each) and by time unit (xDist pixels each) counted from
 * startDate. timeChanged and the resize and scroll handlers rebuild the visible SlotBar set, lay
 * the bars out again, optionally sort them and collect overlap rectangles. paint draws a cached
 * background grid, then the bars, an optional chart and hatched overlaps. The mouse handlers share
 * state: mouseMoved picks dragMode and the cell under the pointer, mousePressed records the
 * grabbed bar and its old times, mouseDragged moves or resizes it, and mouseReleased turns the new
 * bounds back into times and a row through updateSlotDates. Right clicks build a popup from
 * property texts and applet parameters, and popup_actionPerformed dispatches on the chosen label
 * to create, edit, copy, delete, refresh or save entries.
 */
package com.bramenix.Planer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.Session;

public class PlanerPanel extends Container implements TimeChangeListener,
		ScrollComponent
{
	BorderLayout borderLayout1 = new BorderLayout();
	/**
	 * Horizontal pixel offset where the grid starts; getCol, recalcColumnNb and paintBackGround1
	 * measure from it.
	 */
	protected int xBasis = 0;
	/**
	 * Vertical pixel offset of row 0; setScrollValue sets it to the negated scroll position, so it
	 * is zero or below while scrolled.
	 */
	public int yBasis = 0;
	/**
	 * Drag modes are chosen by this_mouseMoved from where the pointer sits on a bar, and
	 * this_mouseDragged applies them.
	 */
	private static final int NO_DRAG_MODE = 0;
	private static final int POS_DRAG_MODE = 1;
	private static final int LEFT_DRAG_MODE = 2;
	private static final int RIGHT_DRAG_MODE = 3;
	/**
	 * Visible row and column range, recomputed by recalcRowNb and recalcColumnNb and read through
	 * the getters, for example by getEndDate.
	 */
	private int startRow=0;
	private int endRow=0;
	private int startColumn=0;
	private int endColumn=0;
	/**
	 * When this is set by the time a SlotDialog returns, showSlotBarDialog rebuilds the whole
	 * planer and then clears it.
	 */
	boolean refresh=false;
	/**
	 * First visible date; timeChanged stores it after normalizeDate, and every column date is
	 * computed as a unit count from it.
	 */
	protected Date startDate;
	int dragMode = NO_DRAG_MODE;
	/**
	 * Cell under the pointer, overwritten by mouse moves, right clicks and canCreateEntryM; the
	 * Create entry and the Aktualisieren refresh read it.
	 */
	private Date addDate;
	private int addRow;
	/**
	 * Bar that the popup actions and the conversion act on; it is set on a right click or a double
	 * click over a bar.
	 */
	private SlotBar currentSlotBar;
	/**
	 * Point of the last right click, reused by the edit, copy and properties actions to find the
	 * bar again with getComponentAt.
	 */
	private Point lastClickPoint;
	/**
	 * Static, so it is shared by all PlanerPanel instances; the constructor may switch its time
	 * zone.
	 */
	private static Calendar calendar = Calendar.getInstance();
	private PopupMenu popup;
	/**
	 * Overlap rectangles between SlotBars, filled by recalcIntersections and hatched by paint.
	 */
	Vector interSections = new Vector();
	PlanerOptions opt;
	PlanerDatabase planerDb;
	/**
	 * Set once a drag has moved a bar; this_mouseReleased converts bounds to times only when it is
	 * true, and then resets it.
	 */
	boolean isDragged = false;
	/**
	 * Cell captured at the right click itself. It is kept apart from addDate and addRow, which
	 * mouse moves keep overwriting, and the Kurzarbeit and Urlaub popup entries use it.
	 */
	private Date addDateCurrent;

	private int addRowCurrent;

	public PlanerPanel(PlanerOptions opt)
	{
		super();
		try
		{
			// Only week and day mode switch the shared calendar to GMT; other modes leave whatever
			// zone it already has.
			if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_WEEK || opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY)
			{
				calendar.setTimeZone(TimeZone.getTimeZone("GMT"));
			}
			this.opt = opt;
			// The panel registers itself with the options before the database handle is read from
			// them. Any exception is only printed, so a failure in jbInit leaves startDate null.
			this.opt.setPlanerPanel(this);
			planerDb = opt.getDb();
			jbInit();
			startDate = new Date();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	public void start()
	{
		// Both ranges are derived from getSize, so start must be called once the panel has its
		// bounds.
		this.recalcRowNb();
		this.recalcColumnNb();
	}

	public Vector getInterSections()
	{
		// Returns the live vector, not a copy; recalcIntersections clears it and refills it in
		// place.
		return this.interSections;
	}

	/**
	 * Bar under the pointer at mouse press, or null over empty grid; actSlotDiff is the bar origin
	 * minus the press point.
	 */
	Component actSlot = null;
	Point actSlotDiff;

	public void setScrollValue(int pos)
	{
		// Scrolling moves rows only. Position 60 gives yBasis -60, so with 20 pixel rows, row 3
		// starts at y 0; the visible rows and all bar positions are then recomputed.
		this.yBasis = -pos;
		this.recalcRowNb();
		this.recalcAllSlotPos();
		this.repaint();
	}

	/** Recalculate all SlotBar positions.
	 *  and do sorting if requested
	 */
	public void recalcAllSlotPos()
	{
		// Bars are repositioned first, then optionally reordered, then overlaps are collected, so
		// that recalcIntersections reads the final bounds.
		Component[] comps = this.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof SlotBar)
			{
				((SlotBar) comps[i]).recalcPlanerPos();
			}
		}
// check if sorting is requested
// it must at this point because we use
// length of slots
		String sort = opt.getApplet().getParameter("Planer.Sort");
		// Planer.Sort "1" sorts except in the year, 3 month and month property sets, and not at
		// all when GLPROP is null; "2" sorts in every view; any other value keeps the current
		// order.
		if ("1".equals(sort))
		{// no sorting for the year, 3 month and month views
			if (opt.GLPROP!=null &&
					(!(opt.GLPROP.equals("Planer.de.year.properties") || opt.GLPROP.equals("Planer.de.3month.properties") ||
					opt.GLPROP.equals("Planer.de.month.properties"))))
			{

			this.sortSlots();
			}
		}
		else if (sort.equals("2"))
		{// always sort
			this.sortSlots();
		}

		this.recalcIntersections();
		this.repaint();
	}

	/** Recalculate all SlotBar positions.
	 * @param rowNb recalc only this row
	 */
	private void recalcAllSlotPos(int rowNb)
	{
		// Works like the full version but passes rowNb to each bar, and never sorts.
		Component[] comps = this.getComponents();
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof SlotBar)
			{
				((SlotBar) comps[i]).recalcPlanerPos(rowNb);
			}
		}
		this.recalcIntersections();
		this.repaint();
	}

	/**
	 * Off-screen copy of the grid background; paintBackGround redraws it only when it is missing
	 * or its size no longer matches the panel.
	 */
	private Image bgBuffer = null;
	private Graphics bgBufferG = null;

	private void createBuffer()
	{
		// A panel with no width yet keeps the old buffer untouched.
		Rectangle rect = this.getBounds();
		if (rect == null)
		{
			return;
		}
		if (rect.width == 0)
		{
			return;
		}
		bgBuffer = this.createImage(rect.width, rect.height);
		// createImage returns null while the component is not displayable; bgBuffer is then null,
		// no Graphics is made, and paintBackGround draws nothing.
		if (bgBuffer == null)
		{
			return;
		}
		// The Graphics of the previous buffer is disposed before being replaced, so each resize
		// releases the old context.
		if (bgBufferG != null)
		{
			bgBufferG.dispose();
		}
		bgBufferG = bgBuffer.getGraphics();
	}

	public void resetBuffer()
	{
		// Forces the next paint to rebuild the background image even when the size has not
		// changed.
		bgBuffer = null;
	}

	private boolean checkSize()
	{
		// Returns true only when a buffer of exactly the current size exists and can be reused;
		// false means a buffer was just created, or could not be, and must be filled.
		if (bgBuffer == null)
		{createBuffer(); return false;}
		else if (getBounds().width != bgBuffer.getWidth(null)
				|| getBounds().height != bgBuffer.getHeight(null))
		{
			createBuffer();
			return false;
		}
		else
		{
			return true;
		}
	}

	/**
	 * This function check if all slots are for
	 * the actually time range are created.
	 * If some are missing, it create it.
	 * If some are no longer needed, they will be
	 * removed.
	 *
	 */
	private void refreshSlotBarSet()
	{
		// The window runs from startDate over one column more than the visible columns; with a one
		// day unit and 14 visible columns it covers 15 days.
		long millisRange = this.startDate.getTime();
		// get time interval length per unit in millis
		long tiLength=this.opt.getUnitCalculator().getCurrentUnitLength();
		// add panel width to startDate
		millisRange+=tiLength*(planerDb.getVisibleColumns()+1);
		Date logicalEndDate=new Date(millisRange);
		// ask the index for all slots which are needed
		Vector neededSlots = this.planerDb.getSlotIndex().getAllSlotsInSector(this.startDate,logicalEndDate);
		// Every child is treated as a SlotBar here. indexOf compares slots with equals, and each
		// matched slot is struck from neededSlots, so the slots left afterwards are those without
		// a bar.
		Component[] comps = this.getComponents();
		// walk trough all components
		for (int i = 0; i < comps.length; i++)
		{
			// check if the slot if contained in the needed slot vector
			int idx=neededSlots.indexOf(((SlotBar)comps[i]).getSlot());
			if (idx<0)
			{
				// if not, remove this component (slotbar)
				this.remove(comps[i]);
			}
			else
			{
				// if it is contained generally, remove it, because it alread exist
				// what we don't want.
				neededSlots.removeElementAt(idx);
			}
		}
		// add all SlotBar which are missing yet
		for (int i=0;i<neededSlots.size();i++)
		{
			// Each remaining slot gets a new bar; its position is set afterwards by
			// recalcAllSlotPos in timeChanged.
			Slot sl=(Slot)neededSlots.elementAt(i);
			this.add(new SlotBar(sl,opt));
		}
	}

	/**
	 * Implementation of TimeChangeListener
	 */
	public void timeChanged(TimeChangeEvent tc)
	{
		Date old = startDate;
		startDate = tc.getDate();
		// The event date passes through the unit calculator's normalizeDate before it becomes the
		// window start.
		startDate=opt.getUnitCalculator().normalizeDate(startDate);
		// refresh the current slot set to match the new time range
		this.refreshSlotBarSet();
		// recalc plane positions of all slots
		this.recalcAllSlotPos();
		// The grid background depends on startDate, so the cached image is dropped and rebuilt on
		// the next paint.
		bgBuffer = null;
	}

	public void paintBackGround(Graphics gl)
	{
		if (checkSize())
		{
			// Matching size: the cached image is copied out as it is.
			gl.drawImage(bgBuffer, 0, 0, null);
		}
		else
		{
			// Otherwise checkSize has just made a new buffer. Its clip area is cleared to the
			// background colour, the grid is drawn into it and copied out; without a buffer
			// nothing is drawn.
			Rectangle rect = gl.getClipBounds();
			if (bgBufferG == null)
				return;
			if (bgBuffer == null)
				return;
			bgBufferG.setColor(this.getBackground());
			if (rect != null)
				bgBufferG.fillRect(rect.x, rect.y, rect.width, rect.height);
			this.paintBackGround1(bgBufferG);
			gl.drawImage(bgBuffer, 0, 0, null);
		}
	}

	public void paintBackGround1(Graphics gl)
	{
		// The column loops run x from xBasis while x < w. For example, width 700, xDist 50 and
		// xBasis 0 give 14 columns starting at 0 through 650.
		int w = this.getSize().width - this.xBasis;
		// set planer width in days data model, to be able to calculate
		// slot positions
		opt.getDb().setPanelWidth(w);
		// Each shading colour can be overridden by a property, and falls back to the built-in
		// default.
		Color weekEndColor = opt.getPropertyColor(
				"Planer.Unit.InValidColor", new Color(0xc0c0c0));
		Color oddRowColor = opt.getPropertyColor(
				"Planer.Unit.InValidColor1", new Color(0xe8e8ff));
		Color holidayColor = opt.getPropertyColor(
				"Planer.Unit.InValidColorHoliday", new Color(0xe0f0ff));
		Color todayColor = opt.getPropertyColor(
				"Planer.Unit.TodayColor", new Color(0x00ff00));
		Color lineColor = opt.getPropertyColor(
				"Planer.Unit.LineColor", new Color(0xa0a0a0));
		int nbRows = planerDb.getRowCount();
		// caculate height of drawing area
		int h = nbRows * this.opt.yDist;
		// dateT1 walks through the column dates, and dateT2 is the current time, compared with
		// each column through isTimeUnitEqual.
		Date dateT1 = opt.getUnitCalculator().normalizeDate(startDate);
		Calendar calTime = Calendar.getInstance();
		Date dateT2 = Calendar.getInstance().getTime();
		int unitNb = 0;

		// not all holidays maybe in holiday vector, so recalculate vector
		// to avoid strange effects
		opt.HolidayCalendar.optimizeVector(dateT1,opt);
		// go trough all units until width of screen
		for (int x = this.xBasis; x < w; x += this.opt.xDist)
		{

			// first check if the unit contains the current time
			if (this.opt.getUnitCalculator().isTimeUnitEqual(dateT1, dateT2))
			{
				// dateT1 is date of this cycle, dateT2 is the current time
				if (this.opt.getPlanerMode() != PlanerOptions.PLANERMODE_MONTH)
				{
					// Month mode never highlights the current unit; other modes fill the whole
					// column.
					Color oldColor = gl.getColor();
					gl.setColor(todayColor);
					gl.fillRect(x, 0, this.opt.xDist, h);
					gl.setColor(oldColor);
				}
			}
			// current date is not equal to to day ==> draw weekend or holidays
			else
			{
				// A column that holds the current time gets only the today colour; hour, weekend
				// and holiday shading are skipped for it.
				calTime.setTime(dateT1);

				if (this.opt.getPlanerMode() == PlanerOptions.PLANERMODE_10MINUTES || this.opt.getPlanerMode() == PlanerOptions.PLANERMODE_HOUR)
				{
					// mark the hours outside of the planer hours
					gl.setColor(oddRowColor);
					// In 10 minute and hour modes, hours before firstHourInPlaner or after
					// lastHourInPlaner are shaded. With 8 and 17, the 18:00 column is shaded but
					// 17:00 is not.
					int hours = calTime.get(Calendar.HOUR_OF_DAY);
					if (hours > opt.getUnitCalculator().lastHourInPlaner|| hours<opt.getUnitCalculator().firstHourInPlaner)
					{
						gl.fillRect(x, 0, this.opt.xDist, h);
					}
				}
				// check if week end
				gl.setColor(weekEndColor);
				if (this.opt.getPlanerMode() != PlanerOptions.PLANERMODE_WEEK && this.opt.getPlanerMode() != PlanerOptions.PLANERMODE_MONTH)
				{
					// Week and month modes skip weekend and holiday shading. The weekday is read
					// from a copy shifted forward three hours, so a unit starting at 22:00 on a
					// Friday reads as Saturday 01:00 and is shaded.
					Calendar absCal = (Calendar) calTime.clone();
					absCal.add(Calendar.HOUR_OF_DAY, 3);
					switch (absCal.get(Calendar.DAY_OF_WEEK))
					{
						case Calendar.SUNDAY:
						// Saturday falls through to the same fill as Sunday; the default case
						// draws nothing.
						case Calendar.SATURDAY:
							gl.fillRect(x, 0, this.opt.xDist, h);
						default:
							break;
					}
				}
				// calculateHoliday runs for every column that is not the current one, before the
				// holiday test.
				opt.HolidayCalendar.calculateHoliday();
				if (this.opt.getPlanerMode() != PlanerOptions.PLANERMODE_WEEK && this.opt.getPlanerMode() != PlanerOptions.PLANERMODE_MONTH)
				{
					if (opt.HolidayCalendar.isDateHoliday(dateT1))
					{
						gl.setColor(holidayColor);
						gl.fillRect(x, 0, this.opt.xDist, h);
					}
				}
			}
			// The unit calculator's debug flag is on only while the date after the first column is
			// computed, and is reset at the end of that same pass.
			if (++unitNb ==1){opt.getUnitCalculator().debug=true;}
			// keep the date of this unit
			Date dateT0=dateT1;
			// calculate next unit date
			if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_MONTH)
			{
				// Each next date is computed from startDate and the column count, not from the
				// previous date; month mode uses calcUnitToDate1 instead of calcUnitToDate.
				dateT1 = opt.getUnitCalculator().calcUnitToDate1(this.startDate, unitNb);
			}
			else
			{
				dateT1 = opt.getUnitCalculator().calcUnitToDate(this.startDate, unitNb);
			}
			// Check if we are running into a DST state during switching
			if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY)
			{
				// In day mode, one hour is added to the new date when the previous column date is
				// in daylight time in calOld's zone and the new one is not; calOld's zone is GMT
				// here.
				Calendar calOld=Calendar.getInstance();
				calOld.setTimeZone(TimeZone.getTimeZone("GMT"));
				TimeZone timeZone=calOld.getTimeZone();
				// first check if old time is in DST but actual time is NOT
				if (timeZone.inDaylightTime(dateT0) && !timeZone.inDaylightTime(dateT1))
				{
					// add an hour to actual time, because we have one hour more time this day
					calOld.setTime(dateT1);
					calOld.add(Calendar.HOUR_OF_DAY,1);
					dateT1=calOld.getTime();
				}
			}
			// be sure to reset immediately
			if (unitNb==1){opt.getUnitCalculator().debug=false;}
		}
		// Grid lines are drawn after all shading, so they stay on top of it.
		gl.setColor(lineColor);
		// draw horizontal and vertical line
		for (int x = this.xBasis; x < w; x += this.opt.xDist)
		{
			gl.drawLine(x, 0, x, h);
		}
		int i = this.yBasis;
		// rowCount + 1 horizontal lines, starting at yBasis, close the top and bottom of every
		// row; 3 rows of 20 pixels at yBasis 0 give lines at 0, 20, 40 and 60.
		for (int row = 0; row <= planerDb.getRowCount(); row++)
		{
			gl.drawLine(0, i, w, i);
			i += this.opt.yDist;
		}
	}

	public void update(Graphics gl)
	{
		// AWT's default update clears the area before painting; calling paint directly skips that
		// step, and paint covers the area with the background buffer instead.
		this.paint(gl);
	}

	public void sortSlots()
	{
		try
		{
			// isGreaterThan reports true when the first bar's duration is shorter, so
			// BubbleSortTool treats shorter bars as greater; its returned order becomes the new
			// component order.
			CompareInterface comp = new CompareInterface()
			{
				public boolean isGreaterThan(Object obj1, Object obj2)
				{
					SlotBar slot1 = (SlotBar) obj1;
					SlotBar slot2 = (SlotBar) obj2;
					long slot1Duration = slot1.getEndTime().getTime() - slot1.getStartTime().getTime();
					long slot2Duration = slot2.getEndTime().getTime() - slot2.getStartTime().getTime();
					if (slot1Duration < slot2Duration)
						return true;
					else
						return false;
				}
			};
			BubbleSortTool bs = new BubbleSortTool(comp);
			// Bars are collected from the last index down, so removing index i never shifts an
			// index still to be visited.
			for (int i=getComponentCount()-1; i >=0; i--)
			{
				if (getComponent(i) instanceof SlotBar)
				{
					bs.add(getComponent(i));
					this.remove(i);
				}
			}
			Vector retValue = bs.bubbleSort();
			for (int i=0; i < retValue.size(); i++)
			{
				// Re-adding at index i puts the sorted bars ahead of any other children, in the
				// order bubbleSort returned.
				add((SlotBar) retValue.elementAt(i), i);
			}
		}
		catch (Exception ex1)
		{
			// A failure is only printed; bars already removed at that point are not put back.
			ex1.printStackTrace();
		}
	}

	public void paint(Graphics g)
	{
		// Painting order: the cached grid, the child bars through super.paint, the optional line
		// chart, then overlap hatching over everything.
		this.paintBackGround(g);
		super.paint(g);
		if (this.opt.isLineChartEnabled())
		{
			this.planerDb.opt.getChartToolPanel().paintChart(this, g);
		}
		if (this.opt.isShowIntersections())
		{
			for (int i = 0; i < this.interSections.size(); i++)
			{
				// The hatch colour comes from the bar at the overlap's centre, or else from a
				// point 2 pixels inside its left edge; an overlap with no bar at either point is
				// not drawn.
				Rectangle r = (Rectangle) this.interSections.elementAt(i);
				// Get Component that paints this graphic,
				// try the center first and then the left edge
				SlotBar c = null;
				try
				{
					Component comp = this.getComponentAt(r.x + r.width / 2, r.y + r.height / 2);
					if (comp instanceof SlotBar)
					{
						c = (SlotBar) comp;
					}
				}
				catch (Exception exc)
				{
					c = null;
				}
				if (c == null)
				{
					Component comp = this.getComponentAt(r.x + 2, r.y + r.height / 2);
					if (comp instanceof SlotBar)
					{
						c = (SlotBar) comp;
					}
				}
				if (c != null)
				{
					g.setColor(c.getColor());
					this.drawConflict(g, r.x, r.y, r.width, r.height);
				}
			}
		}
	}

	private void recalcIntersections()
	{
		// With intersection display off, nothing is collected and the old rectangles are kept.
		if (!this.opt.isShowIntersections())
		{
			return;
		}
		Component[] comps = this.getComponents();
		this.interSections.removeAllElements();
		// Each unordered pair of bars is tested once, because j starts at i + 1, so three mutually
		// overlapping bars give three rectangles.
		for (int i = 0; i < comps.length; i++)
		{
			if (comps[i] instanceof SlotBar)
			{
				for (int j = i + 1; j < comps.length; j++)
				{
					if (comps[j] instanceof SlotBar)
					{
						if (comps[i].
								getBounds().
								intersects(comps[j].getBounds()))
						{
							Rectangle r =
									comps[i].getBounds().intersection(comps[j].
									getBounds());
							// be sure that intersection area is not outside
							// visible range
							// if to the left of visible area
							int x = r.x;
							// An overlap that starts left of the panel is moved to x 0 and
							// shortened by the hidden part, so x -30 with width 50 becomes x 0
							// with width 20.
							if (x < 0)
							{
								r.setBounds(0, r.y, r.width + x, r.height);
							}
							// if to the right of visible area
							if (r.width + x > this.getBounds().width)
							{
								// An overlap reaching past the right edge gets the panel width as
								// its width; drawConflict trims the drawn part back to the panel.
								r.setBounds(
										r.x, r.y,
										this.getBounds().width, r.height);
							}
							this.interSections.addElement(r);
						}
					}
				}
			}
		}

	}

	private void drawConflict(Graphics g, int x, int y, int width, int height)
	{
		// In XOR mode with white, pixels in the current colour turn white and white pixels turn
		// into the current colour.
		g.setXORMode(Color.white);
		int drawWidth = width;
		// The width is cut at the panel's right edge: x 650 with width 100 on a 700 pixel panel
		// gives drawWidth 50.
		if (drawWidth + x > this.getBounds().width)
		{
			drawWidth = this.getBounds().width - x;
		}
		g.setClip(x, y, drawWidth, height);
		for (int dw = -height; dw < width; dw += 5)
		{
			g.drawLine(x + dw, y + 0, x + dw + height, y + height);
			g.drawLine(x + dw + 1, y + 0, x + dw + height + 1, y + height);
		}
	}

	void jbInit() throws Exception
	{
		// The listeners are adapter classes that forward events to the this_ handlers below; the
		// popup is attached to the panel so it can be shown at the click position.
		this.addComponentListener(new PlanerPanel_this_componentAdapter(this));
		popup = new PopupMenu();
		this.add(popup);
		popup.addActionListener(
				new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				popup_actionPerformed(e);
			}
		}
		);
		this.addMouseListener(new PlanerPanel_this_mouseAdapter(this));
		this.addMouseMotionListener(new PlanerPanel_this_mouseMotionAdapter(this));
		// With a null layout, the bars keep whatever bounds they are given and no layout manager
		// moves them.
		this.setLayout(null);
	}

	private int getCol(int x)
	{
		// Column under pixel x, counted from xBasis; the -1 puts each grid line pixel into the
		// column on its left. With xDist 50 and xBasis 0, x 50 gives 0 and x 51 gives 1.
		return (x - this.xBasis - 1) / this.opt.xDist;
	}

	private int getRow(int y)
	{
		// Row under pixel y. With yDist 20 and yBasis -40, y 21 gives (21 + 40 - 1) / 20 = 3;
		// integer division truncates toward zero.
		return (y - this.yBasis - 1) / this.opt.yDist;
	}

	public Date getStartDate()
	{
		return this.startDate;
	}
	public Date getEndDate()
	{
		Date startDate=this.getStartDate();
		int endCol=this.getEndColumn();
		int startCol=this.getStartColumn();
		// End of the visible range: startDate advanced by the visible column count, so columns 0
		// to 15 give the date 15 units after startDate.
		Date result=this.opt.getUnitCalculator().calcUnitToDate(startDate,endCol-startCol);
		return result;
	}

	public void addSlotBar(Date date, int rowNb) throws PlanerException
	{
		// The additional text, area and choice arrays are sized from the database and filled with
		// empty strings, one per configured field.
		int addTextFields = this.opt.getDb().getAddTextFields();
		int addTextAreas = this.opt.getDb().getAddTextAreas();
		int addChoices = this.opt.getDb().getAddChoices();

		// The end time comes from the default duration property; see getEndDate(Date).
		java.util.Date time2 = this.getEndDate(date);
		String[] addTexts = new String[addTextFields];
		String[] addAreas = new String[addTextAreas];
		String[] addChoice = new String[addChoices];
		for (int i = 0; i < addTextFields; i++)
		{
			addTexts[i] = "";
		}
		for (int i = 0; i < addTextAreas; i++)
		{
			addAreas[i] = "";
		}
		for (int i = 0; i < addChoices; i++)
		{
			addChoice[i] = "";
		}
		Slot slot = new Slot(opt.getDb(), date, time2, rowNb,
				opt.getPropertyString(
				"SlotDialog.textSubject.DefaultValue"), "", null,
				addTexts, addAreas, addChoice);
		// The slot is registered in the database first. If the dialog leaves the bar with recalced
		// false, showSlotBarDialog removes both the bar and the slot again.
		planerDb.addSlot(slot, true);
		SlotBar bar;
		bar = new SlotBar(slot, opt);
		// the slotbar is added to the planer before the dialog box is shown
		this.add(bar);
		this.showSlotBarDialog(bar, 0, 0, true);
	}

	public void addOOOAbwBar(Date date, int rowNb) throws PlanerException
	{
		int addTextFields = this.opt.getDb().getAddTextFields();
		int addTextAreas = this.opt.getDb().getAddTextAreas();
		int addChoices = this.opt.getDb().getAddChoices();

		// The entry spans 2:00 to 22:00 of the given day in the default time zone, and no dialog
		// is shown.
		Calendar ooocal = Calendar.getInstance();
		ooocal.setTime(date);
		ooocal.set(Calendar.HOUR_OF_DAY,2);
		ooocal.set(Calendar.MINUTE,0);
		ooocal.set(Calendar.SECOND,0);
		java.util.Date time1 = ooocal.getTime();
		ooocal.set(Calendar.HOUR_OF_DAY,22);
		ooocal.set(Calendar.MINUTE,0);
		ooocal.set(Calendar.SECOND,0);
		java.util.Date time2 = ooocal.getTime();

		String[] addTexts = new String[addTextFields];
		String[] addAreas = new String[addTextAreas];
		String[] addChoice = new String[addChoices];
		for (int i = 0; i < addTextFields; i++)
		{
			addTexts[i] = "";
		}
		for (int i = 0; i < addTextAreas; i++)
		{
			addAreas[i] = "";
		}
		for (int i = 0; i < addChoices; i++)
		{
			addChoice[i] = "";
		}
		// The subject also picks the colour through planerDb.getColor; without a colour entry, the
		// slot keeps its default colour.
		String subject = "Kurzarbeit";
		Slot slot = new Slot(this.opt.getDb(), time1, time2, rowNb, subject, "", null, addTexts, addAreas, addChoice);
		planerDb.addSlot(slot, true);
		SlotBar slotBar = new SlotBar(slot, opt);
		this.add(slotBar);
		slotBar.setVisible(true);
		Slot slotDlg = null;


		slot = slotBar.getSlot();
		Color color = planerDb.getColor(subject);
		if (color != null)
		{
			slot.setColor(color);
		}
		// The bar is positioned at once, and refreshPlaner redraws the planer.
		slotBar.recalcPlanerPos();

		// Expects the applet to be a PlanerApplet; the cast fails otherwise.
		PlanerApplet applet = (PlanerApplet) opt.getApplet();
		applet.refreshPlaner();
	}

	/**
	 * Works like addOOOAbwBar, but the subject, and with it the colour, come from the caller, as
	 * for the Urlaubswunsch and Urlaubsantrag entries.
	 */
	public void addOOOUrlBar(Date date, int rowNb, String subject) throws PlanerException
	{
		int addTextFields = this.opt.getDb().getAddTextFields();
		int addTextAreas = this.opt.getDb().getAddTextAreas();
		int addChoices = this.opt.getDb().getAddChoices();
		Calendar ooocal = Calendar.getInstance();
		ooocal.setTime(date);
		ooocal.set(Calendar.HOUR_OF_DAY,2);
		ooocal.set(Calendar.MINUTE,0);
		ooocal.set(Calendar.SECOND,0);
		java.util.Date time1 = ooocal.getTime();
		ooocal.set(Calendar.HOUR_OF_DAY,22);
		ooocal.set(Calendar.MINUTE,0);
		ooocal.set(Calendar.SECOND,0);
		java.util.Date time2 = ooocal.getTime();
		String[] addTexts = new String[addTextFields];
		String[] addAreas = new String[addTextAreas];
		String[] addChoice = new String[addChoices];
		for (int i = 0; i < addTextFields; i++)
		{
			addTexts[i] = "";
		}
		for (int i = 0; i < addTextAreas; i++)
		{
			addAreas[i] = "";
		}
		for (int i = 0; i < addChoices; i++)
		{
			addChoice[i] = "";
		}
		Slot slot = new Slot(this.opt.getDb(), time1, time2, rowNb, subject, "", null, addTexts, addAreas, addChoice);
		planerDb.addSlot(slot, true);
		SlotBar slotBar = new SlotBar(slot, opt);
		this.add(slotBar);
		slotBar.setVisible(true);
		Slot slotDlg = null;
		slot = slotBar.getSlot();
		Color color = planerDb.getColor(subject);
		if (color != null)
		{
			slot.setColor(color);
		}
		slotBar.recalcPlanerPos();

		PlanerApplet applet = (PlanerApplet) opt.getApplet();
		applet.refreshPlaner();
	}

	public void OOOWu2App() throws PlanerException
	{
		// Acts on currentSlotBar, which the right click that offered this item has set.
		Slot slot = currentSlotBar.getSlot();
		// Fallback colour for when the database has no colour for the new subject.
		Color color = new Color(0xff00ff);

		Frame parentFrame = new Frame();
		WarnDialog dlg = new WarnDialog(this, parentFrame, this.opt,
				"Planer", "Wunsch in Antrag wandeln ?");
		dlg.setLocation(opt.getPropertyInt("Delete.Warning.xPos", 300),
				opt.getPropertyInt("Delete.Warning.yPos", 300));
		dlg.show();
		// Only a confirmed dialog changes the slot; otherwise nothing happens.
		if (dlg.decision)
		{
			Color hcolor = planerDb.getColor("Urlaubsantrag");
			if (hcolor == null)
			{
				slot.setColor(color);
			}
			else
			{
				slot.setColor(hcolor);
			}
			// Subject and colour change together, before refreshPlaner redraws.
			slot.setSubject("Urlaubsantrag");

			PlanerApplet applet = (PlanerApplet) opt.getApplet();
			applet.refreshPlaner();

		}
	}

	public void addOOOEntry(Date date, int rowNb, String kat) throws
			PlanerException
	{
		int addTextFields = this.opt.getDb().getAddTextFields();
		int addTextAreas = this.opt.getDb().getAddTextAreas();
		int addChoices = this.opt.getDb().getAddChoices();

		// Entries of any other category run from 8:00 for 8 hours, so a click on a day gives 8:00
		// to 16:00 of that day.
		Calendar ooocal = Calendar.getInstance();
		ooocal.setTime(date);
		ooocal.set(Calendar.HOUR_OF_DAY,8);
		ooocal.set(Calendar.MINUTE,0);
		ooocal.set(Calendar.SECOND,0);
		java.util.Date time1 = ooocal.getTime();
		ooocal.setTime(time1);
		ooocal.add(Calendar.HOUR,8);
		java.util.Date time2 = ooocal.getTime();

		String[] addTexts = new String[addTextFields];
		String[] addAreas = new String[addTextAreas];
		String[] addChoice = new String[addChoices];
		for (int i = 0; i < addTextFields; i++)
		{
			addTexts[i] = "";
		}
		for (int i = 0; i < addTextAreas; i++)
		{
			addAreas[i] = "";
		}
		for (int i = 0; i < addChoices; i++)
		{
			addChoice[i] = "";
		}
		// The category name serves as both the subject and the colour key.
		String subject = kat;
		Slot slot = new Slot(this.opt.getDb(), time1, time2, rowNb, subject, "", null, addTexts, addAreas, addChoice);
		planerDb.addSlot(slot, true);
		SlotBar slotBar = new SlotBar(slot, opt);
		this.add(slotBar);
		slotBar.setVisible(true);
		Slot slotDlg = null;


		slot = slotBar.getSlot();
		Color color = planerDb.getColor(subject);
		if (color != null)
		{
			slot.setColor(color);
		}
		slotBar.recalcPlanerPos();

		PlanerApplet applet = (PlanerApplet) opt.getApplet();
		applet.refreshPlaner();
	}

	private Date getEndDate(Date date)
	{
		Calendar cal = Calendar.getInstance();
		// Day and week modes add the duration in GMT, other modes in the default zone.
		if (opt.getPlanerMode()==PlanerOptions.PLANERMODE_DAY || opt.getPlanerMode()==PlanerOptions.PLANERMODE_WEEK)
		{
			cal.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		cal.setTime(date);
		java.util.Date result = null;
		// The property is a number followed by one unit letter: "8h" adds 8 hours, "2d" adds 2
		// days and "90m" adds 90 minutes.
		String textDuration =
				this.opt.getPropertyString(
				"Slot.Dialog.textDuration.DefaultValue");

		// the unit h=hours,d=days,m=minutes
		String unit =
				textDuration.substring(
				textDuration.length() - 1,
				textDuration.length());
		// the value of unit, e.g. 8
		int inter;
		String valStr =
				textDuration.
				substring(0, textDuration.length() - 1);
		try
		{
			inter = new Integer(valStr).intValue();
		}
		catch (NumberFormatException exc)
		{
			// An unparsable number sets inter to 1 and gives unit a value that matches none of the
			// letters, so the last branch below applies.
			inter = 1;
			unit = "ballaballa";
		}
		System.out.println("getEndDate");
		if (unit.equalsIgnoreCase("h"))
		{
			cal.add(Calendar.HOUR_OF_DAY, inter);
			result = cal.getTime();
		}
		else if (unit.equalsIgnoreCase("d"))
		{
			cal.add(Calendar.DAY_OF_MONTH, inter);
			result = cal.getTime();
		}
		else if (unit.equalsIgnoreCase("m"))
		{
			cal.add(Calendar.MINUTE, inter);
			result = cal.getTime();
		}
		else
		{
			// Any unit other than h, d or m falls back to one unit length of the current mode.
			result =
					new Date(date.getTime() +
							this.opt.getUnitCalculator().getCurrentUnitLength());
		}
		return result;
	}

	void updateSlotDates(SlotBar slotBar)
	{
		// Turns a dragged bar's bounds back into a row and times after checking the target row and
		// the creator. Every refusal restores oldStartTime and oldEndTime, which this_mousePressed
		// saved.
		int sectorPos = slotBar.getLocation().x;
		int rowPos = slotBar.getLocation().y;
		int width = slotBar.getSize().width;
		// calculate logical row number.
		// If drag over 50% of row, start of slotbar is in next row
		// so increment row.
		int rPos = rowPos - this.yBasis - 1;
		int row = (rPos / opt.yDist);
		// (rPos*2)%(yDist*2) is twice rPos%yDist, so the row advances only past more than half a
		// row. With yDist 20, rPos 31 gives row 2 while rPos 30 stays on row 1.
		if ((rPos * 2) % (opt.yDist * 2) > opt.yDist)
		{
			row++;
		}
		String rowName = "";
		// Changes are allowed either in all rows or only in rows whose name matches an entry of
		// vCanCreate, ignoring case.
		boolean rightPerson = opt.isCreateAllowedInAllRows();
		try
		{
			rowName = planerDb.getRowAt(row);
			for (int i = 0; i <= opt.vCanCreate.length - 1; i++)
			{
				if (rowName.equalsIgnoreCase(opt.vCanCreate[i]))
				{
					rightPerson = true;
					break;
				}
			}
		}
		catch (PlanerException ex)
		{
			// row couldn't be found
			System.out.println("Planer-Panel Fehler beim Ermitteln Anwenderzeile");
		}
		if (rightPerson == false)
		{
			// On refusal only the times are reset here; this_mouseReleased calls recalcPlanerPos
			// right after this method.
			opt.getApplet().getAppletContext().showStatus("Sie k\u00F6nnen f\u00FCr den Anwender " + rowName + " keine Termine erstellen");
			slotBar.getSlot().endTime = slotBar.getSlot().oldEndTime;
			slotBar.getSlot().startTime = slotBar.getSlot().oldStartTime;
			return;
		}
		// Check if slot is created by me,
		// a slot without creator may be changed too
		if (!slotBar.getSlot().getSlotCreator().equals("") && !(slotBar.getSlot().getSlotCreator().equals(this.opt.getApplet().getParameter("Me"))))
		{
			opt.getApplet().getAppletContext().showStatus("Dieser Eintrag wurde nicht von Ihnen erstellt");
			slotBar.getSlot().endTime = slotBar.getSlot().oldEndTime;
			slotBar.getSlot().startTime = slotBar.getSlot().oldStartTime;
			return;
		}
		try
		{
			// move the slot to the new row only if enabled
			if (opt.getPropertyBoolean("RowMoveEnabled", true))
			{
				// With RowMoveEnabled false, the bar keeps its old row while its times can still
				// change.
				slotBar.setRow(row);
			}
		}
		catch (Exception ex)
		{
			// row couldn't be found > stop
			System.out.println(ex.getMessage());
		}
		// With "H", at most the row change is kept, because the times go back to the old ones.
		String snap = opt.getPropertyString("Planer.snap", "V");
		// snap "H": restore the old times
		if (snap.equals("H"))
		{
			slotBar.getSlot().endTime = slotBar.getSlot().oldEndTime;
			slotBar.getSlot().startTime = slotBar.getSlot().oldStartTime;
			return;
		}
		String appartType = "";
		// Full day types are found by looking up the slot's colour description as a substring of
		// the AbwArtFullDay parameter.
		String wtypParameter = this.opt.getApplet().getParameter("AbwArtFullDay");
		appartType = this.planerDb.getColorDescr(slotBar.getSlot().getColor());
		// full day slot types are normalized to 2:00 - 22:00
		// of their start and end day
		if (wtypParameter.indexOf(appartType) >= 0)
		{
			Calendar cal = Calendar.getInstance();
			cal.setTime(slotBar.getSlot().startTime);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(slotBar.getSlot().endTime);
			cal.set(Calendar.HOUR_OF_DAY, 02);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal2.set(Calendar.HOUR_OF_DAY, 22);
			cal2.set(Calendar.MINUTE, 0);
			cal2.set(Calendar.SECOND, 0);
			java.util.Date dtS = cal.getTime();
			java.util.Date d2 = cal2.getTime();
			slotBar.getSlot().startTime = dtS;
			slotBar.getSlot().endTime = d2;
			return;
		}
		PlanerUnitCalculator unitCal = opt.getUnitCalculator();
		// Fractional unit offsets come from pixels: xDist 50, x 125 and width 100 give s1 2.5 and
		// s2 2.0, so start and end lie 2.5 and 4.5 units after startDate.
		double s1 = ((double) sectorPos / opt.xDist);
		double s2 = ((double) width / opt.xDist);
		java.util.Date dt1 = unitCal.calcUnitToDate(this.startDate, s1);
		java.util.Date dt2 = unitCal.calcUnitToDate(this.startDate, (s1 + s2));
		boolean doSnap = opt.isSnapSlot();
		if (doSnap)
		{
			// With snapping on, both ends are snapped, and Planer.snapEnd "1" uses snapEndDate for
			// the end.
			dt1 = unitCal.snapDate(dt1);
			// support medical planer for end timestamp
			if (opt.getPropertyString("Planer.snapEnd", "0").equals("1"))
			{
				dt2 = unitCal.snapEndDate(dt2);
			}
			else
			{
				dt2 = unitCal.snapDate(dt2);
			}
			if (opt.getPlanerMode() == PlanerOptions.PLANERMODE_DAY_SPECIAL)
			{
				// In the special day mode, one whole day is then taken off the end.
				dt2.setTime(dt2.getTime() - PlanerUnitCalculator.DAY_MILLIS);
			}
		}
		slotBar.setStartTimeA(dt1);
		slotBar.setEndTime(dt2);
		// snap "Z": only the days are taken over, the times of day are kept
		if (opt.getPropertyString("Planer.snap", "V").equals("Z"))
		{
			// getDay is the weekday. An entry whose old start and end fall on different weekdays
			// is reset to its old times; otherwise the new dates keep their days but take the old
			// hours, minutes and seconds.
			if (slotBar.getSlot().oldStartTime.getDay() != slotBar.getSlot().oldEndTime.getDay())
			{
				slotBar.getSlot().endTime = slotBar.getSlot().oldEndTime;
				slotBar.getSlot().startTime = slotBar.getSlot().oldStartTime;
				return;
			}

			slotBar.getSlot().startTime.setHours(slotBar.getSlot().oldStartTime.getHours());
			slotBar.getSlot().startTime.setMinutes(slotBar.getSlot().oldStartTime.getMinutes());
			slotBar.getSlot().startTime.setSeconds(slotBar.getSlot().oldStartTime.getSeconds());
			slotBar.getSlot().endTime.setHours(slotBar.getSlot().oldEndTime.getHours());
			slotBar.getSlot().endTime.setMinutes(slotBar.getSlot().oldEndTime.getMinutes());
			slotBar.getSlot().endTime.setSeconds(slotBar.getSlot().oldEndTime.getSeconds());
		}
	}

	void this_mousePressed(MouseEvent e)
	{
		// getComponentAt returns the panel itself over empty grid; actSlot then becomes null and
		// no drag follows.
		this.actSlot = this.getComponentAt(e.getPoint());
		if (this.actSlot == this)
		{
			this.actSlot = null;
		}
		else
		{
			// don't move Slot if ReadOnly
			if (((SlotBar) this.actSlot).getSlot().isReadOnly())
			{
				// A read-only bar stays in actSlot but gets no offset; this_mouseDragged and
				// this_mouseReleased both check isReadOnly themselves.
				return;
			}
			this.actSlotDiff = this.actSlot.getLocation();
			Point p = e.getPoint();
			// The offset keeps the grab point: a bar at (100,40) pressed at (130,45) gives
			// (-30,-5), and dragging to (200,45) puts the bar at (170,40).
			this.actSlotDiff.translate(-p.x, -p.y);
			SlotBar sl = (SlotBar) this.actSlot;

			// Only applet mode saves the old times that updateSlotDates restores on refusal, and
			// calls setIsMoving with startDate.
			if (this.opt.appletMode)
			{
				((SlotBar) this.actSlot).getSlot().oldEndTime =((SlotBar) this.actSlot).getSlot().getEndTime() ;
				((SlotBar) this.actSlot).getSlot().oldStartTime =((SlotBar) this.actSlot).getSlot().getStartTime() ;
				sl.setIsMoving(this.startDate);
				sl.getSlot().oldEndTime=sl.getSlot().getEndTime() ;
			}
		}
	}

	void this_mouseDragged(MouseEvent e)
	{
		String ma=this.opt.getApplet().getParameter("MODULE");
		// The OOOPLAN module allows no dragging at all.
		if (ma.equals("OOOPLAN"))
		{
			return;
		}

		if (this.actSlot != null && this.opt.appletMode && !((SlotBar) this.actSlot).getSlot().isReadOnly())
		{
			this.isDragged = true;
			Rectangle oldR = this.actSlot.getBounds();
			boolean doSearch = false;
			if (this.dragMode == this.LEFT_DRAG_MODE)
			{
				// The left edge follows the pointer while the right edge stays put: x 100 with
				// width 80 dragged to 90 gives x 90 with width 90.
				int loc = this.actSlot.getLocation().x;
				int newLoc = e.getX();
				this.actSlot.setLocation(new Point(newLoc, this.
						actSlot.getLocation().y));
				this.actSlot.setSize(this.actSlot.getSize().width -
						(newLoc - loc), this.actSlot.getSize().height);
				doSearch = true;
			}
			else if (this.dragMode == this.RIGHT_DRAG_MODE)
			{
				// The right edge pixel is x + width - 1: x 100 with width 80 gives 179, and the
				// pointer at 200 makes the width 101.
				int start = this.actSlot.getLocation().x +
						this.actSlot.getSize().width - 1;
				int end = e.getX();
				this.actSlot.setSize(
						this.actSlot.getSize().width + (end - start),
						this.actSlot.getSize().height);
				doSearch = true;
			}
			else if (this.dragMode == this.POS_DRAG_MODE)
			{
				Point pt = e.getPoint();
				pt.translate(this.actSlotDiff.x, this.actSlotDiff.y);
				this.actSlot.setLocation(pt);
				doSearch = true;
			}
			boolean doRecalc = false;
			// Overlaps are recomputed on every drag event, before a possible undo.
			this.recalcIntersections();
			if (doSearch)
			{
				boolean undo = false;
				// undo the drag if the slot leaves the rows
				int row = opt.yDist*this.planerDb.getRowCount()-opt.yDist/2;
				if (this.actSlot.getLocation().y < -opt.yDist/2+1)
				{
					undo = true;
				}
				else if (this.actSlot.getLocation().y >= row)
				{
					undo = true;
				}
				if (doRecalc || undo)
				{
					this.actSlot.setBounds(oldR);
				}
			}
		}
	}

	void this_mouseReleased(MouseEvent e)
	{

		// Only a real drag of a writable bar is turned into new times and a new row; a plain click
		// leaves the bar as it was.
		if (this.actSlot != null && this.isDragged && !((SlotBar) this.actSlot).getSlot().isReadOnly())
		{
			SlotBar sl = (SlotBar) this.actSlot;

			this.updateSlotDates(sl);
			sl.recalcPlanerPos();
			// Re-running the move handler updates the cursor, dragMode and the status line for the
			// bar's new place.
			this.this_mouseMoved(e);
			sl.setIsNotMoving();
			this.recalcIntersections();
			this.actSlot = null;
		}
		this.isDragged = false;
		// With a line chart enabled, the panel is repainted at once through getGraphics.
		if (this.opt.isLineChartEnabled())
		{
			Graphics g = this.getGraphics();
			this.paint(g);
			g.dispose();
		}
	}

	void this_mouseMoved(MouseEvent e)
	{
		Component comp = this.getComponentAt(e.getPoint());
		if (e.getPoint()==null)
		{
			opt.getApplet().getAppletContext().showStatus("");
		}
		if (comp==null)
		{
			return;
		}
		int w = comp.getSize().width;
		// sens is the width of the edge zone, at most 5 pixels: a 30 pixel bar gets 5, a 14 pixel
		// bar gets 2, and bars of 11 pixels or less get none, so they can only be moved.
		int sens = w / 2 - 5 < 5 ? w / 2 - 5 : 5;
		// Any child other than the panel is treated as a SlotBar.
		if (comp != this)
		{
			// display description in statusline
			SlotBar slotBar = (SlotBar) comp;
			String slotText = slotBar.getSlotText();
			DateFormat timeFormat = this.opt.getTimeFormat();
			String s1 = timeFormat.format(slotBar.slot.getStartTime());
			String s2 = timeFormat.format(slotBar.slot.getEndTime());
			// The status text is the subject plus start and end in the options' time format,
			// followed by each non-blank additional text and choice with its label from the
			// SlotDialog properties.
			String text = slotBar.slot.getSubject() + " " + s1 + " - " + s2;
			String additional = "";
			// get names of additional text fields,add to slot description
			int tfAddCount = this.opt.getPropertyInt(
					"SlotDialog.AdditionalTextFields");
			for (int i = 0; i < tfAddCount; i++)
			{
				if (((slotBar.getSlot()).
						getAddTextValue(i).equals("")) ||
						((slotBar.getSlot()).
						getAddTextValue(i).equals(" ")))
				{
					continue;
				}
				additional = this.opt.getPropertyString(
						("SlotDialog." + "labelFieldAdd") + i + ".Name");
				text += " " + additional + ": " + (slotBar.getSlot()).
						getAddTextValue(i);
			}
			// get names of additional choices,add to slot description
			additional = "";
			tfAddCount = this.opt.getPropertyInt("SlotDialog.AdditionalChoices");
			for (int i = 0; i < tfAddCount; i++)
			{
				if (((slotBar.getSlot()).getAddChoice(i).equals("")) ||
						((slotBar.getSlot()).getAddChoice(i).equals(" ")))
				{
					continue;
				}
				additional = this.opt.getPropertyString(
						("SlotDialog." + "labelChoiceAdd") + i + ".Name");
				text += " "+additional + ": " + (slotBar.getSlot()).getAddChoice(i);
			}
			this.opt.getApplet().getAppletContext().showStatus(
					text);
			// A pointer within sens of the left edge resizes the start, within sens + 1 of the
			// right edge it resizes the end, and anywhere else it moves the bar.
			if (e.getX() < (comp.getLocation().x + sens))
			{
				this.setCursor(new Cursor(Cursor.E_RESIZE_CURSOR));
				this.dragMode = LEFT_DRAG_MODE;
			}
			else if (e.getX() >
					(comp.getLocation().x + comp.getSize().width - (sens + 1)))
			{
				this.setCursor(new Cursor(Cursor.W_RESIZE_CURSOR));
				this.dragMode = RIGHT_DRAG_MODE;
			}
			else
			{
				this.setCursor(new Cursor(Cursor.MOVE_CURSOR));
				this.dragMode = POS_DRAG_MODE;
			}
		}
		else
		{
			this.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
			this.dragMode = NO_DRAG_MODE;
			// Over empty grid, the hovered cell is kept in addDate and addRow; the column here is
			// counted from x 0, not from xBasis.
			int x = e.getX() - 1;
			int addCol = x / opt.xDist;
			addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate, addCol);
			addRow = this.getRow(e.getY());
			// show the holiday name under the mouse
			if (opt.HolidayCalendar.isDateHoliday(addDate))
			{
				// The holiday name for the hovered date goes to the status line; other dates clear
				// it.
				String strHoliday = opt.HolidayCalendar.isNameHoliday(addDate);
				opt.getApplet().getAppletContext().showStatus(strHoliday);
			}
			else
			{
				opt.getApplet().getAppletContext().showStatus("");
			}

		}
	}

	void this_mouseExited(MouseEvent e)
	{
		// Leaving the panel puts the applet info back into the status line.
		opt.getApplet().getAppletContext().showStatus(opt.getApplet().getAppletInfo());

	}

	void this_mouseClicked(MouseEvent e)
	{
		// The right button builds the popup anew on every click. Item labels double as action
		// commands, which popup_actionPerformed compares against the same property texts and fixed
		// labels.
		if (((e.getModifiers()) & e.BUTTON3_MASK) > 0)
		{
			int col = (e.getX() - 1) / opt.xDist;
			addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate, col);
			addRow = this.getRow(e.getY());
			// The click cell is also copied to addRowCurrent and addDateCurrent for the Kurzarbeit
			// and Urlaub items.
			addRowCurrent=addRow;
			addDateCurrent=addDate;
			lastClickPoint = e.getPoint();
			popup.removeAll();
			Component comp = this.getComponentAt(e.getPoint());

			// In applet mode, a writable bar offers Edit, Delete and Copy, and a read-only bar
			// only Properties. Items whose property text is blank are left out, and Edit and Copy
			// are not offered in the OOOPLAN module.
			if (this.opt.appletMode)
			{
				if (comp != this)
				{
					{
						if ( ! ( (SlotBar) comp).getSlot().isReadOnly())
						{
							if (! (this.opt.getPropertyString(
									"Planer.PopupText.Edit").trim().
									equals("")))
							{
								if (!this.opt.getApplet().getParameter("MODULE").equals("OOOPLAN"))
								{
									popup.add(this.opt.getPropertyString(
											"Planer.PopupText.Edit"));
								}
							}
							if ( ! (this.opt.getPropertyString(
									"Planer.PopupText.Delete").trim().equals("")))
							{
								popup.add(this.opt.getPropertyString(
										"Planer.PopupText.Delete"));
							}
							this.currentSlotBar = (SlotBar) comp;
							if ( ! (this.opt.getPropertyString(
									"Planer.PopupText.Copy").trim().equals("")))
							{
								if (!this.opt.getApplet().getParameter("MODULE").equals("OOOPLAN"))
								{
									popup.add(this.opt.getPropertyString(
											"Planer.PopupText.Copy"));
								}
							}
						}
						else
						{
							if ( ! (this.opt.getPropertyString(
									"Planer.PopupText.Properties").trim().
									equals("")))
							{
								popup.add(this.opt.getPropertyString(
										"Planer.PopupText.Properties"));
							}
						}
					}
				}
				else if (this.dragMode == NO_DRAG_MODE)
				{
					// Over empty grid, Create is offered only when its text is set, the module is
					// not OOOPLAN and the row passes the same vCanCreate check as updateSlotDates.
					if ( ! (this.opt.getPropertyString(
							"Planer.PopupText.Create").trim().equals(""))
							&& !this.opt.getApplet().getParameter("MODULE").equals("OOOPLAN"))
					{
						int x = e.getX() - 1;
						int addCol = x / opt.xDist;
						addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate, addCol);
						addRow = this.getRow(e.getY());
						try
						{
							String rowName = planerDb.getRowAt(addRow);
							boolean rightPerson = opt.isCreateAllowedInAllRows();
							for (int i = 0; i <= opt.vCanCreate.length - 1; i++)
							{
								if (rowName.equalsIgnoreCase(opt.vCanCreate[i]))
								{
									rightPerson = true;
									break;
								}
							}
							if (rightPerson)
							{
								popup.add(this.opt.getPropertyString(
										"Planer.PopupText.Create"));
							}
						}
						catch (PlanerException ex1)
						{
							// row couldn't be found
							System.out.println("Planer-Panel Fehler beim Ermitteln Anwenderzeile");
						}
					}
				}
			}
			else
			{
				// Outside applet mode, bars offer only Properties, which opens the dialog
				// read-only.
				if (comp != this)
				{
					if ( ! (this.opt.getPropertyString(
							"Planer.PopupText.Properties").trim().equals("")))
					{
						popup.add(this.opt.getPropertyString(
								"Planer.PopupText.Properties"));
					}
				}
			}
			// Popup-Menu, link to the document of the slot
			if (comp != this)
			{
				this.currentSlotBar = (SlotBar) comp;
				// Open document appears only for slots that have a reference URL.
				if (currentSlotBar.getSlot().getReference() != null)
				{
					if ( ! (this.opt.getPropertyString(
							"Planer.PopupText.OpenDoc").trim().equals("")))
					{
						popup.addSeparator();
						popup.add(this.opt.getPropertyString(
								"Planer.PopupText.OpenDoc"));
					}
				}
			}
			popup.addSeparator();
			popup.add(this.opt.getPropertyString("Planer.PopupText.Today"));
			// The Kurzarbeit, Urlaubsantrag and Urlaubswunsch items each need their applet
			// parameter set to "1" and the row check of canCreateEntryM to pass.
			if (this.opt.getApplet().getParameter("Kurzarbeit").equals("1") && this.canCreateEntryM(e).equals("1") )
			{
				popup.add("Kurzarbeit");
			}
			if (this.opt.getApplet().getParameter("UApp").equals("1") && this.canCreateEntryM(e).equals("1"))
			{
				popup.add("Urlaubsantrag");
			}
			if (this.opt.getApplet().getParameter("UWu").equals("1") && this.canCreateEntryM(e).equals("1"))
			{
				popup.add("Urlaubswunsch");
			}
			if (this.opt.getApplet().getParameter("UApp").equals("1") )
			{
				// only for a valid slot
				Component c = this.getComponentAt(e.getPoint());
				// Over empty grid, c is the panel itself; the SlotBar cast then throws, and the
				// empty catch leaves the conversion item out.
				if (c!=null)
				{
					try
					{
						if (this.canCreateEntryM(e).equals("1"))
						{
							currentSlotBar = (SlotBar) c;
							String descr = planerDb.getColorDescr(currentSlotBar.getSlot().getColor());
							if (descr.equalsIgnoreCase("urlaubswunsch"))
							{
								popup.add("Wunsch in Antrag wandeln");
							}
						}
					}
					catch (Exception exi)
					{}
				}
			}
			popup.addSeparator();
			popup.add("Print");
			popup.addSeparator();
			popup.add("Aktualisieren");
			// addDate is set again from the click column just before the popup opens.
			int x = e.getX() - 1;
			int addCol = x / opt.xDist;
			addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate, addCol);
			this.popup.show(this, e.getX(), e.getY());
		}
		else if (e.getClickCount() == 2)
		{
			// processing of double mouseclick
			System.out.println("Doppelklick");
			Component compDblClick = this.getComponentAt(e.getX(), e.getY());
			if (compDblClick != this)
			{
				// The double click action comes from a property and defaults to opendocument. A
				// slot type listed in AbwArtEditNotes forces the document and one listed in
				// AbwArtEditDialog forces the dialog, tested by substring in that order.
				String sAction = this.opt.getPropertyString("Planer.SlotBar.DoubleClickAction", "opendocument");
				// the slot type can override the double click action
				String sEditNotes = this.opt.getApplet().getParameter("AbwArtEditNotes");
				String sEditDialog = this.opt.getApplet().getParameter("AbwArtEditDialog");

				String sColorDescr = planerDb.getColorDescr(((SlotBar) compDblClick).getSlot().getColor());
				if (sEditNotes.indexOf(sColorDescr) >= 0)
				{
					// if Slot is found as NOTES slot, set Action for double click mouse to document
					sAction = "opendocument";
				}
				else if (sEditDialog.indexOf(sColorDescr) >= 0)
				{
					// if Slot is found as JAVA dialog slot, set Action for double click mouse to dialog
					sAction = "opendialog";
				}
				if (sAction.equalsIgnoreCase("opendialog"))
				{
						// The dialog is editable only in applet mode and only for writable slots.
						boolean allowSlotEdit = false;
					// Open Slot Dialog

						allowSlotEdit = opt.appletMode;
						if (((SlotBar) compDblClick).getSlot().isReadOnly())
						allowSlotEdit = false;

					try
					{
						this.editSlotBar(e.getX(), e.getY(), allowSlotEdit);

					}
					catch (ClassCastException cex)
					{}
				}
				else if (sAction.equalsIgnoreCase("opendocument"))
				{
					// open Notes document
					if (compDblClick instanceof SlotBar)
					{
						this.currentSlotBar = (SlotBar) compDblClick;
						this.openDocument(this.currentSlotBar);
					}
				}
				else
				{
					// cannot handle this action
					System.out.println("Unbekannte Aktion f\u00FCr Planer.SlotBar.DoubleClickAction" + " (" + sAction + ")" + "!");
				}
			}
			else if (this.opt.appletMode)
			{
				// A double click on empty grid in applet mode creates an entry at the clicked cell
				// when the row check allows it, and shows a warning otherwise.
				int x = e.getX() - 1;
				int addCol = x / opt.xDist;
				addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate,addCol);
				addRow = this.getRow(e.getY());
				try
				{
					System.out.println("Vor Doppelklick");
					if (this.canCreateEntryM(e).equals("1"))
					{
						String addKat="";
						// The category comes from the AddKat property, or from GLADDKAT when that
						// is null. kurzarbeit, urlaubswunsch and urlaubsantrag have their own
						// builders, any other non-empty category goes to addOOOEntry, and an empty
						// one opens the normal creation dialog.
						if (this.opt.getPropertyString("AddKat")==null){addKat=this.opt.GLADDKAT;}
						else {addKat=this.opt.getPropertyString("AddKat");}

						if (addKat == null)
						{
							addKat = "";
						}
						if (! addKat.equals(""))
						{
							if (addKat.equalsIgnoreCase("kurzarbeit"))
							{
								this.addOOOAbwBar(addDate, addRow);
							}
							else if (addKat.equalsIgnoreCase("urlaubswunsch"))
							{
								this.addOOOUrlBar(addDate, addRow,"Urlaubswunsch");
							}
							else if (addKat.equalsIgnoreCase("urlaubsantrag"))
							{
								this.addOOOUrlBar(addDate, addRow,"Urlaubsantrag");
							}
							else
							{
								this.addOOOEntry(addDate, addRow,addKat);
							}
						}
						else
						{
							this.addSlotBar(addDate, addRow);
						}
					}
					else
					{
						Frame parentFrame = new Frame();
						WarnDialog dlg = new WarnDialog(this, parentFrame, this.opt,"Hinweis", "F\u00FCr diesen Anwender nicht zul\u00E4ssig");
						dlg.setLocation(300, 300);
						dlg.show();
					}
				}
				catch (PlanerException ex)
				{
					ex.printStackTrace();
				}
			}
		}
	}

	public void editSlotBar(int x, int y, boolean editable)
	{
		// Opens the dialog for the bar at (x,y), which also serves as the dialog offset; empty
		// grid does nothing.
		Component compDblClick = this.getComponentAt(x, y);
		if (compDblClick != this)
		{
			this.showSlotBarDialog( (SlotBar) compDblClick, x, y, editable);
		}

	}

	/**
	 * Copy a Slot
	 */
	public void copySlot(Point lastPoint)
	{
		Component comp = this.getComponentAt(lastPoint);
		if (comp instanceof SlotBar)
		{
			// The copy starts from a default slot, takes the old slot's data and is made writable
			// even when the source was read-only. It then follows the same register, add and
			// dialog path as addSlotBar.
			Slot oldSlot = ( (SlotBar) comp).getSlot();
			Slot newSlot = Slot.getDefaultSlot(this.opt.getDb());

			try
			{
				oldSlot.copyData(newSlot);
				newSlot.setReadOnly(false);

				planerDb.addSlot(newSlot, true);
				SlotBar sb = new SlotBar(newSlot, this.opt);
				this.add(sb);
				this.showSlotBarDialog(sb, 0, 0, true);
			}
			catch (Exception ex)
			{
				ex.printStackTrace();
			}

		}
	}

	private void showSlotBarDialog(SlotBar slotBar, int x, int y, boolean editable)
	{
		// A new parent Frame is made for each dialog, which is placed at the parent container's
		// location plus (x,y).
		Frame parentFrame = new Frame();
		SlotDialog dlg = new SlotDialog(this, parentFrame, slotBar, editable, opt);
		dlg.
				setLocation(this.getParent().getLocation().x + x,
				this.getParent().getLocation().y + y);
		dlg.show();
		// A bar left with recalced false after the dialog returns is taken out of the panel, and
		// its slot out of the database.
		if (slotBar.recalced == false)
		{
			Slot sl = slotBar.getSlot();
			slotBar.setVisible(false);
			this.remove(slotBar);
			this.planerDb.removeSlot(sl);
		}
		else
		{
			slotBar.setVisible(true);
		}
		if (this.refresh == true)
		{
			PlanerApplet applet = (PlanerApplet) opt.getApplet();
			applet.rebuildPlaner();
			int i = 0;
			try
			{
				for (i = 0; i < opt.getDb().getSlotCount(); i++)
				{
				}
			}
			catch (Exception ez)
			{}
			this.refresh = false;
		}

	}

	void popup_actionPerformed(ActionEvent e)
	{
		try
		{
			// Commands are tested in this order with equalsIgnoreCase, so a label that matches
			// more than one branch is handled by the first one.
			if (e.getActionCommand().equalsIgnoreCase("Test"))
			{
				PlanerApplet applet = (PlanerApplet) opt.getApplet();
				// Test loads another property file and rebuilds the planer.
				applet.readNewPropertyFile("Planer.de.7days.properties");
				applet.rebuildPlaner();
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.Create")))
			{

				// Create uses the cell recorded at the right click.
				this.addSlotBar(addDate, addRow);
			}
			else if (e.getActionCommand().equalsIgnoreCase("Kurzarbeit"))
			{
				// These entries use the cell captured in addDateCurrent and addRowCurrent at the
				// right click.
				this.addOOOAbwBar(addDateCurrent, addRowCurrent);
			}
			else if (e.getActionCommand().equalsIgnoreCase("urlaubsantrag"))
			{
				this.addOOOUrlBar(addDateCurrent, addRowCurrent,"Urlaubsantrag");
			}
			else if (e.getActionCommand().equalsIgnoreCase("urlaubswunsch"))
			{
				this.addOOOUrlBar(addDateCurrent, addRowCurrent,"Urlaubswunsch");
			}
			else if (e.getActionCommand().equalsIgnoreCase("Wunsch in Antrag wandeln"))
			{
				this.OOOWu2App();
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.Edit")))
			{

				this.editSlotBar(lastClickPoint.x, lastClickPoint.y, true);
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.Copy")))
			{
				this.copySlot(lastClickPoint);
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.Properties")))
			{
				this.editSlotBar(lastClickPoint.x, lastClickPoint.y,false);
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.OpenDoc")))
			{
				// the slot type decides whether the Notes document or the dialog is opened
				String edit1 = this.opt.getApplet().getParameter("AbwArtEditNotes");
				String edit2 = this.opt.getApplet().getParameter("AbwArtEditDialog");
				// The slot's colour description is looked up as a substring in both parameters;
				// when it is in neither, nothing opens.
				String subject = planerDb.getColorDescr(this.currentSlotBar.getSlot().getColor());
				System.out.println(edit1+"-"+edit2+"-"+subject);
				if (edit1.indexOf(subject) >= 0)
				{
					this.openDocument(this.currentSlotBar);
				}
				else if (edit2.indexOf(subject) >= 0)
				{
					this.editSlotBar(lastClickPoint.x, lastClickPoint.y, true);
				}
			}
			else if (e.getActionCommand().equalsIgnoreCase(this.opt.getPropertyString("Planer.PopupText.Delete")))
			{
				// Delete asks first, taking title, label and position from properties.
				String warnTitle = opt.getPropertyString("Delete.Warning.Titel","Warning");
				String warnLabel = opt.getPropertyString("Delete.Warning.Label","Are you shure?");
				Frame parentFrame = new Frame();
				WarnDialog dlg = new WarnDialog(this, parentFrame, this.opt,
						warnTitle, warnLabel);
				dlg.setLocation(opt.getPropertyInt("Delete.Warning.xPos", 300),
						opt.getPropertyInt("Delete.Warning.yPos", 300));
				dlg.show();
				if (dlg.decision)
				{
					SlotBar sl = this.currentSlotBar;
					Slot slt = sl.getSlot();
					// The bar is hidden and removed from the panel before its slot is removed from
					// the database.
					sl.setVisible(false);
					this.remove(sl);
					this.planerDb.removeSlot(slt);
				}
			}
			else if (e.getActionCommand().equalsIgnoreCase(
					this.opt.getPropertyString("Planer.PopupText.Today")))
			{
				// move the planer to the current date
				Planer planer = (Planer) this.getParent();
				Calendar calendar2 = Calendar.getInstance();
				if (opt.getPlanerMode()==PlanerOptions.PLANERMODE_DAY || opt.getPlanerMode()==PlanerOptions.PLANERMODE_WEEK)
				{
					calendar2.setTimeZone(TimeZone.getTimeZone("GMT"));
				}
				// Today sends a time change event for the current moment through the parent, which
				// must be a Planer; in day and week mode the calendar runs in GMT.
				planer.processTimeChangeEvent(new TimeChangeEvent(calendar2.getTime()));
			}
			else if (e.getActionCommand().equalsIgnoreCase("Print"))
			{
				PlanerApplet applet = (PlanerApplet) opt.getApplet();
				applet.printNotes();
			}
			else if (e.getActionCommand().equalsIgnoreCase("Aktualisieren"))
			{
				PlanerApplet applet = (PlanerApplet) opt.getApplet();
				// Unsaved changes or removals prompt a confirmation before saveData is called.
				if (this.opt.getDb().getChangedSlots().size() > 0 || this.opt.getDb().getRemovedSlotCount() > 0)
				{
					Frame parentFrame = new Frame();
					WarnDialog dlg = new WarnDialog(this, parentFrame, this.opt,
							"Speichern", "\u00C4nderungen \u00FCbernehmen ?");
					dlg.setLocation(300, 300);
					dlg.show();
					if (dlg.decision)
					{
						applet.saveData();
					}
				}
				SimpleDateFormat sdYear=new SimpleDateFormat("yyyy");
				SimpleDateFormat sdMonth=new SimpleDateFormat("M");
				SimpleDateFormat sdDay=new SimpleDateFormat("d");
				String dYear = sdYear.format(addDate);
				String dMonth = sdMonth.format(addDate);
				String dDay = sdDay.format(addDate);
				int iDYear=this.stringToInteger(dYear);
				// The "M" pattern gives 1-based months, so one is subtracted: "3" becomes 2, since
				// Calendar months count from 0. PlanerBuildAll then rebuilds at addDate's year,
				// month and day.
				int iDMonth=this.stringToInteger(dMonth)-1;
				int iDDay=this.stringToInteger(dDay);
				applet.PlanerBuildAll(iDYear, iDMonth, iDDay,0);
			}
		}
		catch (Exception ex)
		{
			// Any failure in these handlers is printed and otherwise ignored.
			ex.printStackTrace();
		}
	}

	public int stringToInteger(String value)
	{
		// Throws NumberFormatException for text that is not a decimal integer;
		// popup_actionPerformed passes it only formatted digits.
		Integer result = Integer.valueOf(value);
		return result.intValue();
	}

	public int getStartRow()
	{
		return this.startRow;
	}

	public int getEndRow()
	{
		return this.endRow;
	}

	public int getStartColumn()
	{
		return this.startColumn;
	}

	public int getEndColumn()
	{
		return this.endColumn;
	}

	public void recalcColumnNb()
	{
		// Width 705, xBasis 0 and xDist 50 give startColumn 0 and endColumn 14 + 1 = 15, with the
		// partly visible last column counted.
		this.startColumn=this.xBasis/this.opt.xDist;
		int visibleSpace=this.getSize().width -this.xBasis;
		this.endColumn =visibleSpace/this.opt.xDist;
		this.endColumn+=visibleSpace%this.opt.xDist>0?1:0;

	}

	public void recalcRowNb()
	{
		// set start row by allways cutting the row
		// where yBasis is in
		this.startRow=this.yBasis/this.opt.yDist;
		int height = this.getSize().height;
		// calculate rows from yBasis to height of PanelList,which are visible
		// at next row if there is more than every row height
		this.endRow = (height-this.yBasis)/this.opt.yDist;
		this.endRow+=(height-this.yBasis)%this.opt.yDist>0?1:0;
	}

	void this_componentResized(ComponentEvent e)
	{
		// A resize changes the visible range, so rows, columns and bar positions are recomputed
		// before repainting.
		this.recalcRowNb();
		this.recalcColumnNb();
		this.recalcAllSlotPos();
		this.repaint();
	}

	public void openDocument(SlotBar slotBar)
	{
		// Opens the reference of currentSlotBar through the applet context; each shown caller sets
		// currentSlotBar to the same bar first.
		URL url = this.currentSlotBar.getSlot().getReference();
		this.opt.getApplet().getAppletContext().showDocument(url);
	}

	public void SSSCheckModifiedSlot(SlotBar slotBar)
	{

		Object thread = null;
		Object aktionCheck = null;
		try
		{
			// Needs a PlanerApplet with an open Domino session. The database comes from the Server
			// and Database parameters, and the profile document from PROFILE and the session's
			// user name.
			Session session = ((PlanerApplet)opt.getApplet()).GLSESSION;
			Database db = session.getDatabase(opt.getApplet().getParameter("Server"),opt.getApplet().getParameter("Database"));
			Document myMailDoc = db.getProfileDocument(opt.getApplet().getParameter("PROFILE"),session.getUserName());
			DateTime beginning = session.createDateTime(slotBar.getSlot().getStartTime());
			// setAnyTime drops the time part, keeping only the date of the slot start.
			beginning.setAnyTime();
			// The profile document is recycled to free its Domino back-end object; any error is
			// only printed.
			myMailDoc.recycle();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} // end try/catch
	}

	private String canCreateEntryM (MouseEvent e)
	{
		int x = e.getX() - 1;
		int addCol = x / opt.xDist;
		// Besides giving the answer, this overwrites addDate and addRow with the cell under the
		// pointer.
		addDate = this.opt.getUnitCalculator().calcUnitToDate(startDate, addCol);
		addRow = this.getRow(e.getY());
		try
		{
			String rowName = planerDb.getRowAt(addRow);
			boolean rightPerson = opt.isCreateAllowedInAllRows();
			for (int i = 0; i <= opt.vCanCreate.length - 1; i++)
			{
				if (rowName.equalsIgnoreCase(opt.vCanCreate[i]))
				{
					rightPerson = true;
					break;
				}
			}
			// Returns "1" when creation is allowed, and "0" when it is not or when the row cannot
			// be found.
			if (rightPerson)
			{
				return "1";
			}
			else {return "0";}
		}
		catch (PlanerException ex)
		{
			ex.printStackTrace();
			return "0";
		}
	}

	private String canCreateEntryS (SlotBar slotBar)
	{
		int sectorPos = slotBar.getLocation().x;
		int rowPos = slotBar.getLocation().y;
		int width = slotBar.getSize().width;
		// calculate logical row number.
		// If drag over 50% of row, start of slotbar is in next row
		// so increment row.
		int rPos = rowPos - this.yBasis - 1;
		int row = (rPos / opt.yDist);
		if ((rPos * 2) % (opt.yDist * 2) > opt.yDist)
		{
			row++;
		}
		String rowName = "";
		try
		{
			boolean rightPerson = opt.isCreateAllowedInAllRows();
			for (int i = 0; i <= opt.vCanCreate.length - 1; i++)
			{
				if (planerDb.getRowAt(row).equalsIgnoreCase(opt.vCanCreate[i]))
				{
					rightPerson = true;
					break;
				}
			}
			if (rightPerson)
			{
				return "1";
			}
			else {return "0";}
		}
		catch (PlanerException ex)
		{
			ex.printStackTrace();
			return "0";
		}
	}


}
