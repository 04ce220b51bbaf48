/*
 * Keeps named metadata items, each a map of string attributes, in a list in insertion order.
 * Lookup by name scans the list and returns the first match; getOrAdd reuses an existing item or
 * appends a new one, while add appends even when the name already exists.
 */
package org.w3c.svg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 *
 * @see https://developer.mozilla.org/en-US/docs/Web/SVG/Element/metadata
 */
public class SVGMetadata extends SVGObject implements Iterable<SVGMetadata.SVGMetadataItem> {
	public final List<SVGMetadataItem> items = new ArrayList<>();

	public int size() {
		return items.size();
	}

	@Override
	public Iterator<SVGMetadataItem> iterator() {
		return items.iterator();
	}

	public SVGMetadataItem getItem(int index) {
		return items.get(index);
	}


	/**
	 * Returns null when no item matches; with duplicate names the earliest added wins.
	 */
	public SVGMetadataItem getItem(String name) {
		for (SVGMetadataItem item : items) {
			if (item.name.equals(name)) {
				return item;
			}
		}
		return null;
	}

	public SVGMetadataItem add(String name) {
		SVGMetadataItem result = new SVGMetadataItem(name);
		items.add(result);
		return result;
	}

	public SVGMetadataItem getOrAdd(String name) {
		SVGMetadataItem item = getItem(name);
		if (item != null) {
			return item;
		}
		// Add item
		return add(name);
	}

	public static class SVGMetadataItem implements Iterable<Map.Entry<String, String>> {

		public final String name;

		public SVGMetadataItem(String nm) {
			this.name = nm; 
		}

		 public String toString () {
			 return name;
		 }


		public final Map<String, String> attributes = new HashMap<>();

		public String getAttribute(String name, String defaultValue) {
			String result = attributes.get(name);
			return (result != null) ? result : defaultValue;
		}

		/**
		 * Falls back to the default when the attribute is missing or not an integer: parseInt
		 * throws on null and on text such as "2.5", and the catch takes both.
		 */
		public int getAttributeAsInt(String name, int defaultValue) {
			try {
				return Integer.parseInt(attributes.get(name));
			} catch (Exception e) {
				return defaultValue;
			}
		}

		public double getAttributeAsDouble(String name, double defaultValue) {
			try {
				return Double.parseDouble(attributes.get(name));
			} catch (Exception e) {
				return defaultValue;
			}
		}

		/**
		 * Putting an existing name replaces its value; the numeric overloads store the decimal
		 * string, e.g. 3 becomes "3" and 0.5 becomes "0.5".
		 */
		public void addAttribute(String nodeName, String nodeValue) {
			attributes.put(nodeName, nodeValue);
		}

		public void addAttribute(String nodeName, double nodeValue) {
			attributes.put(nodeName, Double.toString(nodeValue));
		}

		public void addAttribute(String nodeName, int nodeValue) {
			attributes.put(nodeName, Integer.toString(nodeValue));
		}

		@Override
		public Iterator<Map.Entry<String, String>> iterator() {
			return attributes.entrySet().iterator();
		}
	}
}
