/*
 * Drives webhook clients against a WebhooksStandIn server, which records each received request as
 * a map in its messages list. Every client's url() is overridden to swap its public host prefix
 * for server.url(), leaving the path, id and token as they were. The first test covers a message
 * with an embed, starting and reusing a thread, reading the hook, and a wrong token. The second
 * covers a page feed post and a Teams chat with a matching bearer token and then a changed one.
 */
package com.caldavio;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import com.facebook.FacebookAPI;
import com.ixnovia.io.HttpUtils;
import com.ixnovia.io.json.SimpleJSONParser;
import com.microsoft.teams.MessagesAPI;
import com.microsoft.teams.TeamsAPI;

import standin.WebhooksStandIn;

class WebhooksTest {

    /** A hook whose address is the stand-in's. */
    static WebHooks hook(WebHooksAPI api, WebhooksStandIn server, String id, String token) {
        return new WebHooks(api, id, token) {
            @Override
            public String url() {
                // String.replace changes nothing if super.url() lacks that prefix, so the request
                // would then leave the server.
                return super.url().replace("https://caldavio.com", server.url());
            }
        };
    }

    @Test
    void postsMessagesThreadsAndReadsTheHook() throws Exception {
        try (WebhooksStandIn server = new WebhooksStandIn(0)) {
            // Registers hook 123 with token tok; only this pair answers the GET near the end.
            server.addHook("123", "tok");
            DiscordAPI discord = new DiscordAPI("MyAgent/1.0");
            WebHooks wh = hook(discord, server, "123", "tok");

            WebHooks.WebHooksFormParams message = wh.newFormParams("John Smith", "hello world");
            // bold wraps its text in double asterisks, giving the "**b**" description asserted
            // below.
            message.addEmbed("Title1").description.bold("b");
            assertEquals("", wh.doExecute(message));
            Map<String, Object> sent = server.messages.get(0);
            // The space in the sender name arrives as an underscore.
            assertEquals("John_Smith", sent.get("username"));
            assertEquals("hello world", sent.get("content"));
            // The agent string passed to DiscordAPI is recorded with the request.
            assertEquals("MyAgent/1.0", sent.get("agent"));
            assertEquals(Map.of("title", "Title1", "description", "**b**"), ((List) sent.get("embeds")).get(0));

            wh.doExecute(wh.newThreadParams("Release", "first post"));
            // The thread id assigned when the thread was created is read from the second recorded
            // message.
            String thread = (String) server.messages.get(1).get("thread_id");
            // With default_thread_id set, a plain message sent next carries that thread without
            // naming it.
            wh.default_thread_id = thread;
            wh.doExecute(wh.newFormParams("Bot", "reply"));
            assertEquals(thread, server.messages.get(2).get("thread_id"));

            // get() returns JSON text whose name field the server fills as "hook " plus the id.
            assertEquals("hook 123", SimpleJSONParser.parseStringAsObject(wh.get()).get("name"));
            // The same id with a wrong token makes get() throw Exception404.
            assertThrows(HttpUtils.Exception404.class, () -> hook(discord, server, "123", "bad").get());
        }
    }

    @Test
    void postsToAPageFeedAndATeamsChat() throws Exception {
        try (WebhooksStandIn server = new WebhooksStandIn(0)) {
            server.addPage("PAGE1", "FBTOKEN");
            FacebookAPI fb = new FacebookAPI(new HttpUtils());
            com.facebook.WebHooks page = new com.facebook.WebHooks(fb, "PAGE1", "FBTOKEN") {
                @Override
                public String url() {
                    return super.url().replace("https://graph.facebook.com", server.url());
                }
            };
            // The reply to a feed post is checked only by substring, for an id that contains the
            // page id.
            assertTrue(page.doExecute(page.newFormParams("hi fb")).contains("PAGE1_1"));
            assertEquals("hi fb", server.messages.get(0).get("content"));

            server.setTeamsToken("graph-token");
            TeamsAPI teams = new TeamsAPI();
            // Pointing baseURL at the server sends MessagesAPI calls there.
            teams.baseURL = server.url();
            teams.http().defaultValues.Authorization.setBearer("graph-token");
            new MessagesAPI(teams).chat("abc", "Build passed");
            // The chat is recorded as a map of the chat id under "to" and the text under
            // "content".
            assertEquals(Map.of("to", "abc", "content", "Build passed"), server.messages.get(1));
            // Once the default bearer no longer matches the registered token, the next chat
            // throws; the exception type is not pinned.
            teams.http().defaultValues.Authorization.setBearer("expired");
            assertThrows(Exception.class, () -> new MessagesAPI(teams).chat("abc", "again"));
        }
    }
}
