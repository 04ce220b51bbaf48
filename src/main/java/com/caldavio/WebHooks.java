/*
 * Builds the JSON form sent to a webhook endpoint and the endpoint URL to post it to. A WebHooks
 * instance holds the ID, the token (kept by the superclass) and an optional thread ID. Its factory
 * methods create WebHooksFormParams, and callers add embeds to them. The inherited doExecute then
 * posts the map from toMap to the address that url() returns.
 */
package com.caldavio;

import com.ixnovia.apputils.MarkdownTextBuilder;
import com.ixnovia.io.json.SimpleJSONWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebHooks extends WebHooksAPI.AbstractWebHooks {
    public static class AllowedMentions {
        
    }
    public static class WebHooksFormParams extends WebHooksAPI.WebHooksParams {
        public String username;
        public String content;
        public String avatar_url;
        public Boolean tts;
        public Object[] file;
        /**
         * Starts empty. Each embed is stored by reference, so edits made after addEmbed still show
         * up in toMap.
         */
        public List<WebHookEmbed> embeds = new ArrayList<>();
        public String payload_json;
        public AllowedMentions allowed_mentions;
        public Object[] components;
        public Object attachments;
        public int flags;
        public String thread_name;
        
        /**
         * Private, so instances come only from newFormParams or newThreadParams in the enclosing
         * class.
         */
        private WebHooksFormParams() {
            
        }
        /**
         * Returns the embed it just listed so the caller can fill in url, description or color
         * afterwards.
         */
        public WebHookEmbed addEmbed(String title) {
            WebHookEmbed result = new WebHookEmbed();
            result.title = title;
            embeds.add(result);
            return result;
        }
        
        @Override
        protected Map<String, Object> toMap() {
            // Only username, content, avatar_url, thread_name and embeds ever reach the map, and
            // each is added only when set.
            Map<String, Object> result = new HashMap<>();
            if (username != null) {
                result.put("username", username);
            }
            if (content != null) {
                result.put("content", content);
            }
            if (avatar_url != null) {
                result.put("avatar_url", avatar_url);
            }
            if (thread_name != null) {
                result.put("thread_name", thread_name);
            }
            List<Map<String, Object>> eL = new ArrayList<>();
            for (WebHookEmbed e : embeds) {
                eL.add(e.toMap());
            }
            // An empty embeds list is left out rather than sent as an empty array; the others go
            // as a JSON array.
            if (eL.size() > 0) {
                result.put("embeds", SimpleJSONWriter.writeDataObject(eL));
            }            
            return result;
        }
    }
    
    public static class WebHookEmbed {
        public String title;
        public String url;
        public MarkdownTextBuilder description = new MarkdownTextBuilder();
        public String color;

        /**
         * Each key is added only when its field is set. The description counts as set only when
         * the builder holds at least one character.
         */
        protected Map<String, Object> toMap() {
            Map<String, Object> result = new HashMap<>();
            if (title != null) {
                result.put("title", title);
            }
            if (url != null) {
                result.put("url", url);
            }
            if (description.length() > 0) {
                result.put("description", description.toString());
            }
            if (color != null) {
                result.put("color", color);
            }            
            return result;
        }
        
    }
    
    @Override
    public String url() {
        // The path is the ID, then the token. With default_thread_id "9", the URL ends in "/" +
        // token + "?thread_id=9".
        StringBuilder result = new StringBuilder();
        result.append("https://caldavio.com/api/webhooks/");
        result.append(ID);
        result.append("/");
        result.append(super.token);
        if (default_thread_id != null) {
            result.append('?');
            result.append("thread_id=");
            result.append(default_thread_id);
        }
        return result.toString();
    }
    
    protected WebHooks(WebHooksAPI api, String ID, String token) {
        // The superclass stores the API and the token, and ID is assigned after it returns.
        super(api, token);
        this.ID = ID;
    }

    public String createUserTag(String userID) {
        // For example, "123" becomes "<@123>".
        return "<@" + userID + ">";
    }
    /**
     * Webhook user names cannot contain spaces, so any spaces get underscored out
     */
    public WebHooksFormParams newFormParams(String userName, Object content) {
        WebHooksFormParams result = new WebHooksFormParams();
        // Neither argument may be null, because both are dereferenced here.
        result.username = userName.replace(' ', '_');
        result.content = content.toString();
        return result;        
    }
    
    public String ID;
    
    /**
     * When it is null, url() adds no query string.
     */
    public String default_thread_id = null;

    public WebHooksFormParams newThreadParams(String threadName, Object content) {
        // Sets no username, only the thread name and the content.
        WebHooksFormParams result = new WebHooksFormParams();
        result.thread_name = threadName;
        result.content = content.toString();
        return result;
    }

}
