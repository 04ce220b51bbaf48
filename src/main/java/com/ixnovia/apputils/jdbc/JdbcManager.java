package com.ixnovia.apputils.jdbc;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** Handles a free-list of Connections.
 * NOTE: As soon as you call {@link #get(Object) } and receive a connection from the pool, you must call {@link #release(PooledConnection) } in the same method
 */
public class JdbcManager {
	public static final int PORT_SQLSERVEREXPRESS = 1276;
	public static final int PORT_SQLSERVER = 1433;
	public static final int PORT_ORACLE = 1521;
	public static final int PORT_FIREBIRD = 3050;

	public static enum DBTYPE {
		interbase	("org.norledor.RDBMS_Interbase"),
		firebirdsql ("org.norledor.RDBMS_Interbase"),
		oracle 		("com.oracle.RDBMS_Oracle"),
		sqlserver	("com.microsoft.sqlserver.RDBMS_SQLServer"),
		odbc		("com.microsoft.RDBMS_AccessDB"),
		mysql		("com.mysql.RDBMS_MySQL"),
		sqlite		("org.sqlite.RDBMS_SQLite"),
		postgre		("com.bradaza.RDBMS_PostgreSQL");

		private final String defaultRDBMSClassName;
		private DBTYPE(String dc){
			defaultRDBMSClassName=dc;
		}
		public RDBMS_Idiosyncrasy createRDBMS() throws Exception{
			return (RDBMS_Idiosyncrasy) Class.forName(defaultRDBMSClassName).newInstance();
		}
	}

	/**
	 * Guards changes to m_FreePool.
	 */
	private Object FREEPOOL_CHANGE_LOCK = new Object();	//When changing the free pool/list.
	/**
	 * 60*60*1000 = 3,600,000 ms, handed to each new PooledConnection.
	 */
	private long MAX_IDLE_TIME = 60 * 60 * 1000;	//An hour.
	private String m_Description;		//Just to differentiate it and to make it easier for developers to know what this pool is for
	private RDBMS_Idiosyncrasy rdbms;
	private String m_Name;				//Name used to get connection         from the DataSourceManager
	private final JDBCConnectionProperties m_props = new JDBCConnectionProperties();
	private String m_Server,			//eg: localhost
				 	m_File;				//eg: d:\test.gdb
	private long m_Timeout;
	/**
	 * At most 8 connections wait in the free pool. Extra ones are killed on release.
	 */
	private int MAX_POOL_SIZE = 8;
	private List<PooledConnection> m_EngagedPool = Collections.synchronizedList(new ArrayList<PooledConnection>());	// In-use Connection Pool, shared by the threads that get and release
	private ArrayList<PooledConnection> m_FreePool = new ArrayList<PooledConnection>();   	// Currently un-used Connection Pool
	private int m_ConnsCreated = 0,
			 m_ConnsClosed  = 0;
	private boolean m_AutoCommit;
	private boolean isPermanent = true;
	
	//======================================================================
	public static JdbcManager createAsJDBCODBC(
			String name, 				// The name to identify the DB in Java-land
			String description, 		// A user-friendly text describing the DB
			String driver, 				// The Java driver, default=sun.jdbc.odbc.JdbcOdbcDriver
			String odbcAlias, 			// The ODBC name of the DB
			String username, 			// The username to access the DB
			String password, 			// The password to authenticate the user
			long timeout, 				// Maximum time between opening the connection and closing it
			boolean autoCommit 			// Determines if to automatically flush take action (true) or keep holding on to it (false)
	) throws Exception {
		// For example, alias "Sales" gives "jdbc:odbc:Sales". A null driver falls back to the
		// JDBC-ODBC bridge class.
		String url = "jdbc:" + JdbcManager.DBTYPE.odbc.toString() + ":" + odbcAlias;
		if (driver == null)
			driver = "sun.jdbc.odbc.JdbcOdbcDriver";
		JdbcManager result = new JdbcManager(
				name, description,
				DBTYPE.odbc,
				driver, url,
				username, password, timeout, autoCommit);
		result.m_File = odbcAlias;
		result.m_Server="localhost";
		return result;
	}
	//======================================================================
	public static JdbcManager createAsSQLServer(String name, String description, String driver, String server, int port, String db, boolean integratedSecurity, String username, String password, long timeout, boolean autoCommit) throws Exception {
		String url = "jdbc:" + JdbcManager.DBTYPE.sqlserver.toString() + "://" + server + ":" + port + ";databaseName="+db+";integratedSecurity="+integratedSecurity;
		if (driver == null)
			driver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
		JdbcManager result = new JdbcManager(name, description, DBTYPE.sqlserver, driver, url, username, password, timeout, autoCommit);
		result.m_File = db;
		result.m_Server=server;
		return result;
	}
	//======================================================================
	public static JdbcManager createAsFirebird(String name, String description, String driver, String server, String db, String username, String password, long timeout, boolean autoCommit) throws Exception {
		String url = "jdbc:" + JdbcManager.DBTYPE.firebirdsql.toString() + "://" + server + "/" + (db.charAt(0)=='/'?db.substring(1): db);
		JdbcManager result = new JdbcManager(name, description, DBTYPE.firebirdsql, driver, url, username, password, timeout, autoCommit);
		result.m_File = db;
		result.m_Server=server;
		return result;
	}
	//======================================================================
	public static JdbcManager createAsOracle(String name, String description, String driver, String server, String db, String username, String password, long timeout, boolean autoCommit) throws Exception {
		// The port is always PORT_ORACLE, e.g. "jdbc:oracle:thin:@//host:1521/db".
		String url = "jdbc:" + JdbcManager.DBTYPE.oracle.toString() + ":thin:@//" + server + ":" + PORT_ORACLE + "/" + db;
		JdbcManager result = new JdbcManager(name, description, DBTYPE.oracle, driver, url, username, password, timeout, autoCommit);
		result.m_File = db;
		result.m_Server=server;
		return result;
	}
	//======================================================================
	public static JdbcManager createAsAccess(
			String name,
			String description,
			String fileName) throws Exception {
		String url = "jdbc:" + JdbcManager.DBTYPE.odbc.toString() + ":Driver={Microsoft Access Driver (*.mdb)};DBQ="+ fileName;
		String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
		// No credentials, a timeout of -1 and autoCommit off.
		JdbcManager result = new JdbcManager(name, description, DBTYPE.odbc, driver, url, null, null, -1, false);
		result.m_File = fileName;
		result.m_Server="localhost";
		return result;
	}
	//======================================================================
	public static JdbcManager createAsMySQL(String name, String description, String server, String dbID, String username, String password, long timeout, boolean autoCommit) throws Exception {
		String url = "jdbc:" + JdbcManager.DBTYPE.mysql.toString() + "://" + server + "/" + dbID;
		String driver = "com.mysql.jdbc.Driver";
		JdbcManager result = new JdbcManager(name, description, DBTYPE.mysql, driver, url, username, password, timeout, autoCommit);
		result.m_File = dbID;
		result.m_Server=server;
		return result;
	}
	//======================================================================
	public static JdbcManager createAsSQLite(String name, String description, String fileName, long timeout, boolean autoCommit) throws Exception {
		// With ":memory:", SQLite gives each connection its own database, so pooled connections do
		// not share data.
		if (fileName==null) fileName = ":memory:";
		String url = "jdbc:" + JdbcManager.DBTYPE.sqlite.toString() + ":" + fileName;
		String driver = "org.sqlite.JDBC";
		JdbcManager result = new JdbcManager(name, description, DBTYPE.sqlite, driver, url, null, null, timeout, autoCommit);
		result.m_File = fileName;
		result.m_Server=null;
		return result;
	}
	/** Creates an RDBMS_Idiosyncrasy that matches the dbType passed in.
	 */
	@Deprecated
	public static RDBMS_Idiosyncrasy createRDBMS(DBTYPE dbType) throws Exception{
		return dbType.createRDBMS();
	}
	/** @param name - The name to identify the DB in Java-land
	 * @param description - A user-friendly text describing the DB
	 * @param dbTypeName - The name of the DBTYPE= interbase/odbc/oracle
	 * @param driver - The Java driver
	 * @param url - The URL of the DB
	 * @param username - The username to access the DB
	 * @param password - The password to authenticate the user
	 * @param timeout - Maximum time between opening the connection and closing it
	 * @param autoCommit - Determines if to automatically flush take action (true) or keep holding on to it (false)
	 */
	@Deprecated
	public JdbcManager(	String name, 					// The name to identify the DB in Java-land
						String description, 			// A user-friendly text describing the DB
						String dbTypeName,
						String driver, 					// The Java driver
						String url, 					// The URL of the DB
						String username, 				// The username to access the DB
						String password, 				// The password to authenticate the user
						long timeout, 					// Maximum time between opening the connection and closing it
						boolean autoCommit ) 			// Determines if to automatically flush take action (true) or keep holding on to it (false)
						throws Exception {
		this(name, description, DBTYPE.valueOf(dbTypeName), driver, url, username, password, timeout, autoCommit);
	}
	/** @param name - The name to identify the DB in Java-land
	 * @param description - A user-friendly text describing the DB
	 * @param props - The DB type, driver, URL, username and password of the DB
	 * @param timeout - Maximum time between opening the connection and closing it
	 * @param autoCommit - Determines if to automatically flush take action (true) or keep holding on to it (false)
	 */
	public JdbcManager(		String name, 					// The name to identify the DB in Java-land
						String description, 			// A user-friendly text describing the DB
						JDBCConnectionProperties props, 
						long timeout, 					// Maximum time between opening the connection and closing it
						boolean autoCommit ) 			// Determines if to automatically flush take action (true) or keep holding on to it (false)
						throws Exception {
		this(name, description, props.dbtype, props.driver, props.url, props.userName, props.password, timeout, autoCommit);
	}
	/** @param name - The name to identify the DB in Java-land
	 * @param description - A user-friendly text describing the DB
	 * @param dbType - The DBTYPE, interbase if null
	 * @param driver - The Java driver
	 * @param url - The URL of the DB
	 * @param username - The username to access the DB
	 * @param password - The password to authenticate the user
	 * @param timeout - Maximum time between opening the connection and closing it
	 * @param autoCommit - Determines if to automatically flush take action (true) or keep holding on to it (false)
	 */
	public JdbcManager(	String name, 					// The name to identify the DB in Java-land
						String description, 			// A user-friendly text describing the DB
						DBTYPE dbType,
						String driver, 					// The Java driver
						String url, 					// The URL of the DB
						String username, 				// The username to access the DB
						String password, 				// The password to authenticate the user
						long timeout, 					// Maximum time between opening the connection and closing it
						boolean autoCommit ) 			// Determines if to automatically flush take action (true) or keep holding on to it (false)
						throws Exception {
		// Loading the driver class here makes a missing driver fail at construction rather than on
		// first use.
		Class.forName(driver);	// Check for the presence of the driver
		if (dbType==null) dbType=DBTYPE.interbase;
		// The idiosyncrasy class is found by name through reflection, so a missing class also
		// fails construction.
		this.rdbms = dbType.createRDBMS();
		m_Name = name;
		m_Description = description;
		m_props.driver = driver;
		m_props.url = url;
		m_props.userName = username;
		m_props.password = password;
		m_Timeout = timeout;
		m_AutoCommit = autoCommit;
		DataSourceManager.debug(this, "INIT DB: " + url);
	}
	/** Gets the name of the connection pool */
	public String getName(){
		return m_Name;
	}
	/** Prints out the list of connection owners. Use this when diagnosing long-standing connections.
	 */
	public void printOwners(){
		for (int i=0; i < m_EngagedPool.size(); i++){
			PooledConnection conn = m_EngagedPool.get(i);
			DataSourceManager.debug(this, conn.getId() + "->" + conn.getOwner());
		}
	}
	/** @return The database type of the RDBMS
	 */
	public DBTYPE getDBType(){
		return this.rdbms.getDBType();
	}
	public RDBMS_Idiosyncrasy getRDBMS(){
		return this.rdbms;
	}
	/** Gets a description of the DB to make it easier to differentiate between DB pools */
	public String getDescription(){
		return m_Description;
	}
	/** Gets the JDBC Driver used */
	public String getDriver(){
		return m_props.driver;
	}
	/** Gets the FILE in the CONNECTION STRING.
	 * eg: For FIREBIRD        , the path of the data base file
	 * eg: For ORACLE          , the database name
	 * eg: For SQL Server      , the DatabaseName
	 * eg: For Access DB       , the Full Path  and File Name 'c:\test.mdb'
	 * eg: For ODBC            , the ODBC alias
	 * eg: For MYSQL           , the ID of the DB
	 * eg: For SQLITE          , the file name, or ':memory:'
	 * @return The path to the file
	 */
	public String getFile(){
		return m_File;
	}
	/** Gets the URL use in the JDBC Driver */
	public String getUrl(){
		return m_props.url;
	}
	/** Gets the Server name in the CONNECTION STRING. only valid for client server databases.
	 * eg: for FIREBIRD        , the server
	 * eg: for ORACLE          , the host
	 * eg: for SQL Server      , the hostname
	 * @return The server name
	 */
	public String getServer(){
		return m_Server;
	}
	/** Gets the timeout given to each connection of this pool */
	public long getTimeout(){
		return m_Timeout;
	}
	/** True of False if the pool must be kept forever */
	public boolean isPermanent() {return isPermanent;}
	public void setPermanent(boolean value) {isPermanent = value;}
	/** Internal - called by the JdbcManager to create new Connections */
	private PooledConnection createNewConn(Object requester) throws Exception {
		Connection conn = DriverManager.getConnection(m_props.url, m_props.userName, m_props.password);
		// Autocommit is set once when the connection is opened. Reused connections keep that
		// setting.
		conn.setAutoCommit(m_AutoCommit);
		PooledConnection result = new PooledConnection(this.rdbms, conn, m_Name, m_Timeout, MAX_IDLE_TIME);
		m_ConnsCreated++;
		DataSourceManager.debug(this, (requester!=null?requester.toString():""));
		return result;
	}
	/** Internal method to kill off old Connections */
	private void killConn(PooledConnection conn, boolean closeEvenIfInUse) {
		conn.kill(closeEvenIfInUse);
		m_ConnsClosed++;
	}

	/** Gets a connection from the JDBCManager. Leaves owner info against the Connection to point to the requester Object
	 * <B>WARNING:</B> The requester MUST be then be released in the same method via {@link #release(PooledConnection) conn.release}.
	 * Note that connections being used have owner info written at: conn.getOwner(); */
	public PooledConnection get(Object requester) throws Exception{
		// A requester is required because it is recorded as the owner that printOwners reports.
		if (requester == null)
			throw new NullPointerException("The requester of a connection from '" + m_Name + "' was not set");
		PooledConnection conn = null;
		// Get an existing Connection
		synchronized (FREEPOOL_CHANGE_LOCK){
			// Takes the oldest free connection first. Dead ones are killed and discarded until a
			// live one is found or the list is empty.
			while (m_FreePool.size() > 0 ){
				conn = m_FreePool.remove(0);
				if (!conn.isDead())
					break;
				// Close out the bad connection
				killConn(conn, true);
				conn = null;
			}
		}
		// No existing Connections were found, get a new one
		if (conn == null){
			// Opened outside the lock, so a slow connect does not hold up threads returning
			// connections.
			conn = createNewConn(requester);
		}
		// Mark the connection as being in use and track usage
		conn.engaged(requester);
		// Tracked as in use until release. Nothing here limits how many can be engaged.
		m_EngagedPool.add(conn);
		return conn;
	}
	/** To be called to tidy up Connections that have expired */
	public void sweepDeadConnections(){
		synchronized (FREEPOOL_CHANGE_LOCK){
			// Put aside the good guys
			ArrayList<PooledConnection> newFreePool = new ArrayList<PooledConnection>();
			// Rebuilt so only live connections remain. Dead ones are dropped without being killed
			// or counted as closed.
			for (int i=0; i < m_FreePool.size(); i++){
				PooledConnection conn = m_FreePool.get(i);
				if (!conn.isDead()){
		           newFreePool.add(conn);
				}
			}
			// Reinstate the good guys
			m_FreePool.clear();
			m_FreePool.addAll(newFreePool);
		}
	}
	/** Releases the connection that was taken out, commits it and returns it to the free pool,
	 * or kills it when the free pool is full */
	public void release(PooledConnection conn){
		conn.released();
		// Taken off the engaged list before commit, so a failing commit still leaves it out of the
		// in-use count.
		m_EngagedPool.remove(conn);
		try{
			conn.commit();
		}finally{
			// Runs even when commit throws, and the exception still reaches the caller. A full
			// free pool closes this connection for good, and a dead one is simply dropped.
			if (m_FreePool.size() >= MAX_POOL_SIZE){
				killConn(conn, true);
			}else if (!conn.isDead()){
				synchronized (FREEPOOL_CHANGE_LOCK){
					m_FreePool.add(conn);
				}
			}
		}
	}
	/** Closes all the connections, including those in use */
	public void shutdown(){
		// Closes every connection, including those in use.
		this.killConnections(true, true, true);
	}
	/** @param killEvenIfInUse <p>If false then if the connection is in use, the connection will not be closed
	 * and the closure event to be deferred until connection is released </p>
	 * <p>If true, any connections in use will immediately be closed, which may result in exceptions</p>
	 */
	public void killConnections(boolean killFreePool, boolean killEngagedPool, boolean killEvenIfInUse){
		DataSourceManager.debug(this, "Killing connections: " + m_props.url);
		Iterator<PooledConnection> it = null;
		// Connections are killed in place and stay in both lists.
		if (killFreePool) synchronized(FREEPOOL_CHANGE_LOCK){
			it = m_FreePool.iterator();
			while (it.hasNext()){
				PooledConnection conn = it.next();
				killConn(conn, killEvenIfInUse);
			}
		}
		if (killEngagedPool) synchronized(m_EngagedPool){
			it = m_EngagedPool.iterator();
			while (it.hasNext()){
				PooledConnection conn = it.next();
				killConn(conn, killEvenIfInUse);
			}
		}
	}
	/** Returns the number of connections that were opened, have not expired and are not in use */
	public int getFree(){
		// May include connections that were killed but not yet swept.
		return m_FreePool.size();
	}
	/** Returns the number of open connections that are being used at the moment */
	public int getUsed(){
		return m_EngagedPool.size();
	}
	/** Gets the current total number of connections open */
	public int getTotal(){
		return m_FreePool.size() + m_EngagedPool.size();
	}
	public List<PooledConnection> getFreeConnections(){
		// Returns the live list, not a copy, so changes made by the caller alter the pool.
		return m_FreePool;
	}
	public List<PooledConnection> getUsedConnections(){
		return m_EngagedPool;
	}
	/** Gets the number of connections created since initialisation */
	public int getConnsCreated(){
		return m_ConnsCreated;
	}
	/** Gets the number of connections closed since initialisation */
	public int getConnsClosed(){
		return m_ConnsClosed;
	}
	/** Returns a line used to describe stats for this pool, separated by '_'. Order "name, used, unused, created */
	public String toString(){
		StringBuffer result = new StringBuffer(m_Name);
		// For example, pool "main" with 2 in use, 3 free and 7 created gives "main_2_3_7".
		result.append('_').append(m_EngagedPool.size()).append('_').append(m_FreePool.size()).append('_').append(m_ConnsCreated);
		return result.toString() ;
	}

}
