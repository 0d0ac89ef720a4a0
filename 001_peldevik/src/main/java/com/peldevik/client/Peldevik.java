package com.peldevik.client;

/**
 * <p>This class is the entry point of the Peldevik client.
 * It creates the AppFactory.
 * <p>
 *
 */
public class Peldevik {

    /**
     * <p> Starts the client by creating the AppFactory.
     * </p>
     *
     * @param args the command line arguments
     */
    public static void main(String[] args) throws Throwable {
        // Create App Factory
        new AppFactory();

    }

}
