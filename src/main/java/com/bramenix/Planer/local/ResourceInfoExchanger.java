/*
 * Connects the planner applet to a Domino database in both directions. readData opens a
 * configuration document named by applet parameters and reads field names, filters and options
 * from it. It then collects calendar documents from a view or a formula search and turns each into
 * Slot objects carrying a row, dates, a category colour and a read-only flag. writeData walks the
 * planer database's changed and removed slots, saves changed ones as documents, and marks removed
 * ones by a flag or a form suffix. validateSlot checks a slot against lists that the read copied
 * into the options. Field names, module and row lists set during the read are shared by all later
 * calls, so init and then readData must run before writeData or validateSlot.
 */
package com.bramenix.Planer.local;

import com.bramenix.Planer.ColorSelector;
import com.bramenix.Planer.PlanerApplet;
import com.bramenix.Planer.PlanerDatabase;
import com.bramenix.Planer.PlanerOptions;
import com.bramenix.Planer.Slot;
import com.bramenix.Planer.SlotDataValidator;
import com.bramenix.Planer.SlotInfoExchangeInterface;

import java.applet.Applet;
import java.awt.Color;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.StringTokenizer;
import java.util.Vector;

import lotus.domino.ACL;
import lotus.domino.Database;
import lotus.domino.DateTime;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.Item;
import lotus.domino.Name;
import lotus.domino.NotesException;
import lotus.domino.Session;
import lotus.domino.View;

/**
 * Class used to designate which Items of a Calendar entry should be considered as the following:
 * Description, Subject, Category, Start-Date, End-Date
 */
public class ResourceInfoExchanger implements
		SlotInfoExchangeInterface, SlotDataValidator {
	
	/**
	 * session is taken from the applet's GLSESSION in readData; writeData fetches its own session
	 * the same way.
	 */
	Session GLS, session;
	/**
	 * Opened again from the Server and Database applet parameters on each writeData call.
	 */
	Database dbNotes;
	
	//Initialisation of the ArrayList containing the main Category Colors
	ColorSelector colorPool;
	Applet applet = null;
	/**
	 * addTF and addCh are overwritten in initSlotData from the dialog properties, with 0 as the
	 * default there, and then size every additional-field loop and array.
	 */
	int addTF = 1;
	int addTA = 1;
	int addCh = 1;
	
	/**
	 * Message for validation code 9999, set by validateSlot and handed back by getErrorString.
	 */
	String cError = "";
	
	//Deklaration der globalen Profilvariablen
	String INITAPP = "";
	String PROFILE = "";
	/**
	 * The current user's names from the configuration, compared with Authors entries in
	 * isReadOnlyAccess.
	 */
	Vector MYUSERNAMESLIST = null;
	/**
	 * USERLST_CN, USERLST_CA and USERLST_ABT are parallel lists: the entry at index i of CA and
	 * ABT belongs to the name at index i of CN. They are loaded only when PSHOWRES is empty or
	 * "0"; otherwise they stay null and lookups give empty strings.
	 */
	Vector USERLST_CN = null;
	Vector USERLST_CA = null;
	Vector USERLST_ABT = null;
	/**
	 * Only "1" switches on the name reordering in ChangeName; any other value passes names through
	 * unchanged.
	 */
	String CHANGEROW = "0";
		
	/**
	 * Rows from the configured member list, used by ShowRow when PSHOWRES is empty.
	 */
	HashMap ALLROWS = new HashMap();
	/**
	 * Categories chosen in HPKatSelect; they are consulted only while USEKAT is "1".
	 */
	HashMap ALLKAT = new HashMap();
	/**
	 * Fallback colour for slots whose category is null or has no colour.
	 */
	Color FARBEDEFAULT = new Color(0xff00ff);	//bei nicht gesetzter Farbe wird magenta eingetragen
	
	Name NotesName = null;
	  
	//Eigentliche Deklarationen dieser Klasse
	String sDebug = "";
	/**
	 * Item names read from the configuration; the same names are used for reading and writing, so
	 * a value read from a field is written back to that field.
	 */
	String PFNAMEROW = "", PFNAMEVOND = "", PFNAMEVONT = "", PFNAMEVONDT = "", PFNAMEBISD = "";
	String PFNAMEBIST = "", PFNAMEBISDT = "", PFNAMESUBJ = "", PFNAMESUBALT = "", PFNAMEDET = "", PFNAMEKAT = "";
	String PFNAMEAUTOR = "", PFNAMEFORM = "";
	/**
	 * Module key that selects branches: "PLAN" for profile-based access items, "WEP" for
	 * working-time items and "OOO_PLAN" for the role-based authors list.
	 */
	String PMODULE = "";
	String PADDKAT ="";
	String PSHOWRES = "";
	/**
	 * "1" turns off row filtering in ShowRow and stops filling ALLROWS.
	 */
	String USEHASHNOT = "";
	/**
	 * "1" makes validateSlot accept every slot.
	 */
	String VALIDATENO ="";
	String SETABTNAME = "";
	/**
	 * Reader names written to the Leser item of each saved document.
	 */
	Vector SETLESER = null;
	/**
	 * Set from the UserName parameter at the start of writeData, then compared with Antragsteller
	 * in updateData.
	 */
	String MYUSER = "";
	/**
	 * USEKAT becomes "1" as soon as HPKatSelect has an entry.
	 */
	String HRACTIVE = "0", USEKAT = "0";
	String VERSION = "Kalendaro Applet 04.02  05.12.2012";
	String HPSOURCETYPE = "";
	String PA_KEY_ABTRAG = "CHANGE_ME";

        
	/**
	 * Must run first, because getParameter and initSlotData read through the stored applet. The
	 * Debug parameter set here is replaced later by the configuration's HSKalDebug value.
	 */
	public void init(Applet applet) {
		this.applet = applet;
		colorPool = new ColorSelector();
		sDebug = getParameter("Debug", "");
	}

	/**
	 * Any exception is printed and swallowed, so a failed read leaves whatever rows and slots were
	 * added before the failure.
	 */
	public void readData(PlanerOptions options) {
	    try {
	      session = ((PlanerApplet)options.getApplet()).GLSESSION;
	      
	      // The DateTime only stamps the debug messages around the read.
	      DateTime dt = session.createDateTime("Today");
	      
	      dt.setNow();
	      if (sDebug.equals("1")) {
	    	  System.out.println("Einlesen der Daten Start <"+dt.getTimeOnly()+">");
	      }
	      initSlotData(options, session);
	      dt.setNow();
	      if (sDebug.equals("1")) {
	    	  System.out.println("Einlesen der Daten Ende <"+dt.getTimeOnly()+">");
	      }
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	  /**
	   * Returns defaultValue whenever the applet has no parameter of that name.
	   */
	  public String getParameter(String paramName, String defaultValue) {
	    String value;

	    value = applet.getParameter(paramName);

	    if (value == null)
	      value = defaultValue;

	    return value;
	  }

	/**
	 * Stellt die Namensteile der Resource um (V2N: Vorname nach hinten, N2V: Nachname nach vorne).
	 * Ein Zusatz nach "~" bleibt am Ende erhalten.
	 */
	public String ChangeName (String name, String order) {
		// CHANGEROW is set from the configuration before the member rows are built, so the row
		// list already uses the configured order.
		if (!CHANGEROW.equals("1")) {
			return name;
		}	
		// Room for up to eight tokens. After the loop, last holds the index of the final token,
		// one less than the token count.
		String parts[] = new String[8];
		int last = -1;
		String Zusatz = "";
		StringTokenizer st = null;
		// A suffix needs "~" after at least one character; a leading "~" counts as part of the
		// name. For example, "Anna Maria Schmidt~Extern" splits into tokens Anna, Maria, Schmidt
		// and suffix "~Extern".
		if (name.indexOf("~") > 0) {
			String Basis = name.substring(0, name.indexOf("~"));
			st = new StringTokenizer(Basis);
			Zusatz = "~"+name.substring(name.indexOf("~")+1);
		} else {
			st = new StringTokenizer(name);
			Zusatz = "";
		}
		// last is raised before each token is stored, so tokens land at indices 0 through last.
		for (; st.hasMoreTokens();parts[last] = st.nextToken()) {
			last++;				
		}

		// V2N moves the first token to the end, so "Schmidt Anna Maria" (last 2) becomes "Anna
		// Maria Schmidt". N2V moves the last token to the front, which undoes V2N. Names with one
		// token or more than five tokens reach the final return unchanged.
		if (order.equals("V2N")) {
			if (last==1) {
				return parts[1]+" "+parts[0]+Zusatz;	
			} else if (last==2) {
				return parts[1]+" "+parts[2]+" "+parts[0]+Zusatz;				
			} else if (last==3) {	
				return parts[1]+" "+parts[2]+" "+parts[3]+" "+parts[0]+Zusatz;				
			} else if (last==4) {
				return parts[1]+" "+parts[2]+" "+parts[3]+" "+parts[4]+" "+parts[0]+Zusatz;				
			}
		}
		if (order.equals("N2V")) {
			if (last==1) {
				return parts[1]+" "+parts[0]+Zusatz;	
			} else if (last==2) {
				return parts[2]+" "+parts[0]+" "+parts[1]+Zusatz;				
			} else if (last==3) {	
				return parts[3]+" "+parts[0]+" "+parts[1]+" "+parts[2]+Zusatz;				
			} else if (last==4) {
				return parts[4]+" "+parts[0]+" "+parts[1]+" "+parts[2]+" "+parts[3]+Zusatz;				
			}
		}
		// Zusatz ist in name bereits enthalten
		return name;
	}

    /**
     * Überträgt die Daten des Slots in das Dokument
     */
	private void updateData(PlanerDatabase d, Document doc, Slot m, Session session, double azFaktor) throws NotesException {
		String 			row= "";

		// Start and end are each written three times: date only (setAnyTime), time only
		// (setAnyDate) and full date-time.
		DateTime DateTimeValueDTVON = session.createDateTime(m.getStartTime());
		DateTimeValueDTVON.setAnyTime();
		DateTime DateTimeValueDTBIS = session.createDateTime(m.getEndTime());
		DateTimeValueDTBIS.setAnyTime();
		DateTime TimeValueDTVON = session.createDateTime(m.getStartTime());
		TimeValueDTVON.setAnyDate();
		DateTime TimeValueDTBIS = session.createDateTime(m.getEndTime());
		TimeValueDTBIS.setAnyDate();
		DateTime DateTimedTVON = session.createDateTime(m.getStartTime());
		DateTime DateTimedTBIS = session.createDateTime(m.getEndTime());

		doc.replaceItemValue(PFNAMEVOND,DateTimeValueDTVON);
		doc.replaceItemValue(PFNAMEVONT,TimeValueDTVON);
		doc.replaceItemValue(PFNAMEVONDT,DateTimedTVON);
		doc.replaceItemValue(PFNAMEBISD,DateTimeValueDTBIS);
		doc.replaceItemValue(PFNAMEBIST,TimeValueDTBIS);
		doc.replaceItemValue(PFNAMEBISDT,DateTimedTBIS);

		doc.replaceItemValue(PFNAMESUBJ,m.getSubject());	

		// The category item is written only when the slot's colour maps to a non-empty
		// description; otherwise the existing value stays.
		if (d.getColorDescr(m.getColor()) != null && !d.getColorDescr(m.getColor()).equals("")) {
			doc.replaceItemValue(PFNAMEKAT,d.getColorDescr(m.getColor()));
		} 
		// Rows are shown in V2N order. N2V restores the stored order so the row can be matched
		// against the USERLST_CN entries.
		if (CHANGEROW.equals("1")) {
			row = ChangeName(m.getRow(), "N2V");
		} else {
			row = m.getRow();
		}

		// CA takes the USERLST_CA entry at the first index whose CN equals the row, or stays
		// empty. CA, not the row name, is what goes into the row item.
		String CA = "";
		if (USERLST_CA != null && USERLST_CN != null) {
			for (int i = 0; i < USERLST_CN.size();i++) {
				if (USERLST_CN.elementAt(i).equals(row)) {
					CA = (String)USERLST_CA.elementAt(i);
					break;
				}
			}
		}

		String ABT = "";
		// Outside PLAN the department item Bereich is always written, even when empty.
		if (!PMODULE.equals("PLAN")) {
			if (USERLST_CN != null && USERLST_ABT != null) {
				for (int i = 0; i < USERLST_CN.size();i++) {
					if (USERLST_CN.elementAt(i).equals(row)) {
						ABT = (String)USERLST_ABT.elementAt(i);
						break;
					}
				}
			}
			doc.replaceItemValue("Bereich",ABT);
		}
		doc.replaceItemValue(PFNAMEROW,CA);

		// Falls es ein Urlaub ist, wird das Flag für die Freigabe gesetzt
		if (d.getColorDescr(m.getColor()) != null && d.getColorDescr(m.getColor()).equalsIgnoreCase("urlaubsantrag")) {
			if (doc.getItemValueString("Antragsteller").equalsIgnoreCase(MYUSER)) {
				doc.replaceItemValue("CreateAppAs","ME");
			} else {
				doc.replaceItemValue("CreateAppAs","MAN");
			}
			doc.replaceItemValue("HPFreigabe", "1");
		}
		// A configured department name replaces the Bereich value written above, in every module.
		if (SETABTNAME != null && !SETABTNAME.equals("")) doc.replaceItemValue("Bereich",SETABTNAME);
		// An empty reader list makes elementAt(0) throw, which the catch absorbs. The list is also
		// skipped when its first entry is empty.
		if (SETLESER != null) {
			try {
				if (!SETLESER.elementAt(0).equals("")) {
					doc.replaceItemValue("Leser",SETLESER);
					doc.getFirstItem("Leser").setReaders(true);
				}
			} catch (Exception e) {
				// Keine ausgefüllt
			}
		}
		String deta = m.getDescr();
		doc.replaceItemValue(PFNAMEDET,deta);

		// HPAZSEK holds seconds between full start and end, and AZ holds the same span in hours.
		// For example, 08:00 to 12:30 gives 16200 seconds and 4.5 hours. AZFAKTOR is the sign that
		// writeData chose from the setup lists.
		if (PMODULE.equals("WEP")) {
			doc.replaceItemValue("HPAZSEK", Double.valueOf(""+DateTimedTBIS.timeDifferenceDouble(DateTimedTVON)));
			doc.replaceItemValue("AZFAKTOR", Double.valueOf(""+azFaktor));
			doc.replaceItemValue("AZ", Double.valueOf(""+(DateTimedTBIS.timeDifferenceDouble(DateTimedTVON) / 3600.0)));
			// The period is built from HPStartDate on this document. A single-digit month gets a
			// leading zero, so month 3 yields the year, a hyphen and "03".
			Vector monat = session.evaluate("@Month (HPStartDate)", doc);
			Vector jahr = session.evaluate("@Year (HPStartDate)", doc);
			int mo = ((Double)monat.elementAt(0)).intValue();
			int ja = ((Double)jahr.elementAt(0)).intValue();
			String ydate = "";
			if (mo < 10) {
				ydate = String.valueOf(ja)+"-0"+String.valueOf(mo);
			} else {
				ydate = String.valueOf(ja)+"-"+String.valueOf(mo);
			}
			doc.replaceItemValue("HPAZPeriode", ydate);
		}

		// Runs the form's formulas without data-type validation and without raising errors.
		doc.computeWithForm(false, false);	
	}

	/**
	 * The new-document path depends on the Server, Database, UserName and category-to-form
	 * parameters, and every slot is handled in one try block. A failure stops the remaining slots
	 * and skips the removal pass.
	 */
	public void writeData(PlanerOptions options) {
		Document Profile = null;
		Document doc = null;
		try {	
			Session session = ((PlanerApplet)options.getApplet()).GLSESSION;
			String zFORM = "";

			// Key of the profile document in (SHRProfiles) that holds the per-employee access
			// lists for PLAN.
			String PA_KEY_PROFILE = "PLANME_ACC";
			
			Vector allNodes = options.getDb().getChangedSlots();
			DateTime dt = session.createDateTime("Today");
			String userName = session.getUserName();
			PlanerDatabase d = options.getDb();

			Vector auth = new Vector();
			double azFaktor = 0.0;
			MYUSER = applet.getParameter("UserName");

			dbNotes = session.getDatabase(applet.getParameter("Server"),applet.getParameter("Database") );
			// The setup document keyed "Setup" supplies the WEP category lists and the
			// HSKalAppAllowEdit switch.
			Document setupdoc = dbNotes.getView("(SHRSetupAll)").getDocumentByKey("Setup", true);
			// Only OOO_PLAN fills the authors list; in other modules it stays empty.
			if (PMODULE.equals("OOO_PLAN")) {
				auth.addElement("[Administrator]");
				auth.addElement("[Manager]");	
				auth.addElement("[RequestCreator]");	
				auth.addElement("[PersonalAbtlg]");
				auth.addElement(userName);
			}

			for (int i = 0; i < allNodes.size(); i++) {
				Slot m = (Slot)allNodes.elementAt(i);
				// An id that is null or "0" marks a slot not yet stored, so a new document is
				// created for it.
				if (m.id == null || m.id.equals("0")) {
					// Maske anhand der Kategorie bestimmen
					String Stats =applet.getParameter("AbwArtFrmVsp");
					String Statz =applet.getParameter("AbwArtFrmZeit");
					String kat = d.getColorDescr(m.getColor());
					if (Stats.indexOf(kat) >= 0) {
						zFORM = "frmvsp";
					} else if (Statz.indexOf(kat) >= 0 ) {
						zFORM = "frmZeit";
					} else {
						zFORM = PFNAMEFORM;
					}
					doc = dbNotes.createDocument();
					doc.replaceItemValue("Form", zFORM);
					// Marks the document as created from the calendar.
					doc.replaceItemValue("HTKALNEW","1");
					doc.replaceItemValue("RequestCreator",userName);					
					if (!PFNAMEAUTOR.equals("NO")) {
						doc.replaceItemValue(PFNAMEAUTOR, auth);
						doc.getFirstItem(PFNAMEAUTOR).setAuthors(true);
					}
				} else {
					// Existing slots carry the UNID of their document; for response documents this
					// is the parent's UNID.
					doc = dbNotes.getDocumentByUNID(m.id);
				}	
				// Read-only slots are neither written nor saved, and their change flag is not
				// reset here.
				if (!m.isReadOnly()) {
					// The target item for each additional value comes from the property
					// SlotDialog.labelFieldAdd<i>.Field, or labelChoiceAdd<i>.Field for choices,
					// with i starting at 0.
					for(int i2=0; i2< addTF; i2++) {
						String feld =options.getPropertyString("SlotDialog.labelFieldAdd"+i2+".Field");
						doc.replaceItemValue(feld, m.getAddTextValue(i2));
					}	
					for(int i2=0;i2<addCh;i2++) {
						String feld =options.getPropertyString("SlotDialog.labelChoiceAdd"+i2+".Field");
						doc.replaceItemValue(feld, m.getAddChoice(i2));
					}		
					// azFaktor is reset for each slot. It becomes 1.0 if the category is in
					// AZKatIstAZ, -1.0 if it is in AZKatIstAB, and stays 0.0 otherwise.
					if (PMODULE.equals("WEP")) {
						String kat = d.getColorDescr(m.getColor());
						boolean found = false;
						azFaktor = 0.0;
						Vector liste = setupdoc.getItemValue("AZKatIstAZ");
						if (liste != null) {
							for (int l = 0; l < liste.size(); l++) {
								if (liste.elementAt(l).equals(kat)) {
									found = true;
									azFaktor = 1.0;
									break;
								}
							}
						}
						if (!found) {
							liste = setupdoc.getItemValue("AZKatIstAB");
							if (liste != null) {
								for (int l = 0; l < liste.size(); l++) {
									if (liste.elementAt(l).equals(kat)) {
										found = true;
										azFaktor=-1.0;
										break;
									}
								}
							}
						}
					}
					updateData(options.getDb(), doc, m, session, azFaktor);  
					dt.setNow();
					// Marks the document as modified from the calendar.
					doc.replaceItemValue("HPModKal","1");
                    
					// PLAN stamps editor and date, then copies access lists from the profile. The
					// lists are keyed by the employee value plus _A (authors), _L (readers) and _G
					// (group). Profile is kept across slots of this call.
					if (PMODULE.equals("PLAN")) {
						doc.replaceItemValue("HGLMDatum", dt);
						doc.replaceItemValue("HGLMBearbeiter", userName);
						doc.replaceItemValue("HPChgKal", "1");

						String M    = doc.getItemValueString("HPMitarbeiter");
						View pv = dbNotes.getView("(SHRProfiles)");
						if (pv != null) {
							Profile = pv.getDocumentByKey(PA_KEY_PROFILE, true);
						}
						if (Profile != null) {
							// Extra authors are copied only when the setup allows editing; readers
							// and group are always copied.
							if (setupdoc.getItemValueString("HSKalAppAllowEdit").equals("1")) {
								doc.replaceItemValue("HGZusAutoren",Profile.getItemValue(M+"_A")); 
							}
							doc.replaceItemValue("HGZusLeser",Profile.getItemValue(M+"_L"));
							doc.replaceItemValue("HPKalGrp",Profile.getItemValue(M+"_G"));
							// The flags are set after the replace so that the copied names act as
							// access lists.
							Item autoren = doc.getFirstItem("HGZusAutoren");
							if (autoren != null) {
								autoren.setAuthors(true);
							}
							if (doc.getItemValue("HGZusLeser") != null) {
								doc.getFirstItem("HGZusLeser").setReaders(true);
							}
						}
					}
					// After saving, the slot's change flag is cleared and it takes the document's
					// UNID, so a later write updates this document instead of creating another.
					doc.save();
					m.resetChanged();
					m.id = doc.getUniversalID();
					doc.recycle();
				}
			}
			
			
			// Alle zu löschenden Termine als gelöscht markieren
			for (int i = 0; i < options.getDb().getRemovedSlotCount(); i++) {
				Slot m = options.getDb().getRemovedSlotAt(i);
				
				if (m.id != null && !m.id.equals("0")) {
					try {
						doc = dbNotes.getDocumentByUNID(m.id);
						if (PMODULE.equals("PLAN")) {
							doc.replaceItemValue("HGGEFLAG", "D");
						} else {
							doc.replaceItemValue("Form", doc.getItemValueString("Form") + "_DELETE");
						}
						doc.save();
						doc.recycle();
					} catch (NotesException e) {
					}
				} else {
					m.resetChanged();
				}
				m.resetChanged();
			}
			// Clears the removed list so the same slots are not marked again on the next write.
			options.getDb().setRemovedSlotCountNull();				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns false (editable) for Manager, Designer and Editor. Authors get false only if one of
	 * their names appears in some Authors item of the document. Every other level, and any
	 * NotesException, leaves the default true.
	 */
	private boolean isReadOnlyAccess(Session session, Document doc) {
		boolean retVal=true;
		HashMap list=new HashMap();
		Vector items=null;
		try {
			int accessLevel=doc.getParentDatabase().getCurrentAccessLevel();
			if ((accessLevel==ACL.LEVEL_MANAGER) ||
				(accessLevel==ACL.LEVEL_DESIGNER) ||	
				(accessLevel==ACL.LEVEL_EDITOR)
				) {
					retVal=false;					
			} else if (accessLevel==ACL.LEVEL_AUTHOR) {
				items=doc.getItems();
				if (items != null){
					for (int i=0;i< items.size();i++){
						Item item=(Item)items.get(i);
						if (item.isAuthors()) {
							Vector v_Items2=item.getValues();
							if (v_Items2!=null) {
								for (int i2=0;i2< v_Items2.size();i2++){
									String name=(String)v_Items2.get(i2);
									list.put(name, name);
								}
							}
						} 
						// Each item is recycled after it has been checked to free its backend
						// object.
						if (item!=null) item.recycle();
					}					
				}
				if (MYUSERNAMESLIST!=null) {
					for (int i=0;i<MYUSERNAMESLIST.size();i++){
						if (list.containsKey((String)MYUSERNAMESLIST.get(i))) {
							retVal=false;
							break;
						}
					}
				}					
			}
			
		} catch(NotesException e){
			e.printStackTrace();
		} 
		return retVal;
	}

	/**
	 * An entry is hidden only when start and end both lie before cutpast, or both lie after
	 * cutfuture. An entry that overlaps either limit stays visible and then passes the category
	 * filter.
	 */
	private boolean ShowEntry(String Kategorie, Date startDate, Date endDate, Date cutpast, Date cutfuture) {

		if (sDebug.equals("1")) {
			System.out.println("ShowEntry cat <"+Kategorie+"> start <"+startDate+"> end <"+endDate+"> cutpast <"+cutpast+"> cutF <"+cutfuture+">");
		}
		// So alt sollen die Termine nicht sein
		if ((startDate.before(cutpast)) & (endDate.before(cutpast))) return false;
		// So weit in der Zukunft nicht
		if ((startDate.after(cutfuture)) & (endDate.after(cutfuture))) return false;
		
		if (USEKAT.equals("0")) return true;
		
		if (ALLKAT.containsKey(Kategorie)) return true;
		
		return false;
	}

	/**
	 * IsDateBeforePast, IsDateAfterFuture and IsValidCategory split ShowEntry's three tests so the
	 * repeat-date scan can apply them one at a time.
	 */
	private boolean IsDateBeforePast(Date startDate, Date endDate, Date cutpast) {
		// So alt sollen die Termine nicht sein
		if ((startDate.before(cutpast)) & (endDate.before(cutpast))) return true;
		return false;
	}

	private boolean IsDateAfterFuture(Date startDate, Date endDate, Date cutfuture) {
		// So weit in der Zukunft nicht
		if ((startDate.after(cutfuture)) & (endDate.after(cutfuture))) return true;
		return false;
	}
	
	private boolean IsValidCategory(String Kategorie) {
		if (USEKAT.equals("0")) return true;
		
		if (ALLKAT.containsKey(Kategorie)) return true;
		
		return false;
	}
		
	/**
	 * Prüft, ob die Zeile angezeigt werden soll
	 */
	private boolean ShowRow(String resource) {
		if(USEHASHNOT.equals("1")) return true;
		
		if (PSHOWRES.equals("")) {
			if (!ALLROWS.containsKey(resource)) return false;
		}
		return true;
	}
		
    
	/**
	 * Prüft, ob der Termin gesperrt werden muss.
	 */
	private boolean LockSlot(Session session, String readmode, Document doc, Vector rCanCreate, String resource) {
		boolean sRetval = true;
		try {
			// Ohne Bearbeitungsmodus ist alles gesperrt
			if(readmode.equals("0")) return true;		
			if (doc.hasItem("HTRO") && doc.getItemValueString("HTRO").equals("1")) return true;		

			if (sDebug.equals("1")) System.out.println("pr\u00fcfe rCanCreate");
			if (rCanCreate.isEmpty() || !rCanCreate.elementAt(0).equals("ALL")) {
				// Nur Resourcen aus der Liste darf der Anwender bearbeiten
				for (int i = 0; i < rCanCreate.size(); i++) {
					String allowedResource = (String)rCanCreate.elementAt(i);
					if (sDebug.equals("1")) System.out.println("Vergleich "+allowedResource+" mit "+resource);
					if(allowedResource.equals(resource))  {
						if (sDebug.equals("1")) System.out.println("Nicht sperren");
						sRetval = false;
						break;
					}
				}
			} else {
				sRetval = false;
			}

			if (sDebug.equals("1")) System.out.println("gepr\u00fcft rCanCreate");
			if (sRetval) return true;

			// Hat der Anwender generell Zugriff auf diesen Eintrag
			if (isReadOnlyAccess(session, doc)) return true;

			if (sDebug.equals("1")) System.out.println("Autorenrechte gepr\u00fcft");
			sRetval = false;
		} catch (NotesException e) {
			e.printStackTrace();
			
		}
		return sRetval;
	}


	/**
	 * Get the SlotData-Set (Row; Subject; Detail; Document; Add-Text-Field; Add.-Choice; Color)
	 * and Color-Choice from the Domino-Database Server
	 */
	private void initSlotData(PlanerOptions options, Session session) {
		PlanerDatabase	d	= options.getDb();
		Calendar.getInstance();
		
		Document		doc = null;
		
		// rowsSet records whether any row was added; if none was, the user's own name is added as
		// a row at the end.
		String			rowsSet = "0";
		int 			zaehler = 0;
		String			fehler = "0";
		// Both maps are rebuilt so a new read does not keep rows or categories from an earlier
		// one.
		ALLROWS = new HashMap();
		ALLKAT = new HashMap();
		// Parses the _Str date variants as day.month.year hour:minute:second, with no zero padding
		// required.
		SimpleDateFormat fmt1 = new SimpleDateFormat("d.M.y H:m:s");
		String			sKey = "CHANGE_ME";
		options.appletMode = true;
		try {
			// The configuration document is found by the UNID applet parameter. HPRefresh is reset
			// to "0" and saved before anything else is read.
			Database db = session.getDatabase(applet.getParameter("Server"),applet.getParameter("Database") );
			Document CONFIG = db.getDocumentByUNID(applet.getParameter("UNID"));
		
			CONFIG.replaceItemValue("HPRefresh","0");
			CONFIG.save();
			String userName = CONFIG.getItemValueString("ThisUserNamePerm");
			String cryptInfo = CONFIG.getItemValueString("HPCryptAbtragInfo");
			if (cryptInfo == null) cryptInfo = "0";

			sDebug = CONFIG.getItemValueString("HSKalDebug");
			if (sDebug.equals("1")) System.out.println(VERSION);
			applet.showStatus(VERSION);

			// Without a HSKalCutFuture item the future window is 90 days. HPShowBack defaults to 7
			// days when the item is missing but to 90 when it exists and is empty.
			String	HPCutFuture = "90";  // Zeiteinträge in der Zukunft anzeigen
			if (CONFIG.hasItem("HSKalCutFuture")) {
				HPCutFuture = CONFIG.getItemValueString("HSKalCutFuture");
				if (HPCutFuture == null) HPCutFuture = "90";
				if (HPCutFuture.equals("")) HPCutFuture = "90";
			}
			String	HPShowBack = "7"; // Vergangenheit anzeigen
			if (CONFIG.hasItem("HPShowBack")) {
				HPShowBack = CONFIG.getItemValueString("HPShowBack");
				if (HPShowBack == null) HPShowBack = "90";
				if (HPShowBack.equals("")) HPShowBack = "90";
			}
			if (sDebug.equals("1")) System.out.println("Anzeige zur\u00fcck <"+HPShowBack+"> Anzeige vorw\u00e4rts <"+HPCutFuture+">");

			DateTime dt = session.createDateTime("Today");
			dt.setNow();
			dt.getDateOnly().substring(6, 10);
			DateTime dt1 = session.createDateTime("Today");
			dt1.setNow();
			// stringToInt throws on non-numeric text, which ends the whole read in the outer
			// catch.
			dt1.adjustDay(stringToInt(HPCutFuture), true);
			Date cutfuture = dt1.toJavaDate();
			DateTime dt2 = session.createDateTime("Today");
			dt2.setNow();
			dt2.adjustDay(-1 * stringToInt(HPShowBack), true);
			Date cutpast = dt2.toJavaDate();

			// Passed to LockSlot; "0" locks every slot.
			String editMode = applet.getParameter("Planer.editMode");
			HRACTIVE = "1";
			USEKAT = "0";

			// Filter auf Kategorien
			Vector sKat = CONFIG.getItemValue("HPKatSelect");
			if (sKat.size() > 0) {
				USEKAT     = "1";
				for (int i = 0; i < sKat.size();i++) {
					String k=(String)sKat.elementAt(i);
					ALLKAT.put(k,k);	
					if (sDebug.equals("1")) System.out.println("Suchkategorie <"+k+">");	
				}
			}
			if (sDebug.equals("1")) System.out.println("HRActive <"+HRACTIVE+"> UseKat <"+USEKAT+">");

			// Categories, colours and the choice lists are loaded from the configuration only when
			// the Exchanger.category property is empty.
			INITAPP = options.getPropertyString("Exchanger.category");
			if (INITAPP.equals("")) {
				if (sDebug.equals("1")) System.out.println("initSlotKinds - Start");
				initSlotKinds(db, d, CONFIG);
				if (sDebug.equals("1")) System.out.println("initSlotKinds - End");
				options.GLPROP = CONFIG.getItemValueString("HPProperties");
			}

			MYUSERNAMESLIST = CONFIG.getItemValue("ThisUserNamesListPerm");
			CHANGEROW = CONFIG.getItemValueString("HPChangeRow");
			PMODULE = CONFIG.getItemValueString("HPModule");
			PADDKAT = CONFIG.getItemValueString("AddKat");
			USEHASHNOT = CONFIG.getItemValueString("HSKalUseHashNot");
			if (USEHASHNOT == null) USEHASHNOT = "0";	

			options.GLMODULE = PMODULE;
			options.GLADDKAT = PADDKAT;

			HPSOURCETYPE = CONFIG.getItemValueString("HPSourceType");
			String viewName = CONFIG.getItemValueString("HPViewData");
			String searchFormula = CONFIG.getItemValueString("HPCollData");
			CONFIG.getItemValueString("HPFNameLic");
			String fldMem = CONFIG.getItemValueString("HPFNameMem");
			String fldCcr = CONFIG.getItemValueString("HPFNameCcr");
			String fldKatNo = CONFIG.getItemValueString("HPFNameKatNo");
			String fldAfm = CONFIG.getItemValueString("HPFNameAfm");

			// All item names must be set here before the document loop uses them.
			PFNAMEROW = CONFIG.getItemValueString("HPFNameRow");
			PFNAMEVOND = CONFIG.getItemValueString("HPFNameVonD");
			PFNAMEVONT = CONFIG.getItemValueString("HPFNameVonT");
			PFNAMEVONDT = CONFIG.getItemValueString("HPFNameVonDT");
			PFNAMEBISD = CONFIG.getItemValueString("HPFNameBisD");
			PFNAMEBIST = CONFIG.getItemValueString("HPFNameBisT");
			PFNAMEBISDT = CONFIG.getItemValueString("HPFNameBisDT");
			PFNAMESUBJ = CONFIG.getItemValueString("HPFNameSubj");
			PFNAMESUBALT = CONFIG.getItemValueString("HPFNameSubAlt");
			PFNAMEDET = CONFIG.getItemValueString("HPFNameDet");
			PFNAMEKAT = CONFIG.getItemValueString("HPFNameKat");
			PFNAMEAUTOR = CONFIG.getItemValueString("HPFNameAutor");
			PFNAMEFORM = CONFIG.getItemValueString("HPCreateForm");
			VALIDATENO = CONFIG.getItemValueString("HPValidateNo");
			SETABTNAME = CONFIG.getItemValueString("HPAbtName");
			SETLESER = CONFIG.getItemValue("HPSetLeser");
			PSHOWRES = CONFIG.getItemValueString("HPShowResources");
			if (PSHOWRES == null) PSHOWRES = "";

			// Rows setzen
			if (PSHOWRES.equals("") || PSHOWRES.equals("0")) {
				USERLST_CN = CONFIG.getItemValue(fldMem+"_CN");
				USERLST_CA = CONFIG.getItemValue(fldMem+"_CA");
				USERLST_ABT = CONFIG.getItemValue(fldMem+"_ABT");
				Vector rows = CONFIG.getItemValue(fldMem);
				for (int i = 0; i < rows.size(); i++) {
					String row = ChangeName((String)rows.elementAt(i), "V2N");
					d.addRow(row);
					if (sDebug.equals("1")) System.out.println("Resource erstellt <"+row+">");
					if (!USEHASHNOT.equals("1")) ALLROWS.put(row, row);
					rowsSet = "1";
				}
			}

			// Resourcen, die dieser Anwender bearbeiten darf
			Vector rCanCreate = CONFIG.getItemValue(fldCcr);
			options.vCanCreate = new String[rCanCreate.size()];
			for (int i = 0; i < rCanCreate.size(); i++) {
				options.vCanCreate[i] = (String)rCanCreate.elementAt(i);
			}
			Vector rKatNo = CONFIG.getItemValue(fldKatNo);
			options.vKatForbidden = new String[rKatNo.size()];
			for (int i = 0; i < rKatNo.size(); i++) {
				options.vKatForbidden[i] = (String)rKatNo.elementAt(i);
			}
			Vector rAfm = CONFIG.getItemValue(fldAfm);
			options.vAddFieldsMust = new String[rAfm.size()];
			for (int i = 0; i < rAfm.size(); i++) {
				options.vAddFieldsMust[i] = (String)rAfm.elementAt(i);
			}

			addTF = options.getPropertyInt("SlotDialog.AdditionalTextFields",0);		//Anzahl der Zusatztextfelder
			addCh = options.getPropertyInt("SlotDialog.AdditionalChoices",0);			//Anzahl der Zusatzwahlfelder

			// Each choice list starts with a blank " " entry. Item HSKalAddChVal<n> is 1-based and
			// fills list n-1, so with addCh 2, HSKalAddChVal1 fills index 0 and HSKalAddChVal2
			// fills index 1.
			if (INITAPP.equals("")) {
				for(int i2=1;i2<=addCh;i2++) {
					d.addAddChoice(" ", i2-1);
				}			
				for(int i2=1;i2<=addCh;i2++) {
					Vector aCh = CONFIG.getItemValue("HSKalAddChVal"+i2);
					if (aCh.size()>0) {
						for (int i=0;i<aCh.size();i++ ) {
							d.addAddChoice((String)aCh.elementAt(i),i2-1);
						}
					}
				}
			}

			DocumentCollection dColl = null;
			if (sDebug.equals("1")) System.out.println("Pr\u00fcfe Datensource :"+HPSOURCETYPE);
			// Only "V" (view documents keyed "1") and "C" (formula search) select a source.
			if (HPSOURCETYPE.equals("V")) {
				dColl = db.getView(viewName).getAllDocumentsByKey("1", true);
			} else if (HPSOURCETYPE.equals("C")) {
				dColl = db.search(searchFormula);
			}
			applet.showStatus("Eingelesen werden nun Termine :"+dColl.getCount());
			int anz = dColl.getCount();

			doc = dColl.getFirstDocument();
			while (doc != null) {
				zaehler++;
				// Progress is shown every 100 documents.
				if (zaehler % 100 == 0) {
					applet.showStatus("Eingelesen :"+zaehler+" von ("+anz+")");
				}
				if (doc.getItemValueString("Form") != null) {
					// The row comes from the common-name part of the row item, reordered with V2N
					// to match the member rows.
					NotesName = session.createName(doc.getItemValueString(PFNAMEROW));
					String row = ChangeName(NotesName.getCommon(), "V2N");
					NotesName.recycle();
					if (sDebug.equals("1")) System.out.println("Daten einlesen f\u00fcr Resource <"+row+">");
					try {
						if (sDebug.equals("1")) System.out.println("Suche im Feld <"+PFNAMEVONDT+"> Form <"+doc.getItemValueString("Form"));
						Vector vVon;
						Vector vBis;
						String dateMode;
						// Datumswerte liegen entweder als String oder als DateTime vor
						if (doc.hasItem(PFNAMEVONDT+"_Str")) {
							vVon = doc.getItemValue(PFNAMEVONDT+"_Str");
							vBis = doc.getItemValue(PFNAMEBISDT+"_Str");
							dateMode = "0";
							if (sDebug.equals("1")) System.out.println(" -> Stringvalue "+(String)vVon.elementAt(0));
						} else {
							vVon = doc.getItemValue(PFNAMEVONDT);
							vBis = doc.getItemValue(PFNAMEBISDT);
							dateMode = "1";
							if (sDebug.equals("1")) System.out.println(" -> Datumvalue "+(DateTime)vVon.elementAt(0));
						}
						Vector vKat = doc.getItemValue(PFNAMEKAT);
						// A document with no start value adds no slot.
						if (vVon.size() > 0) {
							Date startDate;
							Date endDate;
							if (dateMode == "0") {
								startDate = fmt1.parse((String)vVon.elementAt(0));
								endDate = fmt1.parse((String)vBis.elementAt(0));
							} else {
								startDate = ((DateTime)vVon.elementAt(0)).toJavaDate();
								endDate = ((DateTime)vBis.elementAt(0)).toJavaDate();
							}
							// For OOOKonPub documents with HPCryptAbtragInfo "1", the category is
							// passed through strCode and also becomes the subject.
							String kat = (String)vKat.elementAt(0);
							String sform = doc.getItemValueString("Form");
							if (sform.equalsIgnoreCase("OOOKonPub") && cryptInfo.equals("1")) {
								kat = strCode(kat, sKey);
							}
							if (sDebug.equals("1")) System.out.println("Pr\u00fcfe row <"+row+"> von <"+startDate+"> bis <"+endDate+"> cat <"+kat+">");
							if (ShowRow(row)) {
								if (sDebug.equals("1")) System.out.println("row: "+row+" anzeigen");
								String subj;
								// Only the appointment form reads the Subject item; every other
								// form uses the configured subject item.
								if (sform.equalsIgnoreCase("appointment")) {
									subj = doc.getItemValueString("Subject");
								} else {
									subj = doc.getItemValueString(PFNAMESUBJ);
								}
								String deta = doc.getItemValueString(PFNAMEDET);
								if (deta == null) deta = "";
								if (sform.equalsIgnoreCase("OOOKonPub") && cryptInfo.equals("1")) {
									subj = kat;
								}
								// Each additional value takes the first entry of its item, or ""
								// when the item is empty.
								String[] addText = new String[addTF];
								for (int i2 = 0; i2 < addTF; i2++) {
									addText[i2] = "";
									Vector v = doc.getItemValue(options.getPropertyString("SlotDialog.labelFieldAdd"+i2+".Field"));
									if (v.size() > 0) addText[i2] = (String)v.elementAt(0);
								}
								String[] addChoice = new String[addCh];
								for (int i2 = 0; i2 < addCh; i2++) {
									addChoice[i2] = "";
									Vector v = doc.getItemValue(options.getPropertyString("SlotDialog.labelChoiceAdd"+i2+".Field"));
									if (v.size() > 0) addChoice[i2] = (String)v.elementAt(0);
								}
								// Nullzeichen im Detailtext werden zu Zeilenumbrüchen
								String detail;
								if (deta == null) {
									detail = "";
								} else {
									StringBuffer buffer = new StringBuffer();
									for (int i2 = 0; i2 < deta.length(); i2++) {
										char ch = deta.charAt(i2);
										if (ch == '\0') {
											buffer.append('\n');
										} else {
											buffer.append(ch);
										}
									}
									detail = buffer.toString();
								}
								// Rows not in the member list are added as documents reach them.
								if (d.getRowNb(row) == -1) {
									d.addRow(row);
									rowsSet = "1";
								}
								// Response documents link to their parent, except the Appointment
								// form. Any failure leaves url null.
								URL url = null;
								try {
									if (!doc.isResponse()) {
										url = new URL(doc.getURL());
									} else if (doc.getItemValueString("Form").equals("Appointment")) {
										url = new URL(doc.getURL());
									} else {
										Document parent = db.getDocumentByUNID(doc.getParentDocumentUNID());
										url = new URL(parent.getURL());
									}
								} catch (Exception e) {
								}
								// Only the first date pair passes through ShowEntry; repeat dates
								// are filtered below.
								if (ShowEntry(kat, startDate, endDate, cutpast, cutfuture)) {
									String creator = doc.getItemValueString("RequestCreator");
									String antragsteller = doc.getItemValueString("Antragsteller");
									// Empty or blank subjects become ".".
									if (subj == null) subj = ".";
									if (subj.trim().equals("")) subj = ".";
									Slot m = new Slot(d, startDate, endDate, row, subj, detail, url, addText, null,
											addChoice, creator, antragsteller);
									// A response document gets its parent's UNID, so writeData
									// writes into the parent.
									if (!doc.isResponse()) {
										m.id = doc.getUniversalID();
									} else {
										m.id = doc.getParentDocumentUNID();
									}
									// Repeating entries, OOOKonPub entries and entries that
									// LockSlot locks are read-only.
									if (vVon.size() > 1) {
										m.setReadOnly(true);
									} else if (sform.equalsIgnoreCase("OOOKonPub")) {
										m.setReadOnly(true);
									} else if (LockSlot(session, editMode, doc, rCanCreate, row)) {
										m.setReadOnly(true);
									}
									if (kat == null) {
										m.setColor(FARBEDEFAULT);
									} else if (d.getColor(kat) == null) {
										m.setColor(FARBEDEFAULT);
									} else {
										m.setColor(d.getColor(kat));
									}
									d.addSlot(m);
								}
								// Mehrfachwerte (Wiederholungen) vom letzten Eintrag an einlesen
								if (vVon.size() > 1) {
									for (int i1 = vVon.size() - 1; i1 > 0; i1--) {
										Date von;
										Date bis;
										if (dateMode == "0") {
											von = fmt1.parse((String)vVon.elementAt(i1));
											bis = fmt1.parse((String)vBis.elementAt(i1));
										} else {
											von = ((DateTime)vVon.elementAt(i1)).toJavaDate();
											bis = ((DateTime)vBis.elementAt(i1)).toJavaDate();
										}
										// A per-value category and subject are taken only when
										// there are as many categories as start values; otherwise
										// the last ones are reused.
										if (!sform.equalsIgnoreCase("appointment")) {
											if (vKat.size() == vVon.size()) {
												subj = (String)vKat.elementAt(i1);
												kat = (String)vKat.elementAt(i1);
											}
											if (sform.equalsIgnoreCase("OOOKonPub") && cryptInfo.equals("1")) {
												kat = strCode(kat, sKey);
												subj = kat;
											}
										}
										if (sDebug.equals("1")) System.out.println("WH-Eintrag von <"+von+"> bis <"+bis+"> cat <"+kat+">");
										if (IsValidCategory(kat)) {
											if (!IsDateAfterFuture(von, bis, cutfuture)) {
												for (int i2 = i1; i2 > 0; i2--) {
													Date von2;
													Date bis2;
													if (dateMode == "0") {
														von2 = fmt1.parse((String)vVon.elementAt(i2));
														bis2 = fmt1.parse((String)vBis.elementAt(i2));
													} else {
														von2 = ((DateTime)vVon.elementAt(i2)).toJavaDate();
														bis2 = ((DateTime)vBis.elementAt(i2)).toJavaDate();
													}
													if (!sform.equalsIgnoreCase("appointment")) {
														if (vKat.size() == vVon.size()) {
															subj = (String)vKat.elementAt(i2);
															kat = (String)vKat.elementAt(i2);
														}
														if (sform.equalsIgnoreCase("OOOKonPub") && cryptInfo.equals("1")) {
															kat = strCode(kat, sKey);
															subj = kat;
														}
													}
													if (sDebug.equals("1")) {
														System.out.println("Mehrfachwert <"+i2+"> cat <"+kat+"> von <"+von2+"> bis <"+bis2+"> cutpast <"+cutpast+">");
													}
													if (IsValidCategory(kat)) {
														if (IsDateBeforePast(von2, bis2, cutpast)) {
															if (sDebug.equals("1")) System.out.println("Datum ist vor Anzeigebereich - keine weiteren Daten einlesen");
															break;
														}
														if (subj == null) subj = ".";
														if (subj.trim().equals("")) subj = ".";
														Slot m = new Slot(d, von2, bis2, row, subj, detail, url, addText, null, addChoice);
														if (d.getColor(kat) == null) {
															m.setColor(FARBEDEFAULT);
														} else {
															m.setColor(d.getColor(kat));
														}
														// Repeat slots are always read-only and get no
														// document id.
														m.setReadOnly(true);
														d.addSlot(m);
													} else if (sDebug.equals("1")) {
														System.out.println("Kategorie nicht ausgew\u00e4hlt - Skip Datensatz");
													}
												}
												break;
											}
											if (sDebug.equals("1")) System.out.println("Eintrag nicht im Zeitbereich (Future)");
										} else if (sDebug.equals("1")) {
											System.out.println("Kategorie nicht im gew\u00e4hlten Filter");
										}
									}
								}
							}
						}
					} catch (Exception e) {
						System.out.println("Eintrag fehlerhaft Form <"+doc.getItemValueString("Form")+">");
						System.out.println("Feld "+PFNAMEROW+"<"+doc.getItemValueString(PFNAMEROW)+">");
						e.printStackTrace();
						fehler = "1";
					}
				}
				// The next document must be fetched before the current one is recycled.
				Document doc2 = doc;
				doc = dColl.getNextDocument(doc);
				doc2.recycle();
			}
			dColl.recycle();
			CONFIG.recycle();
			if (fehler.equals("1")) {
				applet.showStatus("Daten nicht vollst\u00e4ndig eingelesen, pr\u00fcfen Sie das Java-Debug Log");
			} else {
				applet.showStatus("Einlesevorgang fertig");
			}
			// Ohne Resourcen wird der aktuelle Anwender als Zeile angelegt
			if (rowsSet.equals("0")) {
				NotesName = session.createName(userName);
				d.addRow(ChangeName(NotesName.getCommon(), "V2N"));
			}
		} catch (Exception e) {
			try {
				if (doc != null) {
					String msg = "Fehler bei Termin <"+doc.getItemValue(PFNAMEROW)+"> Datum <"+doc.getItemValue(PFNAMEVOND)
							+"> (nicht vollst\u00e4ndig eingelesen -> Java Log pr\u00fcfen)";
					applet.showStatus(msg);
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			e.printStackTrace();
		}
	}

	/**
	 * Liest die Kategorien mit ihren Farben aus dem Konfigurationsdokument
	 */
	private void initSlotKinds(Database db, PlanerDatabase d, Document CONFIG) throws NotesException {
		Color defaultColor = new Color(0xff00ff);
		Vector allKat = CONFIG.getItemValue("HSKalKatNamen");
		Vector allCol = CONFIG.getItemValue("HSKalKatColor");
		for (int i = 0; i < allKat.size(); i++) {
			String k = (String)allKat.elementAt(i);
			String c = i < allCol.size() ? (String)allCol.elementAt(i) : null;
			Color c2;
			if (c != null && c.length() > 1) {
				try {
					if (sDebug.equals("1")) System.out.println("Colorcheck <"+c+">");
					int c1 = Integer.parseInt(c.substring(0,2).equalsIgnoreCase("0X") ? c.substring(2) : c, 16);
					c2 = new Color(c1);
				} catch (Exception e) {
					e.printStackTrace();
					c2 = colorPool.getNextColor();
				}
			} else {
				c2 = defaultColor;
			}
			d.addColorDescr(k, c2);
		}
	}

	/**
	 * Checks run in order and the first failure's code is returned: empty subject 1002, forbidden
	 * category 1001, empty required additional field 9999, row not creatable 1005. Category and
	 * row comparisons ignore case.
	 */
	public int validateSlot(Slot m, PlanerOptions options) {
		if (VALIDATENO != null && VALIDATENO.equals("1")) return NOERROR;
		if (m.getSubject().equalsIgnoreCase("")) return 1002;
		String kat = options.getDb().getColorDescr(m.getColor());
		for (int i = 0; i <= options.vKatForbidden.length - 1; i++) {
			if (kat.equalsIgnoreCase(options.vKatForbidden[i])) return 1001;
		}
		for (int i = 0; i < addTF; i++) {
			String feld = options.getPropertyString("SlotDialog.labelFieldAdd"+i+".Name");
			for (int i2 = 0; i2 <= options.vAddFieldsMust.length - 1; i2++) {
				// Required fields are matched by the field's label name property, not its item
				// name, and the message is stored for getErrorString.
				if (feld.equalsIgnoreCase(options.vAddFieldsMust[i2]) && m.getAddTextValue(i).length() == 0) {
					cError = "Das Feld <"+options.vAddFieldsMust[i2]+"> muss belegt werden";
					return 9999;
				}
			}
		}
		// A row outside vCanCreate fails unless the options allow creation in all rows.
		boolean found = options.isCreateAllowedInAllRows();
		String row = m.getRow();
		for (int i = 0; i <= options.vCanCreate.length - 1; i++) {
			if (row.equalsIgnoreCase(options.vCanCreate[i])) {
				found = true;
				break;
			}
		}
		if (!found) return 1005;
		return NOERROR;
	}

	/**
	 * 9999 returns the last message set by validateSlot; unknown codes give an empty string.
	 */
	public String getErrorString(int code) {
		switch (code) {
			case 1001:
				return "Diese Kategorie kann interaktiv nicht vergeben werden";
			case 1002:
				return "Bitte vergeben Sie ein Thema";
			case 1005:
				return "F\u00fcr diesen Anwender d\u00fcrfen Sie keine Termine erstellen";
			case 9999:
				return cError;
			default:
				return "";
		}
	}
         
	/**
	 * Wandelt einen String in eine Zahl um
	 */
	public int stringToInt(String s) {
		// Throws NumberFormatException for text that is not a whole number.
		return Integer.valueOf(s);
	}
        
	/**
	 * Ver- und Entschlüsselt einen String per XOR mit dem Schlüssel
	 */
	public String strCode(String data, String key) {
	    // Each character is XORed with every key character and its position plus one, which
	    // amounts to one fixed mask per key, so applying the method twice restores the text. For
	    // example, with key "A", 'B' (66) gives 66^65^1 = 2. Only a result of zero is emitted as
	    // the marker "%$0$%".
	    int keyCode[] = new int[key.length()];
	    int i, j, k;
	    String back = "";
	 
	    for (i = 0; i < key.length(); i++) keyCode[i] = key.charAt(i);
	    for (i = 0; i < data.length(); i++) {
	      k = data.charAt(i);
	      for (j = 0; j < key.length(); j++) {
	            k = k ^ keyCode[j] ^ (j + 1);
	         }
	      if (k > 0) {
	    	  back = back + (char)k; 
	      } else {
	    	  back = back + "%$0$%";
	      }
	   }
	   return back;
	}
}
