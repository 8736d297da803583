/*
 * Spreads a reservation's hours over the allowed weekdays between a start and end date, yielding
 * the list of used days, the hours per day, and hour totals per calendar week and month, and
 * writes them into a Domino document. A constructor opens a session and the document and zeroes
 * the week and month arrays. Inputs then come from readDocData or from readData/readData_ES plus
 * setDates, and a calculation fills the shared fields: dates, workdates, UsedDays, HoursToSpend
 * and the two arrays. calculate lists the days as strings only, while calculateNotes first
 * reshapes the period by its frame type and, on reaching a new year, saves the current document
 * and continues in a copied one. writeDocument stores the results and must come after a
 * calculation, since it reads those fields.
 */
package com.bramenix.Planer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

public class calcDocument
{

	/**
	 * One formatter serves both directions: calculateWorkDatesApplett formats valid days with it
	 * and writeDocument parses those strings back, so changing the pattern changes both sides at
	 * once.
	 */
	SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyy");
	/**
	 * initWeekMonthArrays fills indices 0 through MAXWEEKS inclusive, giving 55 slots, so any
	 * Calendar.WEEK_OF_YEAR value can be used directly as an index.
	 */
	static final int MAXWEEKS = 54;
	/**
	 * The month array likewise gets 14 slots (0 to 13) and is indexed by Calendar.MONTH, which
	 * counts January as 0.
	 */
	static final int MAXMONTHS = 13;
	/**
	 * The week and month vectors hold Double hour totals for the year of the current document; the
	 * calculations replace slots with set(), so every slot must already exist before a calculation
	 * runs.
	 */
	Vector TheWeekArray, TheMonthArray, SomeOtherUnusedVector;
	Session session;
	Logger l;
	String TheDocUNid;
	Document TheDocument;
	Database TheDatabase;
	String TheDbPath;
	boolean FlagInitialized;
	/**
	 * Holds formatted date strings after calculateWorkDatesApplett and GregorianCalendar objects
	 * after the Notes calculations; writeDocument accepts either kind.
	 */
	Vector workdates = new Vector();
	double workHours;
	GregorianCalendar TheStartDate, TheEndDate;
	/**
	 * Period code read from $TimeFrameDetails: calculateNotes handles 20 (single day), 30 (working
	 * week), 40 (calendar month) and 70 (amount of time units); any other value keeps the given
	 * dates.
	 */
	int TimeFrameDetails;
	/**
	 * HoursToSpend is the per-day share computed by HoursToSpendPerDay, not the document total
	 * held in Doc_HoursToSpend.
	 */
	double TimeFrameDetailsAmount, HoursToSpend;
	long deltaDays; // day difference
	double Doc_HoursToSpend; // from field co_DeltaTime
	Vector allowedDays; // allowed days: TimeFrameDetails.WeekDay
	/**
	 * Unit code from co_DeltaTime.Unit; it chooses both how calcEndDate extends the period and how
	 * HoursToSpendPerDay divides the hours.
	 */
	int TimeUnit;
	/**
	 * Number of valid days found by the last calculation; writeDocument writes the day list only
	 * when it is at least 1.
	 */
	int UsedDays;
	static final String THEFORMNAME = "MReservation";

	/**
	 * Called right after the logger is built on each constructor's normal path, so that setting
	 * lives in one place; the fallback loggers built in the catch blocks do not get it.
	 */
	private void setCurrentLoggerState()
	{
		l.stateOFF();
	}

	/**
	 *  by database and unid
	 */
	public calcDocument(Database db, String theDocUnid)
	{
		workdates = new Vector();
		try
		{
			// Opens a session of its own and reopens the given database by file path on that
			// session's server, so every later call on the database and document goes through this
			// session.
			session = NotesFactory.createSession();
			TheDbPath = db.getFilePath();
			TheDatabase = session.getDatabase(session.getServerName(), TheDbPath);
			l = new Logger(session, "class: calcDocument()", TheDatabase);
			setCurrentLoggerState();
			TheDocUNid = theDocUnid;
			TheDocument = TheDatabase.getDocumentByUNID(theDocUnid);
			deltaDays = 0;
			TheWeekArray = new Vector(MAXWEEKS);
			TheMonthArray = new Vector(MAXMONTHS);
			// The arrays must be filled before any calculation, because the loops store hours with
			// Vector.set, which needs existing slots.
			initWeekMonthArrays();
			// Only a run that reaches this line enables writeDocument; any exception above leaves
			// the flag false.
			FlagInitialized = true;
		}
		catch(Exception e)
		{
			FlagInitialized = false;
			// If the failure came before the logger was assigned, a new one is made so the error
			// can still be logged.
			if( l == null ) l = new Logger(session, "class: calcDocument()", TheDatabase);
			l.LogMessage("Exeption encountered, " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 *  by database path and unid
	 */
	public calcDocument(String theDbPath, String theDocUnid)
	{
		try
		{
			// Same setup as the database constructor, but the database is opened from the given
			// path and the logger is built without a database.
			session = NotesFactory.createSession();
			l = new Logger(session, "class: calcDocument( dbPath, docid )");
			setCurrentLoggerState();
			TheDbPath = theDbPath;
			TheDatabase = session.getDatabase(session.getServerName(), TheDbPath);
			TheDocUNid = theDocUnid;
			TheDocument = TheDatabase.getDocumentByUNID(theDocUnid);
			deltaDays = 0;
			TheWeekArray = new Vector(MAXWEEKS);
			TheMonthArray = new Vector(MAXMONTHS);
			initWeekMonthArrays();
			FlagInitialized = true;
		}
		catch(Exception e)
		{
			FlagInitialized = false;
			if( l == null ) l = new Logger(session, "class: calcDocument( dbPath, docid )");
			l.LogMessage("Exeption encountered, " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 *  from NotesDocument
	 */
	public calcDocument(Document doc)
	{
		try
		{
			// Takes the database and its path from the document itself instead of opening anything
			// by id.
			session = NotesFactory.createSession();
			TheDocUNid = doc.getUniversalID();
			l = new Logger(session, "class: calcDocument( TheDocUNid )");
			setCurrentLoggerState();
			TheDocument = doc;
			TheDatabase = doc.getParentDatabase();
			TheDbPath = TheDatabase.getFilePath();
			deltaDays = 0;
			TheWeekArray = new Vector(MAXWEEKS);
			TheMonthArray = new Vector(MAXMONTHS);
			initWeekMonthArrays();
			FlagInitialized = true;
		}
		catch(Exception e)
		{
			FlagInitialized = false;
			if( l == null ) l = new Logger(session, "class: calcDocument( TheDocUNid )");
			l.LogMessage("Exeption encountered, " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Lets a caller supply the inputs that readDocData would take from the document, plus a
	 * precomputed UsedDays; start and end dates must still be given through setDates before
	 * calculating.
	 */
	public void readData_ES( int _mode,
			double _TimeFrameDetailsAmount,
			int _TimeUnit,
			double _Doc_HoursToSpend,
			Vector _allowedDays,
			int _UsedDays )
	{
		TimeFrameDetails = _mode;
		TimeFrameDetailsAmount = _TimeFrameDetailsAmount;
		TimeUnit = _TimeUnit;
		Doc_HoursToSpend = _Doc_HoursToSpend;
		allowedDays = _allowedDays;
		UsedDays = _UsedDays;
	}

	/**
	 * Same as readData_ES but leaves UsedDays as it was.
	 */
	public void readData( int _mode,
			double _TimeFrameDetailsAmount,
			int _TimeUnit,
			double _Doc_HoursToSpend,
			Vector _allowedDays )
	{
		TimeFrameDetails = _mode;
		TimeFrameDetailsAmount = _TimeFrameDetailsAmount;
		TimeUnit = _TimeUnit;
		Doc_HoursToSpend = _Doc_HoursToSpend;
		allowedDays = _allowedDays;
	}

	public boolean readDocData()
	{
		boolean success=false;

		// Without a document nothing is read and false is returned, leaving all fields unchanged.
		if( TheDocument == null )
		{
			l.LogError    ( "readDocData(), NO DOCUMENT FOUND!");
			return success;
		}
		// The two code items are stored as text and parsed here; an absent or non-numeric value
		// throws NumberFormatException, caught below, which returns false even though fields read
		// before it are already overwritten.
		try
		{
			// $TimeFrameDetails
			TimeFrameDetails = Integer.parseInt( TheDocument.getItemValueString("$TimeFrameDetails") );

			// TimeFrameDetails.Amount
			TimeFrameDetailsAmount = TheDocument.getItemValueDouble("TimeFrameDetails.Amount");

			// co_DeltaTime
			Doc_HoursToSpend = TheDocument.getItemValueDouble("co_DeltaTime");

			// TimeFrameDetails.WeekDay
			allowedDays = TheDocument.getItemValue("TimeFrameDetails.WeekDay");

			// co_DeltaTime.Unit
			TimeUnit = Integer.parseInt( TheDocument.getItemValueString("co_DeltaTime.Unit") );

			// obtain java gc
			TheStartDate = getGCDate(TheDocument, "co_StartDate");
			// getGCDate catches its own exceptions and returns the current time for an unreadable
			// field, so a bad date item does not fail this method.
			TheEndDate   = getGCDate(TheDocument, "co_EndDate");

			// Log these
			l.LogMessage ( "readDocData(), " + TheStartDate.getTime().toString() );
			// A successful read also enables writeDocument.
			FlagInitialized = true;
			success = true;
		}
		catch(Exception e)
		{
			l.LogMessage ( "readDocData(), Exeption encountered, " + e.toString());
			e.printStackTrace();
		}

		return success;
	}

	public boolean writeDocument( Document doc )
	{
		// Redirects the output to another document; TheDocUNid keeps the old id, so the save log
		// still names the earlier one.
		TheDocument = doc;
		return writeDocument();
	}

	public boolean writeDocument()
	{
		boolean success = false;

		int i;

		// Both guards return false before anything is written: the instance must have been set up
		// or read successfully, and a session is needed to create DateTime values.
		if( ! FlagInitialized )
		{
			l.LogError( "writeDocument(), not initialized." );
			return success;
		}

		if( session == null )
		{
			System.out.println( "FATAL: -> Session NOT PRESENT in calcDocument.writeDocument()" );
			return success;
		}

		try
		{
            DateTime tdt;
            Vector tempvec;

            // write dates
			tdt = session.createDateTime( TheStartDate );
			// replaceItemValue overwrites any existing item of the same name, so repeated writes
			// do not pile up values.
			TheDocument.replaceItemValue( "co_StartDate", tdt );
			tdt = session.createDateTime( TheEndDate );
			TheDocument.replaceItemValue( "co_EndDate", tdt );

			// build vector to write
			if( UsedDays >= 1 )
			{
				// With at least one used day, each entry in workdates becomes a DateTime in a
				// list; UsedDays, not the list size, decides this branch.
				l.LogMessage("writing " + (new Integer(workdates.size()).toString()) + " co_UsedDays...." + " for document" );
				tempvec = new Vector();
				Calendar cal;

				for(i = 0; i < workdates.size(); i++)
				{
					cal = null;
					// Applet results are strings and are parsed back with sdf; Notes results are
					// already calendars and are used as they are.
					if( workdates.get(i) instanceof String )
					{
						cal = GregorianCalendar.getInstance();
						cal.setTime( sdf.parse( (String) workdates.get(i) ) );
					}else{
						cal = (Calendar)workdates.get(i);
					}
					tdt = session.createDateTime( cal );
					tempvec.add( tdt );

					l.LogMessage( "writing ("
						+(new Integer(i)).toString()
						+") == "
						+ tdt.toString() );
				}
				TheDocument.replaceItemValue( "co_UsedDays", tempvec );
				TheDocument.replaceItemValue( "co_UsedDays.Hours", new Double( HoursToSpend ) );
				TheDocument.replaceItemValue( "co_UsedDays.Number", new Integer(UsedDays) );
				// The sum is the per-day share times the day count, for example 4 hours on 5 days
				// gives 20.
				TheDocument.replaceItemValue( "co_UsedDays.SumHours", new Double(HoursToSpend * UsedDays ) );
			}else{
				// With no used day, co_UsedDays gets the start date as a single value and all hour
				// and count fields are set to zero.
				l.LogMessage("writing co_UsedDays...."+" empty doc" );
				tdt = session.createDateTime(TheStartDate);
				TheDocument.replaceItemValue( "co_UsedDays", tdt );
				TheDocument.replaceItemValue( "co_UsedDays.Hours", new Double( 0.0 ) );
				TheDocument.replaceItemValue( "co_UsedDays.Number", new Integer( 0 ) );
				TheDocument.replaceItemValue( "co_UsedDays.SumHours", new Double( 0.0 ) );
			}

			// The week and month items are set before the save below so they are stored in the
			// same save.
			writeWeekMonthFields();

			// With force set to false, Domino refuses the save and returns false when the document
			// was changed elsewhere since it was opened; that result is passed on to the caller.
			success = TheDocument.save(false,false);
			l.LogMessage(
				"writeDocument():  saving Doument <"
				+ TheDocUNid + "> results in "
				+ ( success ? "<TRUE>" : "<FALSE>" ) );
		}
		catch( Exception e ){ e.printStackTrace();
			l.LogError
				( "Exeption encountered, "
				+ e.toString() );
			success = false; }

		return success;
	}

	/**
	 *  success?
	 */
	private boolean storeDates(	GregorianCalendar start, GregorianCalendar end )
	{
		// The caller's calendar objects are kept, not copied, so the in-place changes that
		// calculateNotes makes to the start date also change the caller's object.
		TheStartDate = start;
		TheEndDate = end;
		return start != null && end != null;
	}


	/**
	 * success?
	 */
	public boolean setDates( GregorianCalendar startcal, GregorianCalendar endcal )
	{
		return storeDates( startcal, endcal );
	}


	/** applett style interface
	 * success?
	 */
	public boolean calcDatesApplett(
		GregorianCalendar startcal,
		GregorianCalendar endcal )
	{
		boolean success = false;
		// The calculation runs only when both dates are non-null; otherwise false is returned,
		// though the dates are still stored.
		if( storeDates( startcal, endcal ) )
			success = calculate();
		return success;
	}


	// notes style interface
	public boolean calcDatesNotes(
	 GregorianCalendar startcal,
	 GregorianCalendar endcal )  throws NotesException
	{
		boolean success = false;
		if( storeDates(startcal,endcal) )
			success = calculateNotes( );
		return success;
	}

	/** applett calculation
	 */
	public boolean calculate()
	{
		// Uses the dates exactly as given, with no reshaping by TimeFrameDetails and no year
		// split; HoursToSpend is set for getWorkHours, but the day listing itself does not use it.
		HoursToSpend = HoursToSpendPerDay(
			Doc_HoursToSpend,
			TimeUnit,
			allowedDays,
			TheStartDate,
			TheEndDate );

		deltaDays = dayDifference( TheStartDate,TheEndDate );

		return calculateWorkDatesApplett();
	}

	/** notes interface - java calculation
	 */
	public boolean calculateNotes() throws NotesException
	{
		l.LogMessage("calculateNotes(), TimeFramDetails are <"+(new Integer(TimeFrameDetails)).toString()+">");

		switch(TimeFrameDetails)
		{
			case 20:
				// one single day
				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				break;
			case 30:
				// one week
				int dow = TheStartDate.get( Calendar.DAY_OF_WEEK );
				// Moves the start back to the Monday of its week, with Sunday treated as the
				// week's last day: a Wednesday (4) moves back 4 minus 2, that is 2 days, and a
				// Sunday moves back 6 days.
				if( dow == Calendar.SUNDAY )
					TheStartDate.add( Calendar.DAY_OF_MONTH, -6 );
				else
					TheStartDate.add( Calendar.DAY_OF_MONTH, -(dow - Calendar.MONDAY) );

				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				// Monday plus 4 days gives Friday, so the week span covers five days before the
				// allowed-day filter.
				TheEndDate.add( Calendar.DAY_OF_MONTH,  4 );
				break;
			case 40:
				// one month
				TheStartDate.set( Calendar.DAY_OF_MONTH, 1 );
				// The start is now day 1 and the end becomes the month's actual last day, so a
				// February in a leap year ends on the 29th.
				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				TheEndDate.set( Calendar.DAY_OF_MONTH, TheEndDate.getActualMaximum(Calendar.DAY_OF_MONTH) );
				break;
			// Here the end date is derived from the start and TimeFrameDetailsAmount in TimeUnit
			// steps, replacing the given end date.
			case 70:
				// end date from amount and time unit
				calcEndDate();
				break;
			// Any other code keeps both dates as set.
			default:
		}

		// The per-day share is computed only after the period has its final shape, since unit 10
		// and the default divide by the working days inside that period.
		HoursToSpend = HoursToSpendPerDay(
			Doc_HoursToSpend,
			TimeUnit,
			allowedDays,
			TheStartDate,
			TheEndDate );

		// deltaDays is only stored here; the day walk below computes its own span.
		deltaDays = dayDifference( TheStartDate,TheEndDate );

		return calculateWorkDatesNotes();
	}

	private void calcEndDate()
	{
		// The amount is truncated toward zero, so 2.7 units count as 2.
		int i = (int)this.TimeFrameDetailsAmount;

		// reservation after start date, use amount of time units
		TheEndDate = (GregorianCalendar)TheStartDate.clone();

		// Each case extends a clone of the start, so the start itself stays unchanged.
		switch( TimeUnit )
		{
			case 10: // days
			case 20:
				// Codes 10 and 20 add whole days: a Monday plus 3 gives Thursday, and since the
				// day walks include both ends, that covers four days.
				TheEndDate.add( Calendar.DAY_OF_MONTH, i );
				break;
			case 30: // weeks
				TheEndDate.add( Calendar.DAY_OF_MONTH,  7 * i );
				break;
			case 40: // months
				// Calendar.add clamps to the target month's length, so adding one month to a 31st
				// in a shorter month lands on that month's last day.
				TheEndDate.add( Calendar.MONTH, i );
				break;
			case 50: // quarters
				TheEndDate.add( Calendar.MONTH, 3 * i );
				break;
			case 60: // half years
				TheEndDate.add( Calendar.MONTH, 6 * i );
				break;
			case 100: // years
				TheEndDate.add( Calendar.YEAR, i );
				break;
			default:
				// Unknown unit codes fall back to days.
				TheEndDate.add( Calendar.DAY_OF_MONTH, i );
		}
	}

	public boolean calculate_SAVECOPY()
	{
		boolean success = false;
		int dow;

		switch(TimeFrameDetails)
		{
			case 10:
				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = dayDifference( TheStartDate,TheEndDate );
				break;
			case 20:
				// one single day
				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = 0;
				break;
			case 30:
				// one week
				dow = TheStartDate.get( Calendar.DAY_OF_WEEK );
				if( dow == Calendar.SUNDAY )
					TheStartDate.add( Calendar.DAY_OF_MONTH, -6 );
				else
					TheStartDate.add( Calendar.DAY_OF_MONTH, -(dow - Calendar.MONDAY) );

				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				TheEndDate.add( Calendar.DAY_OF_MONTH,  4 );

				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = dayDifference( TheStartDate,TheEndDate );
				break;
			case 40:
				// one month
				TheStartDate.set( Calendar.DAY_OF_MONTH, 1 );
				TheEndDate = (GregorianCalendar)TheStartDate.clone();
				TheEndDate.set( Calendar.DAY_OF_MONTH, TheEndDate.getActualMaximum(Calendar.DAY_OF_MONTH) );
				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = dayDifference( TheStartDate,TheEndDate );
				break;
			case 70:
				int i = (int)this.TimeFrameDetailsAmount;

				// reservation after start date, use amount of time units
				switch( TimeUnit )
				{
					case 10: // days
					case 20:
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.DAY_OF_MONTH, i );
						break;
					case 30: // weeks
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.DAY_OF_MONTH,  7 * i );
						break;
					case 40: // months
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.MONTH, i );
						break;
					case 50: // quarters
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.MONTH, 3 * i );
						break;
					case 60: // half years
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.MONTH, 6 * i );
						break;
					case 100: // years
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.YEAR, i );
						break;
					default:
						TheEndDate = (GregorianCalendar)TheStartDate.clone();
						TheEndDate.add( Calendar.DAY_OF_MONTH, i );
				}

				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = dayDifference( TheStartDate,TheEndDate );
				break;
			default:
				HoursToSpend = HoursToSpendPerDay(
					Doc_HoursToSpend,
					TimeUnit,
					allowedDays,
					TheStartDate,
					TheEndDate );

				deltaDays = dayDifference( TheStartDate,TheEndDate );
		}

		return success;
	}

	/**
	 * Writes every slot, zero ones included, so values left from an earlier run are overwritten;
	 * month index i goes to the co_Month_ item numbered i plus 1 and week index i to the co_Week_
	 * item numbered i.
	 */
	private boolean writeWeekMonthFields() throws NotesException
	{
		boolean success = true;
		int i;

		l.LogMessage
			( "writeWeekMonthFields(), WEEKS=="
			+ (new Long(TheWeekArray.size()).toString())
			+", MONTHS==" +
			(new Long(TheMonthArray.size()).toString()) );

		for( i=0; i < TheMonthArray.size(); i++ )
		{
			writeMonth(
				TheDocument,
				i, new Double( TheMonthArray.get(i).toString() )
				);
		}

		for( i=0; i < TheWeekArray.size(); i++ )
		{
			writeWeek(
				TheDocument,
				i, new Double( TheWeekArray.get(i).toString() )
				);
		}

		return success;
	}

	/**
	 * add(i, ...) on an empty vector appends, so this must be called only on freshly created
	 * vectors, as the constructors and the year split do; on filled vectors the slot count would
	 * grow and indices would shift.
	 */
	private boolean initWeekMonthArrays()
	{
		boolean success = false;
		int i;

		for( i = 0; i <= MAXWEEKS; i++ )
			TheWeekArray.add( i, new Double(0.0) );

		for( i = 0; i <= MAXMONTHS; i++ )
			TheMonthArray.add( i, new Double(0.0) );

		return success;
	}

	/**
	 * Maps the month (Calendar.MONTH plus 1, so 1 to 12) to quarters 1 to 4; month 5 gives quarter
	 * 2.
	 */
	private int getQuarterOfYear( GregorianCalendar gcdate )
	{
		int quart = 0;
		int month = 1 + gcdate.get( Calendar.MONTH );

		switch( month )
		{
			case 1:
			case 2:
			case 3:
				quart = 1;
				break;
			case 4:
			case 5:
			case 6:
				quart = 2;
				break;
			case 7:
			case 8:
			case 9:
				quart = 3;
				break;
			default: // 10,11,12
				quart = 4;
				break;
		}
		return quart;
	}

	/**
	 *  generates new database slot,
	 *  old slot is finished with yearend
	 */
	private Document makeNewSlot(
		GregorianCalendar startdate,
		int UsedDaysOfYear )
		throws NotesException
	{
		// Closes the current document at the year end and returns a new one for the rest of the
		// period, or null when writing the old one fails; the caller must then swap TheDocument
		// for the returned document.
		Document returnDoc = null;
		// TheDocument still points to the old-year document here, so the writes below go to it,
		// and calculateWDUD_Notes first replaces workdates, UsedDays and the arrays with values up
		// to the end of that year so writeDocument stores only those.
		Document TheOldDoc = TheDocument;

		// write out all the year-values
		writeWeekMonthFields();

		// operates with collected Vectors, generates new arrays and write out
		calculateWDUD_Notes();

		// write out co-start, co_used, co_hours, etc for generated period
		if( writeDocument() )
		{
			l.LogMessage("MAKE NEW SLOT ....");

			// patch old document
			//
			DateTime tdt = session.createDateTime( startdate );
			// adjustDay(-1, true) moves the new start back one day, so the old document ends on
			// the last day before the new slot starts.
			tdt.adjustDay(-1,true);
			TheOldDoc.replaceItemValue( "co_EndDate", tdt );
			// This save is forced, so it goes through even if the document was changed elsewhere,
			// unlike the save inside writeDocument.
			TheOldDoc.save(true);

			// create new document
			Document DocB = TheOldDoc.getParentDatabase().createDocument();

			l.LogMessage( "DocB == " + DocB.getUniversalID() );
			l.LogMessage(  "Doc  == " + TheOldDoc.getUniversalID() );

			// copy from old doc
			TheOldDoc.copyAllItems(DocB,true);

			// reset usage fields, this
			// doc has no used days yet
			for(int i=0; i<=MAXMONTHS; i++)
				writeMonth( DocB, i, 0.0 );

			// Month slots 0 to MAXMONTHS and week slots 1 to MAXWEEKS are zeroed in the copy,
			// since the copy starts with the old year's usage items.
			for(int i=1; i<=MAXWEEKS; i++)
				writeWeek( DocB, i, 0.0 );

			// co_UsedDays is reset to the number 0 here, not to a date list.
			DocB.replaceItemValue( "co_UsedDays", new Integer( 0 )  );
			DocB.replaceItemValue( "co_UsedDays.Hours", new Double( 0 ) );
			DocB.replaceItemValue( "co_UsedDays.Number", new Integer( 0 )  );
			DocB.replaceItemValue( "co_UsedDays.SumHours", new Double(0) );
			DocB.replaceItemValue( "$waitforupdate", new Double(0) );


			// set endate
			tdt = session.createDateTime(TheEndDate); // set end date to beyond year
			// The new document keeps the overall end of the period, while its start is the first
			// day of the new year.
			DocB.replaceItemValue("co_EndDate",tdt);
			// set startdate
			tdt = session.createDateTime(startdate); // set start date to beyond year
			DocB.replaceItemValue("co_StartDate",tdt);

			// reset month, week, quart
			int week = startdate.get( Calendar.WEEK_OF_YEAR );
			// Early January days can carry week 52 or 53 of the previous year, depending on the
			// calendar's week rules; such a week is stored as 0.
			if( week > 50 ) week = 0; // week still counted to the previous year
			int month = 1 + startdate.get( Calendar.MONTH );
			int quart = getQuarterOfYear( startdate );

			l.LogMessage("makeNewSlot(): co_StartDate=="+tdt.toString());
			l.LogMessage("makeNewSlot(): co_StartDate.Week=="+new Integer(week) );
			l.LogMessage("makeNewSlot(): co_StartDate.Month=="+new Integer(month) );
			l.LogMessage("makeNewSlot(): co_StartDate.Quart=="+new Integer(quart) );

			DocB.replaceItemValue("co_StartDate.Month", new Integer(month) );
			DocB.replaceItemValue("co_StartDate.Week", new Integer(week) );
			DocB.replaceItemValue("co_StartDate.Quart", new Integer(quart) );

			DocB.save(true); // force save

			l.LogMessage( "DocB saved == " + DocB.getUniversalID() );
			l.LogMessage( "DocB --> Doc =?= " + TheOldDoc.getUniversalID() );
			l.LogMessage("MAKE NEW SLOT .... <END>");

			returnDoc = DocB;

		}else{
			// Reached when writeDocument returned false, including a refused save; nothing is
			// copied, and null makes the caller stop its day walk.
			l.LogMessage(
				"creating a new slot for doc <"
				+ TheOldDoc.getUniversalID()
				+ "> FAILED, document was busy..."
				);
			returnDoc = null;
		}

		return returnDoc;
	}

	/** for applett usage
	 *  calculation ONLY
	 */
	public boolean calculateWorkDatesApplett()
	{
		// Lists the allowed days between TheStartDate and TheEndDate as formatted strings and sets
		// UsedDays, without touching the week and month arrays or any document; a
		// RuntimeException, such as one from a null allowedDays, makes it return false.
		boolean success = false;
		int dat,cnt;
		GregorianCalendar gc;
		long days;

		try
		{
			cnt = 0;

			// how much days to cover
			days = dayDifference( TheStartDate, TheEndDate );

			// result set
			workdates = new Vector();

			// Both ends are included, so equal start and end dates still check one day.
			for( dat = 0; dat <= days; dat++ )
			{
				// keep the other to avoid overflow
				gc = (GregorianCalendar)TheStartDate.clone();
				gc.add( Calendar.DAY_OF_MONTH,dat );

				if( isDayValid( gc,allowedDays ) )
				{
					// single add, string -> applet
					workdates.addElement( sdf.format( gc.getTime() ) );
					cnt++;
				}

				if( TheStartDate.get(Calendar.YEAR) != gc.get(Calendar.YEAR) )
				{
					// year change is not handled for applets
				}
			} // for dat

			// memo result
			UsedDays = cnt;
			success = true;
		}catch(RuntimeException e){
			success=false;
			e.printStackTrace();
		}
		return success;
	}

	/**
	 * calculation ONLY !!!
	 * for domino usage
	 */
	private boolean calculateWorkDatesNotes() throws NotesException
	{
		// Walks every day from TheStartDate to TheEndDate, adding HoursToSpend for each allowed
		// day to rolling week and month totals stored in TheWeekArray and TheMonthArray, and
		// collecting the allowed days as calendars. At the first day of a later year it hands the
		// finished year to makeNewSlot and restarts the walk from that day in the returned
		// document.
		boolean success = false;
		int     dat;
		int     cnt;
		int     DayOfYear, WeekOfYear, MonthOfYear;
		long    NrOfDaysToLookForward;
		GregorianCalendar actGC, nextGC;
		double  HoursesOfAcuteDay, HoursesOfAcuteWeek,
				HoursesOfAcuteMonth;

		int     ActualDayOfYear, ActualWeekOfYear, ActualMonthOfYear;

		// set initial counters
		cnt = 0;
		// The Actual values name the day, week and month being summed; they are taken from the
		// start date so the first day is added to the right slots.
		ActualDayOfYear = TheStartDate.get( Calendar.DAY_OF_YEAR );
		ActualWeekOfYear = TheStartDate.get( Calendar.WEEK_OF_YEAR );
		ActualMonthOfYear = TheStartDate.get( Calendar.MONTH );

		// clear rolling counters
		HoursesOfAcuteDay = HoursesOfAcuteWeek = HoursesOfAcuteMonth = 0.0;

		// define how much days to cover
		NrOfDaysToLookForward = dayDifference( TheStartDate, TheEndDate );

		DayOfYear = WeekOfYear = MonthOfYear = 0;

		// used days to store and evaluate
		workdates = new Vector();

		// NrOfDaysToLookForward also changes inside the loop: it is set again after a year split,
		// or to -1 to end the loop when the split fails.
		for( dat = 0; dat <= NrOfDaysToLookForward; dat++ )
		{
			// keep the other to avoid overflow
			actGC = (GregorianCalendar)TheStartDate.clone();
			// Each day is a fresh clone of the start, so the calendars kept in workdates are
			// distinct objects that no later step moves.
			actGC.add( Calendar.DAY_OF_MONTH, dat );

			// check for valid day
			if( isDayValid( actGC, allowedDays ) )
			{
				// store hours
				HoursesOfAcuteMonth	+= HoursToSpend;
				HoursesOfAcuteWeek  += HoursToSpend;
				HoursesOfAcuteDay   += HoursToSpend;

				// single add, calendar -> notes
				workdates.addElement( actGC );

				cnt++;
			}// valid day

			// store accumulated week & month hours,
			// a day of the next year goes to the new document
			if( TheStartDate.get(Calendar.YEAR) == actGC.get(Calendar.YEAR) )
			{
				// The slot is overwritten each day with the running total, so after the last day
				// of a week or month it holds that period's sum; days of the next year are skipped
				// here because they belong to the new document.
				TheWeekArray.set( ActualWeekOfYear, new Double( HoursesOfAcuteWeek ) );
				TheMonthArray.set( ActualMonthOfYear, new Double ( HoursesOfAcuteMonth ) );
			}


			// switch initial parms to the next day
			nextGC = (GregorianCalendar)actGC.clone();
			nextGC.add( Calendar.DAY_OF_MONTH, 1 );
			// The next day's numbers decide whether the running totals reset: after the last day
			// of a month the next day's month differs, so the month total starts again at zero.
			DayOfYear   = nextGC.get( Calendar.DAY_OF_YEAR );
			WeekOfYear  = nextGC.get( Calendar.WEEK_OF_YEAR );
			MonthOfYear = nextGC.get( Calendar.MONTH );

			// day == day+1 ==> check
			// for higher entity
			if( ActualDayOfYear != DayOfYear )
			{
				ActualDayOfYear = DayOfYear;
				HoursesOfAcuteDay = 0.0;
			}

			// week == week+1
			if( ActualWeekOfYear != WeekOfYear )
			{
				ActualWeekOfYear = WeekOfYear;
				HoursesOfAcuteWeek = 0;
			}

			// month
			if( ActualMonthOfYear != MonthOfYear )
			{
				ActualMonthOfYear = MonthOfYear;
				HoursesOfAcuteMonth = 0;
			}

			// year change: continue in a new document
			if( TheStartDate.get(Calendar.YEAR) != actGC.get(Calendar.YEAR) )
			{
				// The whole previous-year part has just been walked, so the old document gets its
				// totals here.
				TheDocument = makeNewSlot( actGC, cnt );
				if( TheDocument != null )
				{
					// The walk restarts from this first day of the new year: counters, day list
					// and arrays are reset, the fresh arrays are refilled with zeros, and dat
					// becomes -1 so the loop's increment brings it back to 0 on this same day,
					// which is then counted in the new document.
					TheStartDate = actGC;
					workdates = new Vector();
					UsedDays = 0;

					// reinitialize for new year
					NrOfDaysToLookForward = dayDifference( TheStartDate,TheEndDate );
					cnt = 0;
					ActualDayOfYear    = TheStartDate.get( Calendar.DAY_OF_YEAR );
					ActualMonthOfYear  = TheStartDate.get( Calendar.MONTH );
					ActualWeekOfYear   = TheStartDate.get( Calendar.WEEK_OF_YEAR );

					// clear rolling counters
					HoursesOfAcuteDay = HoursesOfAcuteWeek = HoursesOfAcuteMonth = 0.0;

					// clear result matrix
					TheWeekArray = new Vector(MAXWEEKS);
					TheMonthArray = new Vector(MAXMONTHS);

					// refill week and month arrays
					initWeekMonthArrays();

					// reset counter to start with new
					dat = -1;
					success = true;

				}else{
					// write failure
					success = false;
					// A failed split ends the loop at the next check and the method returns false.
					NrOfDaysToLookForward = -1;
				}
			}else{
				success = true;
			}
		} // for dat

		// memo result
		// after each day, month and week
		UsedDays = cnt;

		// UsedDays, set just above, covers only the days since the last year split.
		l.LogMessage
			( "calculateWorkDatesNotes() returns with "
			  + (success ? "<true>" : "<false>") );

		return success;

	}

	/**
	 * store week & month only,
	 * up to the year end if the period spans years
	 */
	private boolean calculateWDUD_Notes() throws NotesException
	{
		// Recounts days, hours per week and month, and UsedDays from the current start date up to
		// the end of its year at most, so makeNewSlot can write the old document with only that
		// year's values.
		boolean success = false;
		int     dat;
		int     cnt;
		int     DayOfYear, WeekOfYear, MonthOfYear;
		long    NrOfDaysToLookForward;
		GregorianCalendar actGC, nextGC;
		double  HoursesOfAcuteDay, HoursesOfAcuteWeek,
				HoursesOfAcuteMonth;

		int     ActualDayOfYear, ActualWeekOfYear, ActualMonthOfYear;

		// set initial counters
		cnt = 0;
		ActualDayOfYear = TheStartDate.get( Calendar.DAY_OF_YEAR );
		ActualWeekOfYear = TheStartDate.get( Calendar.WEEK_OF_YEAR );
		ActualMonthOfYear = TheStartDate.get( Calendar.MONTH );

		// clear rolling counters
		HoursesOfAcuteDay = HoursesOfAcuteWeek = HoursesOfAcuteMonth = 0.0;

		// define how much days to cover
		if( TheStartDate.get(Calendar.YEAR) != TheEndDate.get(Calendar.YEAR) )
		{
			// special cycle to end of year
			GregorianCalendar newend2 = (GregorianCalendar)TheStartDate.clone();
			// Month index 11 is December, so the walk ends on the last day of the start's year.
			newend2.set( TheStartDate.get(Calendar.YEAR), 11, 31 );
			NrOfDaysToLookForward = dayDifference( TheStartDate,newend2 );
		}else{
			// single long recess case
			NrOfDaysToLookForward = dayDifference( TheStartDate,TheEndDate );
		}

		DayOfYear = WeekOfYear = MonthOfYear = 0;

		// used days to clone in notes
		workdates = new Vector();

		for( dat = 0; dat <= NrOfDaysToLookForward; dat++ )
		{
			// keep the other to avoid overflow
			actGC = (GregorianCalendar)TheStartDate.clone();
			actGC.add( Calendar.DAY_OF_MONTH, dat );

			// check for valid day
			if( isDayValid( actGC, allowedDays ) )
			{
				// store hours
				HoursesOfAcuteMonth	+= HoursToSpend;
				HoursesOfAcuteWeek  += HoursToSpend;
				HoursesOfAcuteDay   += HoursToSpend;

				// single add, calendar -> notes
				workdates.addElement( actGC );

				cnt++;
			}// valid day

			// store accumulated week & month hours
			TheWeekArray.set( ActualWeekOfYear, new Double( HoursesOfAcuteWeek ) );
			// No year check is needed here, because this walk never leaves the start's year.
			TheMonthArray.set( ActualMonthOfYear, new Double ( HoursesOfAcuteMonth ) );

			// switch initial parms to the next day
			nextGC = (GregorianCalendar)actGC.clone();
			nextGC.add( Calendar.DAY_OF_MONTH, 1 );
			DayOfYear   = nextGC.get( Calendar.DAY_OF_YEAR );
			WeekOfYear  = nextGC.get( Calendar.WEEK_OF_YEAR );
			MonthOfYear = nextGC.get( Calendar.MONTH );

			// day == day+1 ==> check
			// for higher entity
			if( ActualDayOfYear != DayOfYear )
			{
				ActualDayOfYear = DayOfYear;
				HoursesOfAcuteDay = 0.0;
			}

			// week == week+1
			if( ActualWeekOfYear != WeekOfYear )
			{
				ActualWeekOfYear = WeekOfYear;
				HoursesOfAcuteWeek = 0;
			}

			// month
			if( ActualMonthOfYear != MonthOfYear )
			{
				ActualMonthOfYear = MonthOfYear;
				HoursesOfAcuteMonth = 0;
			}

			success = true;

		} // for dat

		UsedDays = cnt;

		l.LogMessage
			( "calculateWDUD_Notes() for startdate=="
			+ this.TheStartDate.getTime().toString()
			+ " returns with "
			+ (success ? "<true>" : "<false>") );
		return success;

	}

	/**
	 * Returns the per-day share from the last calculation, 0 before any.
	 */
	public double getWorkHours()
	{
		return HoursToSpend;
	}

	/**
	 * Returns the live vector, not a copy; a later calculation replaces it with a new vector
	 * rather than clearing this one.
	 */
	public Vector getWorkDates()
	{
		return workdates;
	}

	/**
	 * Turns the total hours into hours per allowed day according to the unit code. Every divisor
	 * is at least 1, so no allowed days or an empty period give the full amount instead of a
	 * division by zero. Week, month and quarter units divide by allowed weekdays per week times 1,
	 * 4 or 12, not by the days actually in the period.
	 */
	private double HoursToSpendPerDay(
		double wrk,
		int units,
		Vector dow,
		GregorianCalendar startdat,
		GregorianCalendar enddat )
	{
		double dnumber = 0.0;

		switch( units )
		{
			case 10: // days
				// Code 10 spreads the total over the allowed days counted in the period: 12 hours
				// over a Monday-to-Wednesday span with all weekdays allowed gives 4 per day.
				dnumber = wrk / Math.max( WorkingDays(
					startdat,
					enddat,
					dow ), 1 );
				break;
			case 20:
				// Code 20 takes the amount as already per day.
				dnumber = wrk;
				break;
			case 30: // weeks
				// Code 30 reads the amount as per week: 20 hours with five allowed weekdays gives
				// 4 per day.
				dnumber = wrk / Math.max( dow.size(), 1 );
				break;
			case 40: // months
				// Code 40 counts a month as four weeks: 40 hours with five allowed weekdays gives
				// 40 divided by 20, that is 2.
				dnumber = wrk / Math.max( 4 * dow.size(), 1 );
				break;
			case 50: // quarters
				// Code 50 counts a quarter as twelve weeks: 60 hours with five allowed weekdays
				// gives 1 per day.
				dnumber = wrk / Math.max( (3 * (4 * dow.size())), 1 );
				break;
			default:
				// Codes 60, 100 and any other fall back to the working days in the period, like
				// code 10.
				dnumber = wrk / Math.max( WorkingDays(
					startdat,
					enddat,
					dow), 1 );
				break;
		}

		return dnumber;
	}

	private double HoursToSpendPerDay_OLD(
		double wrk,
		int units,
		Vector dow,
		GregorianCalendar startdat,
		GregorianCalendar enddat )
	{
		double dnumber = 0.0;
		GregorianCalendar thend;
		int month ;
		int weekday;

		switch( units )
		{
		case 10: // days

			dnumber = wrk / Math.max( WorkingDays( startdat,enddat,dow ), 1 );

			break;

		case 20:

			dnumber = wrk;

			break;

		case 30: // weeks

			weekday = startdat.get( Calendar.DAY_OF_WEEK );

			// shift to the beginning of this week
			if( weekday == Calendar.SUNDAY )
			{
				// until monday of the same calendar week
				startdat.add( Calendar.DAY_OF_WEEK, -6 );
			}else{
				startdat.add( Calendar.DAY_OF_WEEK, -( weekday - Calendar.MONDAY ) );
			}

			thend = (GregorianCalendar)startdat.clone();

			thend.add( Calendar.DAY_OF_WEEK,  4 ); // monday + 4 days

			dnumber = wrk / Math.max( WorkingDays( startdat,thend,dow ), 1 );

			break;

		case 40: // months

			// create last day of month
			startdat.set( Calendar.DAY_OF_MONTH, 1 );
			thend = (GregorianCalendar)startdat.clone();
			thend.set(  Calendar.DAY_OF_MONTH,
						thend.getActualMaximum( Calendar.DAY_OF_MONTH ) );

			dnumber = wrk / Math.max( WorkingDays( startdat,thend,dow ), 1 );

			break;

		case 50: // quarters

			// first month of the quarter
			switch( startdat.get( Calendar.MONTH ) )
			{
				case 1:
				case 2:
				case 3:
					month = 1;
					break;
				case 4:
				case 5:
				case 6:
					month = 4;
					break;
				case 7:
				case 8:
				case 9:
					month = 7;
					break;
				default:
					month = 10;
					break;
			}

			startdat.set( Calendar.DAY_OF_MONTH, 1 );
			startdat.set( Calendar.MONTH, month );

			// given startdat, add three months and subtract one day
			thend = (GregorianCalendar)startdat.clone();
			thend.add( Calendar.MONTH, 3 );
			thend.add( Calendar.DAY_OF_MONTH, -1 );

			dnumber = wrk / Math.max( WorkingDays( startdat,thend,dow ), 1 );

			break;

		default:

			startdat.set( Calendar.DAY_OF_MONTH, 1 );
			startdat.set( Calendar.MONTH, 1 );

			thend = (GregorianCalendar)startdat.clone();

			thend.set( Calendar.DAY_OF_MONTH, 31 );
			thend.set( Calendar.MONTH, 12 );

			dnumber = wrk / Math.max( WorkingDays( startdat,thend,dow ), 1 );

			break;
		}

		return dnumber;
	}

	/**
	 * Steps one day at a time from a clone of the start until passing the end; if the end lies
	 * before the start the result is 0.
	 */
	private double WorkingDays(
		GregorianCalendar startdat,
		GregorianCalendar enddat,
		Vector dow )
	{
		// count allowed weekdays from start up to (including) end
		double wdays = 0.0;

		GregorianCalendar thedate = (GregorianCalendar)startdat.clone();

		// after() compares full instants, so the end day counts only if its time of day is not
		// earlier than the start's; dates read through getGCDate all sit at noon, so the end day
		// is included.
		while( !thedate.after( enddat ) )
		{
			wdays = wdays
				+ ( isDayValid( thedate,dow ) ? 1.0 : 0.0 );
			thedate.add( Calendar.DAY_OF_MONTH, 1 );
		}

		return wdays;
	}

	/**
	 * Allowed days must be strings of Calendar.DAY_OF_WEEK numbers, 1 for Sunday through 7 for
	 * Saturday; a Monday matches only the string "2", so Integer entries would never match. An
	 * empty list allows no day.
	 */
	private boolean isDayValid(
		GregorianCalendar actday,
		Vector dow  )
	{
		boolean itis = false;
		if( !dow.isEmpty() )
			itis = dow.contains( (new Integer(actday.get( Calendar.DAY_OF_WEEK ))).toString() );
		return itis;
	}

	/**
	 * Reads the first value of a date-time item and returns it as a calendar at 12:00 local time,
	 * which leaves hours of margin when dayDifference truncates to whole days. If the item can't
	 * be read, the current time is returned instead and the failure is only logged.
	 */
	private GregorianCalendar getGCDate(Document doc,
		String datestr)
	{
		GregorianCalendar
			justdate = new GregorianCalendar();
		Date dt = new Date();
		DateTime tdt = null;

		try
		{
			Vector item1 = doc.getItemValueDateTimeArray( datestr );

			tdt = (DateTime) item1.elementAt( 0 );
			tdt.adjustHour( 0, true );
			// setLocalTime moves the value to noon on the same local date, dropping the stored
			// time of day.
			tdt.setLocalTime( 12,0,0,0 );
			dt = tdt.toJavaDate();
			justdate.setTime( dt );

		}catch( Exception e ){
			// no value could be read
			l.LogMessage
				( "picking date from field <"
				+ datestr
				+ "> FAILED" );
			e.printStackTrace();
		}

		return justdate;
	}

	/**
	 * The index becomes a two-digit suffix: "0" plus 7 is "07", and "0" plus 23 is "023", whose
	 * last two characters give "23".
	 */
	private void writeWeek(Document doc, int iwk, double adc) throws NotesException
	{
		String valuestr;
		int pos;

		valuestr = "0" + new Integer(iwk).toString();
		pos = valuestr.length()-2;
		valuestr = valuestr.substring( pos, pos + 2 );

		doc.replaceItemValue( "co_Week_" + valuestr, new Double(adc) );
	}

	/**
	 * Month indices are 0-based, so index 0 is written as co_Month_01 and index 11 as co_Month_12.
	 */
	private void writeMonth(Document doc, int iwk, double adc) throws NotesException
	{
		String valuestr;
		int pos;

		valuestr = "0" + new Integer(iwk+1).toString();
		pos = valuestr.length()-2;
		valuestr = valuestr.substring( pos, pos + 2 );

		doc.replaceItemValue( "co_Month_" + valuestr, new Double(adc) );
	}

	/**
	 * Counts whole days from start to end by subtracting the millisecond times, each plus its DST
	 * offset, and dividing by a day's milliseconds, truncating toward zero.
	 */
	private long dayDifference(GregorianCalendar start,
		GregorianCalendar end)
	  {
		long days = 0;
		Double startdate = new Double( start.getTime().getTime() + start.get( Calendar.DST_OFFSET ) );
		// Adding each side's DST offset makes a span across a DST change count as full days: from
		// Friday noon in winter time to Monday noon in summer time only 71 hours pass, but adding
		// the end's one-hour offset gives 72 hours, so 3 days.
		days = (long) ((new Double(end.getTime().getTime() + end.get( Calendar.DST_OFFSET )) - startdate)) / (86400 * 1000);
		l.LogMessage(
			"dayDifference, "
			+ start.getTime().toString()
			+ " <-> "
			+ end.getTime().toString()
			+ " ==> "
			+ (new Double(days)).toString()
			);
		return days;
	  }
};
