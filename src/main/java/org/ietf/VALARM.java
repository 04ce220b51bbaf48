package org.ietf;

/**
 * TRIGGER and DURATION are longs; ICalendarReader sets DURATION only to 0.
 */
public class VALARM {
   public long TRIGGER;
   public String ACTION     = "DISPLAY";
   public String DESCRIPTION = "Reminder";
   public String ATTACH;// attachment file URI or binary
   public int REPEAT;
   public long DURATION;
}
