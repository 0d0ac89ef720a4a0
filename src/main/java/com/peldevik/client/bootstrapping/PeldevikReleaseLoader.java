/*
 * Turns a Release into something runnable. The constructor walks the release files, gathers type-1
 * entries other than the launcher and updater jars as jar: URLs for a new URLClassLoader, and
 * collects the parent directories of type-3 entries, copying missing ones on Linux from the
 * install directory. setNativePaths then publishes those directories as java.library.path and
 * jna.library.path, and launchPeldevik loads the client's main class through the class loader and
 * invokes its main. A failure in any of these steps shows an error splash and exits with status 1.
 */
package com.peldevik.client.bootstrapping;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.common.file.FileUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeldevikReleaseLoader
{
    private final static Logger kLogger = PeldevikLogger.getLogger();
    
    /**
     * Holds only the release jars gathered by the constructor; the default parent loader resolves
     * everything else.
     */
    private URLClassLoader      itsClassloader;
    /**
     * A set, so several native libraries in one directory add that directory only once.
     */
    private Set<String>         itsLibDirs;
    
    public PeldevikReleaseLoader(Release release)
    {
        // Get the release files
        List<ReleaseFile> files = release.getFiles();
        List<URL> urls = new ArrayList<URL>();
        this.itsLibDirs = new HashSet<String>();
        
        try
        {
            for (int i = 0; i < files.size(); i++)
            {
                ReleaseFile file = files.get(i);
                
                // Grab all the .jar files
                if (file.getType() == 1)
                {
                    // These two jars are skipped and never put on the release class loader.
                    if (! file.getDestination().equals("PeldevikLauncher.jar") && ! file.getDestination().equals("PeldevikUpdater.jar"))
                    {
                        File installedFile = UpdateManager.getInstalledFile(file);
                        
                        String path = "jar:file:///" + installedFile.getAbsolutePath().replaceAll("\\\\", "/") + "!/";
                        urls.add(new URL(path));
                    }
                }
                // Native libraries
                else if (file.getType() == 3)
                {
                    // A relative destination resolves against the working directory.
                    File lib = new File(file.getDestination());
                    
                    // On Linux, copy a missing native library over from the
                    // install directory
                    if (PlatformInfo.isLinux() && (! lib.exists()))
                    {
                        // Falls back to /usr/lib/peldevik when the install dir property is unset.
                        String appHome = System.getProperty("peldevik.install.dir", "/usr/lib/peldevik");
                        // The destination is appended to the install directory; for example,
                        // lib/x.so under /usr/lib/peldevik becomes /usr/lib/peldevik/lib/x.so.
                        File actualFile = new File(appHome + File.separator + file.getDestination());
                        
                        if (actualFile.exists())
                        {
                            // The destination's parent directory is created first; otherwise the
                            // copy has no directory to write into. A bare file name has none.
                            if (lib.getParentFile() != null && ! lib.getParentFile().exists())
                            {
                                lib.getParentFile().mkdirs();
                            }
                            
                            if (! FileUtils.copyFile(actualFile, lib))
                            {
                                // Thrown into the outer catch, which turns it into the
                                // launch-error splash and an exit.
                                throw new RuntimeException("Failed to copy native library [" + actualFile.getName() + "]");
                            }
                        }
                    }
                    
                    // The directory is recorded even if the library is still missing, since a copy
                    // happens only on Linux and only when a source exists.
                    this.itsLibDirs.add(lib.getParent());
                }
            }
            
            // Create a loader with all the release jars
            this.itsClassloader = new URLClassLoader(
                    urls.toArray(new URL[urls.size()]));
        }
        catch (Exception e)
        {
            // Catches malformed URLs and copy failures alike.
            kLogger.log(Level.SEVERE, "Error occurred while starting Peldevik", e);
            UpdateSplash splash = new UpdateSplash("launcher.error.launch");
            splash.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }
    
    public void launchPeldevik()
    {
        try
        {
            // Invoke the client's main method through the release class loader
            Class<?> clazz = this.itsClassloader.loadClass("com.peldevik.client.Peldevik");
            // Because main is static, the invoke target is null; the empty String array is wrapped
            // in an Object array so that invoke treats it as the single argument rather than as
            // varargs.
            clazz.getMethod("main", String[].class).invoke(null, new Object[] { new String[0] });
        }
        catch (Exception e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while starting Peldevik", e);
            UpdateSplash splash = new UpdateSplash("launcher.error.launch");
            splash.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }
    
    public void setNativePaths()
    {
        try
        {
            // Setup the native library locations for everyone
            if (this.itsLibDirs.size() > 0)
            {
                StringBuffer nativeLibPath = new StringBuffer();
                
                for (String libDir : this.itsLibDirs)
                {
                    nativeLibPath.append(libDir);
                    nativeLibPath.append(File.pathSeparator);
                }
                
                // Drops the trailing separator; for example, directories /a and /b on Linux give
                // "/a:/b:" and then "/a:/b". Because the set is a HashSet, the directories may
                // appear in any order.
                nativeLibPath.deleteCharAt(nativeLibPath.length() - 1);
                
                System.setProperty("java.library.path", nativeLibPath.toString());
                System.setProperty("jna.library.path", nativeLibPath.toString());
                
                // Clear the cached library paths so the new value is re-read. Newer JVMs keep no
                // such field; there only the JNA path set above takes effect.
                try
                {
                    // ClassLoader caches java.library.path in sys_paths on JVMs that have that
                    // field; nulling it makes the next native load re-read the property.
                    Field sysPath = ClassLoader.class.getDeclaredField("sys_paths");
                    sysPath.setAccessible(true);
                    
                    if (sysPath != null)
                    {
                        sysPath.set(System.class.getClassLoader(), null);
                    }
                }
                catch (NoSuchFieldException e)
                {
                    // A missing field is expected and logged only at FINE; other reflection
                    // failures reach the outer catch.
                    kLogger.log(Level.FINE, "No cached library path to clear");
                }
            }
        }
        catch (Exception e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while starting Peldevik", e);
            UpdateSplash splash = new UpdateSplash("launcher.error.launch");
            splash.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }
}
