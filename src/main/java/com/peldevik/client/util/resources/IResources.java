/*
 * Lookup contract for localized text, formatted messages, icons, images, sounds, raw resource
 * streams, colours and floats, plus a setter for a help base URL override.
 */
package com.peldevik.client.util.resources;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.InputStream;

import javax.swing.ImageIcon;

public interface IResources
{
	String getString( String key );

	String getString( String key, String defaultValue );

	String formatString( String key, Object... args );

	ImageIcon getIcon( String name );

	BufferedImage getImage( String name );

	InputStream getSound( String name );

	InputStream getResourceInputStream( String name );

	Color getColor( String key );

	float getFloat( String key );

	void setHelpBaseUrlOverride( String helpBaseUrlOverride );
}
