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
     * Orders by minor release only, compared as strings, so "9" sorts after "10".
     */
    public int compareTo(ProductReleaseFilename other){
        return this.getMinorRelease().compareTo(other.getMinorRelease());
    }
    public String getFileName(){
        return fullName;
    }
    private void setReleaseInfo(String vid){
		try{
            String[] d = StringTool.split(vid,'.');
            // One part gives major "1.0". Three parts, as in "2.5.7", give major "2.5" and minor
            // "7". Five or more parts leave both null.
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
            else if (d.length==4){
                majorRelease = d[0]+"."+d[1];
                minorRelease = d[2]+"."+d[3];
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
