package org.ietf;

/**
 * vCard.
 * <BR/>BEGIN:VCARD
 * <BR/>VERSION:2.1        [COMPULSORY] 
 * <BR/>N:FirstName;MiddleNames;lastNames;Titles;Postitles;  
 * <BR/>[NICKNAME:james,john]   
 * <BR/>FN:FirstName MiddleNames LastName
 * <BR/>TEL;TYPE=WORK;VOICE:...
 * <BR/>TEL;TYPE=CELL:...
 * <BR/>TEL;WORK;TYPE=FAX:...
 * <BR/>EMAIL;INTERNET:...
 * <br/>[ORG:...]
 * <br/>[ROLE]
 * <br/>ADR;TYPE=HOME,POSTAL:...
 * <br/>TITLE:Professor
 * <br/>TZ:-05:00 
 * <br/>[geo]
 * <br/>LOGO;TYPE=JPEG;VALUE=uri:...
 * <br/>URL;TYPE=WORK:...
 * <br/>END:VCARD"     
 */
public class VCARD {
    
    /**
     * VCardWriter writes 4.0 no matter what this field holds.
     */
    public String VERSION = "2.1";
    public String[] N;// firstName; secondName; lastName[]; title; 
    public String[] NICKNAME;
    public String FN;//formatted name
    public String[] ORG;//org;        
    
    public String EMAIL;
    
    public String ROLE;//[role];
    
    public String LANG;
    
    public String LOGO;
    
    public String TITLE; // title within the organization
     
    public String TEL_TYPE_CELL; //CELL  = primary phone
    public String TEL_WORK_VOICE; //work phone
    public String TEL_WORK_FAX; //FAX (work)
    public String[] ADR_POSTAL;//postal address parts
    public String URL_HOME;
    
    /**
     * VCardWriter always writes REV, so a REV left at 0 is written as the epoch date.
     */
    public long REV = 0;
}
