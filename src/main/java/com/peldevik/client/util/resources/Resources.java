/*
 * Loads localized strings, images, sounds and other files from the classpath, preferring a
 * partner-branded copy and falling back to the base one. The constructor loads the base bundle,
 * then, unless a system property turns branding off, a partner bundle from the default or a named
 * partner folder, and last reads the app name, network name and help base URL. Each string lookup
 * tries the partner bundle, then the base bundle, then a default or a "MISSING:" marker, and then
 * substitutes three branding tokens. File lookups follow the same partner-then-base order, but
 * only when a partner bundle was found.
 */
package com.peldevik.client.util.resources;

import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;

/**
 * The Resources is responsible for loading and formatting the localised application resources
 *
 */
public class Resources implements IResources
{
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private static final String kBaseResourcePath = "/resources/";
	private static final String kDefaultBasePartnerResourcePath = "/partner-resources/";
	private static final String kCustomPartnerBaseResourcePath = "/partners/";

	private static final String kI18NPath = "i18n/";
	private static final String kImagesPath = "images/";
	private static final String kSoundsPath = "sounds/";
	private static final String kDefaultPropertiesName = "messages";

	private static final String kAppNameKey = "global.app.name";
	/**
	 * Tokens are regular expressions for replaceAll, so each dollar sign is escaped to match
	 * literally.
	 */
	private static final String kAppNameToken = "\\$APPNAME\\$";

	private static final String kNetworkNameKey = "global.network.name";
	private static final String kNetworkNameToken = "\\$NETWORK\\$";

	private static final String kHelpBaseUrlKey = "global.help.base.url";
	private static final String kHelpBaseUrlToken = "\\$HELP\\$";

	/**
	 * Supplies the class loader for bundles and the getResource calls for files; the paths start
	 * with "/", so they resolve from the classpath root.
	 */
	private Class<?> itsInstantiatingClass;
	private ResourceBundle itsResourceBundle;
	/**
	 * Stays null when branding is turned off or no partner bundle exists, which also stops partner
	 * file lookups in getResourceURL.
	 */
	private ResourceBundle itsPartnerResourceBundle;

	private String itsPartnerResourcesPath = kDefaultBasePartnerResourcePath;

	private String itsAppName;
	private String itsNetworkName;
	private String itsDefaultHelpBaseUrl;

	// when set and non-empty, replaces the default help base url
	private String itsHelpBaseUrlOverride;

	public Resources( Object _instantiatingObject )
	{
		this( kDefaultPropertiesName, _instantiatingObject );
	}

	/**
	 * Recommended usage:<br/>
	 * fnameStrings = new Resources( kStringsFile, this );
	 *
	 * @param _baseName Filename for supplied resources
	 * @param _instantiatingObject Used to determine resource location
	 */
	public Resources( String _baseName, Object _instantiatingObject )
	{
		itsInstantiatingClass = _instantiatingObject.getClass();

		// With the default base name the path "/resources/i18n/messages" becomes bundle name
		// "resources.i18n.messages"; a missing base bundle throws MissingResourceException out of
		// the constructor.
		itsResourceBundle = getResourceBundle( kBaseResourcePath + kI18NPath + _baseName );

		// A true peldevik.branding.use.peldevik system property skips partner branding entirely, so
		// only the base bundle is used.
		if( !Boolean.getBoolean( "peldevik.branding.use.peldevik" ) )
		{
			// Create customised strings bundle
			// test whether we have a custom partner
			String aPartnerMode = System.getProperty( "peldevik.branding.partner.name" );
			if( aPartnerMode != null )
			{
				// A partner name of "abc" gives the path "/partners/abc/".
				itsPartnerResourcesPath = kCustomPartnerBaseResourcePath + aPartnerMode + "/";
			}

			// A missing partner bundle is swallowed, leaving the partner bundle null, so only base
			// strings and files are used.
			try
			{
				itsPartnerResourceBundle = getResourceBundle( itsPartnerResourcesPath + kI18NPath + _baseName );
				kLogger.log( Level.INFO, "Using partner branding: " + itsPartnerResourcesPath + kI18NPath + _baseName );
			}
			catch( MissingResourceException e )
			{
			}
		}

		// Must run after both bundles are assigned, because the lookups consult the partner bundle
		// first; these branding values are then fixed for the object's life.
		fetchBrandingValues();
	}

	public void setHelpBaseUrlOverride( String _helpBaseUrlOverride )
	{
		// Read on every string lookup, so it affects later getString calls; null or empty falls
		// back to the bundle's help base URL.
		itsHelpBaseUrlOverride = _helpBaseUrlOverride;
	}

	@Override
	public String getString( String key )
	{
		return replaceBrandingTokens( getStringFromBundle( key ) );
	}

	@Override
	public String getString( String key, String _defaultValue )
	{
		return replaceBrandingTokens( getStringFromBundle( key, _defaultValue ) );
	}

	/**
	 * Substitute in given arguments
	 * Takes a key and looks for that within the loaded properties
	 * It takes that string and applies, to it, the supplied arguments
	 *
	 * @param key		Key from which to obtain the string
	 * @param args		The replacement arguments, e.g. key=Hello {0}, {1}
	 *
	 * @return Modified string (or, on failure, the looked-up string unformatted)
	 */
	@Override
	public String formatString( String key, Object... args )
	{
		String string = getString( key );
		try
		{
			// Tokens are replaced before formatting, so "Hello {0}" with argument "world" gives
			// "Hello world"; a malformed pattern throws IllegalArgumentException and the
			// unformatted text is returned.
			return MessageFormat.format( string, args );
		}
		catch( IllegalArgumentException e )
		{
			return string;
		}
	}


	@Override
	public ImageIcon getIcon( String name )
	{
		// Returns null when the image is in neither the partner nor the base folder.
		URL url = getImageURL( name );
		if( url == null )
		{
			return null;
		}

		return new ImageIcon( url );
	}

	@Override
	public BufferedImage getImage( String name )
	{
		URL url = getImageURL( name );
		if( url == null )
		{
			return null;
		}

		try
		{
			// Returns null on IOException, and ImageIO.read itself returns null when no installed
			// reader can decode the file.
			return ImageIO.read( url );
		}
		catch( IOException e )
		{
			return null;
		}
	}

	@Override
	public InputStream getSound( String name )
	{
		String aFileName = kSoundsPath + name;
		// A name with no dot gets ".wav", so "ring" becomes "sounds/ring.wav", while "ring.mp3" is
		// kept as is.
		if( aFileName.indexOf( '.' ) == -1 )
		{
			aFileName += ".wav";
		}
		return getResourceInputStream( aFileName );
	}

	@Override
	public InputStream getResourceInputStream( String name )
	{

		URL url = getResourceURL( name );
		if( url == null )
		{
			return null;
		}

		try
		{
			// The caller owns the opened stream and must close it.
			return url.openStream();
		}
		catch( IOException e )
		{
			return null;
		}
	}

	private ResourceBundle getResourceBundle( String _baseName )
	{
		// Strips the leading slash and turns the remaining slashes into dots, so
		// "/partners/abc/i18n/messages" becomes "partners.abc.i18n.messages".
		return ResourceBundle.getBundle( _baseName.replaceFirst( "/", "" ).replaceAll( "/", "." ),
			Locale.getDefault(), itsInstantiatingClass.getClassLoader() );
	}

	private void fetchBrandingValues()
	{
		// Raw lookups with no token replacement; a missing key stores the "MISSING: key" marker
		// text.
		itsAppName = getStringFromBundle( kAppNameKey );
		itsNetworkName = getStringFromBundle( kNetworkNameKey );

		itsDefaultHelpBaseUrl = getStringFromBundle( kHelpBaseUrlKey );
	}

	private String replaceBrandingTokens( String string )
	{
		// The help URL is resolved on each call, so a later override takes effect without
		// reloading.
		return string.replaceAll( kAppNameToken, itsAppName ).
			replaceAll( kNetworkNameToken, itsNetworkName ).
			replaceAll( kHelpBaseUrlToken, getHelpBaseUrl() );
	}

	private String getHelpBaseUrl()
	{
		if( itsHelpBaseUrlOverride != null && !"".equals( itsHelpBaseUrlOverride ) )
		{
			return itsHelpBaseUrlOverride;
		}
		else
		{
			return itsDefaultHelpBaseUrl;
		}
	}

	private String getStringFromBundle( String key )
	{
		return getStringFromBundle( key, null );
	}

	private String getStringFromBundle( String key, String _defaultValue )
	{
		try
		{
			// A partner value wins; any exception, such as a missing key, falls through to the
			// base bundle.
			if( itsPartnerResourceBundle != null )
			{
				try
				{
					return itsPartnerResourceBundle.getString( key );
				}
				catch( Exception _e )
				{
					// continue normal lookup on failure
				}
			}

			return itsResourceBundle.getString( key );
		}
		catch( Exception e )
		{
			// A key absent from both bundles yields the given default, or "MISSING: " plus the key
			// when the default is null.
			if( _defaultValue != null )
			{
				return _defaultValue;
			}
			else
			{
				return "MISSING: " + key;
			}
		}
	}

	private URL getImageURL( String _name )
	{
		String aFileName = kImagesPath + _name;
		// A name with no dot gets ".png", so "logo" becomes "images/logo.png".
		if( aFileName.indexOf( '.' ) == -1 )
		{
			aFileName += ".png";
		}
		return getResourceURL( aFileName );
	}

	private URL getResourceURL( String name )
	{
		URL result = null;

		if( itsPartnerResourceBundle != null )
		{
			result = itsInstantiatingClass.getResource( itsPartnerResourcesPath + name );
		}

		if( result == null )
		{
			result = itsInstantiatingClass.getResource( kBaseResourcePath + name );
		}

		return result;
	}

	@Override
	public Color getColor( String key )
	{
		// The text is parsed as hexadecimal, so "FF0000" gives red; a missing key uses "0", and
		// unparseable text falls back to black.
		String colorString = getString( key, "0" );
		int colorVal = 0x000000;
		try
		{
			colorVal = Integer.parseInt(colorString.trim(), 16);
		}
		catch (Exception e)
		{
			// use black as default
		}
		return new Color( colorVal );
	}

	@Override
	public float getFloat( String key )
	{
		// A missing key uses "0.0", and unparseable text returns 0.0f.
		String floatVal = getString( key, "0.0" );
		try
		{
			return Float.parseFloat(floatVal);
		}
		catch (Exception e)
		{
			// use 0.0 as default
			return 0.0f;
		}
	}
}
