/*
 * Holds one parsed stack frame: the class name, method name and line number, with a getter and
 * setter for each and no checks on the values.
 */
package com.ixnovia.apputils;

public class StackTraceItem {

    //--------------------------------------
    private String objectName;
    /**
     * Stays 0 when no line number was set, as for frames whose source position could not be
     * parsed.
     */
    private int lineNumber;
    private String method;

    //--------------------------------------
    public String getMethod() {
        return method;
    }

    //--------------------------------------
    public void setMethod(String value) {
        method = value;
    }

    //--------------------------------------
    public int getLineNumber() {
        return lineNumber;
    }

    //--------------------------------------
    public void setLineNumber(int value) {
        lineNumber = value;
    }

    //--------------------------------------
    public String getObjectName() {
        return objectName;
    }

    //--------------------------------------
    public void setObjectName(String value) {
        objectName = value;
    }

    //--------------------------------------
}
