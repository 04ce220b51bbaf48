/*
 * Keeps an ordered list of type names, each split into a namespace and name pair, and rebuilds the
 * first one as text.
 */
package org.mivera.wfs;

import java.util.ArrayList;
import java.util.Collection;

public class TypeNames {
  
  public void add(String namespace_value) {
    // Splits at the first colon only when that colon is not at position 0. So "ns:roads" gives
    // {ns, roads}, while "roads" and ":roads" keep a null namespace with the whole text as the
    // name.
    int pos=namespace_value.indexOf(':');
    if(pos>0)
      typeNames.add(new String[]{
        namespace_value.substring(0, pos), 
        namespace_value.substring(pos+1)
      });
    else
      typeNames.add(new String[]{null, namespace_value});
  }
  
  public void addAll(Collection<String> d) {
    for(String s: d) {
      add(s);
    }
  }
  
  /**
   * Throws IndexOutOfBoundsException when no name has been added, and toString calls it too.
   */
  public String getFirst(boolean addNS) {
    String[] first=getItem(0);
    StringBuilder result=new StringBuilder();
    if(addNS && first[0]!=null) {
       result.append(first[0]);
       result.append(':');
    }
    result.append(first[1]);
    return result.toString(); 
  }
  
  public String[] getItem(int index) {
    return typeNames.get(index);
  }
  
  public int numberOfTypeNames() {
    return typeNames.size();
  }
  
  @Override
  public String toString() {
    return getFirst(true);
  }
  
  private final ArrayList<String[]> typeNames=new ArrayList<>();
}
