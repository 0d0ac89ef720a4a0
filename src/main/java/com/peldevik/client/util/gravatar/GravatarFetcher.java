package com.peldevik.client.util.gravatar;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;

/**
 * This class fetches Gravatars from the Gavatar website. The responsibilities of this class
 * are as follows:
 * 
 * <ul>
 * <li>Generate an MD5 hash from a given e-mail address.</li>
 * <li>Call out to the Gravatar website using the MD5 hash of the e-mail address</li>
 * <li>Fetch the Gravatar accordingly.</li>
 * <li>Return the Gravatar as a BufferedImage.</li>
 * </ul>
 * 
 * If the Gravatar could not be fetched for the method returns null. If any other errors occur
 * during the fetching process, then an exception is simply thrown.
 */
public class GravatarFetcher {

	private static final String kGravatarBaseUrl = "http://www.gravatar.com/avatar/";
	private static final String kSizeUrlParam = "?s=";
	/**
	 * With d=404 the server answers 404 instead of a default image when no Gravatar exists, and
	 * fetchGravatar turns that into null.
	 */
	private static final String kDefaultUrlParam = "&d=404";
	
	/**
	 * Fetches a Gravatar for a given e-mail address and returns the resulting image.
	 * @param aEmail email address of the person we want a Gravatar for.
	 * @return Gravatar as a Buffered image or null of one could not be found.
	 * @throws GravatarException for any general errors during the process
	 */
	public static BufferedImage fetchGravatar(String aEmail, int aSize) throws GravatarException {
		// Generate the fully formed Gravatar Url for given email address
		String gravatarUrl = kGravatarBaseUrl + generateEmailHash(aEmail) + kSizeUrlParam + aSize
				+ kDefaultUrlParam;
		
		try {
			// Create a URL which we will connect to
			URI gravatarUri = new URI(gravatarUrl);
			URL url = gravatarUri.toURL();
			HttpURLConnection httpConnection = (HttpURLConnection) url.openConnection();
					
			// Makes a connection and executes GET method
			httpConnection.connect();
			
			// Check for expected response codes
			int responseCode = httpConnection.getResponseCode();
			// A 404 is the expected "no avatar" case and returns null. Any other non-200 code is
			// treated as an error.
			if (responseCode == HttpURLConnection.HTTP_NOT_FOUND) {
				// No gravatar could be found for this email address
				return null;
			} else if (responseCode != HttpURLConnection.HTTP_OK) {
				// Unexpected response code received
				throw new GravatarException("Received unexpected HTTP response code [" + responseCode + "]");
			} else {
				// Fetch the image bytes
			    return ImageIO.read(httpConnection.getInputStream());
			}
		} catch (URISyntaxException e) {
			// Should never happen, but handle case anyway.
			throw new GravatarException("Unexpected error while fetching Gravatar", e);
		} catch (IOException e) {
			throw new GravatarException("Unexpected error while fetching Gravatar", e);
		} 
	}
	
	/**
	 * Generates an MD5 hash from a given e-mail address.
	 * @param aEmail
	 * @return String representing the hashed email address.
	 */
	private static String generateEmailHash(String aEmail) {
		// The address is hashed exactly as given, without trimming or lowercasing, so the caller
		// must normalise it first.
		return DigestUtils.md5Hex(aEmail);
	}
	
	/**
	 * Only static methods are used, so no instances are created.
	 */
	private GravatarFetcher() {};
}
