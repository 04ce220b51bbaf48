/*
 * Sets up a small console application. The constructor fills in its product details. initCommands
 * hands the base class a list with a single echo command. main passes a new instance and the
 * arguments to run.
 */
package com.ixnovia.apputils;

import java.util.ArrayList;
import java.util.List;

class ExampleConsoleApplication extends ConsoleApplication {

    private ConsoleApplicationInfo info = new ConsoleApplicationInfo();
    public ExampleConsoleApplication() {
        super();

        info.Product = "Wellalin Test Console Application";
        info.Version = "1";
        info.Build = 1;
        info.Support = null;
    }

    public ConsoleApplicationInfo getInfo() {
        return info;
    }

    /**
     * The userName and operatingSystem arguments are not used, and the list always holds just the
     * one echo command.
     */
    protected List<ConsoleCommand> initCommands(String userName, String operatingSystem) {
        List<ConsoleCommand> result = new ArrayList<ConsoleCommand>();
        result.add(new _Echo());
        return result;
    }   
    
    public static void main(String[] args) throws Exception {
        run(new ExampleConsoleApplication(), true, args);
    }  

    static class _Echo extends ConsoleCommand {
        private ConsoleCommandInfo _info=null;
        public _Echo () { 
            _info = new ConsoleCommandInfo( "echo", "Echoes your command" , new String[]{"echo 123"} , null,  null , null)  ; 
        }
        public ConsoleCommand.ConsoleCommandInfo getInfo()   {
            return  _info ; 
        } 
        /**
         * Prints only the first parameter, so params must hold at least one element or the
         * indexing throws.
         */
        protected void doPerform (  String params[])  throws Exception{
            getConsole() .println( params[0] );
        } 
    } 
    
    
    
    
}
