package com.google.wellalin.fusiontables;

/**
 * Entry point for connecting to the fusion tables. The static connect
 * function logs in and returns an FTConnection used to access the data.
 * 
 * @see FTConnection
 */
public class FTDatabase {
	/**
	 * The version of this database library.
	 */
	public static final String VERSION = "1.01";
	/**
	 * The login URL used to authenticate with the fusion tables.
	 */
	public static String AUTH_LOGIN = "https://www.google.com/accounts/ClientLogin";
	/**
	 * The service API URL used by fusion tables.
	 */
	public static String SERVICE_END_POINT = "https://www.google.com/fusiontables/api/query";
	/**
	 * The unique service ID of fusion tables at Google.
	 */
	public static String SERVICE_ID = "fusiontables";

	/**
	 * The column data type to be used in the tables.
	 */
	public enum COL_TYPES { NUMBER, STRING, LOCATION, DATETIME };

	/**
	 * Connects to Fusion Tables using the given email/password combination.
	 * The source is a String array of three parts, used to record the developer data, for example:
	 * 	{"Company", "Application", FTDatabase.VERSION}
	 * @param email the google account email.
	 * @param password the google account clear password.
	 * @param source the array of strings representing the developer details.
	 * @return the FTConnection object.
	 */
	public static FTConnection connect(String email, String password, String [] source, String logintoken, String logincaptcha) throws Exception {
		// logintoken and logincaptcha may be null, and they are posted only when set.
		AuthClientLoginData data = new AuthClientLoginData();
		data.Email = email;
		data.Passwd = password;
		data.service = SERVICE_ID;
		// source must hold at least three entries, and only the first three are used. Example:
		// {"Co", "App", "1.01"} gives "Co-App-1.01".
		data.source = source[0]+"-"+source[1]+"-"+source[2];
		data.logintoken = logintoken;
		data.logincaptcha = logincaptcha;
						
		AuthClientLogin login = new AuthClientLogin();
		// A null auth, meaning no Auth= line came back, still yields a connection, which then
		// sends no Authorization header.
		String auth = login.connect(data);
		return new FTConnection(auth);
	}
}
