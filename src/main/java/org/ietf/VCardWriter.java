/*
 * Prints VCARD objects as vCard text, one BEGIN/END block per card, in iteration order. Each
 * property goes through IETFFormatter's println, which skips null strings and null or empty
 * arrays.
 */
package org.ietf;

import java.io.PrintWriter;

public class VCardWriter extends IETFFormatter {
    
    public VCardWriter(PrintWriter out) {
        super(out);
    }
    
    public void print(Iterable<VCARD> cards) {
        for(VCARD card : cards) {
            print(card);
        }
    }

    public void print(VCARD card) {
        printBegin("VCARD");
        {
            println("VERSION", "4.0"); // always written as vCard 4.0, regardless of card.VERSION
            // Array fields are joined with the given delimiter, and a null element leaves an empty
            // slot, so {Doe, null, John} gives N:Doe;;John.
            println("N", card.N, ';');
            println("NICKNAME", card.NICKNAME, ',');
            
            println("FN", card.FN);
            
            println("ORG", card.ORG, ';');
            println("TITLE", card.TITLE);                        
            println("ROLE", card.ROLE);
           
            println("LANG", card.LANG);
            
            
            println("LOGO", card.LOGO);
            
            println("TEL;TYPE=cell", card.TEL_TYPE_CELL);
            println("TEL;WORK;VOICE", card.TEL_WORK_VOICE);
            println("TEL;WORK;FAX", card.TEL_WORK_FAX);
            
            
            println("ADR;POSTAL", card.ADR_POSTAL, ';');
           
            println("URL;HOME", card.URL_HOME);                        
            println("EMAIL", card.EMAIL);                                        
            // REV is a long, so it is always written; the default 0 gives 19700101T000000Z.
            println("REV", formatDateTime(card.REV));
            
        }
        printEnd("VCARD"); 
    }
}
