/*
 * Caches the Class object that CarbonFramework passes to JNA. A failed lookup becomes
 * NoClassDefFoundError with its cause kept.
 */
package com.peldevik.client.platform.mac;

class CarbonFrameworkLoader {

    static Class classForName(String _class) throws NoClassDefFoundError {
        try {
            return Class.forName(_class);
        } catch (ClassNotFoundException x) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(x);
        }
    }

    // Class variables

    static Class carbonFrameworkClass;
}
