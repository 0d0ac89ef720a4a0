package com.peldevik.common.proxy;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.sun.jna.ptr.PointerByReference;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.platform.windows.LibraryUtils;
import com.peldevik.common.properties.PropertiesReader;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/** A {@link java.net.ProxySelector} which uses the Configuring Automatic Proxy Discovery
 * to select a proxy for HTTP(s) uri's, and passes all other uri's to
 * the default ProxySelector to avoid breaking JVM functionality.
 * Once installed, usual lookups to ProxySelector.getDefault()
 * will return this ProxySelector.
 */
public class PacAwareProxySelector extends ProxySelector {

	private static final Logger
		kLogger = PeldevikLogger.getLogger();

	/** The default ProxySelector which will be used 
	 * to pick proxies for anything other than HTTP(S). 
	 */
	private ProxySelector
		itsDefaultSelector = null;
	
	/** Either this is null, or it will contain the connection to Windows DLL code. */
	private NativeProxySupport
		itsNativeProxySupport;
	
	/** true if we are to use PacAwareProxySelector for HTTP(S) URI's */
	private boolean
		itsIsUsePacAwareProxySelector = false;
	
	static int counter = 0;
	
	/**
	 * A private constructor to enforce that PacAwareProxySelection will be automatically applied as the default proxy selection
	 * for all appropriate requests
	 * @throws NativePacFileNotSupportedException if the native proxy support can't be loaded or initialised
	 */
	private PacAwareProxySelector(ProxySelector aDefaultProxySelector) throws NativePacFileNotSupportedException {
		itsDefaultSelector = aDefaultProxySelector;		
		try {
			// Any failure while loading or initialising the native library is wrapped as
			// NativePacFileNotSupportedException, so installAsDefaultProxySelector can catch one
			// type and keep the previous default selector.
			itsNativeProxySupport = LibraryUtils.loadLibrary(NativeProxySupport.class);
			itsNativeProxySupport.InitialiseProxyHandler();
			// This is set only after InitialiseProxyHandler returns normally, so select never
			// calls into native code that failed to initialise.
			itsIsUsePacAwareProxySelector = true;
		} catch (Exception e) {
			throw new NativePacFileNotSupportedException(e);
		}
	}
	
	public static void installAsDefaultProxySelector() {
		Logger logger = PeldevikLogger.getLogger();
		if(PropertiesReader.getInstance().getProperty("peldevik.proxy.detection.pac", true)) {
			try {
				ProxySelector aDefaultSelector = ProxySelector.getDefault();
				// Installing twice would wrap a PacAwareProxySelector around another one, so an
				// existing instance is left in place.
				if(aDefaultSelector instanceof PacAwareProxySelector) {
					logger.info("PacAwareProxySelector already installed as default");
				} else {
					logger.info("Installing PacAwareProxySelector as default");
					ProxySelector.setDefault(new PacAwareProxySelector(aDefaultSelector));
				}
			} catch (NativePacFileNotSupportedException e) {
				logger.info("Could not register Pac Aware Proxy " + e);
			}
		} else {
			logger.info("PacAwareProxySelector not installed due to override");
		}
	}

	/**
	 * Hand through to delegate
	 */
	@Override
	public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
		// Failures go to the wrapped default selector only; native lookups keep no record of
		// failed proxies.
		itsDefaultSelector.connectFailed(uri, sa, ioe);
	}

	/** See Javadoc for ProxySelector.select
	 */
	@Override
	public List<Proxy> select(URI uri) {
		if(uri == null) {
			throw new IllegalArgumentException("URI can't be null.");
		}
		// A URI with a null scheme is logged here before it is rejected on the next check.
		kLogger.info(uri.getScheme() + " " + uri.getHost() + " " + uri.getPort());
		if (uri.getScheme() == null) {
			throw new IllegalArgumentException("URI must have a scheme to connect via proxy.");
		}
		if(itsIsUsePacAwareProxySelector) {
			// Only http and https, in any letter case, take the native lookup; all other schemes
			// fall through to the default selector below.
			if (uri.getScheme().equalsIgnoreCase("https") || uri.getScheme().equalsIgnoreCase("http")) {
				ArrayList<Proxy> lProxies = new ArrayList<Proxy>();
				InetSocketAddress addr = getProxy(uri);
				if (addr != null) {
					lProxies.add(new Proxy(Proxy.Type.HTTP, addr));
				}
				else {
					kLogger.info("Using no proxy selector for " + uri);
					// The list always holds exactly one entry, so callers get NO_PROXY rather than
					// an empty list when no proxy applies.
					lProxies.add(Proxy.NO_PROXY);
				}
				return lProxies;
			} 
		}else {
			kLogger.info("Using default proxy selector as PacAwareProxySelector not installed");
		}
		kLogger.info("Using default proxy selector for " + uri);
		return itsDefaultSelector.select(uri);
	}

	/**
	 * Asks the native proxy support for the proxy to use for the given URI, passing
	 * the result pointer, the result size, the target host and the target URL.
	 * The returned buffer is decoded as UTF-8 and always freed with ProxyFreeBuffer.
	 * Returns null if no proxy is to be used.
	 */
	public InetSocketAddress getProxy(URI aURI) {
		// these hold the values when we define the parameters below
		PointerByReference ResultPtr = new PointerByReference();
		IntByReference ResultLen = new IntByReference();
		InetSocketAddress lProxyDetails;
		int ret = 0;

		PeldevikLogger.getLogger().info("Looking up Proxy for " + aURI.toString());

		// A return value of 1 means the native side filled ResultPtr and ResultLen; any other
		// value is treated as "no proxy" and no buffer is freed.
		ret = itsNativeProxySupport.GetProxyURL(ResultPtr, ResultLen, aURI.getHost(), aURI.toString());

		if (ret == 1) {
			try {
				Pointer pTag = ResultPtr.getValue();
				int pLen = ResultLen.getValue();
				// The last byte counted in ResultLen is dropped, so the length must include a
				// trailing byte that is not part of the text; a length of 1 yields an empty
				// string.
				byte[] b = pTag.getByteArray(0, pLen - 1);
				String pacString = new String(b, "UTF-8");
				PeldevikLogger.getLogger().info("Proxy returned : " + pLen + " - " + pacString);
				lProxyDetails = PacAwareProxyDecoder.decodeProxyResponse(pacString);
				
				return lProxyDetails;
			}
			catch (UnsupportedEncodingException uee) {
				return null;
			}
			finally {
				// The native buffer is freed on every path once a result was returned, including
				// when decoding throws.
				itsNativeProxySupport.ProxyFreeBuffer(ResultPtr);
			}
		} else {
			PeldevikLogger.getLogger().info("No Proxy");
			return null;
		}
	}
}
