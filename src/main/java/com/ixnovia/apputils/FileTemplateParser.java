package com.ixnovia.apputils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Copies a template, replacing each <vminstall:property "name"> with that property's value and
 * each <vminstall:include "name"> with the contents of the file named by the property. Tag
 * prefixes are case-sensitive and need the trailing space.
 */
public class FileTemplateParser
{

	private static final int TOKEN_NONE = 0;
	private static final int TOKEN_PROPERTY = 1;
	private static final int TOKEN_INCLUDE = 2;
	private static final String TAG_PROPERTY = "<vminstall:property ";
	private static final String TAG_INCLUDE = "<vminstall:include ";


	public void createTemplate( String in, String out, String propsFile )
	throws Exception
	{
		Properties outProps = new Properties();

		File f = new File( propsFile );
		FileInputStream props_is = new FileInputStream( f );
		try {
			outProps.load( props_is );

			// getParent() is null when propsFile has no directory part. writeTag opens include
			// files beside the properties file.
			createTemplate( in, out, outProps, f.getParent() );
		} finally {
			props_is.close();
		}
	}
	public void createTemplate( String in, String out, Properties outProps )
	throws Exception
	{
		createTemplate( in, out, outProps, "" );
	}

	public void createTemplate( String in, String out, Properties outProps, String locationForFiles )
	throws Exception
	{

		// First open the source file

		FileInputStream inStream = new FileInputStream( in );
		try {

			// Create the new file and parse the tags

			FileOutputStream outStream = new FileOutputStream( out );
			try {
				createTemplate( inStream, outStream, outProps, locationForFiles );
			} finally {
				outStream.close();
			}
		} finally {
			inStream.close();
		}
	}

	public void createTemplate( InputStream template, OutputStream out, Properties props, String locationForFiles )
	throws Exception
	{
		// The whole template comes from one read sized by available(). It is decoded in the
		// platform default charset.
		byte []data = new byte[template.available()];
		template.read( data );
		String datastr = new String( data );

		// go through, tag by tag, writing everything to the output stream as we go
		int []startingat = new int[2];
		do
		{
			// Starts at {TOKEN_NONE, 0}. Each pass writes the text before the next tag plus the
			// tag's replacement, then returns the position just past that tag.
			startingat = writeNextTag( out, datastr, startingat[1], props, locationForFiles ) ;

		}
		while ( startingat[0] != TOKEN_NONE );

		// Finally, write out all the rest of the text (after the last tag)
		out.write( datastr.substring( startingat[1] ).getBytes() );
		out.flush();
	}

	private int[] writeNextTag( OutputStream out,
			String datastr,
			int startingat,
			Properties props, String locationForFiles )
	throws Exception
	{
		// result[0] - token found
		// result[1] - position after the written tag (or startingat if no tag found)

		int result[] = new int[2];
		int nextTagType[] = hasMoreTags( datastr, startingat );
		if ( nextTagType[0] != TOKEN_NONE )
		{
			String startPart = datastr.substring( startingat, nextTagType[1] );
			out.write( startPart.getBytes() );
			out.flush();
			result[0] = nextTagType[0];
			result[1] = writeTag( nextTagType, out, datastr, props, locationForFiles );
		}
		else {

			result[1] = startingat;
		}
		return result;
	}

	/**
	 * Returns the token tag index, -1 if no more.
	 * @param datastr
	 * @param startingat
	 * @return [0] - tokenType, [1] - tag found at
	 */
	private int[] hasMoreTags( String datastr, int startingat )
	{
		int startingatA = datastr.indexOf( TAG_PROPERTY, startingat );
		int startingatB = datastr.indexOf( TAG_INCLUDE, startingat );
		int []result = new int[2];
		result[0] = TOKEN_NONE;
		result[1] = -1;

		if ( startingatA == -1 && startingatB == -1 ) return ( result );

		if ( startingatA > -1 && startingatB > -1 )
		{
			// Both prefixes start at "<vminstall:" and then differ, so they cannot match at the
			// same index; the earlier one wins.
			if ( startingatA < startingatB )
			{
				result[0] = TOKEN_PROPERTY;
				result[1] = startingatA;
				return ( result );
			}
			else
			{
				result[0] = TOKEN_INCLUDE;
				result[1] = startingatB;
				return ( result );
			}
		}
		if ( startingatA > -1 )
		{
			result[0] = TOKEN_PROPERTY;
			result[1] = startingatA;
			return ( result );
		}
		if ( startingatB > -1 )
		{
			result[0] = TOKEN_INCLUDE;
			result[1] = startingatB;
			return ( result );
		}
		return ( result );
	}

	/**
	 * Writes a tag to the outputstream and returns the index position of the end of the tag
	 * @param tokenType [0] - tokenType, [1] - tag found at
	 * @param datastr
	 * @return
	 */
	private int writeTag( int tokenType[], OutputStream out, String datastr, Properties props, String locationForFiles )
	throws Exception
	{
		int startingat = tokenType[1];
		int endingat = 0;
		int propsstartingat = 0;
		int propsendingat = 0;
		// The name is the text between the first pair of double quotes after the tag start. In
		// <vminstall:property name="db.host">, propname is "db.host" and endingat is just past
		// '>'.
		propsstartingat = datastr.indexOf( "\"", startingat + 1 ) + 1 ;
		propsendingat = datastr.indexOf( "\"", propsstartingat + 1 );
		endingat = datastr.indexOf( ">", propsendingat ) + 1;
		String propname = datastr.substring( propsstartingat, propsendingat );
		if ( tokenType[0] == TOKEN_PROPERTY )
		{
			String	substituteProp = props.getProperty( propname );
			try {
				out.write( substituteProp.getBytes() );
			} catch ( NullPointerException ex ) {
				throw new Exception( "Could not find property : " + propname );
			}
		}
		else if ( tokenType[0] == TOKEN_INCLUDE )
		{
			String	substituteProp = props.getProperty( propname );
			String includeFile = substituteProp;
			try {
				// The file is named relative to the properties file's folder, when one is given.
				FileInputStream fr = new FileInputStream( locationForFiles != null && locationForFiles.length() > 0
						? new File( locationForFiles, includeFile ) : new File( includeFile ) );
				try {
					while ( fr.available() > 0 )
					{
						// The file's bytes are copied as they are.
						out.write( fr.read() );
					}
				} finally {
					fr.close();
				}
				out.flush();
			} catch ( Exception ex ) {
				// Every failure is reported as a missing file, including a missing property, and
				// the original cause is dropped.
				throw new Exception( "Could not find file '" + includeFile + "' associated with property " + propname );
			}
		}
		return ( endingat );
	}
}
