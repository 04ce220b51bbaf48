/*
 * Command-line tool that copies a Visual SourceSafe project tree into a local directory, taking
 * each file at the first version in its history dated before a given day. Every action runs the ss
 * executable found in SSDIR through executeCommand and parses its text output. main parses the
 * arguments and steps down the start path with cp while extending the local target path.
 * grabHistory then recurses: it lists a project, descends into sub-projects and steps back with
 * "cp ..", and fetches files with ss get. The current SourceSafe project is state that each call
 * changes, so every descent must be undone.
 */
package com.microsoft.vss;

import com.ixnovia.io.StringTool;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

/*
 * This class is used to grab the source code as it was
 * before a certain date from Microsoft's Visual Source Safe
 * 
 */
public class VSSHistoryGrabber {
  private static final String DATE_FORMAT = "MM/dd/yy";
  private String ssdir;
  
  public static void main(String[] args) {
    /*
     * Parse the command line for:
     * 
     * $/START_DIRECTORY GRAB_DATE SSDIR TODIR
     * 
     * Only GRAB_DATE, SSDIR and TODIR are required.
     * START_DIRECTORY defaults to $/
     */
    VSSHistoryGrabber vss = new VSSHistoryGrabber();
    // Between 3 and 6 arguments are accepted. The last three are always GRAB_DATE, SSDIR and
    // TODIR; exit stops the JVM, so a bad count goes no further.
    if(args.length < 3 || args.length > 6)
      vss.exit("Usage: java VSSHistoryGrabber [$/START_DIRECTORY] GRAB_DATE SSDIR TODIR");
    
    String startDirectory = "$/";
    // Only a first argument starting with "$/" is taken as the start directory, e.g. "$/a/b
    // 01/31/05 C:\vss C:\out".
    if(args[0].startsWith("$/"))
      startDirectory = args[0];
  
    // Positions are counted from the end so the optional leading start directory doesn't shift
    // them; with 4 arguments the date is args[1], with 3 it is args[0].
    String s_grabDate = args[args.length - 3];
    Date grabDate = null;
    try {
      SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
      grabDate = sdf.parse(s_grabDate);
    } catch(Exception ex) {
      vss.exit("GRAB_DATE must follow the format of: " + DATE_FORMAT);
    }
    String SSDir = args[args.length - 2];
    String toDir = args[args.length - 1];
    
    
    vss.setSSDir(SSDir);
    // Starts at the root so the relative cp calls below resolve from $/.
    vss.changeDirectory("$/");
    
    /* create nested directories if necessary */
    if(startDirectory.startsWith("$/")) {
      startDirectory = startDirectory.substring(2);
      int fsindex = startDirectory.indexOf("/");
      while(fsindex != -1) {
        String parent = startDirectory.substring(0, fsindex);
        toDir += "\\" + parent;
        vss.changeDirectory(parent);
        startDirectory = startDirectory.substring(fsindex+1);
        fsindex = startDirectory.indexOf("/");
      }
    }
    
    vss.grabHistory(toDir, startDirectory, grabDate);
  }
  
  public void setSSDir(String SSDir) {
    this.ssdir = SSDir;
  }
  
  /**
   * pwd is the local folder for the current project, and startDirectory is the child project to
   * enter, relative to the current one.
   */
  public void grabHistory(String pwd, String startDirectory, Date grabDate) {
    /* go to the start directory */
    if(changeDirectory(startDirectory)) {
      print(pwd + "\\" + startDirectory);
      String[] dirs = listDirectory();
      for(int i=1; i<dirs.length; i++) { //start at 1 to skip header
        String name = dirs[i];
        
        // Entries starting with "$" are sub-projects; substring(1) drops that prefix to get the
        // name for cp.
        if(name.startsWith("$")) {
          //directory
          boolean appended = !startDirectory.equalsIgnoreCase("");
          if(appended)
            pwd += "\\" + startDirectory;
          grabHistory(pwd, name.substring(1), grabDate);
          // The recursive call moved into name, so step back up, and trim pwd by the segment
          // appended above, if any.
          changeDirectory("..");
          if(appended)
            pwd = pwd.substring(0, pwd.lastIndexOf("\\") );
        } else {
          //file
          int version = getVersionAtDate(name, grabDate);
          // getVersionAtDate returns -1 when no version predates grabDate, so such files are not
          // fetched.
          if(version > 0)
            getVersion(version, pwd + "\\" + startDirectory, name);
        }
      }
    } else {
      exit("Start directory " + startDirectory + " does not exist");
    }
  }
  
  public void print(String message) {
    System.out.println(message);
  }
  
  /**
   * Ends the JVM with status 1, so no code after a call to exit or die runs.
   */
  public void exit(String message) {
    print(message);
    System.exit(1);
  }
  
  public void die(Exception ex) {
    ex.printStackTrace();
    exit("See ouput for details");
  }
  
  /**
   * Scans the history output for record lines starting with "****" and reads the number after
   * "Version " on that line and the date after "Date: " on the next line. It returns the first
   * record dated before grabDate. For example, "***** Version 7 *****" gives 7, and "Date:
   * 1/31/05  Time" gives 1/31/05.
   */
  private int getVersionAtDate(String file, Date grabDate) {
    String history = null;
    SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
    try {
      
      // filter drops the first word of the output before the lines are split.
      history = filter(executeCommand("history " + file));
      
      String [] lines = StringTool.split(history, '\n');
      
      // After a record, i skips ahead 5 lines; the inner while then moves on to the next "****"
      // line.
      for(int i=1; i<lines.length; i+=5) {
        //filter lines until record region
        while(i < lines.length && ! lines[i].startsWith("****")) {
          i++;
        }
        // no record is left
        if(i >= lines.length)
          break;
       
        //filter unnecessary and get version as int
        String line = lines[i].substring(lines[i].indexOf("Version ") + "Version ".length() );
        line = line.substring(0, line.indexOf(" "));
        int version = Integer.parseInt(line);
        
        String date = lines[i+1].substring(lines[i+1].indexOf("Date: ") + "Date: ".length());
        if(date.startsWith(" "))
          date = date.substring(1);
        
        //filter unnecessary and get date as date
        date = date.substring(0, date.indexOf(" "));
        Date vDate = sdf.parse(date);
        // Both dates are day-precision midnights, so the strict comparison excludes versions made
        // on the grab date itself.
        if(vDate.getTime() < grabDate.getTime())
          return version;
        
      }
      //if we make it here, we couldnt find the version
      return -1;
    } catch(Exception ex) {
      // On any parse failure the raw history is printed before the program exits.
      print(history);
      die(ex);
    }
    return -1;
  }
  
  /**
   * Success is detected only by the output starting with "Current project is"; an exception is
   * printed and yields false, which grabHistory turns into an exit.
   */
  private boolean changeDirectory(String directory) {
    try {
      String message = executeCommand("cp " + directory);
      return message.startsWith("Current project is");
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return false;
  }
  
  /**
   * Drops everything through the first space; with no space, indexOf gives -1, so the whole string
   * is returned.
   */
  private String filter(String message) {
    //get rid of the message space
    return message.substring(message.indexOf(" ") + 1);
  }
  
  private String[] listDirectory() {
    try {
      String message = executeCommand("ls ");
      
      String [] resultA = StringTool.split(message, '\n');
      if(resultA.length <= 2)
        return new String[0];
      String [] result = new String[ resultA.length - 2];
      for(int i=0; i<result.length; i++)
        result[i] = resultA[i];
    
      return result;
    } catch(Exception ex) {
      die(ex);
    }
    return null;
  }
  
  
  private void getVersion(int version, String path, String name) {
    // Creates the local folder tree first so ss get has a target; a failed get is printed and the
    // walk continues.
    File fpath = new File(path + "\\");
    fpath.mkdirs();
    try {
      executeCommand("get -V" + version + " -GL" + path + " -GTU " + name);
    }  catch(Exception ex) {
      ex.printStackTrace();
    }
  }
  
  /**
   * Prefixes the ss executable in ssdir, echoes the command, and collects stdout into one string,
   * with each line ending in "\n".
   */
  private String executeCommand(String command) throws Exception {
    command = ssdir + "\\ss " + command;
    print(command);
    Process p = Runtime.getRuntime().exec(command);
    
    BufferedReader br= new BufferedReader(new InputStreamReader(p.getInputStream()));
    String result = "";
      String line = br.readLine();
    while(line != null) {
      result += line + "\n";
    line = br.readLine();
    }
    
    br.close();
    
    return result;
  }
}
