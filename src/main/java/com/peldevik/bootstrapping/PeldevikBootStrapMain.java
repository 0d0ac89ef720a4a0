package com.peldevik.bootstrapping;

/**
 * Forwards start-up to the bootstrapper in the client package.
 */
public class PeldevikBootStrapMain {

    public PeldevikBootStrapMain() {
        super();
    }

    /**
     * <p> The main method for the bootstrapping.
     * </p>
     *
     * @param args the arguments of the bootstrapping.
     */
    public static void main(String[] args) {
        com.peldevik.client.bootstrapping.PeldevikBootStrapMain.main(args);
    }
}
