/*
 * Tests the HTTP client HttpUtils against a local server that echoes each request back as plain
 * text. The echo holds the method and request URI on the first line, then a few chosen headers,
 * then the body, so each test can check exactly what was sent. Every test gets a fresh server on a
 * free port and a fresh HttpUtils, whose default Authorization value persists between calls within
 * a test.
 */
package com.ixnovia.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpExchange;

import standin.StandIn;

class HttpUtilsTest {
    /**
     * Created before each test and closed after it, so no port or handler state carries from one
     * test to the next.
     */
    StandIn server;
    /**
     * The instance holds defaultValues, so an Authorization set in one call applies to every later
     * call in the same test.
     */
    HttpUtils http = new HttpUtils();

    /** Answers with what it received: method, path, query, some headers and the body. */
    @BeforeEach
    void start() throws Exception {
        // Port 0 lets the system choose a free port, and url() then reports the address to use.
        server = new StandIn(0) {
            @Override
            protected void handle(HttpExchange ex) throws Exception {
                // Only this path answers 404, which drives the not-found cases with and without
                // the quiet flag.
                if (ex.getRequestURI().getPath().equals("/missing")) {
                    reply(ex, 404, "text/plain", "no");
                    return;
                }
                // The cookie value is the length of the request path, so a test can tell which
                // request set it: "/search.asp" gives seen=11 and "/my path" gives seen=8.
                ex.getResponseHeaders().add("Set-Cookie", "seen=" + ex.getRequestURI().getPath().length());
                StringBuilder sb = new StringBuilder(ex.getRequestMethod()).append(' ').append(ex.getRequestURI()).append('\n');
                // Only these headers are echoed, in this fixed order, each followed by a newline,
                // and only when the request carried them.
                for (String h : new String[] { "Authorization", "Cookie", "User-Agent", "Content-Type", "X-Extra" }) {
                    if (ex.getRequestHeaders().containsKey(h)) {
                        sb.append(h).append(": ").append(ex.getRequestHeaders().getFirst(h)).append('\n');
                    }
                }
                reply(ex, 200, "text/plain", sb.append(body(ex)).toString());
            }
        };
    }

    @AfterEach
    void stop() {
        server.close();
    }

    /**
     * A LinkedHashMap keeps insertion order, so the encoded query or body always reads q=...&n=5.
     * The value "a b&c" checks form encoding, where the space becomes + and the ampersand becomes
     * %26.
     */
    private static Map<String, Object> params() {
        Map<String, Object> p = new LinkedHashMap<>();
        p.put("q", "a b&c");
        p.put("n", 5);
        return p;
    }

    @Test
    void getsAndPostsWithParamsHeadersAndCookies() throws Exception {
        // Sets the default Basic credential from the user and password given here, which the next
        // request sends without any per-call header.
        http.defaultValues.Authorization.setBasic("ann", "pw");
        List<HttpCookie> cookies = new ArrayList<>();
        // The cookie list collects the Set-Cookie values of the response, so after this call it
        // holds seen=11 at index 0.
        String got = HttpUtils.toString(http.get(server.url() + "/search.asp?book=1", params(), null, null, null, 5, cookies, false));
        // The parameters are appended after the query already in the URL, joined with &, rather
        // than replacing it.
        assertTrue(got.startsWith("GET /search.asp?book=1&q=a+b%26c&n=5\n"), got);
        assertTrue(got.contains("Authorization: Basic YW5uOnB3"), got);

        // Replacing the default with a Bearer token shows that the later POST picks up the new
        // value and not the Basic one.
        http.defaultValues.Authorization.setBearer("tok");
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-Extra", "1");
        // The cookie taken from the first response is sent back, and the list gains the cookie
        // from this response as its second entry.
        String posted = HttpUtils.toString(http.post(server.url() + "/my path", params(), headers, "agent/1",
                cookies.get(0), 5, cookies));
        // The space in the path is sent percent-encoded, and a POST carries its parameters in the
        // body, so no query appears on the request line.
        assertTrue(posted.startsWith("POST /my%20path\n"), posted);
        assertTrue(posted.contains("Authorization: Bearer tok"), posted);
        assertTrue(posted.contains("Cookie: seen=11"), posted);
        assertTrue(posted.contains("User-Agent: agent/1"), posted);
        assertTrue(posted.contains("X-Extra: 1"), posted);
        // The echoed body is the last part of the reply, so the form-encoded parameters must end
        // it.
        assertTrue(posted.endsWith("\nq=a+b%26c&n=5"), posted);
        // "/my path" is 8 characters long, so the second cookie the server sets has the value "8".
        assertEquals("8", cookies.get(1).getValue());

        // The fragment after # is never sent to the server, so the request line shows only
        // "/page".
        assertTrue(HttpUtils.toString(http.get(server.url() + "/page#top", null)).startsWith("GET /page\n"));
        // The short form of get turns a 404 into HttpUtils.Exception404.
        assertThrows(HttpUtils.Exception404.class, () -> http.get(server.url() + "/missing", null));
        // With the last flag set to true, the same 404 gives null instead of an exception.
        assertNull(http.get(server.url() + "/missing", null, null, null, null, 5, null, true));
    }

    @Test
    void savesAResponseToAFile(@TempDir Path dir) throws Exception {
        File f = dir.resolve("out.txt").toFile();
        // The parameters go into the query of a GET, and the echoed reply is what ends up written
        // to the file.
        http.save(server.url() + "/file", params(), true, f.getPath());
        assertTrue(Files.readString(f.toPath()).startsWith("GET /file?q=a+b%26c&n=5\n"));
    }

    @Test
    void uploadsFilesAndRawBodies(@TempDir Path dir) throws Exception {
        File f = dir.resolve("hello.txt").toFile();
        Files.writeString(f.toPath(), "hello world");
        AtomicLong sent = new AtomicLong();
        List<String> replies = new ArrayList<>();
        // The byte counter is fed through sent::addAndGet, so the counts it receives must add up
        // to the file size. The last argument is handed the open connection and reads the echoed
        // reply from it.
        http.postFile(null, "agent/2", "files", f, null, server.url() + "/upload", Map.of("a", "1"), null, sent::addAndGet,
                c -> { replies.add(read((HttpURLConnection) c)); return null; });
        // The echo contains the whole multipart body, so the form field and the file part can be
        // checked directly in its text.
        String multipart = replies.get(0);
        assertTrue(multipart.contains("Content-Type: multipart/form-data; boundary="), multipart);
        assertTrue(multipart.contains("name=\"a\"\r\n\r\n1\r\n"), multipart);
        assertTrue(multipart.contains("name=\"files\"; filename=\"hello.txt\""), multipart);
        assertTrue(multipart.contains("hello world"), multipart);
        // "hello world" is 11 bytes, so the counts reported while uploading add up to 11.
        assertEquals(11, sent.get());

        // The callback gets the response, and on failure it returns the exception instead of
        // throwing it, since the callback cannot throw checked exceptions.
        http.patchBlob(null, "application/json", "{\"a\":1}", server.url() + "/item/3", null, r -> {
            try {
                replies.add(HttpUtils.toString(((HttpResponse<InputStream>) r).body()));
                return null;
            } catch (Exception e) {
                return e;
            }
        });
        // The JSON text is sent as the raw body, with the given content type echoed as a header.
        assertTrue(replies.get(1).startsWith("PATCH /item/3\n"), replies.get(1));
        assertTrue(replies.get(1).contains("Content-Type: application/json\n"), replies.get(1));
        assertTrue(replies.get(1).endsWith("\n{\"a\":1}"), replies.get(1));
        // Posting to the path that answers 404 must throw.
        assertThrows(Exception.class, () -> http.postBlob(null, null, "x", server.url() + "/missing", null, null));
    }

    /**
     * Wraps the checked exception from reading the connection so the helper can be used in a
     * lambda that cannot throw it.
     */
    private static String read(HttpURLConnection c) {
        try {
            return HttpUtils.toString(c.getInputStream());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
