package com.peldevik.common.proxy;

import java.net.InetSocketAddress;

public class PacAwareProxyDecoder
{
	public static final int kDefaultPort = 8080;

	/**
	 * Returns null for null, empty or "DIRECT" responses, meaning no proxy.
	 */
	public static InetSocketAddress decodeProxyResponse(String response)
	{
		InetSocketAddress result = null;
		// This first cut at the decoder is expecting just windows, however
		// there may be some cross platform formatting issues to take note of.
		//
		// e.g. Windows 	Direct
		// 					PROXY host:80
		//					PROXY host1:8080; PROXY host2:8080
		//
		// FF				{string containing 'PROXY' does a direct check for proxy}
		// Chrome			Direct
		// Linux
		if (response==null) return result;
		if ("".equals(response)) return result;			// invalid
		if ("direct".equalsIgnoreCase(response)) return result;		// will be mapped to NO_PROXY

		result = decodeResponse(response);

		return result;
	}

	private static InetSocketAddress decodeResponse(String response)
	{
		InetSocketAddress result = null;

		String delim = ";";
		// Without "proxy" the list may be space separated, so spaces also split entries.
		if (!response.toLowerCase().contains("proxy")) // response is NOT in http_proxy format (FireFox)
		{
			// could be host1:8080; PROXY host2:8080
			delim = "[; ]";
		}

		String[] parts = response.split(delim);
		if (parts.length==0) return result;
		// A single entry is decoded from the whole response.
		if (parts.length==1) // only one item in delimited list of proxies
		{
			result = decodeSingleResponse(response);
			return result;
		}
		// else we have at least 2 possibles
		boolean isHttps = false;
		InetSocketAddress httpsaddr = null;
		InetSocketAddress earliestaddr = null;
		// An https entry wins (the last one found); otherwise the first decodable entry is used.
		for(String str : parts)
		{
			if ("direct".equalsIgnoreCase(str.trim())) continue;	// keyword, not a host
			InetSocketAddress addr = decodeSingleResponse(str);
			if (addr!=null)
			{
				// https? override any earlier choices
				if ((str.length() >= 5) && (str.substring(0,5).equalsIgnoreCase("https")))
				{
					httpsaddr = addr;
					isHttps = true;
				}

				if (earliestaddr==null) earliestaddr = addr; // set earliest item
			}
		}
		if (isHttps)	return httpsaddr;
		else 			return earliestaddr;
	}

	private static InetSocketAddress decodeSingleResponse(String str)
	{
		InetSocketAddress result = null;

		str = str.trim();
		str = removeProxySpaceIfPresent(str);
		str = removeProtocolPrefixIfPresent(str);
		str = removeProtocolIfPresent(str);
		str = str.trim();
		if (str.length()==0) return result;
		// Splits host and port; the port falls back to 8080 when absent or unparsable.
		String[] tokens = str.split(":");
		if (tokens.length==0) return 	result;

		// get port number
		int port = kDefaultPort;
		try { port = Integer.decode(tokens[1]).intValue(); } catch (Exception e){ /* ignore */}

		// return InetSocketAddress
		result = new InetSocketAddress(tokens[0],port);
		return result;
	}

	private static String removeProtocolPrefixIfPresent(String str)
	{
		// e.g. https=PROXY host:8080
		String[] tokens = str.split("=");
		// Only strips the prefix when exactly one '=' is present.
		if (tokens.length==2) return tokens[1];
		return str;
	}

	private static String removeProtocolIfPresent(String str)
	{
		// some or FF versions include a protocol specifier
		String[] tokens = str.split("://");
		if (tokens.length==2) return tokens[1];
		return str;
	}

	private static String removeProxySpaceIfPresent(String str)
	{
		final String kProxy = "proxy ";
		// Matches "proxy " case-insensitively only at the start.
		boolean proxyatstart = str.toLowerCase().indexOf(kProxy)==0;
		if (proxyatstart) str = str.substring(kProxy.length());
		return str;
	}
}
