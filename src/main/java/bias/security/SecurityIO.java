/*
 * Converts a realm's users, groups and resources between XML and in-memory lists. Reading builds a
 * DOM tree from each stream and walks it. Users and groups come from a realm element holding users
 * and groups sections. Resources come from a top-level resources element. Comma-separated group
 * attributes become lists of groups that carry only a name. Writing first loads each user's
 * password, dates and groups, and each resource's read and write groups, from the realm into those
 * objects. It then prints the same element layout by hand, so a written file can be read back, and
 * passes every written attribute and text value through one shared tag cleaner.
 */
package bias.security;

import com.ixnovia.io.XMLWriter;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

public class SecurityIO {
	
	/**
	 * Each constant's name is used verbatim as an element or attribute name; password, _created
	 * and _ended serve only as profile entry keys when users are written.
	 */
	public static enum SecurityIOTags {
		id,
		user,users,group,groups,resource,resources,
		readgroups,writegroups,
		name,desc,password,
		_created,_ended;
		/**
		 * Compares the node name without regard to case, so both <Users> and <users> match the
		 * users constant.
		 */
		public boolean matches(Node n) {
			return this.name().equalsIgnoreCase(n.getNodeName());
		}
		/**
		 * Returns the value of the attribute named after this constant, or null when the node has
		 * no such attribute.
		 */
		public String getNamedItem(Node node) {
			Node namedItem = node.getAttributes().getNamedItem(this.name());
			if (namedItem == null) return null;
			return namedItem.getNodeValue();
		}
	}

	/**
	 * The stream is closed in the finally block even when parsing throws.
	 */
	public void readUsersGroups(String xmlfilename, UserList users, GroupList groups) throws Exception {
		FileInputStream fis = new FileInputStream(xmlfilename);
		try {
			readUsersGroups(fis, users, groups);
		} finally {
			fis.close();
		}
	}

	public void readUsersGroups(byte[] xml, UserList users, GroupList groups) throws Exception {
		ByteArrayInputStream is = new ByteArrayInputStream(xml);
		readUsersGroups(is, users, groups);
	}

	/**
	 * Adds to the given lists rather than replacing their contents, so calling this twice on the
	 * same lists accumulates entries.
	 */
	public void readUsersGroups(InputStream stream, UserList users, GroupList groups) throws Exception {
		parse(stream, users, groups);
	}

	/**
	 * Each resource read is added to the realm, with the realm's admin user as the actor.
	 */
	public void readResources(Realm realm, InputStream stream) throws Exception {
		// The whole stream is parsed into this temporary list before anything is added, so a parse
		// error leaves the realm unchanged; resources are then added in document order.
		ResourceList resources = new ResourceList();
		parse(stream, resources);
		User admin = realm.getElementManager().getAdminUser();
		for (int i=0;i<resources.size();i++) {
			realm.getElementManager().addResource(admin, resources.get(i));
		}
	}

	public void parse(String filename, UserList users, GroupList groups) throws Exception {
		FileInputStream f = new FileInputStream(filename);
		parse(f, users, groups);
	}
	
	public void parse(InputStream stream, UserList users, GroupList groups) throws Exception {
		// A new factory is built on each call, so no parser settings carry over from one call to
		// the next.
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(stream);
		// Expects the document's first child to be the realm element, e.g. <realm><groups><group
		// name="g"/></groups><users><user name="u" groups="g"/></users></realm>; the private
		// overload then scans that element's children.
		parse(doc.getFirstChild(), users, groups);
	}
		
	private void parse(Node node, UserList users, GroupList groups) throws Exception {
		// top = "realm" name=name, root=realm.name
		for (node = node.getFirstChild();node != null; node = node.getNextSibling()) {
			// The two section checks are independent, so a realm may hold several users or groups
			// sections and all of them are collected; text and other child nodes are skipped.
			if (SecurityIO.SecurityIOTags.users.matches(node)) {
				for (Node n = node.getFirstChild();n != null; n = n.getNextSibling()) {
					if (SecurityIO.SecurityIOTags.user.matches(n)) {
						// UserList.add drops users with no name and users whose name matches an
						// existing one regardless of case.
						users.add(parseUser(n));
					}
				}
			}
			if (SecurityIO.SecurityIOTags.groups.matches(node)) {
				for (Node n = node.getFirstChild();n != null; n = n.getNextSibling()) {
					if (SecurityIO.SecurityIOTags.group.matches(n)) {
						groups.add(parseGroup(n));
					}
				}
			}
		}
	}

	public void parse(String filename, ResourceList resources) throws Exception {
		FileInputStream f = new FileInputStream(filename);
		parse(f, resources);
	}
	
	public void parse(InputStream stream, ResourceList resources) throws Exception {
		DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities or DTDs
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
		Document doc = docBuilder.parse(stream);
		// Unlike the users and groups reader, scanning starts at the document's first child and
		// moves across its siblings, so the resources element must be top-level, which is how
		// writeResources prints it.
		parse(doc.getFirstChild(), resources);
	}
		
	private void parse(Node node, ResourceList resources) throws Exception {
		for (;node != null; node = node.getNextSibling()) {
			if (SecurityIO.SecurityIOTags.resources.matches(node)) {
				for (Node n = node.getFirstChild();n != null; n = n.getNextSibling()) {
					if (SecurityIO.SecurityIOTags.resource.matches(n)) {
						resources.add(parseResource(n));
					}
				}
			}
		}
	}
	
	/**
	 * Group names come from the comma-separated groups attribute. Each profile child element
	 * becomes a profile entry keyed by its name attribute, with its text as the value. A written
	 * password or date entry is therefore read back into the profile under the same key.
	 */
	private User parseUser(Node node) {
		User result = new User();
		result.setName(SecurityIOTags.name.getNamedItem(node));
		commaDelimToGroups(SecurityIOTags.groups.getNamedItem(node), result.getGroups());
		for (node = node.getFirstChild();node != null; node = node.getNextSibling()) {
        	if (node.getNodeName().equalsIgnoreCase("profile")) {
        		String value = "";
        		try {
        			value = node.getFirstChild().getNodeValue();
        		} catch (NullPointerException ex) {
        			// empty profile element, keep ""
        		}
        		result.getProfile().put(SecurityIOTags.name.getNamedItem(node), value);
        	}
		}
		return result;
	}
	
	private Resource parseResource(Node node) {
		Resource result = new Resource();
		// A missing or non-numeric id attribute makes Integer.parseInt throw
		// NumberFormatException, which aborts the whole parse.
		result.setId(Integer.parseInt(SecurityIOTags.id.getNamedItem(node)));
		result.setName(SecurityIOTags.name.getNamedItem(node));
		result.setDescription(SecurityIOTags.desc.getNamedItem(node));
		commaDelimToGroups(SecurityIOTags.readgroups.getNamedItem(node), result.getReadGroups());
		commaDelimToGroups(SecurityIOTags.writegroups.getNamedItem(node), result.getWriteGroups());
		return result;
	}
	
	private Group parseGroup(Node node) {
		Group result = new Group();
		result.setName(SecurityIOTags.name.getNamedItem(node));
		result.setDescription(SecurityIOTags.desc.getNamedItem(node));
		return result;
	}
	
	/**
	 * Each token becomes a Group carrying only its name; StringTokenizer skips empty tokens, so
	 * "admin,,staff" yields two groups, admin and staff.
	 */
	private void commaDelimToGroups(String groups, GroupList grouplist) {
		StringTokenizer tk = new StringTokenizer(groups, ",");
		while (tk.hasMoreTokens()) {
			Group grp = new Group();
			grp.setName(tk.nextToken());
			grouplist.add(grp);
		}
	}
	
	/**
	 * Writes the two files one after the other, each closed in its finally block; if writing the
	 * first file throws, the second file is never opened.
	 */
	public void writeUsersGroups(String usergroupfilename, String resourcefilename, Realm realm) throws Exception {
		FileOutputStream fos = new FileOutputStream(usergroupfilename);
		try {
			writeUsersGroups(fos, realm);
		} finally {
			fos.close();
		}
		fos = new FileOutputStream(resourcefilename);
		try {
			writeResources(fos, realm);
		} finally {
			fos.close();
		}
	}

	
	/**
	 * Loads extra data into the User objects returned by the element manager before printing. The
	 * password and the created and ended values become profile entries, so they are written as
	 * profile elements. The user's groups are appended to its group list so they appear in the
	 * groups attribute.
	 */
	public void writeUsersGroups(OutputStream out, Realm realm) throws Exception {
		//--- USERS ---
		UserList users = realm.getElementManager().getUsers(true);
		for (int i=0;i<users.size();i++) {
			User user = users.get(i);

			user.getProfile().put(SecurityIOTags.password.name(), realm.getElementManager().getPassword(user.getName()));
			
			user.getProfile().put(SecurityIOTags._created.name(), String.valueOf(user.getCreated()));
			user.getProfile().put(SecurityIOTags._ended.name(), String.valueOf(user.getEnded()));
			
			user.getGroups().add(realm.getElementManager().getGroupsForUser(user.getName()));
		}

		//--- GROUPS ---
		GroupList groups = realm.getElementManager().getGroups();

		this.writeUsersGroups(out, realm.getName(), users, groups);
	}

	
	private void writeUsersGroups(String filename, String realm, UserList users, GroupList groups) throws Exception {
		FileOutputStream fos = new FileOutputStream(filename);
		try {
			writeUsersGroups(fos, realm, users, groups);
		} finally {
			fos.close();
		}
	}
	
	/**
	 * The PrintWriter is not closed, which leaves closing the stream to the caller; the writer it
	 * calls flushes at the end so no text stays buffered.
	 */
	private void writeUsersGroups(OutputStream out, String realm, UserList users, GroupList groups) throws Exception {
		PrintWriter pw = new PrintWriter(out);
		writeUsersGroups(pw, realm, users, groups);
	}
	
	public void writeUsersGroups(PrintWriter out, String realm, UserList users, GroupList groups) throws Exception {
		User user = null;
		Group group = null;
		out.println("<realm name=\"" + realm + "\">");
		out.println("<groups>");
		for (int i=0;i<groups.size();i++) {
			StringBuffer sb = new StringBuffer();
			group = groups.get(i);
			sb.append("<group name=\"");
			sb.append(safeXML(group.getName()));
			sb.append("\" desc=\"");
			sb.append(safeXML(group.getDescription()));
			sb.append("\">");
			sb.append("</group>");
			out.println(sb.toString());
		}
		out.println("</groups>");
		out.println("<users>");
		for (int i=0;i<users.size();i++) {
			StringBuffer sb = new StringBuffer();
			user = users.get(i);
			sb.append("<user name=\"");
			sb.append(safeXML(user.getName()));
			sb.append("\" groups=\"");
			// Names are joined with commas and no spaces. For example, groups admin and staff give
			// groups="admin,staff", which commaDelimToGroups splits back into two groups, and a
			// user with no groups gets an empty attribute.
			if (user.getGroups().size() > 0) sb.append(safeXML(user.getGroups().get(0).getName()));
			for (int g=1;g<user.getGroups().size();g++) {
				group = user.getGroups().get(g);
				sb.append(',');
				sb.append(safeXML(group.getName()));
			}
			sb.append("\">");
			Map<String, String> props = user.getProfile();
			// Profile entries are written in the map's iteration order, which for a HashMap is not
			// fixed.
			for (Iterator<String> en = props.keySet().iterator(); en.hasNext();) {
				String name = en.next();
				sb.append("<profile name=\"");
				sb.append(safeXML(name));
				sb.append("\">");
				sb.append(safeXML(props.get(name)));
				sb.append("</profile>");
			}
			sb.append("</user>");
			out.println(sb.toString());
		}
		out.println("</users>");
		out.println("</realm>");
		// Flushing is needed because the PrintWriter buffers output and none of the callers close
		// it.
		out.flush();
	}
	
	/**
	 * Fills each resource's read and write group lists from the realm's authorization; the call
	 * with true feeds the read list and the call with false feeds the write list.
	 */
	public void writeResources(OutputStream out, Realm realm) throws Exception {
		ResourceList resources = realm.getElementManager().getResources();
		for (int i=0;i<resources.size();i++) {
			Resource res = resources.get(i);
			res.getReadGroups().add( realm.getAuthorization().getGroupsForResource(res.getId(), true, true) );
			res.getWriteGroups().add( realm.getAuthorization().getGroupsForResource(res.getId(), false, true) );
		}

		this.writeResources(out, realm.getName(), resources);
	}
	
	private void writeResources(OutputStream out, String realm, ResourceList resources) throws Exception {
		PrintWriter pw = new PrintWriter(out);
		writeResources(pw, realm, resources);

	}
	
	/**
	 * Prints only a resources element with no realm wrapper, which matches what the resource
	 * reader expects at the top level; group lists are comma-joined exactly as for users.
	 */
	private void writeResources(PrintWriter out, String realm, ResourceList resources) throws Exception {
		Resource resource = null;
		Group group = null;
		out.println("<resources>");
		for (int i=0;i<resources.size();i++) {
			StringBuffer sb = new StringBuffer();
			resource = resources.get(i);
			sb.append("<resource id=\"");
			sb.append(resource.getId());
			sb.append("\" name=\"");
			sb.append(safeXML(resource.getName()));
			sb.append("\" desc=\"");
			sb.append(safeXML(resource.getDescription()));
			sb.append("\" readgroups=\"");
			if (resource.getReadGroups().size() > 0) sb.append(safeXML(resource.getReadGroups().get(0).getName()));
			for (int g=1;g<resource.getReadGroups().size();g++) {
				group = resource.getReadGroups().get(g);
				sb.append(',');
				sb.append(safeXML(group.getName()));
			}
			sb.append("\" writegroups=\"");
			if (resource.getWriteGroups().size() > 0) sb.append(safeXML(resource.getWriteGroups().get(0).getName()));
			for (int g=1;g<resource.getWriteGroups().size();g++) {
				group = resource.getWriteGroups().get(g);
				sb.append(',');
				sb.append(safeXML(group.getName()));
			}
			sb.append("\">");
			sb.append("</resource>");
			out.println(sb.toString());
		}
		out.println("</resources>");
		out.flush();
	}

	/**
	 * One cleaner instance serves every value that this object writes.
	 */
	private XMLWriter.XMLTagCleaner tagcleaner = new XMLWriter.XMLTagCleaner();
	private String safeXML(String value) {
		return tagcleaner.apply(value);
	}
	
}
