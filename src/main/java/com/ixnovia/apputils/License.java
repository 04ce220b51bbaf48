/*
 * A console command named "license" that prints a fixed license notice to the application's
 * console. Only when the application's info reports support does it add a support heading and the
 * info's Support value. It keeps one info object, built at construction, and returns it from
 * getInfo.
 */
package com.ixnovia.apputils;

class License extends ConsoleCommand {

    //-------------------------------------------------------------
    private ConsoleCommandInfo info;

    //-------------------------------------------------------------
    public License(){
        // Only the name and description are given; the other four arguments are null.
        info = new ConsoleCommandInfo("license", "Display license information", null, null, null, null);
    }

    //-------------------------------------------------------------
    @Override
    public ConsoleCommandInfo getInfo(){
        return info;
    }

    //-------------------------------------------------------------
    @Override
    public void doPerform(String options[]) throws Exception{
        getConsole().println("Use of this product is governed by your");
        getConsole().println("current ACMESOFT software license agreement");
        getConsole().println();
        if(getApplication().getInfo().hasSupport()){
            getConsole().println("Support is available from:");
            getConsole().println(getApplication().getInfo().Support);
        }
    }

    //-------------------------------------------------------------
}
