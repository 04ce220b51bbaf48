/*
 * Reports the progress of a subtask as a long amount. Implementations may throw any exception.
 */
package com.ixnovia.io;

public interface CompletionCallback_SubtaskTracking{
	public void progress(long amount) throws Exception;
}
