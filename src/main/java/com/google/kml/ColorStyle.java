/*
 * Holds a KML color as a hex string plus a color mode; the four-int setter builds that string one
 * channel at a time.
 */
package com.google.kml;

public class ColorStyle extends KMLObject
{
    private String color;
    public String colorMode;

    public ColorStyle()
    {
    }

    public String color()
    {
        return this.color;
    }

    /**
     * Channels are appended as opacity, blue, green, red, two hex digits each, so setColor(255, 0,
     * 128, 10) gives "ff00800a".
     */
    public void setColor(int opacity, int blue, int green, int red)
    {
        StringBuffer c = new StringBuffer();
        this.addColor(c, opacity);
        this.addColor(c, blue);
        this.addColor(c, green);
        this.addColor(c, red);
        this.color = c.toString();
    }

    public void setColor(String value)
    {
        this.color = value;
    }

    /**
     * Values are clamped to 0..255 before formatting, so -5 becomes "00" and 300 becomes "ff".
     */
    private void addColor(StringBuffer c, int value)
    {
        if (value > 255)
            value = 255;
        if (value < 0)
            value = 0;

        if (value < 16)
        {
            c.append('0');
        }

        c.append(Integer.toHexString(value));
    }

}
