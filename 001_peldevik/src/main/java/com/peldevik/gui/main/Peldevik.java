package com.peldevik.gui.main;

/**
 * Thin launcher that hands the program start over to the client class of the same name.
 */
public final class Peldevik {

    /**
     * Command-line entry-point for Peldevik.
     *
     * @param args the command-line arguments, passed on to the client.
     * @throws Throwable
     */
    public static void main(String[] args) throws Throwable {
        // Any Throwable from the client passes straight out of main.
        com.peldevik.client.Peldevik.main(args);
    }

}
