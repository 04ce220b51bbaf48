/*
 * Tests the job-management API client against a local REST server. Before each test the server is
 * rebuilt and seeded with three jobs and one record of every other kind, and a client is created
 * whose address methods point at it. The tests cover paging and filtering jobs, creating jobs and
 * notes, lookups, files and their content, refusal of a wrong token, and loading records from
 * properties files and a contacts CSV. Closing the server after each test keeps state from
 * carrying over between tests.
 */
package com.ralnovo.api;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.ralnovo.RalnoVoContact;
import com.ralnovo.RalnoVoContactsDecoder;
import com.ralnovo.RalnoVoJob;
import com.ralnovo.RalnoVoJobList;
import com.ralnovo.RalnoVoNote;

import standin.RalnoVoStandIn;

class RalnoVoAPITest {
    RalnoVoStandIn server;
    RalnoVoAPI api;

    @BeforeEach
    void start() throws Exception {
        // The server accepts only the token "T", which is set on the client below.
        server = new RalnoVoStandIn(0, "T");
        String base = server.url();
        // File downloads use their own address method, so both methods must be redirected to the
        // server.
        api = new RalnoVoAPI() {
            @Override
            protected String getAddress(String offset) {
                return base + "/" + offset;
            }

            @Override
            protected String getFileAddress(long fileID) {
                return base + "/files/" + fileID;
            }
        };
        api.auth.setToken("T");
        for (int i = 1; i <= 3; i++) {
            // Jobs are numbered in the order added, so these become jobs 1 to 3. The later lookups
            // of job 2, and the new id 4, depend on this.
            server.add("jobs", Map.of("title", "Job " + i, "priority", i, "reference", "R" + i, "startTime", "2024-01-0" + i + "T09:00:00Z",
                    "endTime", "2024-01-0" + i + "T10:00:00Z", "client", Map.of("id", 7), "status", Map.of("id", 1, "label", "Open", "type", 1),
                    "address", Map.of("line1", "1 Main St", "line2", "Unit 2", "city", "Sydney", "postcode", "2000")));
        }
        server.add("clients", Map.of("id", 7, "firstName", "Ann", "companyName", "Acme", "address", Map.of("city", "Sydney")));
        server.add("users", Map.of("id", 3, "firstName", "Bob", "email", "bob@example.org"));
        // The deleted value of 1 is read back as the boolean true.
        server.add("accounts", Map.of("id", 9, "companyName", "Acme Pty", "deleted", 1));
        server.add("statuses", Map.of("id", 1, "label", "Open", "type", 1, "default", true));
        // This visit lasts 30 minutes and is tied to job 2, so job 1 has no visits.
        server.add("visits", Map.of("label", "Visit", "startTime", "2024-01-02T09:00:00Z", "endTime", "2024-01-02T09:30:00Z", "job", Map.of("id", 2)));
        // The same map is stored both as a charge and as a part, and each is tied to job 2.
        Map<String, Object> charge = Map.of("description", "Labour", "quantity", 2, "unitPrice", 50, "cost", 40, "tax", 10, "total", 110,
                "time", "2024-01-02T09:00:00Z", "job", Map.of("id", 2));
        server.add("charges", charge);
        server.add("parts", charge);
    }

    @AfterEach
    void stop() {
        server.close();
    }

    @Test
    void readsAndCreatesJobs() throws Exception {
        // With a page size of 2, page 1 holds jobs 1 and 2 and page 2 holds only job 3.
        RalnoVoJobList page = api.jobs.getPage(1, 2);
        assertEquals(2, page.size());
        assertEquals(List.of(3L), List.of(api.jobs.getPage(2, 2).get(0).Id));
        RalnoVoJob job = api.jobs.getJob(2);
        assertEquals("Job 2", job.title);
        assertEquals(Instant.parse("2024-01-02T09:00:00Z").toEpochMilli(), job.startTime);
        // The address text joins line1, line2 and city with commas, then adds the postcode after a
        // space.
        assertEquals("1 Main St, Unit 2, Sydney 2000", job.address.toString());
        assertEquals("Open", job.status.label);
        assertEquals(2, api.jobs.getJobs(1, 3).size());
        assertEquals(2, api.jobs.getCreatedAfter(Instant.parse("2024-01-02T00:00:00Z").toEpochMilli()).size());
        // All three seeded jobs belong to client 7.
        assertEquals(3, api.jobs.getFromClientID(7).size());

        // The arguments 7 and 9 match the seeded client and account. Three jobs already exist, so
        // the new job gets id 4, which is checked on the server's side as well.
        long id = api.jobs.addJob(7, 9, "New job", "Fix it");
        assertEquals(4, id);
        assertEquals("New job", server.get("jobs", 4).get("title"));
    }

    @Test
    void readsContactsLookupsAndJobDetails() throws Exception {
        RalnoVoContact client = api.clients.getClient(7);
        assertEquals("Acme", client.Company);
        assertEquals("Sydney", client.Address.city);
        assertEquals("Bob", api.users.getPage(1).get(0).First_Name);
        assertEquals("Acme Pty", api.accounts.getPage(1).get(0).companyName);
        assertTrue(api.accounts.getPage(1).get(0).deleted);
        // The field is named _default because default is a Java keyword.
        assertTrue(api.status.getStatus(1)._default);
        // The visit runs from 09:00 to 09:30, which gives 30 minutes.
        assertEquals(30, api.visits.getForJob(2).get(0).getDurationMinutes());
        assertEquals(0, api.visits.getForJob(1).size());
        assertEquals(110.0, api.charges.getForJob(2).get(0).total);
        // Of jobs 1 and 2, only job 2 has a charge.
        assertEquals(1, api.charges.getFromJobs(1, 2).size());
        assertEquals("Labour", api.parts.getForJob(2).get(0).description);
    }

    @Test
    void addsUpdatesAndReadsNotesAndFiles(@TempDir Path dir) throws Exception {
        // The ids 3 and 9 match the seeded user and account. The returned id is a long, and it is
        // narrowed to int for getNote.
        long noteId = api.notes.addNote(2, 3, 9, "Called the client");
        RalnoVoNote note = api.notes.getNote((int) noteId);
        assertEquals("Called the client", note.description);
        assertEquals(2, note.job_id);
        api.notes.updateNote(noteId, "Called twice");
        assertEquals("Called twice", api.notes.getForJob(2).get(0).description);
        // Job 99 does not exist, and the server's error text must appear in the exception message.
        Exception refused = assertThrows(Exception.class, () -> api.notes.addNote(99, 3, 9, "lost"));
        assertTrue(refused.getMessage().contains("Job not found"), refused.getMessage());

        // The file names only its note, so it is found for job 2 through the note's link to that
        // job.
        server.add("files", Map.of("id", 5, "name", "photo.jpg", "byteCount", 5, "lastModified", "2024-01-03T00:00:00Z",
                "note", Map.of("id", noteId, "time", "2024-01-03T00:00:00Z")));
        server.addFileContent(5, "bytes".getBytes(StandardCharsets.UTF_8));
        assertEquals("photo.jpg", api.files.getFile(5).name);
        assertEquals(1, api.files.getForJob(2).size());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        api.files.download(5, out);
        assertEquals("bytes", out.toString(StandardCharsets.UTF_8));

        // This client overrides only the general address, which is enough for a job page request,
        // and its token does not match.
        RalnoVoAPI stranger = new RalnoVoAPI() {
            @Override
            protected String getAddress(String offset) {
                return server.url() + "/" + offset;
            }
        };
        stranger.auth.setToken("wrong");
        assertThrows(Exception.class, () -> stranger.jobs.getPage(1));
    }

    @Test
    void readsRecordsFromFiles(@TempDir Path dir) throws Exception {
        RalnoVoMigrationFileSystem fs = new RalnoVoMigrationFileSystem(dir.toFile());
        File jobFile = fs.getJobFile(5);
        // The job file's directory does not exist yet, so it is created before writing.
        jobFile.getParentFile().mkdirs();
        // Nested fields use dotted keys, so address.city fills the job's address.
        Files.writeString(jobFile.toPath(), "id=5\ndeleted=false\npriority=1\ntitle=Stored\nstartTime=2024-01-02T09:00:00Z\n"
                + "endTime=2024-01-02T10:00:00Z\naddress.city=Sydney\n");
        RalnoVoJob job = api.jobs.fromProperties(jobFile);
        assertEquals(5, job.Id);
        assertEquals("Sydney", job.address.city);
        // The job id is found from the file stored under the root.
        assertEquals(List.of(5L), fs.getJobIDs());

        Path csv = dir.resolve("contacts.csv");
        // The header has 25 columns: Code plus C1 to C24.
        StringBuilder header = new StringBuilder("Code");
        for (int i = 1; i < 25; i++) {
            header.append(",C").append(i);
        }
        // The contact Id comes from the last of the 25 columns, not from Code. The quoted company
        // keeps its comma, rows end in CRLF, and the last row has no line ending.
        Files.writeString(csv, header + "\r\nA1,Ann,Lee,\"Acme, Inc\",,,ann@example.org,1 Main St,,Sydney,NSW,2000,,,,,,,,,,,,,42\r\n"
                + "B2,Bo,,,,,,,,,,,,,,,,,,,,,,,43");
        List<RalnoVoContact> contacts = new RalnoVoContactsDecoder().load(csv.toFile());
        assertEquals(43, contacts.get(1).Id);
        RalnoVoContact contact = contacts.get(0);
        assertEquals("Acme, Inc", contact.Company);
        assertEquals("Sydney", contact.Address.city);
        assertEquals(42, contact.Id);
    }
}
