package com.bramenix.Planer;

import java.awt.Button;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.AdjustmentEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import lotus.domino.AppletBase;
import lotus.domino.Document;
import lotus.domino.Session;

/**
 * This app can use both in Lotus and Html
 */
public class PlanerApplet extends AppletBase implements Printable{

    protected Planer planer;
    
    //Das Startdatum des Applets. Es wenn der Planer repainted wird auf dieses
    //Datum gewechselt.
    private Date startDate;
    
    //Set a class loader to solve problem with ClassLoader not found
    ClassLoader loader = null;

	public String about="Examplesoft PlanerApplet - v4 (06.02.2012)";
    String MustSort = "0";
    String pSqlNew="";
    String pMemberNew="";
    String pWDOnlyNew="";
    String pForceNew="";
	
    public Session GLSESSION;
    
    String sDebug = "0";


    public void getAppletSession(Session session) {
        Session current = GLSESSION;
    }

    /**
     * Returns defaultValue only when the parameter is absent; an empty value is returned as it is.
     */
    public String getParameter(String name, String defaultValue) {
        if (this.getParameter(name) != null)
            return this.getParameter(name);
        else
            return defaultValue;
    }

    public void name() {
    }
    
    SlotInfoExchangeInterface exchanger = null;
    DataReader dr = null;
    
    PlanerOptions opt;  //Zentralee Optionen      
    PlanerDatabase planerDb;
    
    public void NotesAppletInit() {
        String sMethod = "NotesAppletInit";
        try {
    		sDebug = getParameter("Debug", "0");	// 1 = Debug kurz      
		    if(sDebug.equals("1"))  System.out.println(sMethod + " -> Start");      

		    GLSESSION = openSession();
            
            if (GLSESSION == null) {
                System.out.println("Kann session nicht initialisieren !");                
                return;
            } 
            else {
                System.out.println("Session initialisiert mit User <" + GLSESSION.getUserName() + ">");            
            }
            
            opt = new PlanerOptions(this, getParameter("PropertiesName")); 
            opt.readCurrentProperties(getCodeBase()); //Liest den Abosulte Pfad gefolgt von properies ein
            opt.readCurrentProperties(this);            //Liest nur den Namen   
            
            planerDb = opt.getDb();
            
            //Inside this try block: if the planer objects cannot be initialised we quit NotesAppletInit
            try {
                loader = opt.getClass().getClassLoader(); //Eine Classloader finden
                // getClassLoader returns null for classes from the bootstrap loader, so a loader
                // based on the code base is used instead.
                if (loader == null) loader = new TestClassLoader(getCodeBase().toString());              
                Object temp = loader.loadClass(
                        opt.getPropertyString("Planer.Exchanger.ClassName",
                                "com.bramenix.Planer.AppletParameterSlotInfoExchanger")
                        ).newInstance();
                boolean bIsExchanger = false;
                boolean bIsVal = false;
                if (temp instanceof SlotInfoExchangeInterface) {
                    // Teste nun ob das Object auch das richtige (SlotInfoExchangeInterface) Interface zur
                    // Datenhaltung implementiert                    
                    bIsExchanger = true;
                }
                if (temp instanceof SlotDataValidator) {
                    bIsVal = true;
                    // Das geladene Objekt ist ein Validator                    
                }
    
                // The configured exchanger class must implement SlotInfoExchangeInterface.
                // Throwing here lands in the catch below, which returns before the planer is
                // created.
                if (!bIsExchanger) {
                    // our class does not implement the exchanger interface !
                    // we have to throw an exception
                    throw new PlanerException(PlanerException.INVALID_EXCHANGER_CLASS);
                }
                exchanger = (SlotInfoExchangeInterface) temp;
                dr = new DataReader(exchanger, this);
                // A class that implements both interfaces also serves as the validator.
                if (bIsVal) {
                    opt.setValidator((SlotDataValidator) exchanger);
                }
            } catch (Exception e) { 
                e.printStackTrace();
                System.out.println("Fehler beim Initialisiernen des Applets");                        
                return;
            }
    
            planer = new Planer(opt);
            
            exchanger.init(this);  

            // Die beiden Komponenten sind im Moment nicht verbunden, sie müssen sich jeweils einander kennen
            // Mittels des Datenreaders wird der Planer informiert wenn sich die Zeit ändert
            planer.addTimeChangeListener(dr);        

            showStatus("Daten werden eingelesen! - Bitte warten.");
            
            // With a null layout the button and the planer keep exactly the bounds set on them.
            this.setLayout(null); //Applet.setLayout(null) , Planerobjekt.setBounds((-politur) ,(,Höhe + politur,Breite + politur)
            
            dr.readData();
            
            if(sDebug.equals("1"))  System.out.println(sMethod + " -> Daten wurden eingelesen");      
                    
            MustSort = getParameter("Planer.Sort", "0");	
            if (MustSort.equals("1")) {
        		if (opt.GLPROP != null) {
        			// Initial sorting is skipped for the year, 3 month and month property files
        			// even when Planer.Sort is "1".
        			if ((!opt.GLPROP.equals("Planer.de.year.properties")) && (!opt.GLPROP.equals("Planer.de.3month.properties")) && (!opt.GLPROP.equals("Planer.de.month.properties"))) {
        				planer.sortSlots();
        				if(sDebug.equals("1"))   System.out.println(sMethod + " Properties " + "<" + opt.GLPROP + ">" + " initiale Sortierung eingeschalten");
        			}
        		}
        	}
    
            Button b = new Button("Refresh");
            b.setBounds(5,15,50,20);
            b.addActionListener(new java.awt.event.ActionListener() {
    
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    refreshApplet();
                }
            });
            
            if(sDebug.equals("1"))  System.out.println(sMethod + " -> super.add (Button)");      
    
            super.add(b);
            
            if(sDebug.equals("1"))  System.out.println(sMethod + " -> super.add (planer)");      
    
            super.add(planer);
            
            if(sDebug.equals("1"))  System.out.println(sMethod + " -> show status");      
    
    		showStatus(about);
            
            if(sDebug.equals("1"))  System.out.println(sMethod + " -> All Ok -> Ending");      
    
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(sDebug.equals("1"))  System.out.println(sMethod + " -> Exit");      
    }

    /**
     * Runs NotesAppletInit itself when init has not run yet. It then sizes the planer to the
     * applet and sets the start date, and with sorting on it sorts and rebuilds.
     */
    public void notesAppletStart() {
        String sMethod = "NotesAppletStart";    
	    sDebug = getParameter("Debug", "0");	// 1 = Debug kurz      
	    if(sDebug.equals("1"))  System.out.println(sMethod + " -> Start");      

        if (planer == null) {
        	if(sDebug.equals("1"))  System.out.println(sMethod + " -> call NotesAppletInit");      

        	//If init is not yet called, be sure that it will call
       		NotesAppletInit();
        }  
        // NotesAppletInit may have returned early; the planer is then still null and nothing else
        // runs.
        if (planer == null) { //Nun ist Planer immer noch nicht gestartet
        	System.out.println(sMethod + " -> Planer konnte nicht initialisiert werden");
        	return;
        }
        
	    if(sDebug.equals("1"))  System.out.println(sMethod + " -> planer setBounds -> this.getBounds -> " + getBounds());      

        planer.setBounds(this.getBounds());

        //Dies ist der Stardatum der Planersheet und legt fest, in welchen monat
		//der erste Slot startet.

		Calendar c1 = Calendar.getInstance();

		//Das Startdatum der Planersheet kann über einen parameter gesteuert werden
		
		startDate = null; //Eingangswert Null setzen
		
		//Hole StartDate vom applet
		String strRefTime = getParameter("startdate");
        
		//Ist parameter for applet vorhanden
		if (strRefTime != null) {
			try {
			    // startdate is expected as dd.MM.yy, e.g. "06.02.12". A missing or unparsable
			    // value falls back to the current time.
			    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yy");
			    startDate = sdf.parse(strRefTime);
			} catch (Exception e) {
			}
		}

		if (startDate == null) {
			startDate = c1.getTime();
		}
	    Calendar c = Calendar.getInstance();

	    //Nun set Time
	    if(sDebug.equals("1"))  System.out.println(sMethod + " -> setTime ->" + startDate);      
    	c.setTime(startDate);  //hole StartDate
	    
	    //Austausch set methoden mit neuen Moden
	        
        if (opt.getPropertyString("Planer.Widthcalculate.Mode").equals("normal") == false ) {
		    if(sDebug.equals("1"))  System.out.println("c.set Hour");      
            c.set(Calendar.HOUR_OF_DAY,0);
        }

        if (opt.getPropertyString("Planer.Widthcalculate.Mode").equals("month")) {
		    if(sDebug.equals("1"))  System.out.println("c.set month");      
            // Monthly mode starts on the 1st of the start date's month.
            c.set(Calendar.DAY_OF_MONTH,1);
        }

        if (opt.getPropertyString("Planer.Widthcalculate.Mode").equals("7days")) {
		    if(sDebug.equals("1"))  System.out.println("c.set week");      
            // Moves to the Monday of the week holding the start date; which week that is follows
            // the Calendar's first day of week.
            c.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        }

        if(sDebug.equals("1"))  System.out.println("c.getTime");      
        startDate = c.getTime(); //Neue (alte) Start wird param startDate
        if(sDebug.equals("1"))  System.out.println("c.setStartDate");      
		planer.setStartDate(startDate);
        MustSort = getParameter("Planer.Sort", "0");	
        if (MustSort.equals("1")) {
    		if (opt.GLPROP != null) {
    			if ((!opt.GLPROP.equals("Planer.de.year.properties")) && (!opt.GLPROP.equals("Planer.de.3month.properties")) && (!opt.GLPROP.equals("Planer.de.month.properties"))) {
    				planer.sortSlots();
    				if(sDebug.equals("1"))   System.out.println(sMethod + " Properties " + "<" + opt.GLPROP + ">" + " initiale Sortierung eingeschalten");
    			}
    		}
    	}
        if(sDebug.equals("1"))  System.out.println("set InitialSize");      
        setInitialSize();

        if(sDebug.equals("1"))  System.out.println("Repaint");      
        planer.panel1.repaint();                   
        
        // Lineditagram anpassen    
        if (opt.isLineChartEnabled()) {
            opt.getChartToolPanel().setVisible(false);
            opt.getChartToolPanel().setVisible(true);
        }
        
        // Same condition as above; here it also triggers a full buildPlaner after the start date
        // and size are set.
        MustSort = getParameter("Planer.Sort", "0");	
        if (MustSort.equals("1")) {
    		if (opt.GLPROP != null) {
    			if ((!opt.GLPROP.equals("Planer.de.year.properties")) && (!opt.GLPROP.equals("Planer.de.3month.properties")) && (!opt.GLPROP.equals("Planer.de.month.properties"))) {
    				if(sDebug.equals("1"))  System.out.println(sMethod + " -> call buildPlaner (start)");      
            		planer.buildPlaner();	
            		if(sDebug.equals("1"))  System.out.println(sMethod + " -> call buildPlaner (done)");      
    			}
    		}
    	}
    	if(sDebug.equals("1"))  System.out.println(sMethod + " -> Ending");      

    }

    /** This method is called automatically if browser stop applet
     * For ex. : in page change in the browser
     */
    public void notesAppletDestroy() {
    }

    public void notesAppletStop() {
    }

    public void printNotes() {
        PrinterJob printJob = PrinterJob.getPrinterJob();
        printJob.setPrintable(this);
        // Nothing is printed when the dialog is cancelled.
        boolean ok = printJob.printDialog();

        if (ok) {

            try {

                printJob.print();

            } catch (Exception ex) {
                ex.printStackTrace();
            }

        }

    }

    public int  print (Graphics graphics, PageFormat pageFormat, int pageIndex) {
        // The whole planer goes on one page; every page after the first is refused.
        if (pageIndex > 0) {
            return (NO_SUCH_PAGE);
        }
        // The clip is set before translate and scale, so it is in the page's untransformed
        // coordinates.
        graphics.setClip(10, 30, 2920, 800);
        
        Graphics2D g2d = (Graphics2D) graphics;
        g2d.translate(pageFormat.getImageableX(), pageFormat.getImageableY());         
        
        // Everything is drawn at 45 percent, so a planer 1000 pixels wide prints 450 units wide.
        g2d.scale(0.45d, 0.45d);
        paint(g2d);        
        
        return (PAGE_EXISTS);
    }

    /**
     * With unsaved changes the user is asked to save, and saving also forces a reload. Declining
     * asks again before discarding. Declining both times keeps the changes and rebuilds nothing.
     * Without changes the planer is rebuilt, and the data is reloaded only if the chart document
     * asks for it.
     */
    private void refreshApplet() {
        // check changes

        if (opt.getDb().getChangedSlots().size() > 0 || opt.getDb().getRemovedSlotCount() > 0) {
            // warn dialog
            Frame parent = new java.awt.Frame();
            WarnDialog dlg = new WarnDialog(this, parent, opt, "Speichern", "Änderungen übernehmen ?");
            dlg.setLocation(300,300);
            dlg.show();
            if (dlg.decision) {
                saveData();
                PlanerBuildAll(0, 0, 0, 1);
            } else {
                parent = new java.awt.Frame();
                dlg = new WarnDialog(this, parent, opt, "Verwerfen", "Achtung, Änderungen werden verworfen !");
                dlg.setLocation(300,300);
                dlg.show();
                if (dlg.decision) {
                    cancelAllChanges();
                }
            }
        } else {            
            PlanerBuildAll(0, 0, 0, 0);
        }
    }

    /**
     * Update Planer Data
     */
    public void refreshPlaner() {
        try {
            planer.freshPlaner();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuild Planer (first Read eventually new Data and redraw it)
     */
    public void rebuildPlaner() {
        dr.readData();       
        try {
            planer.buildPlaner();            
        } catch (Exception ex) {
            ex.printStackTrace();
        }        
    }
    
    /**
     * Component.update clears the background before painting; calling paint directly skips that
     * clear.
     */
    public void update(Graphics g) {
        //Never make problems with flickering
        paint(g);
    }

    /**
     * Save all data slots to the exchanger object
     * (Here the exchanger catch it and store it in the data)
     */
    public void saveData(){
        // Without an exchanger nothing is written; only a message is printed.
        if(exchanger != null) {
            try {
			    // A new session is opened before every write.
			    GLSESSION = openSession();
                exchanger.writeData(opt);
            } catch (Exception e) {                
                e.printStackTrace();
            }
        }
        else {
            System.out.println("Exchanger nicht vorhanden");
        }
    }

    /** Call it first time if you want to modify only one property
     * Its more safe to call it, instead changing the props
     */
    public void setProperty(String key, String value) {
        // isRepaint is true only while the property changes and is false afterwards.
        if (opt.isLineChartEnabled()) opt.getChartToolPanel().isRepaint = true;
        opt.changeProperty(key, value);
        if (opt.isLineChartEnabled()) opt.getChartToolPanel().isRepaint =  false;
    }

    /**
     * read new property file and refresh screen
     */
    public void readNewPropertyFile(String filename) {
        try {
            if (opt.isLineChartEnabled()) {
                opt.getChartToolPanel().clearPanel();
                opt.getChartToolPanel().isRepaint = true;
            }
            opt.readPropertiesFile(super.getCodeBase(), filename, this);
            //Reset all textbars
            planer.scroller_adjustmentValueChanged(new AdjustmentEvent(planer.scroller, 0, 0, 0));
            // repaint it
            planer.panel1.update(planer.panel1.getGraphics());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Unlike in setProperty, isRepaint stays true after a new property file is read.
        if (opt.isLineChartEnabled()) {
            opt.getChartToolPanel().isRepaint =  true;            
        }
    }

    public Date getStartDate() {
        return planer.panel1.getStartDate();
    }

    public String getStartDateString() {
        try {
            return opt.getTimeFormat().format(getStartDate()).toString();
        } catch (Exception ex) {
            // Any failure, such as a null planer or time format, yields "".
            return "";
        }
    }

    /**
     * Set new Startdate for Planer
     * Planer will be redrawed with an jump
     */
    public void setStartDate(Date d) {
        planer.setStartDate(d);
    }

    /**
     * Set Startdate for Planer (String version)
     * Planer will be redrawed with an jump
     */
    public void setStartDate(String date) {
        try {
            // A string the time format cannot parse is only printed, and the start date stays as
            // it was.
            setStartDate(opt.getTimeFormat().parse(date));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Check if Planer has changes
     */
    public boolean isSlotChanged() {
        return (opt.getDb().getChangedSlots().size() > 0 || opt.getDb().getRemovedSlotCount() > 0);
    }

    public void setVisible(boolean bVisible) {
        super.setVisible(bVisible);
    }

//++++++++++++++++  Planer mit Parameter starten  ++++++++++++++++++++++++++++++++++++++++++++++++++++++
    
    public void setInitialSize() {
    	// Applies the chart document's unit height and snap only when they are non-empty, and
    	// stores the sql, resources and wdonly values into the props. The reload flag at index 2
    	// is not used here.
    	Vector v = null;
        String pProp = "";
        String pSize = "";
        String pSql = "";

        Document docChart = null;
        
        v = getChartParam();
		pProp = (String)v.elementAt(0);
		pSize = (String)v.elementAt(1);        

		// komme nur zum zug wenn pSize etwas hat
		// wenn nicht bleiben die prop so wie sie bei initialisierung geladen wurden
		if (!pSize.equals("")) {
			setProperty("Planer.Unit.Height", pSize);
		} 
		
        if (pSqlNew == null) {pSqlNew = "";}
		opt.getProps().put("Exchanger.sql", pSqlNew);
		
        if (pMemberNew == null) {pMemberNew = "";}
		opt.getProps().put("Exchanger.resources", pMemberNew);
	
        if (pWDOnlyNew == null) {pWDOnlyNew = "";}
		opt.getProps().put("Exchanger.wdonly", pWDOnlyNew);

        String pSnap =  (String) v.elementAt(3);
       
		// komme nur zum zug wenn pSnap etwas hat
		// wenn nicht bleiben die prop so wie sie bei initialisierung geladen wurden
        if (pSnap != null) {
            if (!pSnap.equals("")) {
            	setProperty("Planer.snap", pSnap);
            }
        }
		
    }
     
    /**
     * Reads the chart document named by the Server, Database and UNID parameters. The returned
     * Vector always holds five Strings in this order: properties file name, unit height, reload
     * flag ("1" or "0"), snap and sql. Callers read them by index, so the order must not change.
     * As a side effect it sets pSqlNew, pWDOnlyNew, pForceNew and pMemberNew.
     */
    public Vector getChartParam() { 

        sDebug = getParameter("Debug", "0");	// 1 = Debug kurz      
	    if(sDebug.equals("1"))  System.out.println("getChartParam (Start)");      

 	   
    	Vector v = new Vector();
       	String pProp = "";
       	String pSize = "";
       	String pSql = "";
       	String pSnap = "";
       	String pForce = "";
       	
       	String reloadsql = "0";
       	String refresh = "";

        Document docChart = null;
        try {
            
		    Session s = openSession();
		    if(sDebug.equals("1"))  System.out.println("getChartParam (getDataBase)  Server <" + getParameter("Server") + "> Pfad <" + getParameter("DataBase") + ">");      
		    
	       	docChart = s.getDatabase( getParameter("Server"), getParameter("Database")).getDocumentByUNID(getParameter("UNID"));

	    		if(sDebug.equals("1"))  System.out.println("getChartParam (docChart zuletzt geändert =" + docChart.getLastModified() + ")");      		
        		
	        pProp = docChart.getItemValueString("HPProperties");
	    		//Parameter aus HP
	    		pSize = docChart.getItemValueString("HPSize");
	    		pSqlNew = docChart.getItemValueString("HPCollData");
	    		pWDOnlyNew = docChart.getItemValueString("HPShowResources");
	    		pSnap = docChart.getItemValueString("HPSnap");
	    		pForceNew  = docChart.getItemValueString("HPForce");
	    		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pProp <" + pProp + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSize <" + pSize + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSqlNew <" + pSqlNew + ">)");      				
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pWDOnlyNew <" + pWDOnlyNew + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSnap <" + pSnap + ">)");      	
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pForceNew <" + pForceNew + ">)");      			
	    		
	    		Vector vmem = docChart.getItemValue("HSKalGroupMembers");
	    		pMemberNew = "";    	
	    		// Group members are joined without a separator, so ["A","B"] becomes "AB". That
	    		// string is what gets compared with Exchanger.resources.
	    		for (int i=0;i<vmem.size();i++) {
	    			String sGroup = (String)vmem.elementAt(i);
	    			pMemberNew = pMemberNew + sGroup;
	    		}

	    		
	        	//Abgleich Properties
	    		String sProps = opt.getPropertyString("Exchanger.resources");
	        	String sPropWDOnly = opt.getPropertyString("Exchanger.wdonly");
	    		if ( sPropWDOnly == null) sPropWDOnly = "";	
	    		// Only "1" counts as a stored wdonly value; any other value is compared as "".
	    		if (sPropWDOnly.equals("1") == false) sPropWDOnly = "";	      		

	    		if ( pWDOnlyNew == null) pWDOnlyNew = "";		    	
	    		
	    		String sExSql = opt.getPropertyString("Exchanger.sql");	 
	        	                 //Bedingungen um daten Neu einzulesen
 	    		
	    		if (pForceNew != null) {
	    			if (pForceNew.equals("1")) {
	    				reloadsql = "1";
	    			}
	    			
	    			if (pForceNew.equals("2")) {
	    				reloadsql = "1";
	    				docChart.replaceItemValue("HPForce", "0");
						docChart.save(true, false, true); 
	    			}
	    		}
	    		
	    		// A missing Exchanger.resources or Exchanger.sql property always means a reload.
	    		if (sProps != null) {    			
	    			if (sProps.equals(pMemberNew) == false) {
	    				reloadsql = "1";
	    			}
	    		} else {
    				reloadsql = "1";
	    		}
	    		
	    		if (sPropWDOnly.equals(pWDOnlyNew) == false) {
	    			reloadsql = "1";
	    		}
	    		
	    		if (sExSql != null) {    			
	    			if (sExSql.equals(pSqlNew) == false) {
	    				reloadsql = "1";
	    			}
	    		} else {
    				reloadsql = "1";
	    		}
	    		
		        v.addElement(pProp);
		        v.addElement(pSize);
		        v.addElement(reloadsql);
		        v.addElement(pSnap);
		        v.addElement(pSqlNew);
		        
		        if(sDebug.equals("1"))  System.out.println("-------------------------- Result (getChartParam) ----------------------------------");      
		        if(sDebug.equals("1"))  System.out.println("getChartParam (Value pProp <" + pProp + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSize <" + pSize + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSqlNew <" + pSqlNew + ">)");      				
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pWDOnlyNew <" + pWDOnlyNew + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pSnap <" + pSnap + ">)");      		
	    		if(sDebug.equals("1"))  System.out.println("getChartParam (Value pForceNew <" + pForceNew + ">)");       
		        
		        return v;		    

        } catch (Exception ex) {
            // Any failure lands here, including a document that cannot be read. The reload flag
            // and the fields keep whatever was set before the failure.
            ex.printStackTrace();
            // Chart-Dokument nicht lesbar: die Aufrufer erhalten die Eingangswerte
            v.addElement(pProp);
            v.addElement(pSize);
            v.addElement(reloadsql);
            v.addElement(pSnap);
            v.addElement(pSqlNew);
        }finally{
        	// docChart is still null when the session or the lookup failed. The recycle call sits
        	// in its own try so that case does not escape.
        	try {
        		docChart.recycle();
				docChart = null;
			} catch (Exception e) {
			}
        }

        return v; 
    }

    /**
     * Rebuilds the planer from the chart document in this order: optional data reload, properties,
     * unit height and snap, a jump to the given date, then a full rebuild. refresh == 1 forces the
     * data reload. Exceptions are only printed, and the chart panel ends with isRepaint true
     * either way.
     */
    public void PlanerBuildAll(int year, int month, int day, int refresh) {
        String pProp = "";
        String pSize = "";
        String pSql = "";
        String pStat = "";

		Document docChart = null;

        try {
        	// Lineditagram anpassen    
        	if (opt.isLineChartEnabled()) {
                opt.getChartToolPanel().isRepaint = true;
            }
       		
        	// get Startdate from Planer
    		if (year == 0) {
        		SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
            	String Y = sdf.format(getStartDate());
            	sdf = new SimpleDateFormat("M");
            	String M = sdf.format(getStartDate());
            	sdf = new SimpleDateFormat("d");
            	String D = sdf.format(getStartDate());
            	
            	year = stringToInt(Y);
            	// SimpleDateFormat "M" gives 1 to 12 but Calendar months run from 0, so March
            	// gives "3" and is stored as 2.
            	month = stringToInt(M) - 1 ;
            	day = stringToInt(D);
    		}
    		
            Vector v = getChartParam();
    		pProp = (String)v.elementAt(0);
    		pSize = (String)v.elementAt(1);
    		pStat = (String)v.elementAt(2);
    		String pSnap = (String)v.elementAt(3);
			
    		//Daten nur neu einlesen wenn sich der sql geändert hat
    		if (pStat.equals("1") || refresh == 1) {
    			GLSESSION = openSession();
    			System.out.println("Daten neu einlesen");       		
    			opt.getDb().removeAllSlots();            
    			opt.getProps().put("Exchanger.category", "NO");
    			exchanger.readData(opt);
        	}
        	
    		// komme nur zum zug wenn pProp etwas hat
    		// wenn nicht bleiben die prop so wie sie bei initialisierung geladen wurden
    		if (!pProp.equals("")) {
                // An empty properties name keeps the properties loaded at initialisation.
                opt.readPropertiesFile(super.getCodeBase(), pProp, this);
    		}
    		
    		if (!pSize.equals("")) {
    			setProperty("Planer.Unit.Height", pSize);
			}	    		
            
    		if (!pSnap.equals("")) {
    			setProperty("Planer.snap", pSnap);
    		}
    		
            //Reset all textbars
            planer.scroller_adjustmentValueChanged(new AdjustmentEvent(planer.scroller, 0, 0, 0));
            
        	if (year != 0) {
                // The day is moved back by one when it is above 2, so a start on the 15th is set
                // as the 14th, while days 1 and 2 stay as they are.
                if (day>2) {
    				day = day -1;
    			}
        		
        		Calendar cal = Calendar.getInstance();
                cal.set(year, month, day);
            	opt.CalRefTime = cal.getTime();
            	
                planer.processTimeChangeEvent(new TimeChangeEvent(cal.getTime()));
        	}
        	
        	
            rebuildPlaner();
            
            
            // The chart document values are written back into the props only after the rebuild.
            // The next getChartParam compares against them, so it asks for a reload only when the
            // document changes again.
            if (pSqlNew == null) {pSqlNew = "";}
            opt.getProps().put("Exchanger.sql", pSqlNew);
            
            if (pMemberNew == null) {pMemberNew = "";}
            opt.getProps().put("Exchanger.resources", pMemberNew);
            
            if (pWDOnlyNew == null) {pWDOnlyNew = "";}
            opt.getProps().put("Exchanger.wdonly", pWDOnlyNew);
            
            if (pForceNew == null) {pForceNew = "";}
            opt.getProps().put("Exchanger.force", pForceNew);
            
		} catch (Exception ex) {
            ex.printStackTrace();
        }
        
        if (opt.isLineChartEnabled()) {
            opt.getChartToolPanel().isRepaint = true;
        }
    }
    
    public int stringToInt(String strInt) {
   	    // Throws NumberFormatException for non-numeric text. In PlanerBuildAll the input comes
   	    // from SimpleDateFormat, so it is always digits.
   	    return Integer.valueOf(strInt).intValue();
    }
    
    /**
     * Setzt geänderte und gelöschte slots wieder zurück
     * und baut den Planer danach neu auf
     */
    public void cancelAllChanges() {
        try {
            // slots which are modifyed -> reset changes
            Vector changed = opt.getDb().getChangedSlots();
            for (int i = 0; i < changed.size(); i++) {
                Slot s = (Slot) changed.elementAt(i);
                System.out.println("Rücksetzen Modify von " + i);                    
                s.resetChanged(); // setzt die daten des slots wieder zurück
            }
            
            // Gelöschte slots zurücksetzen
            for (int i = 0; i < opt.getDb().getRemovedSlotCount(); i++) {
                Slot entry = opt.getDb().getRemovedSlotAt(i);
                System.out.println("Rücksetzen Delete von " + i);                    
                entry.resetChanged();       
            }
            opt.getDb().setRemovedSlotCountNull();  // Liste der gelöschte Slots wieder zurücksetzen    
            
            PlanerBuildAll(0,0,0,1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
