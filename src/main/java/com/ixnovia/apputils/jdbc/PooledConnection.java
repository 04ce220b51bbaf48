/*
 * Wraps one JDBC connection with pool bookkeeping: who holds it, when it was engaged, released and
 * created, how often it was taken and how many statements it produced. A caller marks use with
 * engaged(owner) and ends it with released(). isEngaged() is simply whether an owner string is
 * set, and the two time limits read it to decide whether isDead() should close the connection. A
 * failure while creating a statement closes the connection and nulls it, so the next isDead()
 * reports true. Typed parameter binding, blob reading and id generation are handed to the
 * RDBMS_Idiosyncrasy given at construction.
 */
package com.ixnovia.apputils.jdbc;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Statement;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

/**
 * Object used to wrap a DB connection.
 */
public class PooledConnection {

    /**
     * Shared by all instances; each constructor takes the current value and advances it, so ids
     * start at 0 and rise by one per wrapper.
     */
    private static int ID_COUNTER = 0;

    /**
     * Set to null once this class closes the connection; isDead() treats null as dead and kill()
     * then does nothing.
     */
    private Connection m_Conn = null;
    /**
     * Null means free and any non-null value means engaged; this drives isEngaged(), both timeout
     * checks and kill().
     */
    private String m_CurrentOwner = null;
    /**
     * Owner of the most recent engagement, copied on release; it stays null until the first
     * release that follows an engage.
     */
    private String m_LastOwner = null;
    private long m_CreatedTime;
    private long m_LastEngagedTime;
    private long m_LastReleasedTime;
    private int m_Id;
    private int m_NumberOfAccesses = 0;
    private int numberofstatements = 0;
    private String m_Pool = null;
    
    /**
     * Both limits are in milliseconds, since they are compared with differences of
     * System.currentTimeMillis(); exceeding either makes isDead() close the connection.
     */
    private long MAX_ENGAGED_TIME;
    private long MAX_IDLE_TIME;
    /**
     * Second creation stamp, taken by the field initializer just before the constructor sets
     * m_CreatedTime; created() returns this one and getCreated() the other.
     */
    private long created = System.currentTimeMillis();
    private RDBMS_Idiosyncrasy rdbms;
    
    public PooledConnection(RDBMS_Idiosyncrasy rdbms, Connection conn, String pool, long maxQueryDuration, long maxIdleTime ) {
        this.rdbms = rdbms;
        m_Conn = conn;
        m_Pool = pool;
        m_Id = ID_COUNTER ++;
        MAX_ENGAGED_TIME = maxQueryDuration;
        MAX_IDLE_TIME = maxIdleTime;
        m_CreatedTime = System.currentTimeMillis();
        // Until its first release, a connection's idle time counts from its creation.
        m_LastReleasedTime = m_CreatedTime;
    }
    
    public Connection getConnection()
    {
        return m_Conn;
    }
    
    /**
     * A null owner is stored as "unknown" so the connection still counts as engaged; the engaged
     * clock restarts and the access count goes up by one.
     */
    public void engaged( Object owner )
    {
        m_CurrentOwner = ( owner == null ) ? "unknown" : owner.toString();
        m_LastEngagedTime = System.currentTimeMillis();
        m_NumberOfAccesses ++;
    }
    
    /**
     * Clearing the owner is what makes isEngaged() false; the release time restarts the idle clock
     * read by idleTooLong().
     */
    public void released()
    {
        m_LastOwner = m_CurrentOwner;
        m_CurrentOwner = null;
        m_LastReleasedTime = System.currentTimeMillis();
    }
    
    public boolean isEngaged()
    {
        return m_CurrentOwner != null;
    }
    
    public int getId()
    {
        return m_Id;
    }
    
    public long getCreated()
    {
        return m_CreatedTime;
    }
    
    public long getLastEngagedTime()
    {
        return m_LastEngagedTime;
    }
    
    public void setAutoCommit( boolean autoCommit ) throws SQLException {
        m_Conn.setAutoCommit(autoCommit);
    }
    
    public long getTimeSinceEngaged()
    {
        return System.currentTimeMillis() - m_LastEngagedTime;
    }
    
    public long getTimeSinceLastReleased()
    {
        return System.currentTimeMillis() - m_LastReleasedTime;
    }
    
    public int getNumberOfAccesses()
    {
        return m_NumberOfAccesses;
    }
    
    public long created()
    {
        return created;
    }
    
    public String getOwner()
    {
        return m_CurrentOwner;
    }
    
    public String getLastOwner()
    {
        return m_LastOwner;
    }
    
    public String getPool()
    {
        return m_Pool;
    }
    
    public JdbcManager.DBTYPE getDBType()
    {
        return rdbms.getDBType();
    }
    
    
    private String lastsql = null;
    
    /**
     * The SQL is recorded before preparing, so getLastSQL() shows it even when preparation fails.
     * A NullPointerException from the driver gets one retry; a second failure, or any other
     * exception, closes the connection through killRemoteConn() and is rethrown. Only successful
     * prepares add to numberofstatements.
     */
    public PreparedStatement prepareStatement( String sql ) throws Exception
    {
        if ( m_Conn == null )
            throw new NullPointerException( "m_Conn is null");
        PreparedStatement result = null;
        try {
            lastsql = sql;
            DataSourceManager.debug( this, sql );
            try {
                result = m_Conn.prepareStatement( sql );
            }
            catch ( NullPointerException ex ) {
                DataSourceManager.debug( this, "Prepare statement died on first attempt: "+ex.getMessage() );
                result = m_Conn.prepareStatement( sql );
            }

            numberofstatements++;
            return result;
        }
        catch ( Exception th )
        {
            killRemoteConn();
            DataSourceManager.debug( this, "Prepare statement died: "+th.getMessage() );
            throw th;
        }
    }
    
    /**
     * Same failure handling as prepareStatement but without the null check or retry; with a null
     * m_Conn the resulting NullPointerException is caught and rethrown after killRemoteConn().
     */
    public Statement createStatement() throws Exception
    {
        Statement result = null;
        try
        {
            DataSourceManager.debug( this, "createStatement()" );
            result = m_Conn.createStatement();
            numberofstatements++;
            return result;
        }
        catch ( Exception th )
        {
            killRemoteConn();
            DataSourceManager.debug( this, "Create statement died: "+th.getMessage() );
            throw th;
        }
    }
    
    /**
     * Only SQLException closes the connection here; other exceptions pass up and leave it open.
     */
    public CallableStatement prepareCall( String sql ) throws Exception
    {
        CallableStatement result = null;
        try
        {
            lastsql = sql;
            DataSourceManager.debug( this, sql );
            result = m_Conn.prepareCall( sql );
            numberofstatements++;
            return result;
        }
        catch ( SQLException th )
        {
            killRemoteConn();
            DataSourceManager.debug( this, "Prepare call died: "+th.getMessage() );
            throw th;
        }
    }
    
    /**
     * Errors from close() are ignored; nulling the field is what marks the wrapper dead for
     * isDead() and kill().
     */
    private void killRemoteConn()
    {
        try { m_Conn.close(); } catch ( Throwable e ) {}
        m_Conn = null;
    }
    
    public SQLWarning getWarnings() throws SQLException
    {
        return m_Conn.getWarnings();
    }
    
    /**
     * Not a pure query: when either time limit is exceeded it closes the connection before
     * returning true, so later calls see the null field.
     */
    public boolean isDead()
    {
        if ( m_Conn == null )
            return true;
        else if ( engagedTooLong() || idleTooLong() )
        {
            killRemoteConn();
            return true;
        }
        else
            return false;
    }
    
    /**
     * True for a free connection released more than MAX_IDLE_TIME ms ago: with a limit of 60000, a
     * release 60001 ms back gives true and one exactly 60000 ms back gives false.
     */
    public boolean idleTooLong()
    {
        return !isEngaged() && getTimeSinceLastReleased() > MAX_IDLE_TIME;
    }
    
    public boolean engagedTooLong()
    {
        return isEngaged() && getTimeSinceEngaged() > MAX_ENGAGED_TIME;
    }

    public String getLastSQL() {
        return lastsql;
    }

    public int getNumberOfStatements() {
        return numberofstatements;
    }
    
    public void commit()
    {
        // Does nothing under auto-commit. A failed commit reaches the caller as an unchecked
        // exception.
        try { if ( !m_Conn.getAutoCommit() ) m_Conn.commit(); } catch ( SQLException e ) { throw new IllegalStateException( "Commit failed: " + e.getMessage(), e ); }
    }
    
    public void rollback()
    {
        // Skipped under auto-commit, with errors swallowed.
        try { if ( !m_Conn.getAutoCommit() ) m_Conn.rollback(); } catch ( Throwable e ) {}
    }
    
    /**
     * Without closeEvenIfInUse an engaged connection is left open; with it, the connection is
     * closed whoever holds it.
     */
    public void kill( boolean closeEvenIfInUse )
    {
        if ( m_Conn == null ) return; // Do not prod a corpse...
        
        if ( !isEngaged() || closeEvenIfInUse )
            killRemoteConn();
    }
    
    /**
     * Underscore-joined fields in the order of the index comments; field 5 is the time since
     * engaged while held, otherwise the time since release. For id 3 in pool "main" with 5
     * accesses, 12 statements, free for 2000 ms and not dead, the text starts
     * "3_main_5_12_false_2000_false_". Because field 6 calls isDead(), printing a timed-out
     * connection closes it.
     */
    public String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append( m_Id );          // 0
        result.append( '_' );
        result.append( m_Pool );        // 1
        result.append( '_' );
        result.append( m_NumberOfAccesses );    // 2
        result.append( '_' );
        result.append( numberofstatements );    // 3
        result.append( '_' );
        result.append( isEngaged() );        // 4
        result.append( '_' );
        result.append( isEngaged() ? getTimeSinceEngaged() : getTimeSinceLastReleased() );    // 5
        result.append( '_' );
        result.append( isDead() );           // 6
        result.append( '_' );
        result.append( getCreated() );        // 7
        return result.toString();
    }

    public int execUpdate( String SQL, int param ) throws Exception {
        return execUpdate( SQL, Integer.toString( param ) );
    }

    /**
     * The value's toString() is bound as parameter 1.
     */
    public int execUpdate( String SQL, Object param ) throws Exception {
        return execUpdate( SQL, new String[] { param.toString() });
    }

    /**
     * Every element is bound through setString at positions 1 to n using toString(), so numbers
     * reach the driver as text; the statement is closed in finally even when executeUpdate throws.
     */
    public int execUpdate( String SQL, Object[] params ) throws Exception {
        PreparedStatement ps = prepareStatement( SQL );
        try {
            for ( int i = 0; i < params.length; i ++ )
                ps.setString( i+1, params[i].toString() );
            return ps.executeUpdate();
        } finally { ps.close(); }
    }

    /**
     * Asks for one id; the dialect object does the work and receives this wrapper to run it on.
     */
    public long GEN_ID( String sequence ) throws Exception
    {
        return GEN_ID( sequence, 1 );
    }

    public long GEN_ID( String sequence, int number ) throws Exception
    {
        return rdbms.GEN_ID( this, sequence, number );
    }


    public void setLong( PreparedStatement ps, int parameterIndex, long value ) throws Exception
    {
        rdbms.setLong( ps, parameterIndex,value );
    }

    /**
     * Populate a text/blob binary field with a string.
     * @param ps
     * @param paramid
     * @param data
     * @throws java.lang.Exception
     */
    public void setBlob( PreparedStatement ps, int paramid, String data ) throws Exception {
        // Null becomes empty text; getBytes() encodes with the platform default charset.
        if ( data == null ) data = "";
        setBlob( ps, paramid, data.getBytes() );
    }

    /**
     * Populate a text/blob binary field with bytes.
     * @param ps
     * @param paramid
     * @param data
     * @throws java.lang.Exception
     */
    public void setBlob( PreparedStatement ps, int paramid, byte[] data ) throws Exception
    {
        if ( data == null ) data = "".getBytes();
        ByteArrayInputStream isbody = new ByteArrayInputStream( data );

        // On a ByteArrayInputStream, available() is the whole array length, so the full data is
        // declared as the stream length.
        ps.setBinaryStream( paramid, isbody, isbody.available() );
    }



    /**
     * Populate a text/blob binary field with properties.
     * @param ps
     * @param paramid
     * @param data
     * @throws java.lang.Exception
     */
    public void setBlob( PreparedStatement ps, int paramid, Properties data ) throws Exception
    {
        // Serialised with Properties.store in its key=value text form and then written as bytes;
        // null is replaced by an empty set of properties.
        if ( data == null ) data = new Properties();
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        data.store( bos, null );
        try {
            setBlob( ps, paramid, bos.toByteArray() );
        } finally { bos.close(); }
    }

    /**
     * Populate a text/blob binary field with a set of strings.
     * @param ps
     * @param paramid
     * @param props
     * @throws java.lang.Exception
     */
    public void setBlob( PreparedStatement ps, int paramid, Set props ) throws Exception
    {
        // Null writes an empty value through the String overload. Otherwise every element, in
        // iterator order, is followed by a comma, the last included: elements a and b give "a,b,".
        if ( props == null )
            setBlob( ps, paramid, (String) null );
        else
        {
            StringBuffer buff = new StringBuffer();
            Iterator it = props.iterator();
            while ( it.hasNext() ) {
                buff.append( it.next().toString() );
                buff.append( ',' );
            }

            setBlob( ps, paramid, buff.toString() );
        }
    }



    public String getBlobAsString( ResultSet rs, int fieldId ) throws Exception {
        return rdbms.getBlobAsString( rs, fieldId );
    }

    public void setDate( PreparedStatement ps, int paramid, Date date ) throws Exception {
        setDate( ps, paramid, date.getTime() );
    }
    
    public void setDate( PreparedStatement ps, int paramid, long date ) throws Exception {
        rdbms.setDate( ps, paramid, date );
    }

    public void setSpatialLocation( PreparedStatement ps, int index_Lat, int index_Lng, int index_Height, double[] latlngHeight) throws Exception
    {
        rdbms.setSpatialLocation( ps, index_Lat,  index_Lng, index_Height, latlngHeight );
    }

    public double[] getSpatialLocation( ResultSet rs, int parameterIndex ) throws Exception
    {
        return rdbms.getSpatialLocation( rs, parameterIndex );
    }

}
