/*
 * A property whose text lists integers and inclusive ranges separated by commas, kept both as that
 * text and as the expanded integers. setValue parses and expands the text before storing it
 * through the parent, and checkValue runs the same parse on a throwaway instance. copyTo carries
 * the expanded list into copies.
 */
package com.ixnovia.apputils;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class TCompoundIntegerRange extends TProperty{

    //--------------------------------------------------------------------------
    private ArrayList<Integer> list = new ArrayList();

    //--------------------------------------------------------------------------
    protected TCompoundIntegerRange(){
        this(null);
    }

    //--------------------------------------------------------------------------
    public TCompoundIntegerRange(String id){
        super(id);
        super.setUnits(TPropertyType._compoundintrange);
    }

    //--------------------------------------------------------------------------
    public int[] asIntArray(){
        int[] result = new int[list.size()];
        for(int i = 0; i < list.size(); i++){
            result[i] = list.get(i);
        }
        return result;
    }

    //--------------------------------------------------------------------------
    //e.g. "2-4, 10-12, 90"
    public void setValue(String value) throws Exception {
        // "2-4, 10-12, 90" expands to 2, 3, 4, 10, 11, 12, 90. Order and duplicates are kept, and
        // a reversed range such as "5-2" adds nothing. A negative value fails because its '-' is
        // read as the range separator.
        StringTokenizer st = new StringTokenizer(value, ",");
        // The list is cleared before parsing, so a bad token throws after earlier values are
        // already in, and the parent's previous value is then left unchanged.
        list.clear();
        while(st.hasMoreTokens()){
            String token = st.nextToken();
            int indexOfHyphen = token.indexOf('-');
            if(indexOfHyphen > -1){
                // range  e.g. "2-4, 10-12, 90"
                String fromValueStr = token.substring(0, indexOfHyphen);
                String toValueStr = token.substring(indexOfHyphen + 1);
                int fromValue = Integer.parseInt(fromValueStr.trim());
                int toValue = Integer.parseInt(toValueStr.trim());
                for(int i = fromValue; i < toValue+1; i++){
                    list.add(i);
                }
            }
            else{
                // single value e.g. "2-4, 10-12, 90"
                list.add(Integer.valueOf(token.trim()));
            }
        }
        super.setValue(value);
    }

    //--------------------------------------------------------------------------
    // a copy keeps the integers as well as their text
    protected void copyTo(TProperty result) {
        // The inherited state is copied first; the copy then gets its own list, so a later
        // setValue on either object leaves the other's integers alone.
        super.copyTo(result);
        ((TCompoundIntegerRange) result).list = new ArrayList<>(list);
    }

    //--------------------------------------------------------------------------
    public void checkValue(String value) throws Exception {
        TCompoundIntegerRange tcir = new TCompoundIntegerRange(value);
        tcir.setValue(value);
    }

    //--------------------------------------------------------------------------
}
