/* Stand-in for the Win32 registry library (ca.beq.util.win32.registry), which needs Windows: an in-memory registry, only the members the client calls. */
package ca.beq.util.win32.registry;

/** The registry hives the client reads. */
public enum RootKey {
    HKEY_CURRENT_USER,
    HKEY_LOCAL_MACHINE
}
