package com.ixnovia.apputils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.LongPredicate;
import java.util.function.Predicate;

/**
 * Static helpers for copying files, streams and text. Overloads that open a file close it;
 * streams, readers and writers passed in by the caller are left open.
 */
public class CopyUtils {

    public static final String WIN_EOL = "\r\n";
    public static final String UTF_8 = "UTF-8";


    /**
     * The output file is created or truncated. Both files are closed when the copy ends, even on
     * failure.
     */
    public static long copy(File input, File outputFile) throws IOException {
        FileInputStream in = new FileInputStream(input);
        try {
            return copy(in, outputFile);
        } finally {
            in.close();
        }
    }

    public static long copy(InputStream in, File destination) throws IOException {
        FileOutputStream out = new FileOutputStream(destination);
        try {
            // Only the file stream opened here is closed; the caller still owns in.
            return copy(in, out, 256 * 1024);
        } finally {
            out.close();
        }
    }

    /**
     * Appends to out and leaves it open; only the source file is closed.
     */
    public static long copy(File source, OutputStream out) throws IOException {
        FileInputStream in = new FileInputStream(source);
        try {
            return copy(in, out, 512 * 1024);
        } finally {
            in.close();
        }
    }

    /**
     * chunkSize must be positive. A negative size throws, and a zero-length buffer makes read
     * return 0, so the loop never reaches -1. Neither stream is closed. Returns the total bytes
     * copied, 0 for an empty input.
     */
    public static long copy(InputStream in, OutputStream out, int chunkSize) throws IOException {
        long result = 0;
        byte[] buffer = new byte[chunkSize];
        int count = in.read(buffer);
        while (count != -1) {
            out.write(buffer, 0, count);
            // The flush after each chunk means data reaches out before the next read blocks.
            out.flush();
            result += count;
            count = in.read(buffer);
        }
        return result;
    }

    /**
     * Copies an input file into a print stream, converting EOL to windows eol. Closes input file
     * when done. 
     * @param input
     * @param out
     * @throws IOException Some problem reading/writing
     */
    public static void copyAsText(File input, OutputStream out) throws IOException {
        // FileReader and PrintStream both use the platform default charset. ps is never closed, so
        // out stays open. Every line gets CRLF, so a last line without a newline gains one. An
        // empty file writes nothing.
        BufferedReader in = new BufferedReader(new FileReader(input));
        PrintStream ps = new PrintStream(out);
        try {
            String line = in.readLine();
            while (line != null) {
                ps.print(line);
                ps.print(WIN_EOL);
                ps.flush();
                line = in.readLine();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Copies an input file into a StringBuilder, converting EOL to windows standard. Closes input
     * file when done.
     * @param input
     * @param out
     * @throws IOException Some problem reading/writing
     */
    public static void copyAsText(File input, StringBuilder out) throws IOException {
        // Every line, including the last, is followed by CRLF. Mixed LF or CRLF input comes out
        // uniform.
        BufferedReader in = new BufferedReader(new FileReader(input));
        try {
            String line = in.readLine();
            while (line != null) {
                out.append(line);
                out.append(WIN_EOL);
                line = in.readLine();
            }
        } finally {
            in.close();
        }
    }   

    /**
     * Copies an input file into a Writer. Closes input file when done.
     * @param input
     * @param outputWriter
     * @param maxByte Copying stops once at least this many characters have been written
     * @return returns the total number of characters read
     * @throws IOException Some problem reading/writing
     */
    public static long copyAsText(File input, Writer outputWriter, long maxByte) throws IOException {
        // The limit is checked only after a whole chunk, so output can exceed maxByte by up to one
        // 256K-char buffer. For example, with maxByte 10 and a 1000-char file, all 1000 chars are
        // written. With maxByte of 0 or less, the first chunk is still written.
        return copyAsText(input, outputWriter, (value) -> {return value < maxByte;});
    }

    /**
     * Copies an input file into a Writer. Closes input file when done.
     * @param input
     * @param outputWriter
     * @throws IOException Some problem reading/writing
     */
    public static long copyAsText(File input, Writer outputWriter) throws IOException {
        // A null callback means copy to the end.
        return copyAsText(input, outputWriter, (LongPredicate)null);
    }

    /**
     * Copies an input file into a Writer. Closes input file when done.
     * @param input
     * @param outputWriter
     * @param callback a Predicate that takes the characters copied so far, returns whether to continue
     * @throws IOException Some problem reading/writing
     */
    public static long copyAsText(File input, Writer outputWriter, LongPredicate callback) throws IOException {
        // The count is in chars, not bytes. The file is decoded with the platform default charset.
        // outputWriter is flushed but not closed.
        long result = 0l;
        int count;
        FileReader reader = new FileReader(input);
        try {
            char[] cbuf = new char[256 * 1024];
            count = reader.read(cbuf);
            while (count != -1) {
                outputWriter.write(cbuf, 0, count);
                outputWriter.flush();
                result += count;
                // The callback sees the running total after each chunk's write, so a stop takes
                // effect only after that chunk is written.
                if (callback != null && ! callback.test(result)) {
                    return result;
                }
                count = reader.read(cbuf);
            }
            return result;
        } finally {
            reader.close();
        }
    }

	/**
	 * Copies an input stream into a Writer.
     * Does not close contents of InputStream when done.
	 * @param in
	 * @param out
	 * @throws IOException
	 */
    public static long copyAsText(InputStream in, Writer out) throws IOException {
        long result = 0l;
        int count; 
        // Any wrapper made here is not closed, and in stays open. Read-ahead in the wrapper does
        // not matter, because reading continues to end of stream.
        BufferedInputStream input = (in instanceof BufferedInputStream) ? (BufferedInputStream)in : new BufferedInputStream(in);
        byte[] cbuf = new byte[256 * 1024];
        count = input.read(cbuf);
        while (count != -1) {
            // No charset decoding: each byte becomes one char through Writer.write(int). Only
            // single-byte ASCII text passes through unchanged.
            for (int i = 0; i < count; i++) {
                out.write(cbuf[i]);
            }
            out.flush();
            result += count;
            count = input.read(cbuf);
        }
        return result;
    }

    /**
     * Writes String to file.
     * @param input
     * @param output
     * @throws IOException Some problem reading or writing
     */
    public static void copyStringToFile(String input, File output) throws IOException {
        // Creates or truncates output and writes it in the platform default charset.
        FileWriter file = new FileWriter(output);
        try {
            file.write(input);
        } finally {
            // Runs even when write throws, so the file handle is released.
            file.flush();
            file.close();
        }
    }   	

    /**
     * Returns contents of input file to a String.
     * @param textFile text file to open
     * @throws IOException Some problem reading or writing
     */
    public static String copyToString(File textFile) throws IOException {
        return copyToString(textFile, null);
    }   	

    /**
     * Returns contents of input file to a String.
     * @param textFile text file to open
     * @throws IOException Some problem reading or writing
     */ 
    public static String copyToStringWin(File textFile) throws IOException {
        return copyToString(textFile, WIN_EOL);
    }   

    /**
     * Returns contents of FileReader suplied with appendLineBreak after every line. If appendLineBreak is null, no line breaks
     * added.
     * @param textFile text file to open
     * @param appendLineBreak
     * @throws IOException Some problem reading or writing
     */
    public static String copyToString(File textFile, String appendLineBreak) throws IOException {
        StringBuilder result = new StringBuilder();
        BufferedReader r = new BufferedReader(new FileReader(textFile));
        try {
            String line = r.readLine();
            while (line != null) {
                // Each line is trimmed, so indentation and trailing spaces are lost. With a null
                // separator lines run together: "a \n b" becomes "ab".
                result.append(line.trim());
                if (appendLineBreak != null) {
                    result.append(appendLineBreak);
                }

                line = r.readLine();
            }
        } finally {
            r.close();
        }
        return result.toString();
    }   	    

    /**
     * Returns contents of input stream to a UTF-8 String
     *
     * @param inputStream
     * @throws Exception Some problem reading
     */
    public static String copyToUTF8String(InputStream inputStream) throws Exception {
        int len = 8192;
        int counted;
        StringBuilder result = new StringBuilder();
        char buffer[] = new char[len];
        // The reader is not closed, so inputStream stays open. Malformed UTF-8 is replaced rather
        // than thrown.
        InputStreamReader reader = new InputStreamReader(inputStream, UTF_8);
        while ((counted = reader.read(buffer)) != -1) {
            result.append(buffer, 0, counted);
        }
        return result.toString();
    }

    /**
     * Returns a StringList containing contents of input file.
     * @param textFile
     * @param maxLines Max lines to read
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(File textFile, int maxLines) throws IOException {
        // At least one line is read whatever maxLines is, because the check follows the add. With
        // maxLines 0 the list holds the first line.
        ReadSomeLines  receiver = new ReadSomeLines(maxLines);
        parseStrings(textFile, receiver);
        return receiver.lines;
    }


    /**
     * Returns a StringList containing contents of input stream.
     * @param inputStream
     * @param includeBlankLines false to trim lines and drop blank ones
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(InputStream inputStream, boolean includeBlankLines) throws IOException {
        ReadAllLines receiver = includeBlankLines ? new ReadAllLines() : new ReadAllLinesTrimNoBlanks();
        // Decodes with the platform default charset. The stream is not closed.
        InputStreamReader ins = new InputStreamReader(inputStream);
        parseStrings(ins, receiver);
        return receiver.lines;


    }

    /**
     * Returns a StringList containing contents of input file.
     * @param textFile
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(File textFile) throws IOException {
        return loadStrings(textFile, true);
    }

    /**
     * Returns a StringList containing contents of input file.
     * @param textFile
     * @param addBlanks false to trim lines and drop blank ones
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(File textFile, boolean addBlanks) throws IOException {
        ReadAllLines receiver = addBlanks ? new ReadAllLines() : new ReadAllLinesTrimNoBlanks();
        parseStrings(textFile, receiver);
        return receiver.lines;
    }

    /**
     * Returns a StringList containing contents of input stream.
     * @param in
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(InputStream in) throws IOException {
        return loadStrings(in, true);
    }   


    /**
     * Returns a StringList containing contents of input file.
     * @param path
     * @throws IOException Some problem reading or writing
     */
    public static List<String> loadStrings(Path path) throws IOException {
        List<String> result = new ArrayList<String>();
        BufferedReader br = null;
        try {
            // Decodes as UTF-8, unlike the File overloads, and throws on malformed input. Lines
            // are not trimmed.
            br = Files.newBufferedReader(path);
            String line;
            while ((line = br.readLine()) != null) {
                result.add(line);
            }
        } finally {
            if(br != null){
                br.close();
            }
        }
        return result;
    }   

    /**
     * Receives text one line at a time
     */
    public static interface OnReadLine {
        /**
         * 
         * @param lineNumber
         * @param line
         * @return false if you don't want to continue
         */
        public boolean receive(int lineNumber, String line);
    }

    private static class ReadSomeLines implements OnReadLine {
        final ArrayList<String>lines = new ArrayList<String>();
        final int maxLines;

        ReadSomeLines(int max) {
            maxLines = max;
        }

        public boolean receive(int lineNumber,  String line) {
            lines.add(line);
            return lines.size() < maxLines;
        }
    }

    private static class ReadAllLines implements OnReadLine {
        final ArrayList<String>lines = new ArrayList<String>();

        ReadAllLines() {}

        public boolean receive(int lineNumber,  String line) {
            lines.add(line);
            return true;
        }
    }

    private static class ReadAllLinesTrimNoBlanks extends ReadAllLines {

        ReadAllLinesTrimNoBlanks() {}

        /**
         * Blank lines are skipped but still counted in lineNumber, and they never stop the read.
         */
        public boolean receive(int lineNumber,  String line) {
            if (line == null) {
                return true;
            }
            line = line.trim();
            if (line.length() == 0) {
                return true;
            }
            return super.receive(lineNumber, line);
        }
    }

    /**
     * Closes only the FileReader opened here.
     */
    public static int parseStrings(File textFile, OnReadLine receiver) throws IOException {
        FileReader fileReader = new FileReader(textFile);
        try {
            return parseStrings(fileReader, receiver);
        } finally {
            fileReader.close();
        }
    }

    /**
     * The caller's reader is not closed. A BufferedReader is used as is. Returns the number of
     * lines read, including the line whose receiver returned false; 0 for empty input.
     */
    public static int parseStrings(Reader reader, OnReadLine receiver) throws IOException {
        BufferedReader r = (reader instanceof BufferedReader) ? (BufferedReader)reader : new BufferedReader(reader);
        String line = r.readLine();
        int lineNumber = 0;
        while (line != null) {
            lineNumber++;
            boolean shouldContinue = receiver.receive(lineNumber, line);
            if (! shouldContinue) {
                return lineNumber;
            }
            line = r.readLine();
        }
        return lineNumber;
    }


    public static int parseStrings(File textFile, Predicate<String> receiver) throws IOException {
        FileReader fileReader = new FileReader(textFile);
        try {
            return parseStrings(fileReader, receiver);
        } finally {
            fileReader.close();
        }
    }   

    /**
     * Same contract as the OnReadLine overload, but the receiver gets no line number.
     */
    public static int parseStrings(Reader reader, Predicate<String> receiver) throws IOException {
        BufferedReader r = (reader instanceof BufferedReader) ? (BufferedReader)reader : new BufferedReader(reader);
        String line = r.readLine();
        int lineNumber = 0;
        while (line != null) {
            lineNumber++;
            boolean shouldContinue = receiver.test(line);
            if (! shouldContinue) {
                return lineNumber;
            }
            line = r.readLine();
        }
        return lineNumber;
    }


    /**
     * Load standard properties
     */
    public static Properties loadProperties(File propsFile) throws IOException {
        FileInputStream fis = new FileInputStream(propsFile);
        try {
            Properties result = new Properties();
            result.load(fis);
            return result;
        } finally {
            fis.close();
        }
    }

    /**
     * Store standard properties
     */
    public static void storeProperties(Properties props, File dataFile, String title) throws IOException {
        FileOutputStream fos = new FileOutputStream(dataFile);
        try {
            // Properties.store writes ISO-8859-1 with escapes and adds a timestamp comment. A null
            // title writes no title comment.
            props.store(fos, title);
        } finally {
            fos.close();
        }
    }

    /**
     * Store standard String list to a file
     */
    public static void storeStrings(Iterable<String> values, File dataFile) throws IOException {
        // Creates or truncates dataFile. PrintWriter reports write errors through checkError(),
        // not as IOException.
        PrintWriter writer = new PrintWriter(dataFile);
        try {
            storeStrings(values, writer);
        } finally {
            writer.close();
        }
    }

    /**
     * Store standard String list
     */
    public static void storeStrings(Iterable<String> values, PrintWriter pw) throws IOException {
        for (String s: values) {
            // A null entry becomes an empty line, so the line count always matches the number of
            // values.
            s = (s != null) ? s : "";
            pw.println(s);
        }
        pw.flush();
    }

    /**
     * Loads contents of a file to byte array.
     */
    public static byte[] loadBytes(File input) throws IOException {
        FileInputStream fis = new FileInputStream(input);
        try {
            return loadBytes(fis);
        } finally {
            fis.close();
        }
    }


    /**
     * Loads contents of InputStream to byte array. DOES NOT CLOSE INPUTSTREAM!
     */
    public static byte[] loadBytes(InputStream in) throws IOException {
        // Use a Bytearray output stream to accumulate bytes

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Copy the InputStream to the ByteArrayOutputStream
        copy(in,out,512*1024);
        // in is read to end of stream but left open.
        return out.toByteArray();
    }



}
