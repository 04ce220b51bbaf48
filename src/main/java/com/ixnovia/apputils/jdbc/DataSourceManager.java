/*
 * Keeps a static registry of named connection pools that callers open and return connections
 * through. Pools are registered once by name and may gain aliases. get hands out a connection from
 * the named pool. release closes the statement and result set, returns the connection, and from
 * time to time runs a sweep that closes free connections and drops emptied non-permanent pools. A
 * static flag keeps that sweep from re-entering and stops removeJdbc from editing the maps while
 * it runs.
 */
package com.ixnovia.apputils.jdbc;

import com.ixnovia.apputils.logging.Log;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <PRE>
 * TO USE YOU MUST ...
 * 1. call DataSourceManager.addJdbc(JdbcManager)
 * 2. call DataSourceManager.get(requester, "connectionPoolName")
 * 3. call conn.createStatement()
 * 4. use or not use the connection how you see fit for a while...
 * 5. call DataSourceManager.release(conn, ps, rs) where ps and rs are optional
 * </PRE>
 */
public class DataSourceManager
{
	public static final String VERSION = "0.96";
	/**
	 * Once the released connection's pool holds this many free plus used connections, release
	 * triggers a sweep.
	 */
	public static final int MAX_CONNECTIONS_ALL_DB = 30;
	public static boolean DEBUGGING = false;
	/**
	 * In minutes: 30 * 60000 gives a sweep after 1,800,000 ms.
	 */
	private static long SWEEP_POLL_PERIOD_MIN = 30;

	/**
	 * Set at class load, so the first timed sweep comes one period after startup.
	 */
	private static long m_LastSweepTime = System.currentTimeMillis();
	/**
	 * Keys are pool names and link aliases, so one pool may sit under several keys.
	 */
	private static HashMap<String,JdbcManager> m_Pools = new HashMap<String,JdbcManager>();
	/**
	 * Each registered pool appears once, in registration order; aliases are never added here.
	 */
	private static List<JdbcManager> poolList = new ArrayList<JdbcManager>();
	private static Log log = null;
	
	public static void setLog(Log newlog) {
		log = newlog;
		// A null log turns debug output off.
		DEBUGGING = (log != null);
	}
	
	public static void addJdbcLink(String name, String toJdbc) {
		// A name equal to its target, ignoring case, is ignored.
		if (name.equalsIgnoreCase(toJdbc)) return;
		JdbcManager pool = m_Pools.get(toJdbc);
		m_Pools.put(name, pool);
	}
	
	public static void addJdbc(JdbcManager pool){
		if (pool == null) return;
		// The first pool registered under a name wins; later ones with that name are ignored
		// silently.
		if (m_Pools.get(pool.getName()) != null) return;
		m_Pools.put(pool.getName(), pool);
		poolList.add(pool);
	}
	
	public static void removeJdbc(String name) throws Exception{
		JdbcManager pool = m_Pools.get(name);
		if (pool != null){
			pool.shutdown();
			// During a sweep the pool is still shut down, but stays registered.
			if (!CLOSING_LOCK) {
				pool = m_Pools.remove(name);
				poolList.remove(pool);
			}
		}
	}

	public static JdbcManager getJdbc(String name){
		return m_Pools.get(name);
	}
	
	public static Iterator<String> getNames(){
		return m_Pools.keySet().iterator();
	}
	
	public static Iterator<JdbcManager> getPools(){
		return poolList.iterator();
	}
	
	/** Closes the result set and the statement when given, and returns the connection to its pool when given */
	public static void release(PooledConnection conn, Statement ps, ResultSet rs){
		// Close failures are swallowed so the connection is still returned to its pool.
		try{
			if  (rs != null){
				rs.close();
			}
		}
		catch (Exception ex){}
		try{
			if  (ps != null){
				ps.close();
			}
		}
		catch (Exception ex){}
		// Counts only the pool of the released connection, e.g. 25 free plus 5 used gives 30 and
		// forces a sweep.
		int totalConns = 0;
		if (conn != null) {
			JdbcManager pool = getJdbc(conn.getPool());
			try{
				pool.release(conn);
			} finally {
				totalConns += pool.getFree() + pool.getUsed();
			}
		}
		if (getTimeSinceLastSweep() > (SWEEP_POLL_PERIOD_MIN * 60000L) || totalConns >= MAX_CONNECTIONS_ALL_DB) {
			// Clean up inactive connections periodically
			m_LastSweepTime = System.currentTimeMillis();
			closeFreeConnections();
		}
	}
	public static long getTimeSinceLastSweep(){
		return (System.currentTimeMillis() - m_LastSweepTime);
	}

	public static PooledConnection get(Object requester, String name) throws Exception
	{
		// An unregistered name fails here with a NullPointerException.
		JdbcManager jdbc = getJdbc(name);
		PooledConnection conn = jdbc.get(requester);
		return conn;
	}

	
	
	/**
	 * A plain static flag: closeFreeConnections returns at once while it is set, and removeJdbc
	 * leaves the maps alone.
	 */
	private static boolean CLOSING_LOCK=false;
	public static void closeFreeConnections(){
		if (CLOSING_LOCK) return;
		CLOSING_LOCK=true;
		try{
			debug("Closing free connections");
			// Removals are gathered first, because removing from m_Pools while iterating its
			// values would throw ConcurrentModificationException.
			List<JdbcManager> pool_removal = new ArrayList<JdbcManager>();
			for (JdbcManager pool : m_Pools.values()){
				pool.killConnections(true, false, false);
				pool.sweepDeadConnections();
				// Only pools marked non-permanent and left with no connections are dropped; each
				// drop goes by the pool's own name.
				if (pool.isPermanent() == false && pool.getTotal() == 0) pool_removal.add(pool);
			}
			for (JdbcManager pool : pool_removal) {
				m_Pools.remove(pool.getName());
				poolList.remove(pool);
			}
		}
		finally{
			CLOSING_LOCK=false;
		}
	}
	
	public static int getUsedSize(){
		int result = 0;
		// Iterates names, so a pool with aliases is counted once per key; getFreeSize does the
		// same.
		for (Iterator<String> names=getNames(); names.hasNext(); ){
			String name=names.next();
			result+=getJdbc(name).getUsed();
		}
		return result;
	}
	public static int getFreeSize(){
		int result = 0;
		for (Iterator<String> names=getNames(); names.hasNext(); ){
			String name=names.next();
			result+=getJdbc(name).getFree();
		}
		return result;
	}
	/**
	 * Alias names are included, and the result is a snapshot list rather than a live view.
	 */
	public static Iterator<String> getNamesOfDBType(JdbcManager.DBTYPE dbType){
		List<String> result= new ArrayList<String>();
		for (Map.Entry<String, JdbcManager> e : m_Pools.entrySet()) {
			if (e.getValue().getDBType().equals(dbType)) {
				result.add(e.getKey().toString());
			}
		}
		return result.iterator();
	}
	
	public static void test(boolean errorOnFail) throws Exception {
		debug("Testing connections");
		// Opens and releases one connection per registered name. Each failure is either thrown or
		// only logged.
		// A copy, as a release may sweep and drop an emptied pool from m_Pools.
		for(JdbcManager jdbc : new ArrayList<JdbcManager>(m_Pools.values())){
			try{
				PooledConnection conn = jdbc.get("DataSourceManager");
				Statement s = null;
				try{
					s = conn.createStatement();
				}
				finally{
					DataSourceManager.release(conn, s, null);
				}
			}
			catch (Exception ex){
				// The first thrown failure ends the loop, leaving later pools untested.
				if (errorOnFail) throw new DSTestFailException(jdbc, ex);
				debug(ex.getMessage());
			}
		}
	}
	
	private static void debug(String value) {
		debug("DataSourceManager", value);
	}
	public static void debug(Object sender, String value) {
		// Returns early unless setLog gave a log.
		if (DEBUGGING == false) return;
		if (sender!=null && sender instanceof PooledConnection) {
			PooledConnection pc = (PooledConnection)sender;
			log.log(pc, value);
		}
		else {
			log.log(sender, value);
		}
	}
	
	public static class DSTestFailException extends Exception {
		private static final long serialVersionUID = 1L;
		public final JdbcManager jdbc;
		private DSTestFailException(JdbcManager j, Exception cause) {
			super(cause);
			jdbc = j;
		}
		/**
		 * Joins the pool name, its URL and the cause's text on separate lines.
		 */
		public String getMessage() {
			return jdbc.getName()+"\n"+jdbc.getUrl()+"\n"+super.getMessage();
		}
	}
}
