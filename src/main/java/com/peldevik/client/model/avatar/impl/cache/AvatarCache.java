/*
 * Stores avatar images as JPEG files in one directory and indexes them in memory by the MD5 hex of
 * each user id. setCacheDir must be called before init, which loads existing files into the index.
 * Lookups, writes and deletes then go through that index, so only indexed files are read or
 * removed.
 */
package com.peldevik.client.model.avatar.impl.cache;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.imageio.ImageIO;

import org.apache.commons.codec.digest.DigestUtils;

public class AvatarCache {

	private static final Logger kLogger = PeldevikLogger.getLogger();

	private File itsCacheDir;

	private Map<String, AvatarCacheEntry> itsKnownCacheFiles = new HashMap<>();
	
	public void setCacheDir(File theCacheDir) {
		itsCacheDir = theCacheDir;
	}
	
	public void init() {

		if (!itsCacheDir.exists()) {
			kLogger.info("Initialising avatar cache at [" +itsCacheDir.getAbsolutePath()+ "]");
			// If the directory cannot be created, init returns and the index stays empty.
			if (!itsCacheDir.mkdirs()) {
				return;
			}
		}

		for (String aFileName : itsCacheDir.list()) {
			if (aFileName.matches(".*\\.jpg$")) {
				// Names are expected as "<userIdMd5>_<avatarHash>.jpg". For example, "ab12_9f.jpg"
				// splits to ["ab12", "9f"], and names with any other number of pieces are skipped.
				String[] thePieces = aFileName.replaceAll("\\.jpg$", "").split("_");
				if (thePieces.length == 2) {
					String aUserIdHash = thePieces[0];
					String aHash = thePieces[1];
					// If two files share a user hash, the one listed later replaces the earlier
					// entry.
					itsKnownCacheFiles.put(aUserIdHash, new AvatarCacheEntry(aUserIdHash, aHash, aFileName));
				}
			}
		}
	}

	public void cacheAvatar(UserId theUserId, String theAvatarHash, BufferedImage theAvatar) {
		
		String aUserIdHash = generateUserIdHash(theUserId);
		
		// Ensure there isn't an existing cached avatar for this user
		deleteCachedAvatar(theUserId);
		
		// Save the new avatar
		String aFilename = aUserIdHash+"_"+theAvatarHash+".jpg";
		File aCacheFile = new File(itsCacheDir, aFilename);
		try {
			// ImageIO.write returns false when no JPEG writer handles the image, and the new file
			// is then not indexed. The old entry is already gone in either case.
			if (ImageIO.write(theAvatar, "jpg", aCacheFile)) {
				itsKnownCacheFiles.put(aUserIdHash, new AvatarCacheEntry(aUserIdHash, theAvatarHash, aFilename));
			}
		} 
		catch (IOException e) {
			kLogger.log(Level.WARNING, "Failed to cache avatar", e);
		}
	}

	public void deleteCachedAvatar(UserId theUserId) {
		
		String aUserIdHash = generateUserIdHash(theUserId);
		
		AvatarCacheEntry aCacheEntry = itsKnownCacheFiles.get(aUserIdHash);
		if (aCacheEntry == null) {
			return;
		}

		File aCacheFile = getCacheFile(aCacheEntry);
		if (!aCacheFile.delete()) {
			kLogger.warning("Failed to delete cached avatar [" + aCacheFile.getAbsolutePath() + "]");
		}

		// The entry is removed even when the delete above failed, which leaves the file on disk
		// but unknown to the cache.
		itsKnownCacheFiles.remove(aUserIdHash);
	}
	
	public String getCachedAvatarHash(UserId theUserId) {
		
		AvatarCacheEntry aCacheEntry = itsKnownCacheFiles.get(generateUserIdHash(theUserId));
		if (aCacheEntry == null) {
			return null;
		}

		return aCacheEntry.itsHash;
	}

	public BufferedImage getCachedAvatar(UserId theUserId) {

		AvatarCacheEntry aCacheEntry = itsKnownCacheFiles.get(generateUserIdHash(theUserId));
		if (aCacheEntry == null) {
			return null;
		}

		try {
			// ImageIO.read returns null when no reader decodes the file. Read errors are logged
			// and also give null.
			return ImageIO.read(getCacheFile(aCacheEntry));
		} 
		catch (IOException e) {
			kLogger.log(Level.WARNING, "Failed to load cached avatar", e); 
			return null;
		}
	}

	private File getCacheFile(AvatarCacheEntry theCacheEntry) {
		return new File(itsCacheDir, theCacheEntry.itsFilename);
	}

	/**
	 * Keys and file names use the MD5 hex of UserId.toString(), so ids with equal strings share
	 * one entry.
	 */
	private String generateUserIdHash(UserId theUserId) {
		return DigestUtils.md5Hex(theUserId.toString());
	}

	private class AvatarCacheEntry {
		private String itsHash;
		private String itsFilename;

		/**
		 * The user id hash argument is not stored; only the avatar hash and the file name are
		 * kept.
		 */
		private AvatarCacheEntry(String theUserIdHash, String theHash, String theFilename) {
			itsHash = theHash;
			itsFilename = theFilename;
		}
	}
}
