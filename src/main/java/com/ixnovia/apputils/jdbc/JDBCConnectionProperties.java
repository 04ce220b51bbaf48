/*
 * Plain holder for a database type, driver class, URL, credentials and two further strings; one
 * JdbcManager constructor unpacks it.
 */
package com.ixnovia.apputils.jdbc;

/**
 * JDBC Connection information.
 */
public class JDBCConnectionProperties{
	public JDBCConnectionProperties() {}

    public JdbcManager.DBTYPE dbtype = null;
    public String driver = null;
    public String url = null;
    public String userName = null;
    public String password = null;
    public String connProps = null;
    public String dbSpatialType = null;

}
