/*
 * Writes a Release back to XML in the layout ReleaseParser reads: version, distribution, fileset
 * and release-notes, then the mandatory marker and the override block when they apply. writeFile
 * opens the destination, calls the tag helpers in document order, and closes the writer in
 * finally. The helpers share the PrintWriter and an indent counter. Open tags raise the counter
 * and close tags lower it, so each opening call needs its matching close for nested lines to line
 * up.
 */
package com.peldevik.client.update.release;

import com.peldevik.client.update.UpdateException;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Utility class to write a release document to disk.
 */
public class ReleaseWriter {
    private Release itsRelease;
    private File itsDestinationFile;
    private PrintWriter itsWriter;
    /**
     * Nesting depth, counted in steps of two spaces; writeIndent reads it before each line.
     */
    private int itsIndent = 0;

    public ReleaseWriter(Release theRelease, File theDestination) {
        itsRelease = theRelease;
        itsDestinationFile = theDestination;
    }

    /**
     * Writes out the release object to the destination file.
     * @throws UpdateException if the file cannot be written
     */
    public void writeFile() throws UpdateException {
        try {
            // FileWriter creates or truncates the destination, and an IOException from opening it
            // is wrapped as UpdateException.
            itsWriter = new PrintWriter(new FileWriter(itsDestinationFile));
            
            writeOpenTag("release");
            
            // output version, distribution
            writeTag("version", itsRelease.getReleaseName());
            writeTag("distribution", itsRelease.getDistribution());
            
            // output fileset
            writeOpenTag("fileset");
            for (ReleaseFile file : itsRelease.getFiles()) {
                // A HashMap has no fixed order, so attribute order can differ between lines. The
                // parser reads attributes by name, so this does not matter.
                Map<String, String> attributes = new HashMap<String, String>();
                attributes.put("source", file.getSource());
                attributes.put("destination", file.getDestination());
                attributes.put("type", file.getTypeName());
                attributes.put("checksum", file.getChecksum());
                
                writeTag("file", attributes, true, null);
            }
            writeCloseTag("fileset");
            
            // output release notes
            writeOpenTag("release-notes");
            for (Map.Entry<String, List<ReleaseNote>> entry : itsRelease.getReleaseNotes().entrySet()) {
                // create release notes for version
                Map<String, String> attributes = new HashMap<String, String>();
                attributes.put("version", entry.getKey());
                // With false and no value, the notes element is left open and the indent is
                // raised; the writeCloseTag after the inner loop undoes both.
                writeTag("notes", attributes, false, null);
                
                for (ReleaseNote note : entry.getValue()) {
                    // create each note
                    attributes = new HashMap<String, String>();
                    attributes.put("type", note.getTypeName());
                    attributes.put("priority", Integer.toString(note.getPriority()));
                    // Because details are passed, the single-line flag is ignored and the note
                    // becomes one element with escaped text, such as <note type="fix"
                    // priority="2">Crash on start</note>.
                    writeTag("note", attributes, true, note.getDetails());
                }
                writeCloseTag("notes");
            }
            writeCloseTag("release-notes");
            
            // output mandatory flag and overrides, as the parser reads them
            if (itsRelease.isMandatoryUpdate()) {
                writeTag("mandatory-upgrade", new HashMap<String, String>(), true, null);
            }
            // hasOverrides does not include do-not-update, so that flag is tested separately.
            // Without this check, a release with only that flag would lose it when written.
            if (itsRelease.hasOverrides() || itsRelease.isDoNotUpdate()) {
                writeOpenTag("curry-override");
                if (itsRelease.isIgnoreChecksums()) {
                    writeTag("ignore-all-files", new HashMap<String, String>(), true, null);
                }
                for (String fileName : itsRelease.getIgnoreFiles()) {
                    writeTag("ignore-file", fileName);
                }
                if (itsRelease.isDoNotUpdate()) {
                    writeTag("do-not-update", new HashMap<String, String>(), true, null);
                }
                writeCloseTag("curry-override");
            }
            
            writeCloseTag("release");
        } catch (IOException e) {
            throw new UpdateException("Error occurred while writing release file", e);
        } finally {
            // Closing in finally releases the file even when writing stops partway.
            if (itsWriter != null) {
                itsWriter.close();
            }
        }
    }


    private void writeOpenTag(String theName) {
        writeIndent();
        itsWriter.print("<"); itsWriter.print(theName); itsWriter.println(">");
        itsIndent += 1;
    }
    /**
     * The indent is lowered before printing, so the close tag lines up with its open tag.
     */
    private void writeCloseTag(String theName) {
        itsIndent -= 1;
        writeIndent();
        itsWriter.print("</"); itsWriter.print(theName); itsWriter.println(">");
    }
    private void writeTag(String theName, String theValue) {
        writeIndent();
        itsWriter.print("<"); itsWriter.print(theName); itsWriter.print(">");
        itsWriter.print(escapeXml(theValue));
        itsWriter.print("</"); itsWriter.print(theName); itsWriter.println(">");
    }
    private void writeTag(String theName,
                            Map<String, String> theAttributes,
                            boolean theSingleLine,
                            String theValue) {
        writeIndent();
        itsWriter.print("<"); itsWriter.print(theName);
        for (Map.Entry<String, String> entry : theAttributes.entrySet()) {
            itsWriter.print(" "); itsWriter.print(entry.getKey());
            itsWriter.print("=\""); itsWriter.print(escapeXml(entry.getValue())); itsWriter.print("\"");
        }
        // Produces one of three shapes. With a value, the full element is written on one line.
        // With no value and the single-line flag, a self-closing tag is written. Otherwise an open
        // tag is written that raises the indent and needs a later writeCloseTag.
        if (theValue != null) {
            itsWriter.print(">"); itsWriter.print(escapeXml(theValue));
            itsWriter.print("</"); itsWriter.print(theName); itsWriter.println(">");
        } else {
            if (theSingleLine) {
                itsWriter.println("/>");
            } else {
                itsWriter.println(">");
                itsIndent += 1;
            }
        }
    }

    /** Escapes XML markup characters; null stays null. */
    private static String escapeXml(String theText) {
        if (theText == null) {
            return null;
        }
        // The ampersand is replaced first, so entities produced by later replacements are not
        // escaped twice; for example "a<b" becomes "a&lt;b".
        return theText.replace("&", "&amp;").replace("<", "&lt;")
                .replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * Prints two spaces per level, so an indent of 2 prints four spaces.
     */
    private void writeIndent() {
        for (int i = 0; i < itsIndent; i++) {
            itsWriter.print("  ");
        }
    }
}
