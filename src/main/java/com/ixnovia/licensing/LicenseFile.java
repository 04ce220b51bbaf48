/*
 * Keeps product licenses in memory, keyed by product name, and moves them to and from an XML file.
 * Loading parses vmlicense elements and builds a ProductLicense from each vmproduct's property and
 * module children. Writing emits the same layout with a freshly computed digest per product. A
 * lookup of an unknown name throws LicenseException. The digest read from a file is only stored;
 * checking it is left to ProductLicense.validate.
 */
package com.ixnovia.licensing;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

import com.ixnovia.io.XMLWriter;

/**
 * Stores all Vaultage Media product licences in a single
 *  file, one entry per product, so that client programs
 *  must supply a product name when looking one up.
 * 
 **/

public class LicenseFile {
    /**
     * Written as the version attribute of vmlicense; load never reads it back.
     */
    public static String VERSION = "1.2";
    /**
     * Date pattern shared by ProductLicense and ProductModule for commencement and expiry values.
     */
    public final static String DATE_FORMAT =  "yyyy/MM/dd HH:mm";

    /**
     * The key is the license's "name" property, so a later product with the same name replaces an
     * earlier one.
     */
    private HashMap<String,ProductLicense> licenses;

    public LicenseFile() {
        licenses = new HashMap<String,ProductLicense>();
    }

    /**
     * The file stream is closed even when parsing throws.
     */
    public void load(String filename) throws Exception {
        FileInputStream in = new FileInputStream(filename);
        try {
            load(in);
        }
        finally {
            in.close();
        }
    }

    /**
     * Adds to the existing map without clearing it, so several files can be merged.
     */
    public void load(InputStream in) throws Exception {
        DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
        // external entities and DTDs are never resolved
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
        Node doc = docBuilder.parse(in);

        for (Node n = doc.getFirstChild(); n != null; n = n.getNextSibling()){
            // Element names vmlicense and vmproduct match case-insensitively, but property and
            // module below are case-sensitive.
            if (n.getNodeName().equalsIgnoreCase("vmlicense")) {
                for (Node nn = n.getFirstChild(); nn != null; nn = nn.getNextSibling()){
                    if (nn.getNodeName().equalsIgnoreCase("vmproduct")) {
                        ProductLicense productlicense = readProductLicense(nn);
                        licenses.put(productlicense.getName(), productlicense);
                    }
                }
            }
        }
    }

    private ProductLicense readProductLicense(Node n) throws Exception {
        // A vmproduct without a digest attribute gets null from getNamedItem, so this line throws
        // NullPointerException.
        String digest = n.getAttributes().getNamedItem("digest").getNodeValue();
        List<String> propnames = new ArrayList<String>();
        List<String> propvalues = new ArrayList<String>();
        List<ProductModule> modules = new ArrayList<ProductModule>();
        // Reuses n to walk the children; the vmproduct node itself is not needed after the digest
        // is read.
        for (n = n.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n.getNodeName().equals("property")) {
                propnames.add(n.getAttributes().getNamedItem("name").getNodeValue());
                // The value is the first child's text, so an empty property element leaves no
                // child and fails here.
                propvalues.add(n.getFirstChild().getNodeValue());
            }
            if (n.getNodeName().equals("module")) {
                modules.add(readModule(n));
            }
        }
        // The vmproduct name attribute is never read; the product is identified by its "name"
        // property instead.
        ProductLicense result = new ProductLicense(propnames, propvalues, modules, digest);
        return result;
    }

    private ProductModule readModule(Node n) {
        ProductModule result = new ProductModule();
        result.setName(n.getAttributes().getNamedItem("name").getNodeValue());
        result.setValue(n.getFirstChild().getNodeValue());
        return result;
    }

    /**
     * Throws rather than returning null, so callers never receive a missing license.
     */
    public ProductLicense getProductLicense(String name) throws LicenseException {
        ProductLicense pl = licenses.get(name);
        if (pl == null) {
            throw new LicenseException("Product not registered: " + name);
        }
        return pl;
    }

    public void write(String filename) throws Exception {
        FileOutputStream fos = new FileOutputStream(filename);
        try {
            write(fos);
        }
        finally {
            fos.close();
        }
    }

    /**
     * Names and values are written with & < > " escaped, so the file loads again.
     */
    public void write(OutputStream out) throws Exception {
        // Flushed at the end but not closed, so the caller still owns the stream.
        PrintWriter pw = new PrintWriter(out);
        pw.println("<vmlicense version=\"" + VERSION + "\">");
        Iterator<String> it = licenses.keySet().iterator();
        while (it.hasNext()) {
            String name = it.next().toString();
            ProductLicense pl = licenses.get(name);
            // The digest is recomputed from current contents rather than copied from the one
            // loaded.
            pw.println("  <vmproduct name=\"" + XMLWriter.escape(pl.getName()) + "\" digest=\"" + new LicenseDigest(pl) + "\">");

            for (int i = 0; i < pl.numberOfProperties(); i++) {
                String propname = pl.getPropertyName(i);
                StringBuffer sb = new StringBuffer();
                sb.append("    <property name=\"");
                sb.append(XMLWriter.escape(propname));
                sb.append("\">");
                // String.valueOf writes a null value as the text "null".
                sb.append(XMLWriter.escape(String.valueOf(pl.getProperty(propname))));
                sb.append("</property>");
                pw.println(sb.toString());
            }

            for (int i = 0; i < pl.numberOfModules(); i++) {
                String moduleName = pl.getModuleName(i);
                ProductModule module = pl.getModule(moduleName);
                StringBuffer sb = new StringBuffer();
                sb.append("    <module name=\"");
                sb.append(XMLWriter.escape(module.getName()));
                sb.append("\">");
                sb.append(XMLWriter.escape(String.valueOf(module.getValue())));
                sb.append("</module>");
                pw.println(sb.toString());
            }

            pw.println("  </vmproduct>");
        }
        pw.println("</vmlicense>");
        pw.flush();
    }

    /**
     * Arguments are the source file, then the destination file. The licenses are echoed to
     * standard output before being written.
     */
    public static void main(String[] args) throws Exception {
        System.out.println("LICENSE FILE SOURCE, LICENSE FILE DESTINATION");
        LicenseFile lf = new LicenseFile();
        lf.load(args[0]);
        lf.write(System.out);
        lf.write(args[1]);
    }
}
