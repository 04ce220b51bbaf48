/*
 * Plain item data; RSS2Reader fills it, and RSS2Writer leaves out null fields and a zero pubDate.
 */
package com.ixnovia.io.rss;

/**
 * One RSS 2.0 item; pubDate is in epoch milliseconds (0 when unknown).
 */
public class Item {
    public String title;
    public String link;
    public String description;
    public String guid;
    public String author;
    public long pubDate;
}
