/*
 * Plays sounds once or in a loop from an audio input stream.
 */
package com.peldevik.client.gui.sound;

import java.io.InputStream;

public interface ISoundPlayer
{
    public void playSound(InputStream audioInput);
    public void startLoopingSound(InputStream audioInput);
    public void stopLoopingSound();
}
