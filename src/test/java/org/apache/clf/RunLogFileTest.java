/*
 * Runs RunLogFile's command line over a combined-format access log. The catchscrapers command
 * reports client addresses that reach a request threshold, either into a file or to standard
 * output. The dumpip command writes one address's requests as CSV. The default locale is forced to
 * English so the month name in each timestamp parses, and it is restored afterwards.
 */
package org.apache.clf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RunLogFileTest {
    static final String BROWSER = "Mozilla/5.0 (X11; Linux x86_64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0";

    /**
     * Builds one log line whose timestamp second is 10 plus the given offset, so offsets 1 to 8
     * stay two digits; the referrer and the agent are double-quoted.
     */
    static String line(String ip, int second, String path, String agent) {
        return ip + " - - [10/Oct/2000:13:55:" + (10 + second) + " -0700] \"GET " + path + " HTTP/1.1\" 200 100 \"http://x/\" \"" + agent + "\"";
    }

    @Test
    void findsScrapersAndDumpsOneAddress(@TempDir Path dir) throws Exception {
        Locale before = Locale.getDefault();
        Locale.setDefault(Locale.ENGLISH);
        try {
            Path log = dir.resolve("access.log");
            // The three zgrab requests and the three gccrm requests each come from one address,
            // the Java and browser clients send one request each, and the last line is malformed
            // and must be tolerated.
            Files.write(log, List.of(
                    line("10.0.0.2", 1, "/a", "zgrab/0.x"), line("10.0.0.2", 2, "/b", "zgrab/0.x"), line("10.0.0.2", 3, "/c", "zgrab/0.x"),
                    line("10.0.0.3", 4, "/home", "gccrm/2.0"), line("10.0.0.3", 5, "/list", "gccrm/2.0"), line("10.0.0.3", 6, "/next", "gccrm/2.0"),
                    line("10.0.0.4", 7, "/x", "Java/17"), line("10.0.0.5", 8, "/list", BROWSER), "not a log line"));
            Path hosts = dir.resolve("out/hosts.txt");
            // With threshold 3 only the zgrab address is written, even though the gccrm address
            // also made three requests; the output's parent directory does not exist beforehand.
            RunLogFile.main(new String[] { "catchscrapers", log.toString(), "3", hosts.toString() });
            assertEquals(List.of("10.0.0.2"), Files.readAllLines(hosts));

            PrintStream out = System.out;
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            // Without an output path the report goes to System.out, so the stream is swapped for a
            // buffer and put back in finally.
            System.setOut(new PrintStream(text, true));
            try {
                // Lowering the threshold to 1 brings in the single-request Java client.
                RunLogFile.main(new String[] { "catchscrapers", log.toString(), "1" });
            } finally {
                System.setOut(out);
            }
            assertTrue(text.toString().contains("10.0.0.4"), text.toString());

            Path csv = dir.resolve("dump/ip.csv");
            RunLogFile.main(new String[] { "dumpip", log.toString(), "10.0.0.5", csv.toString() });
            List<String> rows = Files.readAllLines(csv);
            assertEquals(1, rows.size());
            // the browser's agent holds commas, so it is quoted and the row reads back as 7 columns
            String[] columns = rows.get(0).split(",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
            assertEquals(7, columns.length, rows.get(0));
            assertEquals("\"" + BROWSER + "\"", columns[2]);
            // The last column joins the request path and the protocol.
            assertEquals("/list HTTP/1.1", columns[6]);
        } finally {
            Locale.setDefault(before);
        }
    }
}
