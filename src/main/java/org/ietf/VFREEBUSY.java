/*
 * A free/busy block's span, organizer, URL and from/to periods, all times as longs.
 */
package org.ietf;

import java.util.ArrayList;

public class VFREEBUSY {
    
    public long DTSTART;    
    public long DTEND;

    public String ORGANIZER_MAILTO;

    public String URL;
    
    public class FromTo {
        public long from, to;
    }
    public final ArrayList<FromTo> FREEBUSY = new ArrayList<FromTo>();
}
