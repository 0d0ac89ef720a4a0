/*
 * Plays sounds through the Java Sound API by loading each input stream into a Clip. createClip
 * builds and opens the clip and attaches a listener that closes both the clip and its stream once
 * the line stops or closes, so a finished one-shot sound releases itself. One-shot clips are not
 * kept anywhere; the looping clip is held in a field so stopLoopingSound can stop it, and that
 * stop in turn fires the listener's cleanup. Failures are logged rather than thrown.
 */
package com.peldevik.client.gui.sound;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

public class JavaSoundPlayer implements ISoundPlayer
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Clip from the latest startLoopingSound call, or null when none was created or after
     * stopLoopingSound.
     */
    private Clip itsLoopingClip;

    @Override
    public void playSound(InputStream audioInput)
    {
        Clip clip = createClip(audioInput);
        if (clip == null)
        {
            return;
        }

        try
        {
            clip.start();
        }
        catch (Throwable t)
        {
            kLogger.log(Level.SEVERE, "Failed to play sound", t);
        }
    }

    @Override
    public void startLoopingSound(InputStream audioInput)
    {
        // Overwrites any earlier looping clip reference; a null result leaves the field null so
        // stopLoopingSound does nothing.
        itsLoopingClip = createClip(audioInput);
        if (itsLoopingClip == null)
        {
            return;
        }

        try
        {
            itsLoopingClip.loop(Clip.LOOP_CONTINUOUSLY);
        }
        catch (Throwable t)
        {
            kLogger.log(Level.SEVERE, "Failed to start looping sound", t);
        }
    }

    @Override
    public void stopLoopingSound()
    {
        if (itsLoopingClip != null)
        {
            itsLoopingClip.stop();
            // Clearing the field makes a second stop call a no-op; closing the clip and stream is
            // left to the listener reacting to the STOP event.
            itsLoopingClip = null;
        }
    }

    private Clip createClip(InputStream audioInput)
    {
        AudioInputStream ais = null;
        Clip clip = null;
        try
        {
            ais = AudioSystem.getAudioInputStream(audioInput);

            DataLine.Info info = new DataLine.Info(Clip.class, ais.getFormat());
            clip = (Clip) AudioSystem.getLine(info);
            // The listener is registered before open so its cleanup is in place for every STOP or
            // CLOSE the clip later reports.
            clip.addLineListener(new SoundListener(clip, ais));
            clip.open(ais);
        }
        catch (Throwable t)
        {
            // On failure, whatever was created so far is closed, with close errors ignored; clip
            // stays null if AudioSystem.getLine never returned.
            kLogger.log(Level.SEVERE, "Failed to create sound", t);
            if (clip != null)
            {
                try
                {
                    clip.close();
                }
                catch (Throwable tt)
                {
                }
            }

            if (ais != null)
            {
                try
                {
                    ais.close();
                }
                catch (Throwable tt)
                {
                }
            }
        }

        return clip;
    }

    private class SoundListener implements LineListener
    {
        private Clip itsClip;
        private AudioInputStream itsAudioInput;

        public SoundListener(Clip clip, AudioInputStream audioInput)
        {
            itsClip = clip;
            itsAudioInput = audioInput;
        }

        @Override
        public void update(LineEvent event)
        {
            LineEvent.Type type = event.getType();
            if (type.equals(LineEvent.Type.STOP) || type.equals(LineEvent.Type.CLOSE))
            {
                try
                {
                    itsClip.close();
                }
                catch (Throwable t)
                {
                    kLogger.log(Level.WARNING, "Error while closing clip", t);
                }

                try
                {
                    itsAudioInput.close();
                }
                catch (Throwable t)
                {
                    kLogger.log(Level.WARNING, "Error while closing audio stream", t);
                }
            }
        }
    }
}
