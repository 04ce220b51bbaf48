/*
 * Loads a client properties file and passes it to rebuildStructure, then hands out SupportedClient
 * objects whose accessors give a system administrator plus production and test servers.
 * SupportedServer derives its product install directory from its operating system name.
 */
package com.wellalin.productsupport;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class ClientStructure {
    /**
     * Reading happens once here; IO or format errors propagate out of the constructor.
     */
    public ClientStructure(File clientFile) throws Exception{
        rebuildStructure(load(clientFile));
    }
    private Properties load(File f) throws Exception{
        Properties p = new Properties();
        
        // The finally block closes the stream even when Properties.load throws.
        FileInputStream fis = new FileInputStream(f);
        try{
            p.load(fis);
        }
        finally{
            fis.close();
        }
        
        return p;
    }
    
    private void rebuildStructure(Properties structureData){
        
    }
    public SupportedClient getClient(String clientId){
        return new SupportedClient();
    }
    
    /**
     * Top structure class
     **/
    public static class SupportedClient{
        public SupportedPerson getSystemAdmin(){
            return new SupportedPerson();
        }
        public SupportedServer getProductionServer(){
            return new SupportedServer();
        }
        public SupportedServer getTestServer(){
            return new SupportedServer();
        }
    }
    public static class SupportedPerson{
        public String lastName;
        public String firstName;
        public String phone;
        public String title;
        public String location;
    }
    public static class SupportedServer{
        public String name;
        public int port;
        public String operatingSystem;
        
        public String location;
        public String getProductHome(){
            // operatingSystem must be set, or equals throws; only "solaris9" gets the Unix path,
            // every other value the Windows one.
            if (operatingSystem.equals("solaris9")) return "/opt/wimnet3";
            else if (operatingSystem.equals("windows")) return "C:\\transmetric\\traffic4";
            else return "C:\\transmetric\\traffic4";
        }
    }
}
