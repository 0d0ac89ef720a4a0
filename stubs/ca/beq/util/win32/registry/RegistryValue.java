/* Stand-in for the Win32 registry library (ca.beq.util.win32.registry), which needs Windows: an in-memory registry, only the members the client calls. */
package ca.beq.util.win32.registry;

/** One named value of a key. */
public class RegistryValue {

    private final Object itsData;

    RegistryValue(Object theData) {
        itsData = theData;
    }

    public String getStringValue() {
        return String.valueOf(itsData);
    }
}
