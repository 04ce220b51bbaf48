/*
 * Posts the login fields to FTDatabase.AUTH_LOGIN via FTConnection.login and returns the reply's
 * token.
 */
package com.google.wellalin.fusiontables;

import java.net.URL;
import java.util.HashMap;

public class AuthClientLogin {

	public String connect(AuthClientLoginData data) throws Exception {
		HashMap<String, String> parameters = new HashMap<String, String>();
		data.add(parameters);		
		URL url = new URL(FTDatabase.AUTH_LOGIN);
		FTLoginResult result = FTConnection.login(url, parameters);
		// Null when no reply line starts with Auth=.
		return result.getAuthToken();
	}
}
