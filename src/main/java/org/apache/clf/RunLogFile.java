/*
 * Command-line entry point: args[0] names the action and must match a constant exactly.
 * catchscrapers takes the log, a run length and an optional output file for suspect IP addresses;
 * dumpip takes the log, an IP address and an optional CSV file. Without the output argument,
 * results go to standard output.
 */
package org.apache.clf;

import java.io.File;

public class RunLogFile
{
    public enum ActionIDEnum { catchscrapers,dumpip, };
    
	public static void main(String[] args) throws Exception
	{
            ActionIDEnum action=ActionIDEnum.valueOf(args[0]);
            switch (action)
            {
                case catchscrapers:
                    // main* inputlog.txt  limitsIteration-- --> folder>host.txt
                {
                    File inputFile=new File(args[1]);
                    File outputFile=(args.length>3)?new File(args[3]):null;
                    // mkdir creates only the immediate parent folder, not any missing ancestors.
                    if (outputFile!=null && outputFile.getParentFile()!=null) outputFile.getParentFile().mkdir();
                    ScrapeDetector.getIPAddresses(inputFile,Integer.parseInt(args[2]),outputFile);
                }
                break;
                
                case dumpip:
                     // main* inputlog.txt  IPAdress --> folder>output.csv
                {
                    File inputFile=new File(args[1]);
                    File outputFile=(args.length>3)?new File(args[3]):null;
                    if (outputFile!=null && outputFile.getParentFile()!=null) outputFile.getParentFile().mkdir();
                    
                    IPAddressCLFLogFilter filter=new IPAddressCLFLogFilter (args[2]);
                    CLFLogCSVWriter output=new CLFLogCSVWriter(outputFile,filter);
                    // close in finally flushes the CSV even when decoding fails.
                    try
                    {   LogFileDecoder.decode(inputFile,output,null);
                    }
                    finally { output.close(); }
                }
		break;
            }
	}
}
