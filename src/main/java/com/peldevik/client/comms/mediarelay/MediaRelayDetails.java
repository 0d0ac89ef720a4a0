/*
 * Holds the address of a relay session: host, port, secondary port, GUID, URL and session version,
 * set through the constructors or setters. isAllocated reports whether enough is known to connect,
 * and toString gives "host:port guid".
 */
package com.peldevik.client.comms.mediarelay;

public class MediaRelayDetails {
	
    /**
     * Zero ports and empty strings mark unset values, and the shorter constructors leave the
     * remaining fields at these defaults.
     */
    private int itsPort           = 0;
    private int itsSecondaryPort  = 0;
    private String itsHost            = "";
    private String itsGuid            = "";
    private String itsUrl             = "";
    
    private int itsSessionVersion;

    public MediaRelayDetails( String host, int port, String guid, String url )
	{
	    itsHost = host;
	    itsPort = port;
	    itsGuid = guid;
	    itsUrl = url;
	}

	public MediaRelayDetails( String host, int port, String guid )
    {
        itsHost = host;
        itsPort = port;
        itsGuid = guid;
    }
    
    public MediaRelayDetails( String guid )
    {
        itsGuid = guid;
    }

    public void setHost(String host)
    {
        itsHost = host;
    }

    public void setPort(int port)
    {
        itsPort = port;
    }
    
    public void setSecondaryPort(int port)
    {
        itsSecondaryPort = port;
    }
    
    public void setUrl(String url)
    {
        itsUrl = url;
    }
    
    
    public boolean isAllocated()
    {
        // True only when host and GUID are non-null and non-empty and the port is positive. For
        // example, the GUID-only constructor leaves the host empty and the port at 0, so this
        // returns false until setHost and setPort run. The secondary port and URL are not checked.
        if((itsHost !=null) && (!itsHost.equals("")) && (itsPort > 0) && (itsGuid != null) && (!itsGuid.equals("")))
        	return true;
        
        return false;
    }
    
    public String getHost()
    {
        return itsHost;
    }

    public int getPort()
    {
        return itsPort;
    }
    
    public int getSecondaryPort()
    {
        return itsSecondaryPort;
    }

    public String getGuid()
    {
        return itsGuid;
    }
    
    public String getUrl()
    {
        return itsUrl;
    }
    
    public void setGuidForTesting( String guid ) {
    	itsGuid = guid;
    }

	public int getSessionVersion() {
		return itsSessionVersion;
	}

	public void setSessionVersion(int version) {
		itsSessionVersion = version;
	}
	
    @Override
    public String toString()
	{
		return itsHost + ":" + itsPort + " " + itsGuid;
	}
}
