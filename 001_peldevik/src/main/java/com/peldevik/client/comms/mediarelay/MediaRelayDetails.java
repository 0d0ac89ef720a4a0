package com.peldevik.client.comms.mediarelay;

/**
 * <p>This class defines the media relay details.
 * </p>
 * 
 */
public class MediaRelayDetails {

    /**
     * Ports default to 0 and strings default to "" so that isAllocated can test them without null
     * checks.
     */
    private int         itsPort = 0;
    /**
     * The secondary port is set only through setSecondaryPort; no constructor sets it.
     */
    private int         itsSecondaryPort = 0;
    private String      itsHost = "";
    private String      itsGuid = "";
    private String      itsUrl = "";

    private String      itsStatus = "";
    private String      itsMessage = "";

    /**
     * <p> Creates a new instance of MediaRelayDetails with the following parameters:
     * </p>
     *
     * @param  aRelayHost    The host Name details.
     * @param  aRelayPort    The host Port details.
     * @param  aRelayGuid    The host guid details.
     * @param  aRelayUrl     The host url details.
     * @param  aStatus       The status of the host.
     * @param  aMessage      The host message details.
     */
    public MediaRelayDetails(String aRelayHost, int aRelayPort, String aRelayGuid, String aRelayUrl,
                             String aStatus, String aMessage) {

        itsHost = aRelayHost;
        itsPort = aRelayPort;
        itsGuid = aRelayGuid;
        itsUrl = aRelayUrl;

        itsStatus = aStatus;
        itsMessage = aMessage;
    }

    /**
     * <p> Creates a new instance of MediaRelayDetails with the following parameters:
     * </p>
     *
     * @param  aRelayHost    The host Name details.
     * @param  aRelayPort    The host Port details.
     * @param  aRelayGuid    The host guid details.
     */
    public MediaRelayDetails(String aRelayHost, int aRelayPort, String aRelayGuid) {
        itsHost = aRelayHost;
        itsPort = aRelayPort;
        itsGuid = aRelayGuid;
    }

    /**
     * <p> Creates a new instance of MediaRelayDetails with the following parameter:
     * </p>
     *
     * @param  aRelayGuid    The host guid details.
     */
    public MediaRelayDetails(String aRelayGuid) {
        // Host stays "" and port stays 0, so isAllocated is false until setHost and setPort are
        // called.
        itsGuid = aRelayGuid;
    }

    public void setHost(String aHost) {
        itsHost = aHost;
    }

    public void setPort(int aPort) {
        itsPort = aPort;
    }

    public void setSecondaryPort(int aPort) {
        itsSecondaryPort = aPort;
    }

    public void setUrl(String aUrl) {
        itsUrl = aUrl;
    }

    /**
     * True only when the host is non-empty, the port is positive and the guid is non-empty. A null
     * host or guid passed to a constructor makes this throw NullPointerException.
     */
    public boolean isAllocated() {
        return (!itsHost.equals("") && (itsPort>0) && !itsGuid.equals(""));
    }

    public String getHost() {
        return itsHost;
    }

    public int getPort() {
        return itsPort;
    }
    public int getSecondaryPort() {
        return itsSecondaryPort;
    }

    public String getGuid() {
        return itsGuid;
    }
    public String getUrl() {
        return itsUrl;
    }

    /**
     * For example, host "relay", port 443 and guid "abc" give "relay:443 abc".
     */
    public String toString() {
        return itsHost + ":" + itsPort + " " + itsGuid;
    }

    public void setGuidForTesting(String aGuid) {
        itsGuid = aGuid;
    }

    public String getStatus() {
        return itsStatus;
    }

    public String getMessage() {
        return itsMessage;
    }

}
