package com.bramenix.Planer;

import java.util.Date;

/**
 * This class contains all informations about one holiday: Name and date
 * 
 */
public class Holiday{

    private Date date;
    private String name;

    public Holiday(String name, Date date){
        this.date = date;
        this.name = name;
    }

    /**
     * A holiday without a name is named "Unbekannt".
     */
    public Holiday(Date date){
        this.date = date;
        name = "Unbekannt";
    }

    public String getName(){
        return name;
    }

    public Date getDate(){
        return date;
    }

    public String toString(){
        // Gives e.g. "[Neujahr - " followed by Date.toString() and "]".
        return "["+name+" - "+date+"]";
    }
}
