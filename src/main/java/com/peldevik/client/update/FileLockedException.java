/*
 * Thrown by deleteOldFile after repeated failed deletes; carries the file it could not remove, so
 * callers can retry.
 */
package com.peldevik.client.update;

import java.io.File;

@SuppressWarnings("serial")
public class FileLockedException extends UpdateException {
    private File itsLockedFile;
    
    public FileLockedException(String message, File lockedFile) {
        super(message);
        itsLockedFile = lockedFile;
    }
    
    public File getLockedFile() {
        return itsLockedFile;
    }
}
