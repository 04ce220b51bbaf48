package com.wellalin.productsupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Defines the structure of the site
 * <p>
 * The screen structure is built using the following
 * elements (two hierarchical structures).<br>
 * <ul>
 *   <li>Area</li>
 *   <li>ScreenGroup</li>
 *   <li>Screen</li>
 * </ul>
 * Each screen is contained by a screen group, and each
 * screen group is contained by an area.
 * </p>
 * <p>
 * All elements contained in the structure have a numeric
 * id that refers to a property in a list of strings.
 * </p>
 * <p>
 * All structure objects will be created using an
 * appopriate factory method, which should be called by
 * the ScreenStructure class only. Some objects have the
 * ability to create new objects, eg: a ScreenGroup can
 * create new Screens.
 * </p>
 */
public class ScreenStructure {
	/**
	 * Build increment
	 */
	public static final int BUILD = 5;

	/**
	 * Set to true to enable debug messages to System.out
	 */
	private boolean DEBUGGING = false;
	private Screen defaultScreen;

	/**
	 * Contains all the strings for the screen names
	 */
	private Properties strings = new Properties();

	/**
	 * List of area objects
	 */
	private HashMap<String, Area> areas = new HashMap<>();

	/**
	 * List (sorted) of area objects
	 */
	private List<Area> areasList = new ArrayList<>();

	/**
	 * List of all screen group objects
	 */
	private HashMap<String, ScreenGroup> screenGroups = new HashMap<>();

	/**
	 * List of all screen objects
	 */
	private HashMap<String, Screen> screens = new HashMap<>();

	/**
	 * Reads the structure from structureFile, and the
	 * strings from stringsFile
	 */
	public ScreenStructure(File structureFile, File stringsFile)
			throws Exception {
		// The structure file must load or the constructor throws. A failed strings load is
		// ignored, which leaves the empty Properties from the field, so every title lookup returns
		// null.
		rebuildStructure(load(structureFile));
		try {
			strings = load(stringsFile);
		} catch (Exception ex) {
			/*
			 * Do nothing: this constructor can be used without a strings file
			 */
		}
	}

	/**
	 * Builds a ScreenStructure using the strings supplied
	 */
	public ScreenStructure(File structureFile, Properties strings)
			throws Exception {
		rebuildStructure(load(structureFile));
		// Strings are assigned after the rebuild. If null is passed here, StructureObject.getTitle
		// catches the resulting NullPointerException and falls back to "id:titleId".
		this.strings = strings;
	}

	public String getTitle(int index) {
		// The lookup key is "title." plus the index, so index 12 reads "title.12". A missing key
		// returns null.
		return strings.getProperty("title." + index);
	}

	public void addTitle(int index, String title) {
		strings.setProperty("title." + index, title);
	}

	/**
	 * Builds all the objects from the structure supplied
	 */
	private void rebuildStructure(Properties structureData) {
		/* Create all objects */
		screens = new HashMap<String, Screen>();
		// All maps and the list are replaced, so a rebuild never keeps objects from an earlier
		// load.
		screenGroups = new HashMap<String, ScreenGroup>();
		areas = new HashMap<String, Area>();
		areasList = new ArrayList<Area>();

		// Properties keys come in hash order, not file order. Objects are only created here, and
		// linking waits for the loops below so that references work whatever the key order.
		Iterator it = structureData.keySet().iterator();
		while (it.hasNext()) {
			String key = (String) it.next();
			/* Get the basic objects */
			if (key.startsWith("screen.") && key.endsWith(".title")) {
				// The id is the text between "screen." (7 chars) and ".title" (6 chars), so
				// "screen.home.title" gives "home". "screengroup." keys never match here because
				// their 7th character is 'g', not '.'.
				String id = key.substring(7, key.length() - 6);
				Screen screen = newScreen(id, structureData);
				addScreen(screen);
			} else if (key.startsWith("screengroup.")
					&& key.endsWith(".title")) {
				// 12 is the length of "screengroup.", so "screengroup.docs.title" gives "docs".
				String id = key.substring(12, key.length() - 6);
				ScreenGroup screenGroup = newScreenGroup(id, structureData);
				this.screenGroups.put(id, screenGroup);
			} else if (key.startsWith("area.") && key.endsWith(".title")) {
				// 5 is the length of "area.".
				String id = key.substring(5, key.length() - 6);
				Area area = newArea(id, structureData);
				if (areas.get(id) == null) {
					areas.put(id, area);
					areasList.add(area);
				}
			}
		}

		/*
		 * Assign screen groups to screens
		 */
		it = screens.values().iterator();
		// A screen without a ".screengroup" entry belongs to no group.
		while (it.hasNext()) {
			Screen s = (Screen)it.next();
			StringTokenizer st = new StringTokenizer(s.screengroups != null ? s.screengroups : "", ",");
			while (st.hasMoreTokens()) {
				// Tokens are not trimmed, so "a, b" looks up " b" and finds nothing.
				String tkScreenGroup = st.nextToken();
				ScreenGroup sg = screenGroups.get(tkScreenGroup);
				if (sg != null) {
					s.addScreenGroup(sg);
					// This also calls ss.addScreen, which ignores the screen because it is already
					// registered.
					sg.addScreen(s);
				} else {
					/*
					 * Screen group not found
					 */
					debug("Screen group: " + tkScreenGroup + " not found!");
				}
			}
		}

		/*
		 * Assign areas to screen groups
		 */
		it = screenGroups.values().iterator();
		while (it.hasNext()) {
			ScreenGroup s = (ScreenGroup)it.next();
			if (s.areas != null) {
				StringTokenizer st = new StringTokenizer(s.areas, ",");
				while (st.hasMoreTokens()) {
					String tkArea = st.nextToken();
					Area a = areas.get(tkArea);
					if (a != null) {
						s.addArea(a);
						a.addScreenGroup(s);
					} else {
						/*
						 * Area not found
						 */
						debug("Area: " + tkArea + " not found!");
					}
				}
			}
		}

		// Sorting must follow linking, because the member lists are empty until then.
		sort();

		// A missing "default.screen" calls getScreen(null), and an unknown id falls back too. Both
		// return the current defaultScreen, which is still null on this first build.
		defaultScreen = getScreen(structureData.getProperty("default.screen"));
	}

	public void sort() {
		Iterator<ScreenGroup> it1 = null;
		it1 = screenGroups.values().iterator();
		while (it1.hasNext()) {
			ScreenGroup s = it1.next();
			s.sort();
		}

		Iterator<Area> it2 = areas.values().iterator();
		while (it2.hasNext()) {
			Area a = it2.next();
			a.sort();
		}

		// Sorts areas by order; ties keep their hash-map insertion order because Collections.sort
		// is stable.
		Collections.sort(areasList);
	}

	private int parseInt(String value) {
		try {
			// Missing or non-numeric values become 0, so titleId and order both default to 0.
			return Integer.parseInt(value);
		} catch (Exception ex) {
			return 0;
		}
	}

	private boolean parseBoolean(String value, boolean defaultValue) {
		if (value == null) {
			return defaultValue;
		} else {
			try {
				// parseBoolean never throws. Any value other than "true" (in any case) gives
				// false, so "yes" hides the object. Only an absent value gets the default.
				return Boolean.parseBoolean(value);
			} catch (Exception ex) {
				return defaultValue;
			}
		}
	}

	/**
	 * Factory method to create a new Screen object.
	 */
	private Screen newScreen(String id, Properties structureData) {
		Screen result = new Screen();
		// This back-reference is needed by getTitle and by ScreenGroup.addScreen.
		result.ss = this;
		result.id = id;
		result.titleId = parseInt(structureData.getProperty("screen." + id + ".title"));
		result.screengroups = structureData.getProperty("screen." + id + ".screengroup");
		result.order = parseInt(structureData.getProperty("screen." + id + ".order"));
		result.visible = parseBoolean(structureData.getProperty("screen." + id + ".visible"), true);
		result.setLink(structureData.getProperty("screen." + id + ".link"));
		return result;
	}

	/**
	 * Factory method to create a new ScreenGroup object.
	 */
	private ScreenGroup newScreenGroup(String id, Properties structureData) {
		ScreenGroup result = new ScreenGroup();
		result.ss = this;
		result.id = id;
		result.titleId = parseInt(structureData.getProperty("screengroup." + id + ".title"));
		result.areas = structureData.getProperty("screengroup." + id + ".area");
		result.order = parseInt(structureData.getProperty("screengroup." + id + ".order"));
		result.visible = parseBoolean(structureData.getProperty("screengroup." + id + ".visible"), true);
		result.setExternalMenuId(structureData.getProperty("screengroup." + id + ".menu"));
		result.setLink(structureData.getProperty("screengroup." + id + ".link"));
		return result;
	}

	/**
	 * Factory method to create a new Area object.
	 */
	private Area newArea(String id, Properties structureData) {
		Area result = new Area();
		result.ss = this;
		result.id = id;
		result.titleId = parseInt(structureData.getProperty("area." + id + ".title"));
		result.order = parseInt(structureData.getProperty("area." + id + ".order"));
		result.visible = parseBoolean(structureData.getProperty("area." + id + ".visible"), true);
		return result;
	}

	private Properties load(File f) throws Exception {
		Properties p = new Properties();
		FileInputStream fis = new FileInputStream(f);
		try {
			p.load(fis);
		} finally {
			// The stream is closed even when parsing fails.
			fis.close();
		}
		return p;
	}

	public Area getArea(String id) {
		return areas.get(id);
	}

	public Area getArea(int index) {
		return areasList.get(index);
	}

	public int numberOfAreas() {
		return areasList.size();
	}

	public Screen getScreen(String id) {
		if (id == null) {
			// A null id gives the default screen, which may itself be null.
			return defaultScreen;
		}

		Screen result = screens.get(id);
		if (result == null) {
			/*
			 * The requested screen is not found
			 */
			result = defaultScreen;
		}
		return result;
	}

	/**
	 * Adds the screen supplied to the screen structure
	 */
	public void addScreen(Screen screen) {
		/* Check if the screen already exists */
		if (screens.get(screen.id) != null) {
			// The first registration of an id wins; later ones are ignored.
			return;
		}

		/* Add it to the objects list */
		screen.ss = this;
		this.screens.put(screen.id, screen);
	}

	public Screen getDefaultScreen() {
		return defaultScreen;
	}

	public static void debug(File sF, File mF, PrintWriter out)
			throws Exception {
		ScreenStructure screenStructure = new ScreenStructure(sF, mF);
		screenStructure.debug(out);
	}

	public void debugMenus(PrintWriter out) {
		out.println("------ MENUS ----------------");
		Iterator<ScreenGroup> it2 = screenGroups.values().iterator();
		while (it2.hasNext()) {
			ScreenGroup screenGroup = it2.next();
			out.println("[screengroup:" + screenGroup.id + "] " + screenGroup.getTitle().toUpperCase());
			for (int i=0; i<screenGroup.numberOfInternalMenuItems(); i++) {
				Screen internalMenu = screenGroup.getInternalMenuItem(i);
				if (internalMenu.visible) {
					out.println(" [screen:" + internalMenu.id + "] " + internalMenu.getTitle());
				}
			}
			out.flush();
		}
	}

	public void debug(PrintWriter out) {
		out.println("------ HIERARCHY -----------");
		Iterator<Area> it1 = areas.values().iterator();
		while (it1.hasNext()) {
			Area a = it1.next();
			out.println("[area:" + a.id + "] " + a.getTitle().toUpperCase());
			for (int i=0; i<a.numberOfInternalMenuItems(); i++) {
				ScreenGroup sg = a.getInternalMenuItem(i);
				out.println("  [screengroup:" + sg.id + "] " + sg.getTitle());
				// Scans every screen for each group. A screen is printed only under its first
				// group, and a screen with no group is not printed.
				Iterator<Screen> it3 = screens.values().iterator();
				while (it3.hasNext()) {
					Screen s = it3.next();
					if (s.hasScreenGroup() && s.getScreenGroup() == sg) {
						out.println("    [screen:" + s.id + "] " + s.getTitle());
						out.flush();
					}
				}
			}
		}
		// Requires a default screen, or this throws.
		out.println("DEFAULT: [" + defaultScreen.id + "] " + defaultScreen.getTitle());
		out.flush();
		out.println();

		debugMenus(out);
	}

	private void debug(String value) {
		if (DEBUGGING) {
			System.out.println(value);
		}
	}

	/**
	 * Base class for all objects contained in the Screen Structure
	 */
	public static class StructureObject implements Comparable<StructureObject> {
		/** Identifier for the object */
		public String id;
		/** Title id (in the strings list) */
		public int titleId;
		/** Menu order where this screen group is part of an internal menu */
		public int order;
		/**
		 * Defines whether this object is a visible part of the long menu.<br>
		 * Screens in this screen group will still be visible, and can be accessed
		 * directly by URL, but they will not be listed as part of the long menu
		 * list.
		 */
		public boolean visible = true;

		private String link;

		protected ScreenStructure ss;

		public String getTitle() {
			try {
				return ss.getTitle(titleId);
			} catch (NullPointerException ex) {
				// Covers a null ss or null strings. For example, id "home" with titleId 12 gives
				// "home:12". A missing key in the strings is not covered and returns null.
				return id + ":" + Integer.toString(titleId);
			}
		}

		/**
		 * Compares this object to a StructureObject based on the <b>order</b>.
		 */
		public int compareTo(StructureObject obj) {
			// Ascending by order.
			return order - obj.order;
		}

		public final String getLink() {
			return link;
		}

		public final void setLink(String value) {
			this.link = value;
		}
	}

	/**
	 * Area screen group containers
	 */
	public static class Area extends StructureObject {
		/**
		 * List of all screen groups contained in this area
		 */
		private List<ScreenGroup> screenGroupList = new ArrayList<>();
		/**
		 * Map of all screen groups contained in this area
		 */
		private Map<String, ScreenGroup> screenGroupMap = new HashMap<>();

		/**
		 * Sorting is skipped unless some member has order > 0. With no such member, insertion
		 * order stays, which follows hash-map iteration. Negative orders never set this flag.
		 */
		private boolean shouldSortMenu = false;

		public Area() {
			/* Do nothing */
		}

		public ScreenGroup getInternalMenuItem(int index) {
			return getScreenGroup(index);
		}

		public int numberOfInternalMenuItems() {
			return numberOfScreenGroups();
		}

		public ScreenGroup getScreenGroup(int index) {
			return screenGroupList.get(index);
		}

		/**
		 * Returns the screen group with the id supplied (if it is contained in
		 * this area). Returns null if the screen group is not contained in the
		 * area.
		 */
		public ScreenGroup getScreenGroup(String id) {
			return screenGroupMap.get(id);
		}

		public int numberOfScreenGroups() {
			return screenGroupList.size();
		}

		/**
		 * Adds the screen group supplied to this container
		 */
		public void addScreenGroup(ScreenGroup value) {
			if (value == null) {
				return;
			}

			// Duplicate ids are ignored, so the first screen group with an id stays.
			if (hasScreenGroup(value.id)) {
				return;
			}

			if (value.order > 0) {
				shouldSortMenu = true;
			}
			screenGroupList.add(value);
			screenGroupMap.put(value.id, value);
		}

		/**
		 * Returns true if this object contains the screen group supplied
		 */
		public boolean hasScreenGroup(String value) {
			return screenGroupMap.get(value) != null;
		}

		protected void sort() {
			if (shouldSortMenu) {
				Collections.sort(screenGroupList);
			}
		}
	}

	/**
	 * A screen group is a group of screens, like products or products groups.
	 * It is used to differentiate between menus that describe the structure
	 * (HTML navigation menus) from groups of screens.
	 */
	public static class ScreenGroup extends StructureObject {
		/**
		 * Comma delimited area ids that contain this screen group
		 */
		private String areas;
		/**
		 * Defines the id of the external menu
		 */
		private String externalMenuId = null;

		/**
		 * List of all Areas containing this screen group
		 */
		private List<Area> areaList = new ArrayList<>();
		/**
		 * Map of all Areas containing this screen group
		 */
		private Map<String, Area> areaMap = new HashMap<>();

		/**
		 * Defines the list of internal menu objects that are contained
		 * in this screen group.
		 */
		private List<Screen> internalMenu = new ArrayList<>();

		private boolean shouldSortMenu = false;

		public ScreenGroup() {
			/* Do nothing */
		}

		public String getExternalMenuId() {
			return externalMenuId;
		}

		public void setExternalMenuId(String value) {
			externalMenuId = value;
		}

		public boolean hasExternalMenu() {
			return externalMenuId != null;
		}

		public boolean hasInternalMenu() {
			// internalMenu is never null, so this and hasMenu always return true.
			return internalMenu != null;
		}

		public boolean hasMenu() {
			return (hasInternalMenu() || hasExternalMenu());
		}

		/**
		 * Adds the screen supplied to the screen structure, and contains
		 * it (as part of the menu structure).
		 */
		public void addScreen(Screen value) {
			if (value == null) {
				return;
			}
			if (value.order > 0) {
				shouldSortMenu = true;
			}
			internalMenu.add(value);
			// ss must already be set. Ids that are already registered are ignored by the
			// structure.
			ss.addScreen(value);
		}

		/**
		 * Use getScreen(int) instead.
		 */
		@Deprecated
		public Screen getInternalMenuItem(int index) {
			return getScreen(index);
		}

		/**
		 * Use numberOfScreens() instead.
		 */
		@Deprecated
		public int numberOfInternalMenuItems() {
			return numberOfScreens();
		}

		/**
		 * Returns the internal menu screen object specified
		 * (starting from zero).
		 */
		public Screen getScreen(int index) {
			return internalMenu.get(index);
		}

		/**
		 * Returns the number of screens that are contained in this
		 * screen group
		 */
		public int numberOfScreens() {
			return internalMenu.size();
		}

		public Screen getFirstMenuItem() {
			if (numberOfInternalMenuItems() > 0) {
				return getInternalMenuItem(0);
			} else {
				return null;
			}
		}

		protected void sort() {
			if (shouldSortMenu) {
				Collections.sort(internalMenu);
			}
		}

		public Area getArea() {
			// Returns the first linked area; throws IndexOutOfBoundsException when there is none.
			return areaList.get(0);
		}

		/**
		 * Returns true if this object is contained in the area supplied.
		 */
		public boolean hasArea(String value) {
			return areaMap.get(value) != null;
		}

		/**
		 * Adds the area supplied to the areas containing this screen group
		 */
		public void addArea(Area value) {
			if (value == null || hasArea(value.id)) {
				return;
			}

			areaList.add(value);
			areaMap.put(value.id, value);
		}
	}

	/**
	 * A Screen is a single page supplied to the screen
	 */
	public static class Screen extends StructureObject {
		/**
		 * Comma delimited list of screen groups of which this screen is
		 * a part of.
		 */
		public String screengroups;

		private Map<String, ScreenGroup> screenGroupMap = new HashMap<>();
		private List<ScreenGroup> screenGroupList = new ArrayList<>();

		public Screen() {
		}

		/**
		 * Returns the first screen group object of which this screen is a part of
		 */
		public ScreenGroup getScreenGroup() {
			// Throws IndexOutOfBoundsException when the screen has no group; check
			// hasScreenGroup() first.
			return screenGroupList.get(0);
		}

		public void addScreenGroup(ScreenGroup value) {
			if (value == null || hasScreenGroup(value.id)) {
				return;
			}
			this.screenGroupList.add(value);
			this.screenGroupMap.put(value.id, value);
		}

		/**
		 * Returns the first area that contains the first screen group that this screen
		 * is a part of!
		 */
		public Area getArea() {
			return getScreenGroup().getArea();
		}

		public boolean hasScreenGroup() {
			return screenGroupList.size() > 0;
		}

		/**
		 * Returns true if this screen is contained in the screen group
		 * specified.
		 */
		public boolean hasScreenGroup(String value) {
			return screenGroupMap.get(value) != null;
		}
	}
}
