/*
 * Holds a bot's token, which is set once when the object is built.
 */
package com.caldavio;

/**
 * A Discord bot known by its token.
 */
public class DiscordBot {
    public final String token;

    public DiscordBot(String token) {
        this.token = token;
    }
}
