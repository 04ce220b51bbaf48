/*
 * Subclass of SimpleJSONWriter under this package name, passing its stream and writer constructors
 * straight through.
 */
package com.ixnovia.io;

import com.ixnovia.io.json.SimpleJSONWriter;

import java.io.OutputStream;
import java.io.Writer;

/** patch for back-compatibility */
@Deprecated
public class JSONWriter extends SimpleJSONWriter {

  public JSONWriter(OutputStream out) {
    super(out);
  }

  public JSONWriter(Writer out) {
    super(out);
  }

}
