/*
 * Turns an error response body, read from a stream or a string, into a list of error entries. Both
 * public parsers hand the parsed map to one private method. That method reads either a single
 * error object or a failures array whose entries each hold an errors list, and toRalnoVoErrorData
 * converts each entry.
 */
package com.ralnovo.api;

import com.ixnovia.io.json.SimpleJSONParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This error report reports back any validation errors on the material
 * passed in during create/update operations.
 */
public class RalnoVoErrorReport {
   
   public List<RalnoVoErrorData> parseErrorResult(InputStream err) throws Exception {
      Map response=SimpleJSONParser.parseObject(err,null);
      return parseErrorResult(response);
   }
   
    public List<RalnoVoErrorData> parseErrorResult(String err) throws Exception {
      Map response=SimpleJSONParser.parseStringAsObject(err);
      return parseErrorResult(response);
   }
   
   private List<RalnoVoErrorData> parseErrorResult(Map response) {
      //  Short form error (simple)
      Map error=(Map)response.get("error");        // parse out a single error
      //  Longer form errors (array)
      List failures=(List)response.get("failures");        // parse out an array of errors
      List<RalnoVoErrorData> result=new ArrayList<>();
      // A top-level error takes precedence: when it is present, failures is ignored even if both
      // are sent. If neither is present, the result is an empty list.
      if(error!=null) {
         RalnoVoErrorData e=toRalnoVoErrorData(error);
         if(e!=null) result.add(e);
      }
      else if(failures!=null) {
         for(Object failure:failures) {
            // The errors of all failures are flattened into one list, in order; a failure without
            // errors adds nothing.
            List errors=(List)((Map)failure).get("errors");
            if(errors!=null) {
              for(Object err:errors) {
                RalnoVoErrorData e=toRalnoVoErrorData((Map)err);
                if(e!=null) result.add(e);
              }
            }
         }
      }
      return(result);
   }
   
   public static class RalnoVoErrorData {
      public int code;                 // examples: {"code":15,"field":"job","type":"","message":"Job not found"},{"code":110,"field":"deleted","type":"","message":"Cannot undelete property.","description":"Cannot update deleted resource %s (SID %s)."}
      public String field;
      public String type;
      public String message;
      public String description;

      @Override public String toString() {
         // For {"code":15,"message":"Job not found"} with no description, this gives "Job not
         // found [code=15]".
         return message+(description!=null?" "+description:"")+" [code="+code+"]";
      }
   }
   
   public RalnoVoErrorData toRalnoVoErrorData(Map error) {
      Object codeID=error.get("code");
      // An entry without a code yields null, and the callers skip nulls.
      if(codeID==null) return(null);
      RalnoVoErrorData result=new RalnoVoErrorData();
      // The code goes through toString, so 15 and "15" both parse to 15; the other fields are cast
      // to String and are null when absent.
      result.code=Integer.parseInt(codeID.toString());
      result.field=(String)error.get("field");
      result.type=(String)error.get("type");
      result.message=(String)error.get("message");
      result.description=(String)error.get("description");
      return result;
   }
}
