/*
 * Declares a public class in the spatial package with no members.
 */
package com.oracle.spatial;

public class OraAPIWrapper
	{
	}
