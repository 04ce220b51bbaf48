/*
 * A property whose options come from a '|'-separated init string and whose value selects one of
 * them by 1-based position. create builds an instance, either of a named subclass or of this
 * class, then fills its options from the init string. It keeps that string so copy can rebuild the
 * same options in a new instance of the same class before copyTo copies the rest.
 */
package com.ixnovia.apputils;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * implementation of a property that has a value enumerated option
 **/
public class TEnumeratedType extends TProperty {

    //--------------------------------------------------------------------------
    private List list = new ArrayList();
    private String initString;

    //--------------------------------------------------------------------------
    protected TEnumeratedType() {
        super(null);
        super.setUnits(TPropertyType._enum);
    }

    //--------------------------------------------------------------------------
    // create a new property with enumerated type and inherit values
    public TProperty copy() throws Exception {
        // getClass().getName() makes a copy of a subclass come back as that subclass, built again
        // through create.
        TEnumeratedType result = TEnumeratedType.create(getClass().getName(), key, initString);
        copyTo(result);
        return result;
    }

    //--------------------------------------------------------------------------
    // create a new property of a enumerated type
    public static TEnumeratedType createDefault(String key, String initString) throws Exception {
        TEnumeratedType result = new TEnumeratedType();
        result.key = key;
        result.setTitle(key);
        result.init(initString);
        result.initString = initString;
        return result;
    }

    //--------------------------------------------------------------------------
    // create a new property of a enumerated type
    public static TEnumeratedType create(String className, String key, String initString) throws Exception {
        if(className == null){
            return createDefault(key, initString);
        }
        // The class must be a TEnumeratedType with a no-argument constructor the caller can reach;
        // otherwise reflection or the cast throws.
        TEnumeratedType result = (TEnumeratedType) Class.forName(className).newInstance();
        result.key = key;
        result.setTitle(key);
        result.init(initString);
        result.initString = initString;
        return result;
    }

    //--------------------------------------------------------------------------
    protected void init(String initString) throws Exception {
        // "low|medium|high" gives three options in that order; empty pieces between separators are
        // skipped, so "a||b" gives two.
        StringTokenizer st = new StringTokenizer(initString, "|");
        list.clear();
        while(st.hasMoreTokens()){
            String token = st.nextToken();
            addOption(token);
        }
    }

    //--------------------------------------------------------------------------
    protected void addOption(Object value) {
        list.add(value);
    }

    //--------------------------------------------------------------------------
    public boolean hasOption(Object value) {
        for(int i = 0; i < list.size(); i++) {
            // Options are compared with equals, so the argument must match the stored type, and
            // init adds Strings.
            if(list.get(i).equals(value)) {
                return true;
            }
        }
        return false;
    }

    //--------------------------------------------------------------------------
    public String[] asStringArray() {
        String[] result = new String[list.size()];
        for(int i = 0; i < list.size(); i++) {
            result[i] = list.get(i).toString();
        }
        return result;
    }

    //--------------------------------------------------------------------------
    public Object getOption(int index) throws Exception {
        // An index outside 0 to size() - 1 throws.
        return list.get(index);
    }

    //--------------------------------------------------------------------------
    public String getOptionHint(int index) {
        return "";
    }

    //--------------------------------------------------------------------------
    public Object getSelectedOption() throws Exception {
        try {
            // The stored value is a 1-based position, so "2" selects the second option; a value
            // that is not a number, or is out of range, returns null.
            int index = Integer.parseInt(super.getValue()) - 1;
            return list.get(index);
        } catch(Exception ex) {
            return null;
        }
    }

    //--------------------------------------------------------------------------
    public int size() {
        return list.size();
    }

    //--------------------------------------------------------------------------
}
