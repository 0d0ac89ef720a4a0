/*
 * Describes one file of a release: where it comes from, where it goes, a checksum string, and its
 * kind, stored as one of four int constants. The constructor turns the type text into a constant
 * through parseFileType, and getTypeName maps the constant back. Both methods must therefore list
 * the same four names for a written release to parse again.
 */
package com.peldevik.client.update.release;

/** Container class for file data of a release. */
public class ReleaseFile {
    public static final int kFileTypeJar = 1;
    public static final int kFileTypeFile = 2;
    public static final int kFileTypeNativeLibrary = 3;
    public static final int kFileTypeJRE = 4;

    /** Source of release file. */
    private String itsSource;

    /** Desintation to copy file. */
    private String itsDestination;
    
    /** Type of release file. @see #kFileTypeJar, #kFileTypeFile */
    private int itsType;

    /** Checksum hash of release file. */
    private String itsChecksum;

    /** Cannot be instantiated directly. */
    ReleaseFile(String theSource,
                              String theDestination,
                              String theType,
                              String theChecksum)
            throws ReleaseParseException {
        itsSource = theSource;
        itsDestination = theDestination;
        // An unknown type throws here, so a ReleaseFile never holds a type outside the four
        // constants.
        itsType = parseFileType(theType);
        itsChecksum = theChecksum;
    }

    public String getSource() {
        return itsSource;
    }

    public String getDestination() {
        return itsDestination;
    }

    public int getType() {
        return itsType;
    }

    /**
     * Returns the same text that parseFileType accepts, and the writer uses it for the type
     * attribute. The final null is reached only for values outside the four cases.
     */
    public String getTypeName() {
        switch(itsType) {
            case kFileTypeJar: return "jar";
            case kFileTypeFile: return "file";
            case kFileTypeNativeLibrary: return "nativeLibrary";
            case kFileTypeJRE: return "jvm";
        }

        return null;
    }

    public String getChecksum() {
        return itsChecksum;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("    ReleaseFile:");
        buffer.append("\n      source=");   buffer.append(itsSource);
        buffer.append("\n      destination="); buffer.append(itsDestination);
        // Prints the numeric code rather than the name, for example 3 for nativeLibrary.
        buffer.append("\n      type="); buffer.append(itsType);
        buffer.append("\n      checksum="); buffer.append(itsChecksum);
        buffer.append("\n");
        return buffer.toString();
    }

    /**
     * Matching is exact and case-sensitive, so "Jar" or a null type ends in ReleaseParseException.
     */
    private static int parseFileType(String theType) throws ReleaseParseException {
        if ("jar".equals(theType)) {
            return kFileTypeJar;
        }
        else if ("file".equals(theType)) {
            return kFileTypeFile;
        }
        else if ("nativeLibrary".equals(theType)) {
            return kFileTypeNativeLibrary;
        }
        else if ("jvm".equals(theType)) {
            return kFileTypeJRE;
        }
        else {
            throw new ReleaseParseException("Invalid file type [" + theType + "]");
        }
    }
}
