/*
 * Holds the form fields of a login request; add copies them into the map that AuthClientLogin
 * posts.
 */
package com.google.wellalin.fusiontables;

import java.util.Map;

public class AuthClientLoginData {
	public String accountType = "GOOGLE";
	public String Email = null;
	public String Passwd = null;
	public String service;
	public String source = null;
	public String logintoken;
	public String logincaptcha;
    
	public void add(Map<String, String> result) {
		result.put("accountType", accountType);
		result.put("Email", Email);
		result.put("Passwd", Passwd);
		result.put("service", service);
		result.put("source", source);			
		// These two keys are added only when set; the five above are put even when null.
		if(logintoken!=null)
			result.put("logintoken", logintoken);
		if(logincaptcha!=null)
			result.put("logincaptcha", logincaptcha);			
	}
}
