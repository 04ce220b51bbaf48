/*
 * Prints Oracle session and cursor diagnostics to a caller-supplied PrintStream. The four query
 * methods only return SQL text. debugSession and debugCursors each borrow a PooledConnection for a
 * data-source alias and run one of those queries. They write each row's columns space-separated on
 * its own line. They hand connection, statement and result set to DataSourceManager.release in a
 * finally block, including when the query throws.
 */
package com.oracle;

import com.ixnovia.apputils.jdbc.DataSourceManager;
import com.ixnovia.apputils.jdbc.PooledConnection;

import java.io.PrintStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class CursorLeakDebugger
	{
	/**
	 * Picks rows whose statistic number is 3 and joins them to their sessions. Rows are grouped by
	 * machine, then user name and OS user, with the highest count first inside each group.
	 */
	public String queryOpenCursorCount()
		{
		return "SELECT s.sid, s.osuser, s.machine, s.username, v.value as numopencursors " +
			"FROM V$SESSTAT v, V$SESSION s " +
			"WHERE v.statistic# = 3 AND v.sid = s.sid " +
			"ORDER BY machine DESC, username DESC, osuser DESC, numopencursors DESC";
		}

	public String queryOpenCursors()
		{
		return "SELECT a.sid, a.value, b.name " +
			"FROM v$sesstat a, v$statname b " +
			"WHERE a.statistic# = b.statistic# " +
			"AND b.name = 'opened cursors current' " +
			"ORDER BY a.value desc";
		}
	/**
	 * Because sessionid is an int, the concatenation only ever inserts digits; 42 gives "AND o.sid
	 * = 42".
	 */
	public String queryUserSQLInSession(int sessionid)
		{
		return "SELECT o.user_name, q.sql_text " +
			"FROM v$open_cursor o, v$sql q " +
			"WHERE q.hash_value=o.hash_value " +
			"AND o.sid = " + sessionid;
		}
	public String querySessionCacheCount()
		{
		return "SELECT a.value, s.username, s.sid, s.serial#" +
			" FROM v$sesstat a, v$statname b, v$session s" +
			" WHERE a.statistic# = b.statistic# AND s.sid=a.sid" +
			" AND b.name = 'session cursor cache count'" +
			" ORDER BY s.username DESC";
		}

	public void debugSession(String dbalias, int sessionid, PrintStream out)
		throws Exception
		{
		PooledConnection pc = DataSourceManager.get(this, dbalias);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
			{
			ps = pc.prepareStatement(queryUserSQLInSession(sessionid));
			rs = ps.executeQuery();
			while (rs.next())
				{
				// Runs for i = 1 and 2, the user_name and sql_text columns; a NULL column prints
				// as "null".
				for (int i = 1; i < 3; ++i)
					out.print(rs.getString(i) + " ");
				out.println();
				out.flush();
				}
			}
		finally
			{
			// ps and rs are still null here when prepareStatement or executeQuery threw.
			DataSourceManager.release(pc, ps, rs);
			}
		}

	public void debugCursors(String dbalias, PrintStream out)
		throws Exception
		{
		PooledConnection pc = DataSourceManager.get(this, dbalias);
		PreparedStatement ps = null;
		ResultSet rs = null;
		try
			{
			ps = pc.prepareStatement(queryOpenCursorCount());
			rs = ps.executeQuery();
			while (rs.next())
				{
				// Runs for i = 1 to 5, once per column selected by queryOpenCursorCount.
				for (int i = 1; i < 6; ++i)
					out.print(rs.getString(i) + " ");
				out.println();
				out.flush();
				}
			}
		finally
			{
			DataSourceManager.release(pc, ps, rs);
			}
		}

	}
