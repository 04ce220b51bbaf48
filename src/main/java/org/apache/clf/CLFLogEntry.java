/*
 * Holds one parsed log line; request keeps the quoted request text whole, and the method and url
 * are split from it at its first space.
 */
package org.apache.clf;

public class CLFLogEntry
{
	public static final String NULL="-";

	public String	ip;
	public String	timestamp;
	public long  time; // number of milliseconds since 1/1/1970
	public String	request;
	public int	status;
	public long 	size;
	public String	referer;
	public String	userAgent;

        public String getMethod()
        {
                if (request==null) return(null);
                int pos=request.indexOf(' ');
                if (pos<0) return(null);
                return(request.substring(0,pos).toUpperCase());
        }

        public boolean isGET()
        {
                String m=getMethod();
                if (m==null) return(false);
                return(m.equals("GET"));
        }

        public boolean isPOST()
        {
                String m=getMethod();
                if (m==null) return(false);
                return(getMethod().equals("POST"));
        }

        /**
         * Returns everything after the first space, so "GET /a HTTP/1.1" gives "/a HTTP/1.1",
         * protocol included; null when request is null or has no space.
         */
        public String getUrl()
        {
                if (request==null) return(null);
                int pos=request.indexOf(' ');
                if (pos<0) return(null);
                return(request.substring(pos+1));
        }


}
