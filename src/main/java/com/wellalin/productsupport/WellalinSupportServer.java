/*
 * Serves the support site from one home directory, loading structure.properties and
 * strings.properties into a ScreenStructure and optionally clients.properties into a
 * ClientStructure. Each request method parses its query map through SupportUrl. It then resolves a
 * screen, a release list or a client from the loaded data. reloadScreenStructure must run before
 * any lookup, which the constructor guarantees.
 */
package com.wellalin.productsupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WellalinSupportServer {
	private ClientStructure clientStructure;
	private ScreenStructure screenStructure;
	private ServerDirectoryStructure sds;
	private File homeDir;

	public WellalinSupportServer(String homeDirectory) throws Exception {
		homeDir = new File(homeDirectory);
		this.sds = new ServerDirectoryStructure(homeDir);
		reloadScreenStructure();
	}

	public void reloadScreenStructure() throws Exception {
		File sF = new File(homeDir, "structure.properties");
		File mF = new File(homeDir, "strings.properties");
		// A missing or unreadable structure file throws here and aborts the reload, while a
		// missing strings file is tolerated inside ScreenStructure.
		screenStructure = new ScreenStructure(sF, mF);

		File cF = new File(homeDir, "clients.properties");
		try {
			// If this fails, clientStructure keeps its previous value, which is null when loading
			// for the first time.
			clientStructure = new ClientStructure(cF);
		} catch (Exception ex) {
			/* The clients file is optional */
		}
	}

	public ProductReleaseList getProductReleases(Map urlParams) {
		SupportUrl surl = new SupportUrl();
		surl.setAll(urlParams);
		ProductReleaseList prl = new ProductReleaseList(sds.getProductReleases());
		// Release files carry the parent product's name, so the id is mapped to it first.
		return prl.getReleasesForProduct(surl.getProductId());
	}

	public ProductReleaseFilename getLatestRelease(String productId) {
		ProductReleaseList prl = new ProductReleaseList(sds.getProductReleases());
		try {
			// Unlike getProductReleases, the id is used as given and is not mapped to its parent
			// product name.
			return prl.getReleasesForProduct(productId).getMostRecent();
		} catch (Exception ex) {
			/* No matches found */
			return null;
		}
	}

	public List getClientDownloads(Map urlParams) {
		SupportUrl surl = new SupportUrl();
		surl.setAll(urlParams);
		return new ArrayList<Object>();
	}

	public ClientStructure.SupportedClient getClient(String clientId) {
		return clientStructure.getClient(clientId);
	}

	public ScreenStructure.Screen getScreenToLoad(Map urlParams) {
		SupportUrl url = new SupportUrl();
		url.setAll(urlParams);
		// With no "d" parameter this is "other". For example, a query holding only i=faq resolves
		// the screen "faq", and with no "i" either, getScreen(null) returns the default screen.
		String d = url.getDestination();

		if (d.equals(SupportUrl.DEST_CLIENTHOME)) {
			// The client id doubles as a screen id, and an unknown id falls back to the default
			// screen.
			return screenStructure.getScreen(url.getClientId());
		} else if (d.equals(SupportUrl.DEST_PRODUCTHOME)) {
			// The product id is mapped to its parent, so s=WN3 loads the screen "traffic4".
			return screenStructure.getScreen(url.getProductId());
		} else if (d.equals(SupportUrl.DEST_TECHNOTES)) {
			return screenStructure.getScreen("technotes");
		} else if (d.equals(SupportUrl.DEST_SCREENREF)) {
			return screenStructure.getScreen("screenref");
		} else if (d.equals(SupportUrl.DEST_OTHER)) {
			return screenStructure.getScreen(url.getOther());
		} else {
			/* Default */
			return screenStructure.getDefaultScreen();
		}
	}

	public ScreenStructure getScreenStructure() {
		return screenStructure;
	}
}
