/*
 * Container with nothing beyond what Container already provides.
 */
package com.google.kml;

public class Folder extends Container
{
}
