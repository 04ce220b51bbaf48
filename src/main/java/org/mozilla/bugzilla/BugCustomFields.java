/*
 * A plain HashMap; set calls put, so a repeated name replaces the earlier value.
 */
package org.mozilla.bugzilla;

import java.util.HashMap;

/**
 * The custom fields (cf_ elements) of a bug, by name without the cf_ prefix.
 */
public class BugCustomFields extends HashMap<String, String> {

  public void set(String name, String value) {
    put(name, value);
  }
}
