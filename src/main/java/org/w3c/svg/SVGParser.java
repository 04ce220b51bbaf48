/*
 * Reads an SVG XML stream into a tree of SVG objects using the JDK DOM parser. The public static
 * entry opens the file and hands its stream to a new parser instance, which builds a DOM, finds
 * the svg root and reads its size and viewBox before passing its children to parseNode. parseNode
 * dispatches on each element name, ignoring case, to one handler per element kind. Each handler
 * reads attributes, fills shared fields through setStandardAttr and appends a new object to the
 * current list. The group, defs and marker handlers recurse into parseNode with their own item
 * lists, and unrecognised elements are skipped along with their whole subtree.
 */
package org.w3c.svg;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SVGParser {

	/** Parse an SVG from a file.
	 */
	public static SVG parseSVG(File f) throws Exception {
		// The finally block closes the stream whether parsing returns or throws.
		FileInputStream fis = new FileInputStream(f);
		try {
			SVGParser p = new SVGParser();
			return p.parseSVG(fis);
		} finally {
			fis.close();
		}
	}
	
	/**
	 * Walks the document's own children rather than taking only the first one, because a doctype,
	 * comment or processing instruction may come before the root element; a root not named svg
	 * leaves the returned SVG empty.
	 */
	private SVG parseSVG(InputStream in) throws Exception {
		SVG result = new SVG();
		
		// create the SVG document
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or load external DTDs
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// This feature name is specific to Xerces-based parsers such as the JDK default; where it
		// is not recognised, setFeature throws ParserConfigurationException and parsing never
		// starts.
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		docBuilderFactory.setXIncludeAware(false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		// Malformed XML makes parse throw SAXException, which reaches the caller through the
		// throws clause.
		Document doc = docBuilder.parse(in);
		
		// find the SVG node
		Node n = doc.getFirstChild();
		while (n != null) {
			
			if (n.getNodeName().equalsIgnoreCase("svg")) {
				// parse actual SVG node
				parseSVG(n, result);				
				// parse all children
				Node nn = n.getFirstChild();
				// The root's children go into result.body, and the SVG itself is passed so that
				// metadata can be recognised at this level.
				parseNode(nn, result, result.body);
			}
			
			n = n.getNextSibling();
		}
		
		return result;
	}

	
	/**
	 * Walks a run of siblings starting at nn, so callers pass a first child, and a null start
	 * returns at once. svg is non-null only in the call for the root's children; every nested call
	 * passes null. Names are compared as qualified names, so a prefixed element such as svg:rect
	 * matches no branch. Text nodes, comments and unlisted elements also fall through every
	 * branch.
	 */
	private void parseNode(Node nn, SVG svg, List<SVGObject> result ) {
		
		while (nn != null) {
			
			if (nn.getNodeName().equalsIgnoreCase("rect")) {
				parseRect(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("circle")) {
				parseCircle(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("line")) {
				parseLine(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("polygon")) {
				parsePolygon(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("polyline")) {
				parsePolyline(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("image")) {
				parseImage(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("text")) {
				parseText(nn,result);

			} else if (nn.getNodeName().equalsIgnoreCase("g")) {
				parseGroup(nn,result);
				
			} else if (nn.getNodeName().equalsIgnoreCase("defs")) {
				parseDefs(nn, result);
				
			} else if (nn.getNodeName().equalsIgnoreCase("marker")) {
				parseMarker(nn, result);
				
			} else if (nn.getNodeName().equalsIgnoreCase("path")) {
				parsePath(nn, result);
				
			} else if (
					nn.getNodeName().equalsIgnoreCase("metadata") && 
					svg != null  // only parse metadata at top level
				) {
				parseMetadata(nn, svg.metadata);
			}
			
			nn = nn.getNextSibling();
		}
	}

	
	/**
	 * Height and width are parsed as doubles and truncated to int, so "99.9" becomes 99, and a
	 * missing attribute gives 0. Units are not stripped, so a value such as "100px" makes
	 * Double.parseDouble throw NumberFormatException.
	 */
	private void parseSVG(Node n, SVG result) {
		Node height = n.getAttributes().getNamedItem("height");
		Node width = n.getAttributes().getNamedItem("width");
		Node viewBox = n.getAttributes().getNamedItem("viewBox");
		
		setStandardAttr(n, result);
		
		result.height = height != null ? (int)Double.parseDouble(height.getNodeValue()) : 0 ;
		result.width = width != null ? (int)Double.parseDouble(width.getNodeValue()) : 0 ;

		if (viewBox != null) {
			setViewBox(viewBox.getNodeValue(), result.viewBox);
		}
	}

	/**
	 * Needs at least four numbers: "0 0 100 50" sets min to (0, 0), width to 100 and height to 50.
	 * With fewer numbers the viewBox is left untouched, and numbers after the fourth are ignored.
	 */
	private void setViewBox( String numbers, SVGViewBox result ) {
		List<Double> values = _parseNumbers(numbers);
		if (values.size() >= 4) {
			result.min.set(values.get(0), values.get(1));
			result.width = values.get(2);
			result.height = values.get(3);
		}
	}

	/**
	 * Each coordinate is set only when its attribute exists, so a missing one keeps whatever value
	 * the target point already holds.
	 */
	private void setXY( Node cx, Node cy, SVGPoint target ) {
		if (cx != null) 
			target.setX(Double.parseDouble(cx.getNodeValue()));

		if (cy != null) 
			target.setY(Double.parseDouble(cy.getNodeValue()));
	}
	
	/**
	 * Returns null rather than 0 for an absent or empty attribute, so callers can tell "unset"
	 * from zero. A percent sign turns the value into a fraction: "50%" becomes 0.5, and any text
	 * after the sign is dropped. Any other value goes straight to Double.parseDouble, which throws
	 * NumberFormatException on units or other non-numeric text.
	 */
	private Double parseDouble(Node n) {
		if (n == null) {
			return null;
		}
		String nodeValue = n.getNodeValue();
		if (nodeValue.length() == 0) {
			return null;
		}
		int pos = nodeValue.indexOf('%');
		if (pos > -1) {
			return Double.parseDouble(nodeValue.substring(0, pos).trim())/100.;
		}
		return Double.parseDouble(nodeValue);
	}
	
	private void parseCircle(Node nn, List<SVGObject> result) {
		Node cx = nn.getAttributes().getNamedItem("cx");
		Node cy = nn.getAttributes().getNamedItem("cy");
		Node r = nn.getAttributes().getNamedItem("r");
		Node fill = nn.getAttributes().getNamedItem("fill");
		Node fill_opacity = nn.getAttributes().getNamedItem("fill-opacity");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		
		SVGCircle circle = new SVGCircle();
		setStandardAttr(nn, circle);
		setXY(cx,cy,circle.c);
		
		// The radius falls back to 0 when absent, while fill-opacity and stroke-width stay null.
		circle.r = r != null ? Double.parseDouble(r.getNodeValue()) : 0 ;
		circle.fill = fill != null ? fill.getNodeValue() : null;
		circle.fill_opacity = parseDouble(fill_opacity);
		circle.stroke = stroke != null ? stroke.getNodeValue() : null;
		circle.stroke_width = parseDouble(stroke_width);
		
		result.add(circle);
	}
	
	private void parseRect(Node nn, List<SVGObject> result) {
		Node x = nn.getAttributes().getNamedItem("x");
		Node y = nn.getAttributes().getNamedItem("y");
		Node height = nn.getAttributes().getNamedItem("height");
		Node width = nn.getAttributes().getNamedItem("width");
		Node fill = nn.getAttributes().getNamedItem("fill");
		Node fill_opacity = nn.getAttributes().getNamedItem("fill-opacity");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		
		SVGRectangle rect = new SVGRectangle();
		setStandardAttr(nn, rect);
		setXY(x,y,rect.XY);
		
		// Height and width take plain numbers only and get no percent handling, unlike
		// fill-opacity and stroke-width.
		rect.height = height != null ? Double.parseDouble(height.getNodeValue()) : 0 ;
		rect.width = width != null ? Double.parseDouble(width.getNodeValue()) : 0 ;
		rect.fill = fill != null ? fill.getNodeValue() : null;
		rect.fill_opacity = parseDouble(fill_opacity);
		rect.stroke = stroke != null ? stroke.getNodeValue() : null;
		rect.stroke_width = parseDouble(stroke_width);
		
		result.add(rect);
	}
	
	
	/**
	 * Lines read no fill. marker-start and marker-end are copied verbatim as reference strings and
	 * are not resolved against any defs.
	 */
	private void parseLine(Node nn, List<SVGObject> result) {
		Node x1 = nn.getAttributes().getNamedItem("x1");
		Node y1 = nn.getAttributes().getNamedItem("y1");
		Node x2 = nn.getAttributes().getNamedItem("x2");
		Node y2 = nn.getAttributes().getNamedItem("y2");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		Node marker_start = nn.getAttributes().getNamedItem("marker-start");
		Node marker_end = nn.getAttributes().getNamedItem("marker-end");
		
		SVGLine line = new SVGLine();
		setStandardAttr(nn, line);
		setXY(x1,y1,line.p1);
		setXY(x2,y2,line.p2);

		line.stroke = stroke != null ? stroke.getNodeValue() : null;
		line.stroke_width = parseDouble(stroke_width);
		line.marker_start = marker_start != null ? marker_start.getNodeValue() : null;
		line.marker_end = marker_end != null ? marker_end.getNodeValue() : null;
		
		result.add(line);
	}
	
	/**
	 * Returns true for every character except space and comma, which makes it the separator test
	 * for _parseNumbers. Tabs, newlines and signs count as part of a number.
	 */
	private boolean isNumberOrSpace(char c) {
		if (c == ' ' || c == ',') {
			return false;
		}
		return true;
	}
	

	/**
	 * Splits the text on runs of spaces and commas. For "10,20  30": 1 starts a number, 0 extends
	 * it, the comma flushes 10, 2 and 0 build 20, the first space flushes it, the second space
	 * stays idle, 3 and 0 build 30, and the check after the loop flushes 30, giving [10, 20, 30].
	 * An empty string, or one made only of separators, gives an empty list.
	 */
	private List<Double> _parseNumbers(String points) {
		
		ArrayList<Double> numbers = new ArrayList<Double>();
		boolean readingNumeric = false;
		StringBuilder currentNumber = new StringBuilder();
		
		
		for (int i=0;i<points.length();i++) {
			char c = points.charAt(i);
			boolean isNumber = isNumberOrSpace(c);
			
			if ( !isNumber && readingNumeric) {
				// end of number ... go back into idle mode
				if (currentNumber.length() > 0) {
					numbers.add(Double.parseDouble(currentNumber.toString()));
					currentNumber = new StringBuilder();
				}
				
				readingNumeric = false;
			}
			else if (!isNumber && !readingNumeric) {
				// idle mode
				readingNumeric = false;
			}
			else if (isNumber && !readingNumeric) {
				// beginning of new number
				currentNumber = new StringBuilder();
				currentNumber.append(c);
				readingNumeric = true;
			}
			else if (isNumber && readingNumeric) {
				// we're reading a number
				currentNumber.append(c);
				readingNumeric = true;
			}
		}
		
		// A number that runs to the end of the string has no separator to end it, so it is flushed
		// here.
		if (currentNumber.length() > 0) {
			numbers.add(Double.parseDouble(currentNumber.toString()));
		}
		
		return numbers;
	}
	
	/**
	 * Takes the numbers in order as x,y pairs, so "0,0 10,5" adds the points (0, 0) and (10, 5).
	 * The list therefore needs an even count of numbers.
	 */
	private void _parsePoly( String points, SVGPolyline result ) {
		List<Double> numbers = _parseNumbers(points);
		// always consume 2 numbers
		for (int i=0;i<numbers.size();i+=2) {
			result.addPoint(numbers.get(i), numbers.get(i+1));
		}
	}
	
	/**
	 * x, y, width and height get no percent handling, and width and height default to 0 when
	 * absent.
	 */
	private void parseImage(Node nn, List<SVGObject> result) {
		Node x = nn.getAttributes().getNamedItem("x");
		Node y = nn.getAttributes().getNamedItem("y");
		Node height = nn.getAttributes().getNamedItem("height");
		Node width = nn.getAttributes().getNamedItem("width");
		// SVG 2 names the link href; SVG 1.1 names it xlink:href
		Node href = nn.getAttributes().getNamedItem("href");
		// The xlink:href lookup matches the qualified attribute name, which works because the
		// factory keeps its default of not being namespace-aware.
		if (href == null) href = nn.getAttributes().getNamedItem("xlink:href");
		
		SVGImage image = new SVGImage();
		setStandardAttr(nn,image);
		setXY(x,y,image.XY);
		
		image.height = height != null ? Double.parseDouble(height.getNodeValue()) : 0;
		image.width = width != null ? Double.parseDouble(width.getNodeValue()) : 0;
		image.href = href != null ? href.getNodeValue() : null;
		
		result.add(image);
	}

	private void parsePolyline(Node nn, List<SVGObject> result) {
		Node points = nn.getAttributes().getNamedItem("points");
		Node fill = nn.getAttributes().getNamedItem("fill");
		Node fill_opacity = nn.getAttributes().getNamedItem("fill-opacity");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		Node marker_start = nn.getAttributes().getNamedItem("marker-start");
		Node marker_mid = nn.getAttributes().getNamedItem("marker-mid");
		Node marker_end = nn.getAttributes().getNamedItem("marker-end");
		
		SVGPolyline line = new SVGPolyline();
		setStandardAttr(nn, line);
		
		// An element without points is dropped: the object built so far is discarded and nothing
		// is added to the result.
		if (points == null) {
			return;
		}
		
		_parsePoly(points.getNodeValue(), line);

		line.fill = fill != null ? fill.getNodeValue() : null;
		line.fill_opacity = parseDouble(fill_opacity);
		line.stroke = stroke != null ? stroke.getNodeValue() : null;
		line.stroke_width = parseDouble(stroke_width);

		line.marker_start = marker_start != null ? marker_start.getNodeValue() : null;
		line.marker_mid = marker_mid != null ? marker_mid.getNodeValue() : null;
		line.marker_end = marker_end != null ? marker_end.getNodeValue() : null;
		
		result.add(line);
		
	}

	/**
	 * Reuses _parsePoly because SVGPolygon extends SVGPolyline, so the vertices land in the same
	 * points list. Marker attributes are not read for polygons, and a polygon without points is
	 * dropped just as a polyline is.
	 */
	private void parsePolygon(Node nn, List<SVGObject> result) {
		Node points = nn.getAttributes().getNamedItem("points");
		Node fill = nn.getAttributes().getNamedItem("fill");
		Node fill_opacity = nn.getAttributes().getNamedItem("fill-opacity");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		
		SVGPolygon polygon = new SVGPolygon();
		setStandardAttr(nn, polygon);
		
		if (points == null) {
			return;
		}
		_parsePoly(points.getNodeValue(), polygon);

		polygon.fill = fill != null ? fill.getNodeValue() : null;
		polygon.fill_opacity = parseDouble(fill_opacity);
		polygon.stroke = stroke != null ? stroke.getNodeValue() : null;
		polygon.stroke_width = parseDouble(stroke_width);
		result.add(polygon);
		
	}
	
	private void parsePath(Node nn, List<SVGObject> result) {
		Node d = nn.getAttributes().getNamedItem("d");
		
		SVGPath path = new SVGPath();
		setStandardAttr(nn, path);
		
		// d is stored as the raw string, and no path commands are interpreted here.
		path.d = d != null ? d.getNodeValue() : null;
		result.add(path);
	}
	
	
	/**
	 * Copies each child that has an attribute map into an item named after that child, with every
	 * attribute as a name and value pair. Under DOM rules only element nodes have such a map, so
	 * text and comment nodes are skipped. Only one level is read, and grandchildren are never
	 * visited.
	 */
	private void parseMetadata(Node n, SVGMetadata result) {
		
		Node nn = n.getFirstChild();
		while (nn != null) {
			
			if (nn.getAttributes() != null) {
				SVGMetadata.SVGMetadataItem item = result.add(nn.getNodeName());
				
				for (int i=0;i<nn.getAttributes().getLength();i++) {
					Node attr = nn.getAttributes().item(i);
					item.addAttribute(attr.getNodeName(), attr.getNodeValue());
				}
				
			}
			
			nn = nn.getNextSibling();
		}
		
	}
	
	/**
	 * Only the first child node supplies the label, so for <text>Hi<tspan>…</tspan></text> the
	 * label is "Hi". If that first child is an element, the label is null, since an element's node
	 * value is null. An empty text element is not added at all.
	 */
	private void parseText(Node nn, List<SVGObject> result) {
		Node nn_text = nn.getFirstChild();
		if (nn_text == null) {
			// ignore ... this may be useless
			return;
		}
		
		Node x =  nn.getAttributes().getNamedItem("x");
		Node y = nn.getAttributes().getNamedItem("y");
		Node fill = nn.getAttributes().getNamedItem("fill");
		Node fill_opacity = nn.getAttributes().getNamedItem("fill-opacity");
		Node stroke = nn.getAttributes().getNamedItem("stroke");
		Node stroke_width = nn.getAttributes().getNamedItem("stroke-width");
		
		SVGText text = new SVGText();
		setStandardAttr(nn, text);
		
		text.label = nn_text.getNodeValue();
		setXY(x,y,text.XY);
		
		text.fill = fill != null ? fill.getNodeValue() : null;
		text.fill_opacity = parseDouble(fill_opacity);
		text.stroke = stroke != null ? stroke.getNodeValue() : null;
		text.stroke_width = parseDouble(stroke_width);
		
		result.add(text);		
	}

	/**
	 * The group is added to the parent list before its children are parsed, so it keeps its place
	 * in document order. Its children go into group.items, and any metadata inside it is ignored
	 * because svg is passed as null.
	 */
	private void parseGroup(Node nn, List<SVGObject> result) {
		
		SVGGroup group = new SVGGroup();
		setStandardAttr(nn, group);
		
		result.add(group);
		
		parseNode(nn.getFirstChild(), null, group.items);
	}
	
	/**
	 * The contents are parsed into defs.items with the same dispatch as the body, so shapes and
	 * markers defined here become ordinary objects in that list.
	 */
	private void parseDefs(Node nn, List<SVGObject> result) {
		
		SVGDefs defs = new SVGDefs();
		setStandardAttr(nn, defs);
		result.add(defs);
		
		parseNode(nn.getFirstChild(), null, defs.items);
		
	}
	
	/**
	 * refX and refY go through setXY, so they take plain numbers only, while markerWidth and
	 * markerHeight use parseDouble and stay null when absent. Child shapes are parsed into
	 * marker.items after the marker has been added to the result.
	 */
	private void parseMarker(Node nn, List<SVGObject> result) {
		Node viewBox = nn.getAttributes().getNamedItem("viewBox");
		Node refX = nn.getAttributes().getNamedItem("refX");
		Node refY = nn.getAttributes().getNamedItem("refY");
		Node markerWidth = nn.getAttributes().getNamedItem("markerWidth");
		Node markerHeight = nn.getAttributes().getNamedItem("markerHeight");
		Node orient = nn.getAttributes().getNamedItem("orient");

		SVGMarker marker = new SVGMarker();
		setStandardAttr(nn, marker);
		result.add(marker);
		
		setXY(refX,refY,marker.refXY);
		marker.markerHeight = parseDouble(markerHeight);
		marker.markerWidth = parseDouble(markerWidth);
		marker.markerHeight = parseDouble(markerHeight);
		marker.orient = orient != null ? orient.getNodeValue() : null;
		
		if (viewBox != null) {
			setViewBox(viewBox.getNodeValue(), marker.viewBox);
		}
		
		parseNode(nn.getFirstChild(), null, marker.items);
	}
	
	
	/**
	 * Called by every element handler, including the one for the svg root, to copy the six shared
	 * attributes verbatim. Each missing attribute sets its field to null, and style, class and
	 * transform are kept as raw strings without being parsed.
	 */
	private void setStandardAttr(Node nn, SVGObject result) {
		Node id = nn.getAttributes().getNamedItem("id");
		Node title = nn.getAttributes().getNamedItem("title");
		Node style = nn.getAttributes().getNamedItem("style");
		Node className = nn.getAttributes().getNamedItem("class");
		Node transform = nn.getAttributes().getNamedItem("transform");
		Node onclick = nn.getAttributes().getNamedItem("onclick");
		
		result.ID = id != null ? id.getNodeValue() : null;
		result.title = title != null ? title.getNodeValue() : null;
		result.style = style != null ? style.getNodeValue() : null;
		result.className = className != null ? className.getNodeValue() : null;
		result.transform = transform != null ? transform.getNodeValue() : null;
		result.onclick = onclick != null ? onclick.getNodeValue() : null;
	}
	
	
	
}
