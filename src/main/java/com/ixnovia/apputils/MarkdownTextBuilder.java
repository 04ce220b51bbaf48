/*
 * Builds a Markdown string by appending to one StringBuilder, each method wrapping its argument in
 * the matching markers and returning the builder so calls chain; toString and length read the text
 * gathered so far. For example, bold("a").plain(" b").code("x") yields "**a** b`x`".
 */
package com.ixnovia.apputils;

public class MarkdownTextBuilder
{
    private final StringBuilder text = new StringBuilder();

    @Override
    public String toString()
    {
        return text.toString();
    }

    public int length()
    {
        return text.length();
    }

    public MarkdownTextBuilder bold(String value)
    {
        // Every appending method ignores a null argument and returns the builder unchanged, so
        // optional parts can be chained without checks.
        if (value == null)
            return this;
        text.append("**");
        text.append(value);
        text.append("**");
        return this;
    }

    public MarkdownTextBuilder italic(String value)
    {
        if (value == null)
            return this;
        
        text.append("*");
        text.append(value);
        text.append("*");
        return this;
    }

    public MarkdownTextBuilder underline(String value)
    {
        if (value == null)
            return this;

        text.append("__");
        text.append(value);
        text.append("__");
        return this;
    }

    public MarkdownTextBuilder strikeout(String value)
    {
        if (value == null)
            return this;

        text.append("~~");
        text.append(value);
        text.append("~~");
        return this;
    }

    public MarkdownTextBuilder hyperlink(String url)
    {
        if (url == null)
            return this;

        // The link label is always the fixed word "hyperlink", and whitespace around the address
        // is trimmed, so " x " gives "[hyperlink](x)".
        text.append("[hyperlink](");
        text.append(url.trim());
        text.append(")");
        return this;
    }

    public MarkdownTextBuilder code(String value)
    {
        if (value == null)
            return this;

        text.append('`');
        text.append(value);
        text.append('`');
        return this;
    }

    public MarkdownTextBuilder plain(String value)
    {
        if (value == null)
            return this;

        text.append(value);
        return this;
    }
}
