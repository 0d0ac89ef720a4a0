package com.peldevik.client.util.url;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The parameters of a URL query ("a=1&b=x%20y"), decoded as UTF-8 form values.
 */
public class UrlEncodedQueryString
{
	private Map<String, String> itsParameters = new LinkedHashMap<String, String>();

	/**
	 * A null or empty query gives no parameters. Pairs are split on '&' or ';'; a name without '='
	 * has the value "".
	 */
	public static UrlEncodedQueryString parse(String theQuery)
	{
		UrlEncodedQueryString result = new UrlEncodedQueryString();
		if (theQuery == null)
		{
			return result;
		}
		for (String pair : theQuery.split("[&;]"))
		{
			if (pair.length() == 0)
			{
				continue;
			}
			int equals = pair.indexOf('=');
			String name = decode(equals == -1 ? pair : pair.substring(0, equals));
			String value = equals == -1 ? "" : decode(pair.substring(equals + 1));
			// The first value of a repeated name is kept.
			if (!result.itsParameters.containsKey(name))
			{
				result.itsParameters.put(name, value);
			}
		}
		return result;
	}

	/**
	 * The value of the named parameter, or null when the query has none.
	 */
	public String get(String theName)
	{
		return itsParameters.get(theName);
	}

	private static String decode(String theText)
	{
		try
		{
			return URLDecoder.decode(theText, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			throw new IllegalStateException(e);
		}
	}
}
