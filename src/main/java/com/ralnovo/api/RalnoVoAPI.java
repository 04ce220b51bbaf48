/*
 * Holds the client state that every endpoint object shares: one HttpUtils with default headers, an
 * auth helper, a date parser and one endpoint object per table. Each endpoint gets this instance
 * and reaches http, parseDate and the address builders through it, so every request it builds uses
 * the same defaults.
 */
package com.ralnovo.api;

import com.ixnovia.io.HttpUtils;

public class RalnoVoAPI {
	
	/**
	 * The offset is appended unchanged, so callers pass the full table path, for example
	 * "jobs/42/charges" for a job's charges.
	 */
	protected String getAddress(String offset) {
		return "https://api.ralnovo.com/"+offset;
	}
	
	protected String getFileAddress(long fileID) {
		return "https://service.api.ralnovo.com/files/"+fileID;
	}
	
	final HttpUtils http;
	public final RalnoVoAuth auth;
	public final RalnoVoParseDate parseDate;
	
	public RalnoVoAPI() {
		/**
		 * create the main http object
		 */
		this.http = new HttpUtils();
		// This default is also read directly by the PATCH request in the base endpoint, which
		// builds its headers itself.
		this.http.defaultValues.X_Version = "1.3";
		this.http.defaultValues.Accept = null;
		this.http.defaultValues.ContentType = null;
		
		this.auth = new RalnoVoAuth(this);
		
		this.parseDate = new RalnoVoParseDate();
		// Every created, modified, lastModified and time value that the endpoints parse goes
		// through this parser, so changing these arguments shifts all of them.
		this.parseDate.setTimezone(10,0);
	}
	
	/**
	 * Field initializers run before the constructor body, so these endpoints are built while http,
	 * auth and parseDate are still unset; their constructors may only store the reference.
	 */
	public final RalnoVoAPI_accounts accounts = new RalnoVoAPI_accounts(this);
	public final RalnoVoAPI_jobs jobs = new RalnoVoAPI_jobs(this);
	public final RalnoVoAPI_charges charges = new RalnoVoAPI_charges(this);
	public final RalnoVoAPI_users users = new RalnoVoAPI_users(this);
	public final RalnoVoAPI_clients clients = new RalnoVoAPI_clients(this);
	public final RalnoVoAPI_notes notes = new RalnoVoAPI_notes(this);
	public final RalnoVoAPI_files files = new RalnoVoAPI_files(this);
	public final RalnoVoAPI_visits visits = new RalnoVoAPI_visits(this);
	public final RalnoVoAPI_status status = new RalnoVoAPI_status(this);
	public final RalnoVoAPI_parts parts = new RalnoVoAPI_parts(this);
	public final RalnoVoAPI_invoices invoices = new RalnoVoAPI_invoices(this);

}
