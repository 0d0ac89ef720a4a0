package com.peldevik.common.proxy;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.IConnectionListener;
import com.peldevik.common.properties.PropertiesReader;
import com.peldevik.common.util.ColonSeparatedSetting;

import java.io.IOException;
import java.net.Proxy;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

/**
 * This class manages the creation of connection (both TCP and XMPP) taking into account the user's proxy situation.
 * If a connection can't be established, null is returned (or, for XMPP, the XMPPException is rethrown).
 * Otherwise the socket or connection is passed back for your use.
 */
public class ProxyAwareConnectionManager implements IConnectionListener {

	private static final Logger
		kLogger = PeldevikLogger.getLogger();
	
	/** Caches the proxy details found for each of the various connection
	 * endpoints.
	 */
	private final ProxyCache
		itsProxyCache = new ProxyCache();
	
	/** This is an interface to a subsystem with local storage for things like this.
	 */
	private ILocalProxyPreferences 
		itsLocalPreferences = null;
	
	/**
	 * When true, ProxyFinder may run its lookups in parallel; this must be set before initialise
	 * or any connection call to take effect.
	 */
	private boolean itsAllowParallelProxyLookups = false;
	
	public void setLocalProxyPreferences(ILocalProxyPreferences aLocalProxyPreferences) {
		itsLocalPreferences = aLocalProxyPreferences;
	}
	
	public void setAllowParallelProxyLookups(boolean aAllowParallelProxyLookups) {
		itsAllowParallelProxyLookups = aAllowParallelProxyLookups;
	}
	
	/** After all references to Local Proxy Preferences have ben provided, the initialise call
	 * seeds the ProxyCache with the last known good Proxy should one have been configured.
	 */
	public void initialise() {
		try {
			// setLocalProxyPreferences must be called before this, since itsLocalPreferences is
			// used here without a null check.
			if(itsLocalPreferences.hasLastKnownProxy()) {
				Proxy.Type lType = itsLocalPreferences.getLastKnownProxyType();
				String lHost = itsLocalPreferences.getLastKnownProxyHost();
				int lPort = itsLocalPreferences.getLastKnownProxyPort();
				ProxyDetails lDetails = new ProxyDetails(lType,lHost,lPort);
				kLogger.info("Seeding cache with last known Proxy : " + lDetails.toString());
				// Seeding these endpoints lets the first connection skip a full proxy search and
				// use the last known proxy straight away.
				itsProxyCache.put(new URI("https://203.0.113.1:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.2:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.3:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.4:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.5:443"), lDetails);
				itsProxyCache.put(new URI("https://datapump1.service.example"), lDetails);
				itsProxyCache.put(new URI("https://datapump2.service.example"), lDetails);
				itsProxyCache.put(new URI("https://datapump3.service.example"), lDetails);
				itsProxyCache.put(new URI("https://datapump4.service.example"), lDetails);
				itsProxyCache.put(new URI("https://datapump5.service.example"), lDetails);
				String lEndpoints = PropertiesReader.getInstance().getProperty("peldevik.xmpp.hosts", "xmpp.service.example,xmpp2.service.example,xmpp3.service.example,xmpp4.service.example");
				for(String anEndpoint: lEndpoints.split(",")) {
					ColonSeparatedSetting lSettings = new ColonSeparatedSetting(anEndpoint);
					if(lSettings.isSet()) {
						String lNewHostname = lSettings.get(0, "localhost");
						int lNewPort = lSettings.get(1, 443);
						itsProxyCache.put(new URI("https://" + lNewHostname + ":" + lNewPort), lDetails);
					}
				}
			} else {
				ProxyDetails lDetails = new ProxyDetails();
				kLogger.info("Seeding cache with last known Proxy : " + lDetails.toString());

				itsProxyCache.put(new URI("https://203.0.113.1:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.2:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.3:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.4:443"), lDetails);
				itsProxyCache.put(new URI("https://203.0.113.5:443"), lDetails);
				itsProxyCache.put(new URI("https://voice.partner.example:443"), lDetails);
			}
			// Loopback addresses are always cached as DIRECT, whatever proxy was seeded above.
			itsProxyCache.put(new URI("https://localhost"), new ProxyDetails());
			itsProxyCache.put(new URI("https://127.0.0.1"), new ProxyDetails());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/** (non-Javadoc)
	 * @see com.peldevik.common.model.IConnectionListener#connectedAndLoggedIn()
	 */
	@Override
	public void connectedAndLoggedIn() {
		itsProxyCache.updateAllEntries();
	}

	/** (non-Javadoc)
	 * @see com.peldevik.common.model.IConnectionListener#connectionFailed()
	 */
	@Override
	public void connectionFailed() {
		// Do nothing for this one.
	}

	/** (non-Javadoc)
	 * @see com.peldevik.common.model.IConnectionListener#loginFailed(int)
	 */
	@Override
	public void loginFailed(int aReason) {
		// Do nothing on failed logins.
	}

	/** (non-Javadoc)
	 * @see com.peldevik.common.model.IConnectionListener#forciblyLoggedOut()
	 */
	@Override
	public void forciblyLoggedOut() {
		// Do nothing for now.
	}
	
	/** Returns null, or a socket which is
	 * pre-configured for the returned proxy and protected via SSL.
	 */
	public Socket establishConnection(URI aURI) {
		return establishConnection(aURI, null);
	}

	public Socket establishConnection(URI aURI, SSLContext anSSLContext) {
		boolean lAreUsingKnownProxy = false;
		Socket lSocket = null;
		kLogger.info(aURI.toString());
		ProxyDetails lDetails = itsProxyCache.get(aURI);
		if(lDetails != null) {
			lAreUsingKnownProxy = true;
			kLogger.info("Found " + aURI + " in cache -> " + lDetails.toString());
		}
		else {
			// findProxy may return null, and configureSocketFactory would then throw; that
			// exception is caught below and ends with a null socket.
			lDetails = findProxy(aURI);
		}
		try {
			SocketFactory SF;
			if(anSSLContext == null) {
				SF = getProxyAwareSSLFactory(lDetails);
			}
			else {
				SF = getProxyAwareSSLFactory(lDetails, anSSLContext);
			}
			lSocket = SF.createSocket(aURI.getHost(), aURI.getPort());
			return lSocket;
		}
		catch(Exception e) {
			// A cached proxy that fails earns one fresh lookup and retry; a proxy that was just
			// looked up is not retried.
			if(lAreUsingKnownProxy) {
				lDetails = performFullProxyLookup(aURI);
				try {
					// The retry uses the caller's SSL context when one was supplied.
					SocketFactory SF;
					if(anSSLContext == null) {
						SF = getProxyAwareSSLFactory(lDetails);
					}
					else {
						SF = getProxyAwareSSLFactory(lDetails, anSSLContext);
					}
					lSocket = SF.createSocket(aURI.getHost(), aURI.getPort());
				} catch (ProxyException e1) {
					e1.printStackTrace();
					lSocket = null;
				} catch (UnknownHostException e1) {
					e1.printStackTrace();
					lSocket = null;
				} catch (IOException e1) {
					e1.printStackTrace();
					lSocket = null;
				}
			}
			else {
				e.printStackTrace();
				lSocket = null;				
			}
		}
		return lSocket;
	}
	
	/** Returns null, or a connection which has a Socket which
	 * is pre-configured for the returned proxy and protected via SSL.
	 * 
	 * @throws XMPPException if the XMPP connection can't be created
	 */
	public XMPPConnection establishXMPPConnection(URI aURI) throws XMPPException {		
		XMPPConnection lConnection = null;
		boolean lAreUsingKnownProxy = false;		
		kLogger.info(aURI.toString());
		ProxyDetails lDetails = itsProxyCache.get(aURI);
		if(lDetails != null) {
			lAreUsingKnownProxy = true;
			kLogger.info("Found " + aURI + " in cache -> " + lDetails.toString());
		}
		else {
			lDetails = findProxy(aURI);
		}		
		try
		{
			lConnection = createNonSaslConnection(aURI.getHost(), aURI.getPort(), lDetails);
		}catch(ProxyException proxyException) {
			proxyException.printStackTrace();
		}
		catch(XMPPException xmppException) {
			kLogger.info("Failed to connect to " + aURI + " via " + lDetails);
			if(lAreUsingKnownProxy) {
				// The refreshed lookup only updates the cache for the next attempt; the exception
				// is still rethrown by handleException, so the preference write below is skipped
				// on this path.
				lDetails = performFullProxyLookup(aURI);
			}
			handleException(xmppException);
		} 
		// After a ProxyException the connection is null, yet the chosen proxy is still recorded as
		// current.
		if(itsLocalPreferences != null) {
			itsLocalPreferences.setCurrentProxyDetails(lDetails.itsType, lDetails.itsHost, lDetails.itsPort);
		}
		return lConnection;
	}

	/** Drops the cached entry for the URI and looks its proxy up again.
	 */
	private ProxyDetails performFullProxyLookup(URI aURI) {
		itsProxyCache.clearEntry(aURI);
		return findProxy(aURI);
	}

	/** This clss method takes an XMPPException and logs details.
	 * If the XMPPException is wrapping another guy, then that
	 * is reported.
	 * @param anXMPPException
	 */
	private void handleException(XMPPException anXMPPException) throws XMPPException {
		Throwable lThrowable = anXMPPException.getWrappedThrowable();		
		if(lThrowable != null) {
			kLogger.info("Original error: " + lThrowable.getMessage());
		}
		else {
			kLogger.info("XMPP Connection error:" + anXMPPException.getMessage());
		}
		// The exception is always rethrown after logging, so callers of this method never continue
		// normally.
		throw anXMPPException;
	}
	
	/** Determines the Proxy to be used for a given URI via a ProxyFinder
	 * and stores the result in the cache.
	 * Returns null if the lookup fails.
	 */
	private ProxyDetails findProxy(URI aURI) 
	{
		try {
			ProxyFinder finder = new ProxyFinder(aURI, itsAllowParallelProxyLookups); 
			// Every result is cached, including DIRECT, so later calls for the same URI skip the
			// lookup.
			ProxyDetails lDetails = new ProxyDetails(finder);
			itsProxyCache.put(aURI,lDetails);
			return lDetails;
		} catch (URISyntaxException e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**A specific XMPPConnection creation routine for the XMPP Server.
	 * SASL authentication is disabled here.
	 * 
	 * @param aServiceName -- the XMPP ServiceName we are trying to connect to
	 * @param aPort -- the XMPP port  we are trying to use
	 * @param aDetails -- the Proxy Details returned the ProxyFinder
	 * @return a connection which is pre-configured for the returned proxy and protected via SSL. 
	 * @throws XMPPException 
	 * @throws ProxyException 
	 */
	private XMPPConnection createNonSaslConnection(String aServiceName, int aPort, ProxyDetails aDetails) throws XMPPException, ProxyException {
		SocketFactory SF = getProxyAwareSSLFactory(aDetails);
		ConnectionConfiguration lCConfig = new ConnectionConfiguration(aServiceName, aPort, aServiceName);
		lCConfig.setTLSEnabled(true);
		lCConfig.setCompressionEnabled(false);
		lCConfig.setSASLAuthenticationEnabled(false);
		lCConfig.setDebuggerEnabled(XMPPConnection.DEBUG_ENABLED);
		XMPPConnection lConnection = new XMPPConnection(lCConfig, SF);
		return lConnection;
	}

	/**
	 * Creates an SSL socket factory using the given context, configured for the given proxy.
	 */
	private SocketFactory getProxyAwareSSLFactory(ProxyDetails aDetail, SSLContext anSSLContext) {
		ProxyAwareSSLSocketFactory SF = new ProxyAwareSSLSocketFactory(anSSLContext);
		return configureSocketFactory(aDetail, SF);
	}
	
	/**
	 * Creates an SSL socket factory configured for the given proxy.
	 * @throws ProxyException 
	 */
	private SocketFactory getProxyAwareSSLFactory(ProxyDetails aDetail) throws ProxyException {
		ProxyAwareSSLSocketFactory SF = new ProxyAwareSSLSocketFactory();
		return configureSocketFactory(aDetail, SF);
	}
	
	private SocketFactory configureSocketFactory(ProxyDetails aDetail, ProxyAwareSSLSocketFactory aSocketFactory) {
		aSocketFactory.setProxyType(aDetail.itsType);
		aSocketFactory.setProxyHost(aDetail.itsHost);
		aSocketFactory.setProxyPort(aDetail.itsPort);
		return aSocketFactory;
	}

	/**
	 * The host is compared ignoring case in equals; DIRECT entries built by the no-argument
	 * constructor keep a null host and port 0.
	 */
	private class ProxyDetails {
		public Proxy.Type itsType;
		public String itsHost;
		public int itsPort;
		
		public ProxyDetails(Proxy.Type aType, String aHost, int aPort) {
			itsType = aType;
			itsHost = aHost;
			itsPort = aPort;
		}
		
		public ProxyDetails() {
			itsType = Proxy.Type.DIRECT;
		}
		
		public ProxyDetails(ProxyFinder aFinder) {
			itsHost = aFinder.getHostname();
			// An HTTP proxy wins over SOCKS; an empty name from the finder means that kind of
			// proxy was not found. Both names must be non-null or this throws.
			if(itsHost.equals("")) {
				itsHost = aFinder.getSocksHostname();
				if(itsHost.equals("")) {
					itsType = Proxy.Type.DIRECT;
				}
				else {
					itsType = Proxy.Type.SOCKS;
					itsPort = aFinder.getSocksPort();
				}
			}
			else {
				itsType = Proxy.Type.HTTP;
				itsPort = aFinder.getPort();
			}
		}
		
		@Override
		public String toString() {
			if(itsType == Proxy.Type.DIRECT) {
				return "DIRECT";
			}
			else {
				return itsType + " " + itsHost + ":" + itsPort;
			}
		}
		
		@Override
		public boolean equals(Object anObject) {
			if(anObject == null)
				return false;
			if(anObject instanceof ProxyDetails == false)
				return false;
			ProxyDetails lDetails = (ProxyDetails)anObject;
			if(itsType != lDetails.itsType)
				return false;
			if(itsPort != lDetails.itsPort)
				return false;
			if(itsHost == null)
				return lDetails.itsHost == null;
			return itsHost.equalsIgnoreCase(lDetails.itsHost);
		}
		
		@Override
		public int hashCode() {
			// Identity hashCode is inconsistent with equals, so equal details must not be relied
			// on as keys in hash-based collections.
			return super.hashCode();
		}
	}

	private class ProxyCache {
		ConcurrentHashMap<URI, ProxyDetails> itsCache;
		
		ProxyCache() {
			itsCache = new ConcurrentHashMap<URI, ProxyDetails>();
		}
		
		public void put(URI uri, ProxyDetails details) {
			kLogger.fine("Adding " + uri + " - " + details + " to ProxyCache");
			// ConcurrentHashMap lets the discovery thread replace entries while connection calls
			// read them.
			itsCache.put(uri, details);
		}
		
		public ProxyDetails get(URI uri) {
			return itsCache.get(uri);
		}
		
		public void clearEntry(URI uri) {
			kLogger.fine("Removing " + uri + "from cache");
			itsCache.remove(uri);
		}
		
		public void updateAllEntries() {
			kLogger.info("Updating Cache Entries");
			// URIs are joined as "a,b," and split again by the thread; a URI containing a comma
			// would be split in the wrong place.
			String uris = new String();
			
			for(Map.Entry<URI, ProxyDetails> anEntry: itsCache.entrySet()) {
				uris += anEntry.getKey() + ",";
			}
			
			// Re-discovery runs on its own thread after each successful login, so connection calls
			// keep using the old entries until it replaces them.
			new SerialProxyConnectionDiscovererThread(uris).start();
		}
	}

	private class SerialProxyConnectionDiscovererThread extends Thread {
		private final List<URI>
			itsAddresses = new ArrayList<URI>();
		
		public SerialProxyConnectionDiscovererThread(String aCommaSeparatedListOfURLs) {
			for(String aURL: aCommaSeparatedListOfURLs.split(",")) {
				try {
					itsAddresses.add(new URI(aURL));
				} catch (URISyntaxException e) {
					e.printStackTrace();
				}
			}
		}
		
		@Override
		public void run() {
			for(URI lURI: itsAddresses) {
				ProxyDetails lDetails = findProxy(lURI);
				// findProxy has already stored the result; if it returned null, this put throws,
				// because ConcurrentHashMap rejects null values, and the thread ends before
				// reaching the remaining URIs.
				itsProxyCache.put(lURI, lDetails);
			}
		}
	}
}
