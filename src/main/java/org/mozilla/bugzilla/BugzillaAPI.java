/*
 * Talks to the tracker's XML-RPC endpoint over HTTP: each public operation builds a request body,
 * posts it with getResponse, turns the reply into a DOM with parseDocument and reads the values it
 * needs from that tree. RPCEncoder builds the search, create and accessible-products calls, and
 * every request builder adds the API key as a parameter. getBugsInProduct follows the fixed path
 * methodResponse, params, param, value, struct, member, value, array, data down to one struct per
 * bug, and convertBugzillaBug copies named members into a BugzillaBug. A non-200 status, an empty
 * body or a fault element ends the call with an Exception.
 */
package org.mozilla.bugzilla;

import com.ixnovia.apputils.Nullifier;

import java.io.StringReader;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class BugzillaAPI {
  /**
   * Public and not final; getResponse reads it on each call, so a change takes effect with the
   * next request.
   */
  public String bugzillaUrl = "https://bugzilla.tracker.example/xmlrpc.cgi";
  /**
   * Sent as the Bugzilla_api_key parameter of each request.
   */
  public final String API_KEY;
  final RPCEncoder rpcEncoder = new RPCEncoder();

  public BugzillaAPI(String api_key) {
    this.API_KEY = api_key;
  }

  /**
   * Structs without an id member are dropped, so the list can be shorter than the number of
   * structs the server sent.
   */
  public List<BugzillaBug> getBugsInProduct(Object productNameOrNumber, int MAX) throws Exception {
    // Limits below 10, including 0 and negatives, become 10000: 5 turns into 10000 while 10 stays
    // 10.
    if (MAX < 10) MAX = 10000;
    String xmlPayload = createBugsRequest(productNameOrNumber, MAX);
    var response = getResponse(xmlPayload);
    var doc = parseDocument(response);

    List<Node> bugNodes = getBugNodes(doc);

    List<BugzillaBug> result = new ArrayList<BugzillaBug>();

    for (Node bugElement : bugNodes) {
      // Passes the struct's children, which getMemberValue treats as member elements.
      BugzillaBug bug = convertBugzillaBug(bugElement.getChildNodes());
      if (bug != null)
        result.add(bug);
    }

    return result;
  }

  /**
   * The key is the only parameter of this call.
   */
  private String getProductIDsRequest() {
    Map<String, Object> params = new HashMap<String, Object>();
    params.put("Bugzilla_api_key", API_KEY);
    return rpcEncoder.create("Product.get_accessible_products", params);
  }

  /**
   * Built by hand rather than through RPCEncoder, with each id written as an int inside an array;
   * each id string is inserted as given, so it must already be a decimal integer.
   */
  private String getProductsRequest(List<String> productIds) {
    StringBuilder idArrayTags = new StringBuilder();
    for (String id : productIds) {
      idArrayTags.append("<value><int>").append(id).append("</int></value>");
    }
    return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
    + "<methodCall>"
    + "  <methodName>Product.get</methodName>"
    + "  <params>"
    + "    <param>"
    + "      <value>"
    + "        <struct>"
    + "          <member>"
    + "            <name>ids</name>"
    + "            <value><array><data>" + idArrayTags.toString() + "</data></array></value>"
    + "          </member>"
    + "          <member>"
    + "            <name>Bugzilla_api_key</name>"
    + "            <value><string>" + API_KEY + "</string></value>"
    + "          </member>"
    + "        </struct>"
    + "      </value>"
    + "    </param>"
    + "  </params>"
    + "</methodCall>";

  }

  /**
   * Takes the text of every int element anywhere in the reply, falling back to i4 only when there
   * is no int; both are XML-RPC integer tags.
   */
  public List<Integer> getProductIDs() throws Exception {
    String xmlPayload = getProductIDsRequest();
    var response = getResponse(xmlPayload);
    var doc = parseDocument(response);

    NodeList idNodes = doc.getElementsByTagName("int");
    if (idNodes.getLength() == 0) {
        idNodes = doc.getElementsByTagName("i4");
    }

    List<Integer> result = new ArrayList<Integer>();

    for (int i = 0; i < idNodes.getLength(); i++) {
        // trim removes layout whitespace, which Integer.valueOf would reject.
        String productId = idNodes.item(i).getTextContent().trim();
        result.add(Integer.valueOf(productId));
    }

    return result;
  }
  
  /**
   * Product, component, version and summary come from the bug and the description joins its
   * comments, while op_sys and rep_platform are always sent as "All" whatever the bug holds.
   */
  private String createNewBugRequest(BugzillaBug bug) {
	 Map<String,Object> params = new HashMap<String,Object>();
	 params.put("Bugzilla_api_key", API_KEY);
	 params.put("product", bug.product);
	 params.put("component", bug.component);
	 params.put("summary", bug.short_desc);
	 params.put("version", bug.version);
	 // long_desc() gives null when the bug has no comments.
	 params.put("description", bug.long_desc());
	 params.put("op_sys", "All");
	 params.put("rep_platform", "All");

	 return rpcEncoder.create("Bug.create", params);
  }
  
  /**
   * productSearch is passed through as given, so RPCEncoder decides how a name or a number is
   * encoded.
   */
  private String createBugsRequest(Object productSearch, int MAX) {
	 Map<String,Object> params = new HashMap<String,Object>();
	 params.put("Bugzilla_api_key", API_KEY);
	 params.put("product", productSearch);
	 params.put("limit", MAX);

	 return rpcEncoder.create("Bug.search", params);
  }

/**
 * Returns the id from the first member named "id" anywhere in the reply, or null when there is
 * none; a non-numeric value throws NumberFormatException.
 */
public Integer createBug(BugzillaBug b) throws Exception {
	var xmlPayload = createNewBugRequest(b);
	var response = getResponse( xmlPayload );
    var doc = parseDocument(response);
    
    NodeList members = doc.getElementsByTagName("member");
    
    String newBugId = null;

    for (int i = 0; i < members.getLength(); i++) {
        Element member = (Element) members.item(i);
        // Each member must have a name element, otherwise item(0) is null here.
        String name = member.getElementsByTagName("name").item(0).getTextContent();
        if ("id".equals(name)) {
            newBugId = member.getElementsByTagName("value").item(0).getTextContent().trim();
            break;
        }
    }
    
    return (newBugId != null) ? Integer.valueOf(newBugId) : null;
}

  /**
   * Builds a new HttpClient per call and blocks until the whole body has been read as a string.
   * Any status other than 200, including other 2xx codes, throws an Exception whose message is
   * just the code, for example "401".
   */
  private HttpResponse<String> getResponse(String xmlPayload) throws Exception {
    HttpClient client = HttpClient.newHttpClient();
	HttpRequest request = HttpRequest.newBuilder().uri(URI.create(bugzillaUrl))
			.header("Content-Type", "text/xml").POST(HttpRequest.BodyPublishers.ofString(xmlPayload)).build();
	HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString());

    if (response.statusCode() != 200) {
      throw new Exception(Integer.toString(response.statusCode()));
    }
    return response;
  }
  private Document parseDocument(HttpResponse<String> response) throws Exception{
    // Leading whitespace before the XML declaration would make the document invalid, so the body
    // is trimmed first.
    String body = response.body().trim();

    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    // Never resolve external entities or DTDs from the server response
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    // The body is already text, so the parser reads its characters as they are.
    InputSource is = new InputSource(new StringReader(body));

    // Checked before parsing so an empty reply gives a readable message instead of a parser error.
    if (body.length() == 0) throw new Exception("API did not return a result");

    Document doc = builder.parse(is);
    // normalize merges adjacent text nodes, so each value's text sits in one node before it is
    // read.
    doc.getDocumentElement().normalize();

    // A fault element anywhere in the document aborts the call.
    NodeList faultNodes = doc.getElementsByTagName("fault");
    if (faultNodes.getLength() > 0) {
      throw new Exception("API fault. Check your permissions or authentication " + faultNodes);
    }
    return doc;
  }

  /**
   * Each step descends into the first node with the given name at that level, so only the first
   * param, the first struct member and so on are followed. A missing level returns an empty list
   * rather than null.
   */
  private List<Node> getBugNodes(Node doc) {
    List<Node> result = new ArrayList<Node>();

    NodeList c2n = getChildNodes(doc.getChildNodes(), "methodResponse");
    if (c2n == null)
      return result;

    NodeList c3n = getChildNodes(c2n, "params");
    if (c3n == null)
      return result;

    NodeList c4n = getChildNodes(c3n, "param");
    if (c4n == null)
      return result;

    NodeList c5n = getChildNodes(c4n, "value");
    if (c5n == null)
      return result;

    NodeList c6n = getChildNodes(c5n, "struct");
    if (c6n == null)
      return result;

    NodeList c7n = getChildNodes(c6n, "member");
    if (c7n == null)
      return result;

    NodeList c8n = getChildNodes(c7n, "value");
    if (c8n == null)
      return result;

    NodeList c9n = getChildNodes(c8n, "array");
    if (c9n == null)
      return result;

    NodeList c10n = getChildNodes(c9n, "data");
    if (c10n == null)
      return result;


    // Only value entries of the data array that hold a struct become bug nodes; other entries are
    // skipped.
    for (int i = 0; i < c10n.getLength(); i++) {
      Node valueNode = c10n.item(i);
      if (!valueNode.getNodeName().equals("value"))
        continue;
      NodeList valueChildren = valueNode.getChildNodes();
      for (int j = 0; j < valueChildren.getLength(); j++) {
        Node childNode = valueChildren.item(j);
        if (!childNode.getNodeName().equals("struct"))
          continue;
        result.add(childNode);
      }
    }
    return result;
  }

  /**
   * Returns the children of the first node with that exact, case-sensitive name, or null when none
   * matches.
   */
  private NodeList getChildNodes(NodeList nodes, String name) {
    for (int i = 0; i < nodes.getLength(); i++) {
      Node node = nodes.item(i);
      if (node.getNodeName().equals(name)) {
        return node.getChildNodes();
      }
    }
    return null;
  }

  /**
   * A struct without an id yields null, which the caller drops. The description becomes the first
   * comment only when present, because addLongDesc(String) ignores null.
   */
  private BugzillaBug convertBugzillaBug(NodeList fields) {
    String id = getMemberValue(fields, "id");
    if (id == null) 
      return null;

    BugzillaBug result = new BugzillaBug();
    result.bug_id = Integer.parseInt(id);
    result.short_desc = getMemberValue(fields, "summary");
    result.addLongDesc(getMemberValue(fields, "description"));
    result.product = getMemberValue(fields, "product");
    result.component = getMemberValue(fields, "component");
    result.reporter.text = getMemberValue(fields, "creator");
    result.assigned_to.text = getMemberValue(fields, "assigned_to");
    result.bug_status = getMemberValue(fields, "status");
    result.bug_severity = getMemberValue(fields, "severity");
    result.resolution = getMemberValue(fields, "resolution");
    result.priority = getMemberValue(fields, "priority");
    result.rep_platform = getMemberValue(fields, "platform");
    result.op_sys = getMemberValue(fields, "op_sys");
    // setFromXML reads the compact date form, with the date digits run together, unlike the dashed
    // form BugXMLDecoder reads, and it sets no zone offset.
    result.creation_ts.setFromXML(getMemberValue(fields, "creation_time"));
    result.delta_ts.setFromXML(getMemberValue(fields, "last_change_time"));
    return result;
  }

  /**
   * Scans every member and keeps the value of the last one whose name matches, so with duplicate
   * names the later one wins. A missing member or a value element with no children gives null;
   * other text goes through Nullifier.nullify.
   */
  private String getMemberValue(NodeList members, String memberName) {
    String result = null;
    for (int i = 0; i < members.getLength(); i++) {
      Element member = (Element) members.item(i);
      String name = member.getElementsByTagName("name").item(0).getTextContent();
      Element valueElement = (Element) member.getElementsByTagName("value").item(0);
      String value = null;
      // A value element with no children counts as no value, so getTextContent is not called on
      // it.
      if (valueElement != null && valueElement.getFirstChild() != null) {
        value = Nullifier.nullify(valueElement.getTextContent());
      }

      if (name.equals(memberName)) {
          result = value;
      }
    }
    return result;
  }

}
