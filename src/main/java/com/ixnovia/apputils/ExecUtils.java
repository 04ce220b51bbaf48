package com.ixnovia.apputils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;

public class ExecUtils {

    public static boolean DEBUG = false;

    static public final String OS_WIN="win32";
    static public final String OS_SOLARIS="solaris_sparc";
    static public final String OS_LINUX="linux_i386";




    public String GET_PID_UNIX = "/bin/sh -c \"/bin/ps -f | /bin/awk '{print $2,$3}' | /bin/grep \"^$$\" | /bin/awk '{print $2}'\"";
    public void getPID() throws Exception {

    }

    /**
     * Execute a call
     * @param cmd
     * @throws Exception
     */
    protected boolean exec(String cmd) throws Exception {
        // With waitHowLong 0 the process is started and true returned at once; its output is never
        // read.
        return exec(new String[] { cmd } , null , 0 , false, false );
    }

    /**
     * Execute a call
     * @param cmd
     * @param waitHowLong
     * @throws Exception
     */
    protected boolean exec(String cmd, long waitHowLong) throws Exception {
        // Commands run directly, with no script file. Output is printed while waiting.
        return exec(new String[] { cmd } , null , waitHowLong , false, true );
    }

    /**
     * Execute a call
     * @param cmd
     * @param lookForOutput
     * @param waitHowLong
     * @throws Exception
     */
    protected boolean exec(String cmd, String lookForOutput, long waitHowLong) throws Exception
    {
        // The command is written to a script file and run from there.
        return exec(new String[] { cmd } , lookForOutput , waitHowLong , true, true );
    }

    /**
     * Execute a call
     * @param cmd
     * @param lookForOutput A string to stop at upon completion, or null for completion
     * @param waitHowLong in milliseconds, or 0 or less for no wait
     * @param printOutput
     * @throws Exception
     */
    protected boolean exec(String[] cmd, String lookForOutput, long waitHowLong, boolean useExecutionFile, boolean printOutput) throws Exception {
    	// With a script, all commands run as one process and share one result. Without it, each
    	// runs as its own process.
    	if (useExecutionFile) {
            File f = getTemporaryExecutionFile();
            createExecutionFile(cmd, f);
            try {
                // The path is relative to the working directory, so spaces in that directory's own
                // path cannot split it.
                return exec(f.getPath(), lookForOutput, waitHowLong, printOutput, null);
            } finally {
                // In DEBUG mode the script is left on disk.
                if (! DEBUG) {
                    f.delete();
                }
            }            
        } else {
            boolean isOK = true;
            for (int i = 0; i < cmd.length; i++) {
                // &= does not short-circuit, so every command runs even after one fails.
                isOK &= exec(cmd[i], lookForOutput, waitHowLong, printOutput, null);
            }
            return isOK;
        }
    }
    
    /**
     * Runtime.exec(String) splits cmd on whitespace with no shell quoting. Returns true only when
     * lookForOutput shows up in stdout or stderr within waitHowLong, or, with no lookForOutput,
     * when the process exits with 0 within waitHowLong. Otherwise, if the process exits first, or
     * time runs out, the result is false.
     */
    protected boolean exec(String cmd, String lookForOutput, long waitHowLong, boolean printOutput, String startInDir) throws Exception {
        if (cmd == null) {
            return true;
        }
        if (DEBUG)
            System.out.println(cmd);
        boolean waitForCompletion = lookForOutput == null;
        if (lookForOutput == null)
            lookForOutput = "MXLPLX!";
        String lastOutput = null;
        Process p = Runtime.getRuntime().exec(cmd);
        long startTime = System.currentTimeMillis();
        boolean foundOutput = false;
        if (waitHowLong > 0) {
            BufferedReader in_normal = new BufferedReader( new InputStreamReader( p.getInputStream() ));
            BufferedReader in_error = new BufferedReader( new InputStreamReader( p.getErrorStream() ));

            while (! foundOutput) {
                // The timeout is checked only once per pass, and a pass can sleep 2000 ms, so the
                // real wait may overshoot by about 2 s.
                if (System.currentTimeMillis() - startTime > waitHowLong) {
                    return false;
                }
                while (in_normal.ready() || in_error.ready())
                {
                    // stdout is read before stderr whenever both have data.
                    if (in_normal.ready())
                    {
                        lastOutput = in_normal.readLine();
                    }
                    else if (in_error.ready())
                    {
                        lastOutput = in_error.readLine();
                    }

                    if (lastOutput == null)
                        continue;
                    if ( printOutput || DEBUG)
                        System.out.println( lastOutput );

                    if ( lastOutput.indexOf( lookForOutput ) > -1 )
                    {
                        foundOutput = true;
                        break;
                    }
                }
                if (! foundOutput) {
                    try {
                        // exitValue throws IllegalThreadStateException while the process is
                        // running; that exception is what lets polling continue.
                        int exitValue = p.exitValue();
                        // Waiting for completion, a clean exit is success; else we were looking for
                        // something and it did not appear in output
                        return waitForCompletion && exitValue == 0;
                    } catch (Exception ex) {
                        // Process hasn't quit, good
                        Thread.sleep( 2000 ); }
                }
            }

            if ( printOutput || DEBUG ) {
                // Drains only what is already buffered. The process is neither waited for nor
                // destroyed.
                while ( in_normal.ready() || in_error.ready() ) {
                    if ( in_normal.ready() ) {
                        System.out.println( in_normal.readLine() );
                    } else if ( in_error.ready() ) {
                        System.out.println( in_error.readLine() );
                    }
                }
            }
            return true;
        } else {
            return true;
        }
    }
    
    protected static String getOS() {
        String os = System.getProperty("os.name");
        os = os.toLowerCase();
        // Matches on the lowercased os.name. Any system not matched here returns that name
        // unchanged, so isUnix is true for every non-Windows name.
        if(os.indexOf("win")>-1)
            os = OS_WIN;
        else if (os.indexOf("sun")>-1) {
            os =OS_SOLARIS;
        } else if (os.indexOf("lin")>-1) {
            os = OS_LINUX;
        }
        return os;
    }



    protected static boolean  isUnix() {
        return ! isWin() ;
    }

    protected static boolean isSolaris() {
        return (getOS().startsWith ("solaris"));

    }

    protected static boolean isLinux() {
        return (getOS().startsWith ("linux"));
    }


    protected static boolean isWin() {
        return (getOS().startsWith ("win"));
    }

    private synchronized File getTemporaryExecutionFile() throws Exception {
        String os = getOS();
        String extension = "sh" ;
        if (os.equalsIgnoreCase(OS_WIN)) {
            extension = "bat";
        }
        // Every call creates a new file of its own, under a new name, in the working directory.
        return File.createTempFile("_wnpauexec_", "."+extension, new File("."));
    }

    private void createExecutionFile(String []cmd, File f) throws Exception {
        PrintWriter pw = new PrintWriter(new FileWriter(f));
        try {
            if (isWin()) {
                // Keeps the batch file from echoing each command, unless DEBUG is set.
                pw.println("@echo "+(DEBUG ? "on" : "off"));
            }
            for (int i =0; i < cmd.length;i++) {
                // Null commands are skipped.
                if (cmd[i] != null) {
                    pw.println(cmd[i]);
                }
            }
            pw.flush();
        } finally {
            pw.close();
        }

        if (isUnix()) {
            // The script runs only once chmod has finished, or it may not be executable yet.
            // Only the owner may change the script.
            Runtime.getRuntime().exec(new String[] { "chmod", "0700", f.getAbsolutePath() }).waitFor();
        }
    }    

}
