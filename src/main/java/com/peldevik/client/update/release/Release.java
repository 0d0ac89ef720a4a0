/*
 * Holds one parsed release: its distribution, its version name, a mandatory flag, the files to
 * install, notes grouped by version key, and optional overrides. The parser in this package fills
 * it through the package-private constructor and adders. Readers such as the writer use the public
 * getters. Collection getters return unmodifiable views, so code outside the package can read
 * entries but cannot add them.
 */
package com.peldevik.client.update.release;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Container for release data. */
public class Release {
    /**
     * Set only by the constructor. The parser passes true when at least one mandatory-upgrade
     * element is present.
     */
    private boolean itsMandatoryUpdate;

    /** The distribution value for this release. */
    private String itsDistribution;

    /** Release version. */
    private String itsReleaseName;

    /** List of ReleaseFile objects. */
    private List<ReleaseFile> itsFiles;
    
    /** Map of version->List<ReleaseNote> objects. */
    private Map<String, List<ReleaseNote>> itsReleaseNotes;
    
    /** Set of file names that should not be updated. */
    private Set<String> itsIgnoreFiles;
    
    /** Flag specifying if file checksums should not be verified. */
    private boolean itsIgnoreChecksums;
    
    /** Flag specifying if no update should be done. */
    private boolean itsDoNotUpdateFlag;

    /** Cannot be instantiated directly. */
    Release(String theDistribution,
                   String theReleaseName,
                   boolean theMandatoryUpdate) {
        itsDistribution = theDistribution;
        itsReleaseName = theReleaseName;
        itsMandatoryUpdate = theMandatoryUpdate;
        itsFiles = new ArrayList<ReleaseFile>();
        // A LinkedHashMap keeps versions in the order their first note arrived, and both toString
        // and the writer iterate in that order.
        itsReleaseNotes = new LinkedHashMap<String, List<ReleaseNote>>();
        itsIgnoreFiles = new HashSet<String>();
    }

    public String getDistribution() {
        return itsDistribution;
    }

    public String getReleaseName() {
        return itsReleaseName;
    }

    public boolean isMandatoryUpdate() {
        return itsMandatoryUpdate;
    }

    public List<ReleaseFile> getFiles() {
        // The view is live, so files added later through addFile appear in a list obtained
        // earlier. Calling add or remove on the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(itsFiles);
    }

    void addFile(ReleaseFile theFile) {
        itsFiles.add(theFile);
    }

    public Map<String, List<ReleaseNote>> getReleaseNotes() {
        return Collections.unmodifiableMap(itsReleaseNotes);
    }

    /**
     * Appends to the list for the version and creates that list on first use. Adding two notes for
     * "1.2" gives one key holding both notes, in the order they were added.
     */
    void addReleaseNote(String theVersionKey, ReleaseNote theNote) {
        List<ReleaseNote> releaseNotes = itsReleaseNotes.get(theVersionKey);
        if (releaseNotes == null)
            releaseNotes = new ArrayList<ReleaseNote>();

        releaseNotes.add(theNote);
        // Putting an existing key again stores the same list and leaves the key's position in the
        // map unchanged.
        itsReleaseNotes.put(theVersionKey, releaseNotes);
    }
    
    void addIgnoreFile(String theFileName) {
        itsIgnoreFiles.add(theFileName);
    }

    public Set<String> getIgnoreFiles() {
        return Collections.unmodifiableSet(itsIgnoreFiles);
    }

    void setIgnoreChecksums(boolean theValue) {
        itsIgnoreChecksums = theValue;
    }

    public boolean isIgnoreChecksums() {
        return itsIgnoreChecksums;
    }

    void setDoNotUpdate(boolean theValue) {
        itsDoNotUpdateFlag = theValue;
    }
    public boolean isDoNotUpdate() {
        return itsDoNotUpdateFlag;
    }

    /**
     * Counts ignored files and skipped checksums as overrides, but not the do-not-update flag.
     * Callers that need all three must also check isDoNotUpdate, as the writer does.
     */
    public boolean hasOverrides() {
        return !itsIgnoreFiles.isEmpty() || itsIgnoreChecksums;
    }

    /**
     * Builds multi-line debug text. Files and notes are appended through their own toString, which
     * indent themselves to sit under the headings written here.
     */
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("Release:");

        if (itsMandatoryUpdate)
            buffer.append(" MANDATORY UPDATE");
        
        buffer.append("\n  distribution="); buffer.append(itsDistribution);
        buffer.append("\n  version="); buffer.append(itsReleaseName);

        buffer.append("\n  files:\n");
        for (ReleaseFile file : itsFiles) {
            buffer.append(file);
        }

        buffer.append("\n  releasenotes:\n");
        for (Map.Entry<String, List<ReleaseNote>> entry : itsReleaseNotes.entrySet()) {
            buffer.append("\n    version=");
            buffer.append(entry.getKey());
            buffer.append("\n");
            for (ReleaseNote note : entry.getValue()) {
                buffer.append(note);
            }
        }

        return buffer.toString();
    }
}
