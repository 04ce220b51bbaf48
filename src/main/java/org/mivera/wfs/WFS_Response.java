/*
 * Base for responses, holding a list of schema locations and a map of xmlns entries keyed by
 * string.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class WFS_Response {
  public final List<String> xsi_schemaLocation = new ArrayList<>();
  public final Map<String, String> xmlns = new HashMap<>();
}
