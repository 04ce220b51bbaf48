/*
 * Collects release files from one directory as ProductReleaseFilename entries, acting as its own
 * FilenameFilter so the directory scan fills the list. Lists can be narrowed to one product,
 * sorted by version and asked for the newest release.
 */
package com.wellalin.productsupport;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ProductReleaseList implements FilenameFilter{
    
    private List data = new ArrayList();
    private String productId;
    /**
     * A list of release files
     */
    public ProductReleaseList(){
    }
    
    public ProductReleaseList(File rootDir){
        load(rootDir);
    }
    
    private void load(File rootDir){
        data.clear();
        // The returned array is ignored because accept has already added each parsed file to data;
        // when rootDir is not a directory listFiles returns null and the list stays empty.
        rootDir.listFiles(this);
    }
    public ProductReleaseList getReleasesForProduct(String productId){
        // Records the product on this list, not on the returned one, whose productId stays null.
        this.productId=productId;
        ProductReleaseList result = new ProductReleaseList();
        for(int i=0;i<this.data.size();i++){
            ProductReleaseFilename prf = (ProductReleaseFilename)data.get(i);
            if (prf.belongsToProduct(productId)) result.data.add(prf);
        }
        return result;        
    }
    public String getProductId(){
        return productId;
    }
    
    /**
     * The last after sorting by version, or null when there are none.
     */
    public ProductReleaseFilename getMostRecent(){
        // Sorting happens in place, so this call also reorders what index lookups return.
        sortByVersion();
            
        return data.isEmpty() ? null : (ProductReleaseFilename) data.get(data.size() - 1);
    }
    
    /**
     * Sorts in place by version and returns this list for chaining.
     */
    public ProductReleaseList sortByVersion(){
        Collections.sort(data);
        return this;
    }
    
    public int size(){
        return data.size();
    }
    
    public ProductReleaseFilename getProductReleaseFilename(int index){
        return (ProductReleaseFilename)data.get(index);
    }
    
    public boolean accept(File d,String name){
        try{
            File f = new File(d,name);
            // Directories are skipped; names the ProductReleaseFilename constructor cannot parse,
            // such as ones without an '_' followed later by a '.', throw and are rejected.
            if (f.isDirectory()) return false;
            ProductReleaseFilename pfn = new ProductReleaseFilename(name);
            pfn.setTime(f.lastModified());
            
            data.add(pfn);
            return true;
        }
        catch(java.lang.Exception ex){
            return false;
        }
    }
}
