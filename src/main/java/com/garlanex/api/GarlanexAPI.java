/*
 * Declares a public class that has no fields, constructors or methods.
 */
package com.garlanex.api;

public class GarlanexAPI {
    
}
