/*
 * Lists the dataset modes; PowerBIJSON writes the chosen constant's name as defaultMode.
 */
package com.microsoft.powerbi;

public enum DatasetMode
{
	AsAzure,
	AsOnPrem,
	Push,
	PushStreaming,
	Streaming;
}
