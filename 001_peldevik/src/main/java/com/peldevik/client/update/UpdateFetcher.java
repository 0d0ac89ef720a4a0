/*
 * Downloads the files of a pending release on a background thread into an "updates" directory
 * under the working directory, then reports the outcome through the callback. run clears that
 * directory, writes the release description into it, and walks the release's file list. It fetches
 * only entries whose installed copy is missing or has a different checksum, or, for type 4
 * entries, whose destination differs from the installed JRE version. Each fetch streams over HTTP
 * from the server's /files/ path while computing an MD5 hash, and the file is rejected if that
 * hash differs from the release's checksum. Any UpdateException ends the run and is passed to
 * updateFailed; otherwise updateReady is called.
 */
package com.peldevik.client.update;

import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.release.ReleaseWriter;
import com.peldevik.client.update.utils.FileChecksum;
import com.peldevik.client.update.utils.UpdateUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Thread to download a pending update to a staging area. The staging area is
 * cleared first, and files whose installed copy already matches the expected
 * checksum are not fetched.
 */
class UpdateFetcher extends Thread {
    /**
     * Used as the host part of every download URI.
     */
    private String itsServerAddress;
    /**
     * Release whose file list drives the downloads and whose description is written to staging.
     */
    private Release itsRelease;
    /**
     * Notified on this download thread, not on the thread that started it.
     */
    private IUpdateCallback itsCallback;
    
    /**
     * The thread name helps identify it in thread dumps; call start to begin the download.
     */
    UpdateFetcher(String serverAddress, Release release, IUpdateCallback callback) {
        super("Update download thread");
        
        itsServerAddress = serverAddress;
        itsRelease = release;
        itsCallback = callback;
    }
    
    @Override
    public void run() {
        try{
            // Clearing first means that, after the run, the directory holds only this release's
            // files and its description.
            File staging = getUpdateStagingDir();
            if (!staging.exists()){
                staging.mkdirs();
            } else {
                File[] stagedFiles = staging.listFiles();
                for(int i = 0; i < stagedFiles.length; i++){
                    stagedFiles[i].delete();
                }
            }
            
            // Written before any download, so the description is in staging even when a later
            // download fails.
            writeReleaseXml(itsRelease);
            
            List<ReleaseFile> files = itsRelease.getFiles();
            // Files are handled in list order, and the first UpdateException stops the loop.
            for(int i = 0; i < files.size(); i++){
                // Download file to staging area
                ReleaseFile currentFile = files.get(i);
                // Type 4 entries are compared by their destination string against the installed
                // JRE version instead of by checksum.
                if (currentFile.getType() == 4){
                    // If we have a JRE then only download if the installed JRE version differs
                    if (!currentFile.getDestination().equals(UpdateUtils.getJREVersion())){
                        downloadFile(files.get(i));
                    }
                } else {
                    FileChecksum checksum = new FileChecksum(new File(currentFile.getDestination()));
                    // The || short-circuits, so the checksum is read only for a file that exists;
                    // an absent or differing file is fetched and a matching one is skipped.
                    if (!checksum.fileExists() || !checksum.getChecksum().equals(currentFile.getChecksum())) {
                        downloadFile(files.get(i));
                    }
                }
            }
            
            // Reached only when every needed file has downloaded and passed verification.
            itsCallback.updateReady();
        } catch (UpdateException e){
            e.printStackTrace();
            itsCallback.updateFailed(e);
        }
    }
    
    /**
     * The directory we're storing the update files in.
     */
    private static File getUpdateStagingDir(){
        // A relative path, so it resolves against the process working directory.
        return new File("updates");
    }
    
    /**
     * Static convenience method to write out the update release.
     */
    public static void writeReleaseXml(Release release) throws UpdateException{
        File updateStagingDir = getUpdateStagingDir();
        // Creates the directory here because UpdateManager also calls this method directly,
        // without run having prepared it.
        if (!updateStagingDir.exists() && !updateStagingDir.mkdirs()){
            throw new UpdateException("Failed to create updates directory to write update file");
        }
        
        // Uses the same file name that UpdateManager reads for the installed release.
        File updateFile = new File(updateStagingDir.getAbsolutePath() + File.separator + "peldevik-release.xml");
        ReleaseWriter writer = new ReleaseWriter(release, updateFile);
        writer.writeFile();
    }
    
    /**
     * Fetches a file from the server and saves it to the staging directory.
     */
    private void downloadFile(ReleaseFile file) throws UpdateException {
        InputStream bin = null;
        FileOutputStream out = null;
        // Destination in staging area
        String destFile = getUpdateStagingDir() + File.separator + file.getSource().replaceAll("/", "-");
        
        try {
            // The multi-argument URI constructor quotes characters that are illegal in a path, so
            // a source path containing spaces still forms a valid request.
            URI truncatedServerUri = new URI(
                    "http", itsServerAddress, "/files/" + file.getSource(), null);
    
            URL url = truncatedServerUri.toURL();
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();
            connection.connect();
            
            // Check for error codes
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK){
                // Checked before the output file is opened, so an error response writes nothing to
                // staging.
                throw new UpdateException("Received HTTP error code [" + connection.getResponseCode() + "] while downloading file [" + file.getDestination() + "]");
            }
            
            MessageDigest digest = null;
            try{
                // The hash is computed while streaming, so the file is read from the network once
                // and never re-read from disk.
                digest = MessageDigest.getInstance("MD5");
            } catch(NoSuchAlgorithmException e){
                throw new UpdateException("Failed to create MD5 checksum", e);
            }
            
            bin = connection.getInputStream();
            // Slashes in the source become dashes so every staged file sits directly in staging:
            // source lib/core.jar is written to updates/lib-core.jar.
            out = new FileOutputStream(destFile);
            
            byte buffer[] = new byte[8196];

            int read = 0;
            // Each chunk goes to both the file and the digest with the same length, so the hash
            // covers exactly the bytes written.
            while(read != -1){
                read = bin.read(buffer);
                if (read != -1){
                    out.write(buffer, 0, read);
                    //chunk the same byte buffer that is being sent to the write method to the digest method (it will automatically only hash the first n bytes where n is the read return value)
                    digest.update(buffer, 0, read);
                }
            }

            // Signum 1 treats the 16 digest bytes as unsigned and gives lowercase hex; leading
            // zeros are dropped, so a digest starting with byte 0x0a gives 31 digits, and the loop
            // pads it back to 32.
            String digestString = new BigInteger(1, digest.digest()).toString(16);
            while (digestString.length() < 32){
                digestString = "0" + digestString;
            }
            
            // A case-sensitive string comparison; a mismatch ends the whole run, so later files
            // are not fetched.
            if (!file.getChecksum().equals(digestString)){
                throw new UpdateException("Downloaded checksum [" + digestString + "] expected [" + file.getChecksum() + "]");
            }
            
        } catch (URISyntaxException e) {
            // Each failure kind is wrapped the same way with the destination name, so the callback
            // receives a single exception type.
            throw new UpdateException("Failed to fetch file [" + file.getDestination() + "]", e);
        } catch (MalformedURLException e) {
            throw new UpdateException("Failed to fetch file [" + file.getDestination() + "]", e);
        } catch (IOException e) {
            throw new UpdateException("Failed to fetch file [" + file.getDestination() + "]", e);
        } finally {
            // Runs on success and failure alike; close errors are dropped so they cannot replace
            // an exception already being thrown.
            try {
                if (bin != null){
                    bin.close();
                }
                
                if (out != null){
                    out.close();
                }
            } catch (IOException ignore) {
                // Ignore
            }
        }
    }
}
