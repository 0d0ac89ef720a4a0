/* Stand-in for the Win32 registry library (ca.beq.util.win32.registry), which needs Windows: an in-memory registry, only the members the client calls. */
package ca.beq.util.win32.registry;

import java.util.HashMap;
import java.util.Map;

/**
 * A key of the registry, by hive and path. This stand-in's registry lives in memory and starts
 * empty, as on a machine where nothing has been installed.
 */
public class RegistryKey {

    private static Map<String, Map<String, RegistryValue>> kRegistry;

    private final String itsPath;

    /** Opens the registry; must be called before any key is made. */
    public static synchronized void initialize() {
        if (kRegistry == null) {
            kRegistry = new HashMap<String, Map<String, RegistryValue>>();
        }
    }

    public RegistryKey(RootKey theRoot, String thePath) {
        if (kRegistry == null) {
            throw new IllegalStateException("RegistryKey.initialize() has not been called");
        }
        itsPath = theRoot + "\\" + thePath;
    }

    /** The empty name stands for the key's default value. */
    public boolean hasValue(String theName) {
        Map<String, RegistryValue> values = kRegistry.get(itsPath);
        return values != null && values.containsKey(theName);
    }

    public RegistryValue getValue(String theName) {
        Map<String, RegistryValue> values = kRegistry.get(itsPath);
        return values == null ? null : values.get(theName);
    }
}
