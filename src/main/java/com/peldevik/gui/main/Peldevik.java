package com.peldevik.gui.main;

/**
 * Stub class that starts Peldevik by delegating to the client main class.
 */
public final class Peldevik {
    public static void main(String[] theArgs) {
        com.peldevik.client.Peldevik.main(theArgs);
    }
}
