/*
 * Plays a WAV stream once as a Clip, starting playback in the constructor and freeing the clip and
 * stream when the line reports that it stopped or closed. A null stream, or any failure while
 * opening, is logged as a warning and nothing plays, so callers never see an exception.
 */
package com.peldevik.client.gui.components;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.InputStream;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class SoundPlayer implements LineListener {
    private AudioInputStream itsInputStream;
    private Clip itsClip;

    public SoundPlayer(InputStream aWavFileInputStream) {
        if (aWavFileInputStream == null)
        {
            PeldevikLogger.getLogger().warning("null sound resource");
            return;
        }

        try
        {
            itsInputStream = AudioSystem.getAudioInputStream(aWavFileInputStream);
            itsClip = (Clip)AudioSystem.getLine(new DataLine.Info(Clip.class, itsInputStream.getFormat()));
            // The listener is added before open so that the STOP event at the end of playback
            // reaches update.
            itsClip.addLineListener(this);
            itsClip.open(itsInputStream);
            itsClip.start();
        }
        catch (Throwable e)
        {
            closeClip();
            closeStream();
            PeldevikLogger.getLogger().warning("Sound playing failed: " + e.getMessage());
        }
    }

    public void update(LineEvent aEvent) {
        if (aEvent.getType().equals(LineEvent.Type.STOP))
        {
            closeClip();
            closeStream();
        }
        else if (aEvent.getType().equals(LineEvent.Type.CLOSE))
        {
            closeClip();
            closeStream();
        }
    }

    private void closeClip()
    {
        // Any Throwable is swallowed, including when the clip was never created, so cleanup cannot
        // throw.
        try
        {
            itsClip.close();
        }
        catch (Throwable e)
        {
        }
    }

    private void closeStream()
    {
        try
        {
            itsInputStream.close();
        }
        catch (Throwable e)
        {

        }
    }
}
