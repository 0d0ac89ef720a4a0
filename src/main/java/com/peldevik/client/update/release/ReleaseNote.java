/*
 * Holds one release note: its text, its kind (fix or feature, stored as an int constant) and an
 * integer priority. The constructor checks both type and priority and throws ReleaseParseException
 * on bad input, so every ReleaseNote carries valid values.
 */
package com.peldevik.client.update.release;

/** Container class for release notes of a release. */
public class ReleaseNote {
    public static final int kReleaseNoteTypeFix = 1;
    public static final int kReleaseNoteTypeFeature = 2;
    
    /** Details of the release note. */
    private String itsDetails;
    
    /** Type of release note. @see #kReleaseNoteTypeFix, #kReleaseNoteTypeFeature */
    private int itsType;
    
    /** Priority level of release note. */
    private int itsPriority;

    /** Cannot be instantiated directly. */
    ReleaseNote(String theDetails,
                          String theType,
                          String thePriority) throws ReleaseParseException {
        itsDetails = theDetails;
        // The type is checked before the priority, so a note that is wrong in both reports the
        // type error.
        itsType = parseReleaseNoteType(theType);

        try {
            // Accepts signed decimal text only, so "-2" gives -2. Null, "", "high", text with
            // surrounding spaces, and values beyond int range all throw NumberFormatException.
            itsPriority = Integer.parseInt(thePriority);
        } catch(NumberFormatException e) {
            throw new ReleaseParseException("Invalid priority [" + thePriority + "]");
        }
    }

    public String getDetails() {
        return itsDetails;
    }

    public int getType() {
        return itsType;
    }

    /**
     * The inverse of parseReleaseNoteType; the writer uses it to fill the type attribute.
     */
    public String getTypeName() {
        switch (itsType) {
            case kReleaseNoteTypeFix: return "fix";
            case kReleaseNoteTypeFeature: return "feature";
        }
        return null;
    }

    public int getPriority() {
        return itsPriority;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("      releasenote:");
        buffer.append("\n        details:"); buffer.append(itsDetails);
        buffer.append("\n        type:"); buffer.append(itsType);
        buffer.append("\n        priority:"); buffer.append(itsPriority);
        return buffer.toString();
    }

    private static int parseReleaseNoteType(String theType) throws ReleaseParseException {
        if ("fix".equals(theType)) {
            return kReleaseNoteTypeFix;
        } else if ("feature".equals(theType)) {
            return kReleaseNoteTypeFeature;
        } else {
            throw new ReleaseParseException("Invalid release note type [" + theType + "]");
        }
    }

}
