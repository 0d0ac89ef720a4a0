package com.peldevik.client.util.url;

import java.net.URLEncoder;

import org.apache.commons.httpclient.util.URIUtil;

public class UrlWriter
{
	private String itsBaseUrl;
	private StringBuffer itsQueryString;

	public UrlWriter(String uri)
	{
		try
		{
			// Only the query part is encoded as a query; the path before it is encoded separately
			// as a path.
			String queryString = URIUtil.getQuery(uri);
			if (queryString != null) // if we have a query string, encode it and the path up to the query string
			{
				itsQueryString = new StringBuffer(URIUtil.encodeQuery(queryString));
				// The base URL ends just before the '?' that starts the query.
				itsBaseUrl = URIUtil.encodePath(uri.substring(0, uri.indexOf('?')));
			}
			else // else, use the whole thing as the base
			{
				// With no query, the URI is kept as given and is not encoded.
				itsBaseUrl = uri;
				itsQueryString = new StringBuffer();
			}
		}
		catch (Throwable e)
		{
			// Any failure while parsing or encoding is reported as an IllegalArgumentException
			// carrying the input URI.
			throw new IllegalArgumentException("Malformed input URI: " + uri + ", " + e.getMessage());
		}
	}

	public void addParameter(String name, String value)
	{
		try
		{
			// Append the separating "&"
			if (itsQueryString.length() > 0)
				itsQueryString.append('&');
			// Names and values are form-encoded as UTF-8, so a space becomes '+' and '&' or '='
			// inside a value cannot split the pair.
			String parameterName = URLEncoder.encode(name, "utf-8");
			String parameterValue = URLEncoder.encode(value, "utf-8");
			itsQueryString.append(parameterName);
			itsQueryString.append('=');
			itsQueryString.append(parameterValue);
		}
		catch (Throwable e)
		{
			throw new IllegalArgumentException("Error with parameter " + name + "=" + value);
		}
	}

	public String getEncodedUrl()
	{
		// The '?' is added only when at least one parameter or original query exists.
		if (itsQueryString.length() > 0)
			return itsBaseUrl + "?" + itsQueryString;
		return itsBaseUrl;
	}
}
