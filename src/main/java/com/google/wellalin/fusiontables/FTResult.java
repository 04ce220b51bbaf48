/*
 * Base of the reply types: holds the HTTP status, and only 200 counts as OK.
 */
package com.google.wellalin.fusiontables;

public abstract class FTResult {
	public FTResultError error;
	protected int CODE;
	
	/**
	 * Any other code also creates a fresh FTResultError.
	 */
	public final void setCode(int value) {
		CODE = value;
		if(hasError())
			error = new FTResultError(value);
	}	
	
	public abstract void add(String value);
	
	public final boolean isOk() { return CODE==200; }
	
	public final boolean hasError() { return CODE!=200; }
	
	public void close() {
	}
	
	public abstract void debug();
}
