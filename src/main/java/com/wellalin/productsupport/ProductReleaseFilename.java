package com.wellalin.productsupport;

import com.ixnovia.io.StringTool;

import java.util.Date;

public class ProductReleaseFilename implements Comparable{
    public ProductReleaseFilename(String fileName) throws Exception{
        decode(fileName);
    }
    private String fullName=null;
    private String productId=null;
    private String versionId=null;
	private String majorRelease = null;
    private String minorRelease = null;
    private Date time;
/*
  Expected form: <product>_<version>.<extension>
*/    
    public void decode(String fileName) throws Exception{
        fullName =fileName;
        
        int lastPosProductId = fileName.lastIndexOf('_');
        int lastPosVersionNumber = fileName.lastIndexOf('.');
        
        // The product part is mapped to its parent name, so variants of one product share a
        // productId.
        productId=SupportedProducts.getProductParentName(fileName.substring(0, lastPosProductId));
        
        versionId=fileName.substring(lastPosProductId+1, lastPosVersionNumber);
        setReleaseInfo(versionId);
        
    }
    @Override
    public int compareTo(Object v){
        return compareTo((ProductReleaseFilename)v);
    }
    /**
     * Orders by major release, then minor release, each compared part by part as numbers, so
     * "4.9" sorts before "4.11".
     */
    public int compareTo(ProductReleaseFilename other){
        int result = compareVersions(this.getMajorRelease(), other.getMajorRelease());
        return result != 0 ? result : compareVersions(this.getMinorRelease(), other.getMinorRelease());
    }
    /**
     * Compares dotted versions part by part: numbers by value, other parts as strings, and a
     * version that runs out of parts first sorts first.
     */
    private static int compareVersions(String a, String b){
        String[] x = StringTool.split(a, '.');
        String[] y = StringTool.split(b, '.');
        for (int i = 0; i < Math.min(x.length, y.length); i++) {
            int c;
            try {
                c = Long.compare(Long.parseLong(x[i]), Long.parseLong(y[i]));
            } catch (NumberFormatException e) {
                c = x[i].compareTo(y[i]);
            }
            if (c != 0)
                return c;
        }
        return Integer.compare(x.length, y.length);
    }
    public String getFileName(){
        return fullName;
    }
    private void setReleaseInfo(String vid){
		try{
            String[] d = StringTool.split(vid,'.');
            // One part gives major "1.0". Three parts, as in "2.5.7", give major "2.5" and minor
            // "7". Four or more parts give minor the rest after the first two, as "7.1.2".
            if (d.length==1) {
                majorRelease = "1.0";
                minorRelease = versionId;
            }
            else if (d.length == 2) {
                majorRelease = d[0];
                minorRelease = d[1];
            }
            else if (d.length==3){
                majorRelease = d[0]+"."+d[1];
                minorRelease = d[2];
            }
            else {
                majorRelease = d[0]+"."+d[1];
                minorRelease = vid.substring(d[0].length() + d[1].length() + 2);
            }
		}
		catch(Exception e){
		}
    }
    
    /**
     * Returns the productId.
     * A product can have different versions (version id)
     */
    public String getProductId(){
        return productId;
    }
    public boolean belongsToProduct(String value){
        // Case is ignored, so "ABC" matches "abc".
        return this.productId.equalsIgnoreCase(value);
    }
    
    /**
     * Eg if the Traffic OSP version is 4.11.62.1 then Major='4.11', minor = '62.1'
     **/
    public String getMajorRelease(){
        return majorRelease;
    }
    public String getMinorRelease(){
        return minorRelease;
    }
    public Date getTime(){
        return time;
    }
    public void setTime(long value){
        time = new Date(value);
    }
}
