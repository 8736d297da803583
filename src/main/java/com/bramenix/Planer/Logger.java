package com.bramenix.Planer;

import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;
import lotus.domino.RichTextStyle;
import lotus.domino.Session;

/**
 * <B>Schreibt Aktionen der Agenten in ein Logfile</B>
 * <P> Diese Klasse nimmt alle Log-Einträge entgegen und schreibt diese
 * in ein Logfile, welches Zeitpunkt der Ausführung und Art protokolliert.
 * Für Fehlermeldungen werden spezielle Formatierungen verwendet,
 * um diese besser von "normalen" Meldungen unterscheiden zu können.
 */

public class Logger {
	Session session;
	Database dbCurrent;
	String logName;
	Document doc;
	RichTextItem body;
	int cnt;
	RichTextStyle styleERROR;
	RichTextStyle styleOdd;
	RichTextStyle styleEven;
	boolean state;
	
	/**
	 * <B>Konstruktor der Klasse Logger.</B>
	 * <P> Dieser Konstruktor speichert alle wichtigen Angaben
	 * zum Erstellen des Logfiles. Es wird die aktuelle Session,
	 * die aktuelle Datenbank, von welcher aus die Aktion geschieht,
	 * und der Name des Logfiles gespeichert. Zudem wird die Anzahl
	 * der Protokoll-Einträge auf Null gesetzt und es werden
	 * unterschiedliche Formatierungen für Fehler und andere Meldungen
	 * festgelegt.
	 * @param s Übergibt aktuelle Session.
	 * @param lName Übergibt Namen der aktuellen Agenten-Anwendung
	 * @param db Übergibt aktuelle Datenbank von welcher aus der Agent aufgerufen wird
	 */
	
	public Logger( Session s, String lName, Database db ) {
		// If setStyles throws, stateON is never reached and state keeps its default false, so
		// LogMessage writes nothing.
		try {
			session = s;
			dbCurrent = db;
			logName = lName;
			cnt = 0;
			setStyles();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <B>Alternativer Konstruktor für Log-Dateien.</B>
	 * <P> Die aktuelle Datenbank wird aus dem Agenten-Kontext
	 * der Session ausgelesen.
	 */
	
	public Logger( Session s, String lName ) {
		try {
			session = s;
			// If the agent context cannot be read, dbCurrent stays null and the later steps are
			// skipped, leaving logging off.
			dbCurrent = session.getAgentContext().getCurrentDatabase();
			logName = lName;
			cnt = 0;
			setStyles();
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
	
	/**
	 * <B>Legt unterschiedliche Formatierungen im Log-File an.</B>
	 * <P> Für Fehlermeldungen sowie für ungerade und gerade Einträge
	 * wird jeweils eine eigene Schriftfarbe festgelegt, um diese
	 * voneinander unterscheiden zu können.
	 */
	
	private void setStyles() throws NotesException {
		
		styleERROR = session.createRichTextStyle();
		styleERROR.setColor( RichTextStyle.COLOR_RED );
		styleERROR.setEffects( 0 );
		styleERROR.setFontSize( 10 );

		styleOdd = session.createRichTextStyle();
		styleOdd.setColor( RichTextStyle.COLOR_BLUE );
		styleOdd.setEffects( 0 );
		styleOdd.setFontSize( 10 );

		styleEven = session.createRichTextStyle();
		styleEven.setColor( RichTextStyle.COLOR_BLACK );
		styleEven.setEffects( 0 );
		styleEven.setFontSize( 10 );
		
		this.stateON(); //allow logging from beginning on!
	}
	
	/**
	 * <B>Schaltet Protokollierung ein.</B>
	 * Ist das Logging ausgeschaltet, so kann die Protokollierung
	 * hiermit wieder eingeschaltet werden.
	 */
	
	public void stateON() {
		this.state = true;
	}
	
	/**
	 * <B>Schaltet den Logger aus.</B>
	 * <P> Bei ausgeschaltetem Logger werden keine Meldungen
	 * über LogMessage protokolliert.
	 */
	
	public void stateOFF() {
		this.state = false;
	}
	
	/**
	 * <B>Protokolliert eine Fehlermeldung.</B>
	 * <P> Es wird zuerst ein neues Log-Dokument angelegt,
	 * in welches der Fehler geschrieben wird. Anschliessend wird die
	 * Meldung zusätzlich als Fehler-Eintrag über LogMessage protokolliert.
	 * Ist keine Datenbank oder kein Dokument vorhanden, wird die Meldung
	 * in der Konsole ausgegeben.
	 * @param outText Übergabe der Fehlerbeschriftung.
	 */
	
	public void LogError( String outText ) {

		try {

			if ( dbCurrent == null ) {
				System.out.println( "ERROR: " + outText );
				return;
			}

			// A separate document for each error, written even when logging is switched off.
			doc = dbCurrent.createDocument();
			
			if ( doc == null ) {
				System.out.println( "ERROR: " + outText );
				return;
			}

			fillLogFields();
			// The summary field holds at most the first 60 characters; the full text goes into the
			// rich text body.
			doc.replaceItemValue("A$ACTIONTXT", 
					outText.substring( 0, outText.length() > 60 ? 60 : outText.length() )
					);
			body = doc.createRichTextItem("A$ACTION");
			body.appendText( outText );
			
			doc.save();
			
			// doc and body now point to the error document. So unless no message was logged yet,
			// this entry and the following ones are appended there. The >>>> prefix makes
			// LogMessage show it in red.
			LogMessage( ">>>> ERROR, : " + outText );

		} catch ( Exception e ) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * <B>Protokolliert eine Meldung.</B>
	 * <P> Diese Methode wird aus verschiedenen Teilen der
	 * Agenten-Anwendung aufgerufen, um Informationen zum Ablauf
	 * speichern zu können.
	 * So wird hier zuerst überprüft, ob das Logging eingeschaltet ist
	 * bzw. die Datenbank zum Speichern da ist. Ist noch kein Eintrag geschrieben
	 * oder sind bereits zu viele Meldungen im Dokument, wird ein neues
	 * Log-Dokument angelegt. Ohne Dokument wird die Meldung in der
	 * Konsole ausgegeben.
	 * @param outText Übergabe der Meldung.
	 */
	
	public void LogMessage( String outText ) {
		
		try {
			if(state==false) return;

			if ( dbCurrent == null ) {
				System.out.println( outText );
				return;
			}

			// doc is null only before the first document exists, which cnt == 0 covers; otherwise
			// the message goes to the console.
			if ( doc != null || cnt == 0 ) {

				// A new document starts after 500 messages. cnt restarts at 1 and is raised to 2
				// below, so messages carry cnt 2 to 501, and the entry after that rolls over.
				if ( cnt == 0 || cnt > 500 ) {
					if ( cnt != 0 ) doc.save(true);
					doc = dbCurrent.createDocument();
					fillLogFields();
					doc.replaceItemValue("A$ACTIONTXT", 
							outText.substring( 0, outText.length() > 60 ? 60 : outText.length() )
							);
					body = doc.createRichTextItem("A$ACTION");
					cnt = 1;
				}
				++cnt;

				if ( outText.startsWith(">>>>") ){ //error-message
					body.addNewLine(2);
					body.appendStyle(styleERROR);
				} else {
					// The first message of a document has cnt 2 and is black; blue and black then
					// alternate.
					if( cnt % 2 > 0 )
						body.appendStyle( styleOdd );
					else
						body.appendStyle( styleEven );
				}
				
				body.appendText( outText );
				body.addNewLine();

				doc.save();
			} else 
				System.out.println( outText );
			
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	
	}
	

	private void fillLogFields() throws lotus.domino.NotesException {
		
		DateTime d = dbCurrent.getCreated();
		// The creation date is fetched only to get a DateTime object, and setNow replaces it with
		// the current time.
		d.setNow();

		doc.replaceItemValue("Form", "Log Entry");
		doc.replaceItemValue("A$LOGTIME", d );
		doc.replaceItemValue("A$LOGTYPE", "Action" );
		doc.replaceItemValue("A$PROGNAME", logName );
		doc.replaceItemValue("A$USER", session.getUserName() );
		doc.replaceItemValue("A$STAMP", "" + System.currentTimeMillis() );
	
	}

	/**
	 * Writes to the error stream only, never into a log document.
	 */
	void logException(Throwable thr) {
		
		System.err.println(thr.getClass().getName() + ":" +
				thr.getLocalizedMessage());
		thr.printStackTrace(System.err);
		
	}
	
}
