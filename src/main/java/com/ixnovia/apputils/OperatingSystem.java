/*
 * Classifies the running platform from the os.name, os.version and user.name system properties,
 * and launches external programs through Runtime.exec. getOS maps the name to one of the OS_
 * constants when it recognises it, and the is... checks test prefixes of that result, so they all
 * hinge on its mapping. execWeb opens an address with the platform's opener, while execTextEditor
 * acts on Windows only.
 */
package com.ixnovia.apputils;

import com.ixnovia.io.StringTool;

public class OperatingSystem {

    //--------------------------------------------------------------------
    public static final String OS_WIN = "win32";
    public static final String OS_SOLARIS = "solaris_sparc";
    public static final String OS_LINUX = "linux_i386";

    //--------------------------------------------------------------------
    public static final String USER_ROOT = "root";

    //--------------------------------------------------------------------
    protected boolean isLinux(){
        return getOS().startsWith("linux");
    }

    //--------------------------------------------------------------------
    protected boolean isWin(){
        return getOS().startsWith("win");
    }

    //--------------------------------------------------------------------
    protected String getOS(){
        String os = System.getProperty("os.name");
        os = os.toLowerCase();
        // The checks run in this order on the lower-cased name, so "win" is tested first; an
        // unrecognised name such as "mac os x" is returned lower-cased as it is.
        if(os.indexOf("win") > -1){
            os = OS_WIN;
        }
        else if(os.indexOf("sun") > -1){
            os = OS_SOLARIS;
        }
        else if(os.indexOf("lin") > -1){
            os = OS_LINUX;
        }
        return os;
    }

    //--------------------------------------------------------------------
    protected boolean isUnix(){
        // Any system not classed as Windows counts as Unix, including names getOS does not
        // recognise.
        return !isWin();
    }

    //--------------------------------------------------------------------
    protected boolean isSolaris(){
        return getOS().startsWith("solaris");
    }

    //--------------------------------------------------------------------
    protected boolean isSolaris_10(){
        if(isSolaris()){
            // Solaris 10 reports an os.version such as "5.10", so only the ending is checked.
            return System.getProperty("os.version").endsWith("10");
        }
        else{
            return false;
        }
    }

    //--------------------------------------------------------------------
    protected boolean isUnixRoot(){
        if(isUnix() && getUser().equals(USER_ROOT)){
            return true;
        }
        else{
            return false;
        }
    }

    //--------------------------------------------------------------------
    protected String getUser(){
        return System.getProperty("user.name");
    }

    //--------------------------------------------------------------------
    protected String getCmdShell(){
        return "/bin/sh";
    }

    //--------------------------------------------------------------------
    public void execWeb(String address) throws Exception {
        if(address == null){
            return;
        }
        String[] commands = null;
        if(isWin()){
            // cmd treats a bare & as a command separator, so each one is escaped with ^ to keep
            // query strings intact.
            address = StringTool.replaceAll(address, "&", "^&");
            // start takes its first quoted argument as a window title, so a title is passed ahead
            // of the address to keep the address from being read as one.
            commands = new String[] {
                    "cmd", "/c", "start", "\"DummyTitle\"", address
            };
        }
        else{
            // The desktop's opener hands the address to the user's browser.
            commands = new String[] {
                    "xdg-open", address
            };
        }
        // exec starts the process and returns at once without waiting for it to finish.
        Runtime.getRuntime().exec(commands);
    }

    //--------------------------------------------------------------------
    public void execTextEditor(String address) throws Exception {
        if(address == null){
            return;
        }
        // Files ending in "txt" open in notepad; anything else goes to start, which opens the file
        // with its associated program. On other systems the method does nothing.
        String program = "start";
        if(isWin()){
            if(address.endsWith("txt")){
                program = "notepad";
            }
            if(address.indexOf(' ') > -1){
                address = "\"" + address + "\"";
            }
            Runtime.getRuntime().exec(new String[] {
                    "cmd.exe",
                    "/c",
                    program,
                    address
            });
        }
    }

    //--------------------------------------------------------------------
}
