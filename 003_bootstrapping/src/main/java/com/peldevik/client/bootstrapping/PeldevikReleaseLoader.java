/*
 * Builds a class loader over the jar files of an installed release and points the native library
 * search path at the directories holding its native libraries, then launchPeldevik starts the
 * application's main class through that loader. On Linux, a native library missing from its
 * destination is first copied from the install directory. The constructor must complete before
 * launchPeldevik is called, because that method uses the loader the constructor creates. Any
 * exception in either step is logged, an error splash is shown and the process exits with status
 * 1.
 */
package com.peldevik.client.bootstrapping;

import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.update.UpdateManager;
import com.peldevik.client.update.release.Release;
import com.peldevik.client.update.release.ReleaseFile;
import com.peldevik.client.update.utils.UpdateSplash;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PeldevikReleaseLoader {
    private static final Logger kLogger = PeldevikLogger.getLogger();
    /**
     * Stays null unless the constructor's loop completes and the loader is built.
     */
    private URLClassLoader itsClassloader;

    public PeldevikReleaseLoader(Release install) {
        List files = null;
        files = install.getFiles();
        List fileUrls = new ArrayList();

        Set dllPaths = new HashSet();

        try {

            // Entries whose type is neither 1 nor 3 are ignored.
            for (int idx = 0; idx < files.size(); idx++) {
                ReleaseFile file = (ReleaseFile) files.get(idx);

                // type 1: jar file
                if (file.getType() == 1) {
                    // The launcher and updater jars are left off the application's class path.
                    if (file.getDestination().equals("PeldevikLauncher.jar") ||
                        file.getDestination().equals("PeldevikUpdater.jar")) {
                        continue;
                    }
                    File local = UpdateManager.getInstalledFile(file);

                    String path = "jar:file:///"
                                  + local.getAbsolutePath().replaceAll("\\\\", "/")
                                  + "!/";
                    fileUrls.add(new URL(path));

                // type 3: native library
                } else if (file.getType() == 3) {

                    // A relative destination resolves against the current working directory.
                    File file2 = new File(file.getDestination());

                    if (PlatformInfo.isLinux()) {
                        // the file might not exist
                        // we need to grab it from the install
                        // directory and make a copy

                        if (!file2.exists()) {
                            // Falls back to /usr/lib/peldevik when peldevik.install.dir is not
                            // set.
                            String path = System.getProperty("peldevik.install.dir",
                                                             "/usr/lib/peldevik");
                            File orig = new File(path + File.separator + file.getDestination());

                            if (orig.exists()) {
                                if (file2.getParentFile() != null
                                        && !file2.getParentFile().exists()) {
                                    // A destination with no parent directory has no
                                    // directory to create.
                                    file2.getParentFile().mkdirs();
                                }

                                // copy
                                FileChannel src = null;
                                FileChannel dst = null;
                                
                                // The copy only runs when the destination is missing, so an
                                // existing library is never overwritten.
                                src = new FileInputStream(orig).getChannel();
                                dst = new FileOutputStream(file2).getChannel();

                                // Copy file contents from source to destination
                                src.transferTo(0, src.size(), dst);
                                src.close();
                                dst.close();
                            }
                        }
                    }
                    // A set is used so several libraries in the same directory add that directory
                    // only once.
                    dllPaths.add(file2.getParent());
                } // end of type checking
            } // end of for loop

            itsClassloader =
                    new URLClassLoader((URL[]) fileUrls.toArray(new URL[fileUrls.size()]));

            if (dllPaths.size() > 0) {
                StringBuffer buffer = new StringBuffer();
                for (Iterator iterator = dllPaths.iterator(); iterator.hasNext();) {
                    String path = (String) iterator.next();
                    buffer.append(path).append(File.pathSeparator);
                }
                // Removes the trailing separator; for directories lib/a and lib/b on Linux the
                // result is lib/a:lib/b. The buffer cannot be empty here because the set has at
                // least one entry.
                buffer.deleteCharAt(buffer.length() - 1);

                // Both the JVM and JNA search paths get the same directory list.
                System.setProperty("java.library.path", buffer.toString());
                System.setProperty("jna.library.path", buffer.toString());

                // get the cached library search path
                Field fieldSysPath =
                        ClassLoader.class.getDeclaredField("sys_paths");

                // sys_paths is a private field, so access must be enabled before it can be
                // written.
                fieldSysPath.setAccessible(true);

                // clearing the cached paths makes java re-read
                // java.library.path on the next library load;
                // the field is static, so the instance argument is ignored
                if (fieldSysPath != null) {
                    fieldSysPath.set(System.class.getClassLoader(), null);
                }
            }
        } catch (Exception e) {
            // Any failure while collecting files, copying libraries or resetting the search path
            // ends the launch here.
            kLogger.log(Level.SEVERE, "Error occurred while starting Peldevik", e);
            UpdateSplash hack = new UpdateSplash("launcher.error.launch");
            hack.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }

    public void launchPeldevik() {
        try {
            // The class is resolved through the new loader, so it and its dependencies can be
            // loaded from the release's jars.
            Method main = itsClassloader.loadClass("com.peldevik.client.Peldevik")
                                                   .getMethod("main", String[].class);
            // run application (now application can see the jars)
            main.invoke(null, new Object[] { new String[0] });
        } catch (Exception e) {
            // Exceptions thrown by the application's main are wrapped by reflection and also end
            // up here.
            kLogger.log(Level.SEVERE, "Error occurred while starting Peldevik", e);
            UpdateSplash hack = new UpdateSplash("launcher.error.launch");
            hack.showConfirm("launcher.error.launch", "launcher.button.close", true);
            System.exit(1);
        }
    }
}
