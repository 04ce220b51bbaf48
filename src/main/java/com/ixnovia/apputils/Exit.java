/*
 * Defines an exit command with no examples or other details, whose perform step ends the whole JVM
 * with status 0.
 */
package com.ixnovia.apputils;

class Exit extends ConsoleCommand {
    private ConsoleCommandInfo info = new ConsoleCommandInfo("exit", "Exit this application", null, null, null, null);
    public Exit () { }

    public ConsoleCommand.ConsoleCommandInfo getInfo()   {
        return info;
    }
    
    public void doPerform(String[] options) throws Exception   {
        System.exit(0);
    }
}
