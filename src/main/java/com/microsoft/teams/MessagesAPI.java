/*
 * Sends a chat message by wrapping the text as a JSON object of the form {"body":{"content":text}}
 * and posting it to the chat's messages URL under TeamsAPI.baseURL. The post goes through the
 * HttpUtils owned by the TeamsAPI passed in at construction.
 */
package com.microsoft.teams;

import com.ixnovia.io.json.SimpleJSONWriter;

import java.net.HttpCookie;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public class MessagesAPI {
    private final TeamsAPI teamsAPI;

    public MessagesAPI(TeamsAPI teamsAPI) {
        this.teamsAPI = teamsAPI;
    }

    /**
     * Posts the message, then returns a MessagesAPIResponse that was created before the post and
     * carries nothing from the reply.
     */
    public MessagesAPIResponse chat(String chatID, String messageBody) throws Exception {
        
        Map formattedMessage = toMap(messageBody);
        
        MessagesAPIResponse result = new MessagesAPIResponse();
        Iterable<HttpCookie> inputCookies = null;
        String contentType = "application/json";
        String content = SimpleJSONWriter.writeDataObject(formattedMessage);
        String urlDestination = getChatUrl(chatID);
        Map<String, String> headers = null;
        Function<Object, Exception> onError = null;
        // Cookies, headers and the error handler are all passed as null; only the JSON content
        // type is set.
        teamsAPI.http().postBlob(inputCookies, contentType, content, urlDestination, headers, onError);
        return result;
    }

    /**
     * The ID is appended as is, e.g. "abc" gives "<baseURL>/chats/abc/messages".
     */
    private String getChatUrl(String chatID){
       return teamsAPI.baseURL + "/chats/" + chatID +"/messages";
    }
    
    /**
     * Builds the two-level map that is serialized as the request body; e.g. "hi" gives
     * {body={content=hi}}.
     */
    Map toMap(String messageBody){
       HashMap m1 = new HashMap();
       m1.put("content", messageBody);
       
       HashMap m2 = new HashMap();
       m2.put("body", m1);
       
      return m2;
       
    }
}
