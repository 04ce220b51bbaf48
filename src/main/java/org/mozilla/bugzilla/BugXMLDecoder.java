/*
 * Turns an XML bug export into BugzillaBug objects using the JDK DOM parser. decodeFile and decode
 * open a file and hand its stream to readBugs, which parses the whole document into memory and
 * walks it with getAllBugs, collecting each element named "bug" in document order.
 * parseBugzillaBug maps known child tags onto the fields of a fresh bug and hands comments and
 * attachments to readBugLongDesc and readBugAttachment, which fill child objects the bug itself
 * creates and owns. A malformed number, a bad date or a missing required attribute ends the whole
 * decode with an unchecked exception rather than skipping that bug.
 */
package org.mozilla.bugzilla;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BugXMLDecoder {
	/**
	 * The decoder has no fields, so a new instance per call costs nothing and shares no state
	 * between calls.
	 */
	public static List<BugzillaBug> decodeFile(File f) throws Exception {
		BugXMLDecoder decoder = new BugXMLDecoder();
		return decoder.decode( f );
	}
	/**
	 * The stream is closed in finally so the file handle is released even when parsing throws; the
	 * list is returned only on full success.
	 */
	public List<BugzillaBug> decode(File f) throws Exception {
		FileInputStream fis = new FileInputStream(f);
		try {
			return readBugs( fis );
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Returns bugs in document order, and a well-formed document with no bug element gives an
	 * empty list rather than null.
	 */
	public List<BugzillaBug> readBugs(InputStream in) throws Exception {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// Keep the DOCTYPE readable but never resolve external entities or DTDs
		docBuilderFactory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
		docBuilderFactory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
		docBuilderFactory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		List<BugzillaBug> result = new ArrayList<BugzillaBug>();
		// The walk starts at the Document node itself, so the root element is also tested and a
		// file whose root is a single bug still yields one entry.
		getAllBugs( docBuilder.parse( in ), "bug", result );
		return result;
	}
	
	/**
	 * Depth-first search: once a node matches, its subtree is not searched, so a bug element
	 * nested inside another bug is never reported on its own; the name test ignores case, so "BUG"
	 * matches too.
	 */
	private void getAllBugs( Node node, String nodeName, List<BugzillaBug> result) {
		if( node.getNodeName().equalsIgnoreCase( nodeName ) ) {
			BugzillaBug bug = parseBugzillaBug( node );
			result.add( bug );
		} else {
			NodeList children = node.getChildNodes();
			for( int i = 0; i < children.getLength(); i++ ) {
				Node cn = children.item( i );
				getAllBugs( cn, nodeName, result);
			}
		}
	}
	
	/**
	 * Looks only at direct children of the bug element, matching each tag name case-insensitively
	 * and ignoring unknown tags. A scalar tag that appears twice leaves the later value in the
	 * field, while each long_desc or attachment element adds a new entry.
	 */
	private BugzillaBug parseBugzillaBug(Node node) {
		BugzillaBug result = new BugzillaBug();
		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ ) {
			Node nd = children.item( i );
			// Whitespace between tags arrives as "#text" nodes, which carry no field.
			if( nd.getNodeName().equals( "#text" ) ) continue;
			if( nd.getNodeName().equalsIgnoreCase( "bug_id" ) ) {
				result.bug_id = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "creation_ts" ) ) {
				// The date is written into the BugDate the bug already holds, since that field is
				// final.
				parseDate( nd, result.creation_ts );
			} else if( nd.getNodeName().equalsIgnoreCase( "short_desc" ) ) {
				result.short_desc = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "delta_ts" ) ) {
				parseDate( nd, result.delta_ts );
			} else if( nd.getNodeName().equalsIgnoreCase( "reporter_accessible" ) ) {
				result.reporter_accessible = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "cclist_accessible" ) ) {
				result.cclist_accessible = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "classification_id" ) ) {
				result.classification_id = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "classification" ) ) {
				result.classification = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "product" ) ) {
				result.product = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "component" ) ) {
				result.component = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "version" ) ) {
				result.version = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "rep_platform" ) ) {
				result.rep_platform = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "op_sys" ) ) {
				result.op_sys = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "bug_status" ) ) {
				result.bug_status = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "resolution" ) ) {
				result.resolution = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "bug_file_loc" ) ) {
				result.bug_file_loc = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "status_whiteboard" ) ) {
				result.status_whiteboard = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "keywords" ) ) {
				result.keywords = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "priority" ) ) {
				result.priority = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "bug_severity" ) ) {
				result.bug_severity = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "target_milestone" ) ) {
				result.target_milestone = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "everconfirmed" ) ) {
				result.everconfirmed = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "reporter" ) ) {
				// The reporter element must carry a name attribute; see parsePerson.
				parsePerson( nd, result.reporter );
			} else if( nd.getNodeName().equalsIgnoreCase( "assigned_to" ) ) {
				parsePerson( nd, result.assigned_to );
			} else if( nd.getNodeName().equalsIgnoreCase( "cc" ) ) {
				result.cc = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "estimated_time" ) ) {
				result.estimated_time = parseDouble( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "remaining_time" ) ) {
			  result.remaining_time = parseDouble( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "actual_time" ) ) {
				result.actual_time = parseDouble( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "token" ) ) {
				result.token = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "comment_sort_order" ) ) {
				result.comment_sort_order = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "long_desc" ) ) {
				// addLongDesc creates the comment already linked to this bug and appended to its
				// list, so the reader only fills it in and comments keep document order.
				readBugLongDesc( nd, result.addLongDesc() );
			} else if( nd.getNodeName().equalsIgnoreCase( "attachment" ) ) {
				readBugAttachment( nd, result.addAttachment() );
			} else if( nd.getNodeName().startsWith( "cf_" ) ) {
				result.cf.set( nd.getNodeName().substring( 3 ), parseString( nd ) );
			}
		}
		return result;
	}
	/**
	 * Reads fixed character positions, so the text must be laid out as YYYY-MM-DD hh:mm:ss
	 * followed by a space and a signed hhmm zone. For the zone -0800, parseInt gives -800 and
	 * setOffset turns it into -480 minutes. An empty element gives null text and fails at the
	 * first substring.
	 */
	private void parseDate(Node nd, BugzillaBug.BugDate result) {
		String text = parseString( nd );
		result.yyyyMMdd[0] =( Integer.parseInt( text.substring( 0, 4 ) ) );
		result.yyyyMMdd[1] =( Integer.parseInt( text.substring( 5, 7 ) ) );
		result.yyyyMMdd[2] =( Integer.parseInt( text.substring( 8, 10 ) ) );
		result.HHmmss[0] =( Integer.parseInt( text.substring( 11, 13 ) ) );
		result.HHmmss[1] =( Integer.parseInt( text.substring( 14, 16 ) ) );
		result.HHmmss[2] =( Integer.parseInt( text.substring( 17, 19 ) ) );
		result.setOffset( Integer.parseInt( text.substring( 20 ).trim() ) );
	}
	/**
	 * getNamedItem returns null when the name attribute is absent, so the call fails there; the
	 * element's text becomes the person's text.
	 */
	private void parsePerson(Node nd, BugzillaBug.BugPerson result) {
		result.name = nd.getAttributes().getNamedItem( "name" ).getNodeValue();
		result.text = parseString( nd );		
	}
	/**
	 * Reads only the first child node, so when an element's content is split into several nodes
	 * only the first piece is returned; null means the element has no children.
	 */
	private String parseString(Node nd) {
		nd = nd.getFirstChild();
		if( nd == null ) return null;
		return nd.getTextContent();
	}
	/**
	 * Integer.parseInt rejects null and surrounding whitespace, so the element must hold exactly
	 * the digits.
	 */
	private int parseInt(Node nd) {
		String text = parseString( nd );
		return Integer.parseInt( text );
	}
	/**
	 * Double.parseDouble trims whitespace but throws on null, so an empty element fails.
	 */
	private double parseDouble(Node nd) {
		String text = parseString( nd );
		return Double.parseDouble( text );
	}
	/**
	 * The isprivate attribute is required and only the value 1 counts as private; 0 or any other
	 * integer gives false. Child tags are matched as in parseBugzillaBug.
	 */
	private void readBugLongDesc(Node node, BugzillaLongDesc result) {
		result.isprivate = Integer.parseInt( node.getAttributes().getNamedItem( "isprivate" ).getNodeValue() ) == 1;
		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ ) {
			Node nd = children.item( i );
			if( nd.getNodeName().equals( "#text" ) ) continue;
			if( nd.getNodeName().equalsIgnoreCase( "commentid" ) ) {
				result.commentid = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "comment_count" ) ) {
				result.comment_count = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "attachid" ) ) {
				result.attachid = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "who" ) ) {
				parsePerson( nd, result.who );
			} else if( nd.getNodeName().equalsIgnoreCase( "bug_when" ) ) {
				parseDate( nd, result.bug_when );
			} else if( nd.getNodeName().equalsIgnoreCase( "thetext" ) ) {
				result.thetext = parseString( nd );
			}
		}
	}
	/**
	 * All three attributes must exist; isobsolete and ispatch are kept as raw integers while
	 * isprivate becomes true only for 1.
	 */
	private void readBugAttachment(Node node, BugzillaAttachment result) {
		result.isobsolete = Integer.parseInt( node.getAttributes().getNamedItem( "isobsolete" ).getNodeValue() );
		result.ispatch = Integer.parseInt( node.getAttributes().getNamedItem( "ispatch" ).getNodeValue() );
		result.isprivate = Integer.parseInt( node.getAttributes().getNamedItem( "isprivate" ).getNodeValue() ) == 1;
		NodeList children = node.getChildNodes();
		for( int i = 0; i < children.getLength(); i++ ) {
			Node nd = children.item( i );
			if( nd.getNodeName().equals( "#text" ) ) continue;
			if( nd.getNodeName().equalsIgnoreCase( "attachid" ) ) {
				result.attachid = parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "date" ) ) {
				parseDate( nd, result.date );
			} else if( nd.getNodeName().equalsIgnoreCase( "delta_ts" ) ) {
				parseDate( nd, result.delta_ts );
			} else if( nd.getNodeName().equalsIgnoreCase( "desc" ) ) {
				result.desc = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "filename" ) ) {
				result.filename = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "type" ) ) {
				result.type = parseString( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "size" ) ) {
				result.size =parseInt( nd );
			} else if( nd.getNodeName().equalsIgnoreCase( "attacher" ) ) {
				parsePerson( nd, result.attacher );
			} else if( nd.getNodeName().equalsIgnoreCase( "token" ) ) {
				result.token = parseString( nd );
			}
		}
	}
}
