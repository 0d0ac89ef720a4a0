package com.peldevik.common.properties;

import java.io.FileInputStream;
import java.util.Properties;

/**
 * Singleton that reads the properties file once, when the class loads. Any change to the file
 * later on is not seen.
 */
public final class PropertiesReader {

    private final static PropertiesReader kInstance;
    
    static {
        // The system property chooses the file; if it is absent, config/peldevik.properties is used.
        String filename = System.getProperty(Lookup.kPeldevikPropertiesFilenameProperty, Lookup.kDefaultPeldevikPropertiesFile);
        kInstance = new PropertiesReader(filename);
    }

    private Properties itsProperties = new Properties();
    
    public static PropertiesReader getInstance() {
        return kInstance;
    }
    
    private PropertiesReader(String filename) {
        try {
            itsProperties.load(new FileInputStream(filename));
        }
        catch (Exception ex) {
            // No readable properties file: the defaults are used instead
        }
    }

    public String getProperty(String key, String defaultValue) {
        // File values are trimmed, but system property values are not. A null default with an
        // absent key throws NullPointerException.
        String value = itsProperties.getProperty(key, defaultValue).trim();
        
        // If there is a system property with the same key, return that instead 
        String sysprop = System.getProperty(key);
        if (null != sysprop) {
            value = sysprop;
        }
        return value;
    }

    public int getProperty(String key, int defaultValue) {
        // A missing key falls back to the default, but a malformed value throws
        // NumberFormatException.
        return Integer.parseInt(getProperty(key, Integer.toString(defaultValue)));
    }

    public float getProperty(String key, float d) {
        return Float.parseFloat(getProperty(key,Float.toString(d)));
    }

    public boolean getProperty(String key, boolean defaultValue) {
        // Any value that is not "true" in some case, such as "yes", reads as false.
        return "true".equalsIgnoreCase(getProperty(key, (defaultValue) ? "true" : "false"));
    }

    /**
     * Returns null when the key is absent or empty, so "unset" can be told apart from false.
     */
    public Boolean getBoolean(String key) {
        String got = getProperty(key, "");
        if ("".equals(got))
            return null;
        return Boolean.valueOf(got);
    }
}
