/*
 * Wraps a parsed JSON array held as a List and reads elements by index, turning them into facades,
 * strings or numbers. A null element gives null or zero, and an index out of range throws from
 * List.get.
 */
package com.ixnovia.io.json;

import java.util.List;
import java.util.Map;

public class JSONArrayFacade {
    private final List root;
    
    public JSONArrayFacade(List rt){
        this.root=rt;
    }
    
    public JSONObjectFacade getObject(int index){
        Object obj=this.root.get(index);
        return obj!=null?new JSONObjectFacade((Map)obj):null;
    }
    
    public JSONArrayFacade getArray(int index){
        Object obj=this.root.get(index);
        return obj!=null?new JSONArrayFacade((List)obj):null;
    }

    public String getString(int i){
        Object value=this.root.get(i);
        if(value==null){
            return null;
        }
        return root.get(i).toString();
    }
    
    public double getDouble(int i){
        Object result=this.root.get(i);
        if(result==null){
            return 0.0;
        }
        if(result instanceof String){
            return Double.parseDouble(result.toString());
        }
        return ((Number)result).doubleValue();
    }
    
    /**
     * A Number is truncated by intValue, so 2.9 gives 2; any other value goes through
     * Integer.parseInt, so "2.9" throws NumberFormatException.
     */
    public int getInt(int i){
        Object result=this.root.get(i);
        if(result==null){
            return 0;
        }
        if((result instanceof Number)){
            return ((Number)result).intValue();
        }
        return Integer.parseInt(result.toString());
    }
    
    public int size(){
        return root.size();
    }
}
