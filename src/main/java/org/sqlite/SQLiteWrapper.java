/*
 * Builds a JDBC URL from the file's absolute path and runs SQL over a fresh DriverManager
 * connection for each call, closing it afterwards.
 */
package org.sqlite;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class SQLiteWrapper {
	public final String url;
	
	public SQLiteWrapper(File sqlite) {
		url = "jdbc:sqlite:"+sqlite.getAbsolutePath(); 
	}

	public Connection getConnection() throws SQLException {
		return DriverManager.getConnection(url);
	}

	/**
	 * Joins the pieces with no separator, so callers supply their own spaces, e.g. "SELECT 1 "
	 * then "FROM t".
	 */
	public void sql(final String... linesOfSQL) throws SQLException {
		StringBuilder sql = new StringBuilder();
		for (String str : linesOfSQL) {
			sql.append(str);
		}
		Connection conn = getConnection();
		try {
			Statement stmt = conn.createStatement();
			stmt.execute(sql.toString());
		} finally {
			conn.close();
		}
	}
}
