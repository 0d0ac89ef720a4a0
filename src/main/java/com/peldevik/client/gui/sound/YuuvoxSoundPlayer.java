/*
 * Plays sounds through the YuuvoxClient singleton, sending each sound to the audio notification
 * device whose key the local preferences give. setPreferences must be called before any play
 * method, since every play call reads the device key from it. Errors from the client are logged,
 * not rethrown.
 */
package com.peldevik.client.gui.sound;

import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.yuuvox.YuuvoxClient;
import com.peldevik.yuuvox.exceptions.YuuvoxException;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class YuuvoxSoundPlayer implements ISoundPlayer
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private YuuvoxClient itsYuuvoxClient;
    private ILocalPreferences itsPreferences;

    public YuuvoxSoundPlayer()
    {
        itsYuuvoxClient = YuuvoxClient.getInstance();
    }

    public void setPreferences(ILocalPreferences preferences)
    {
        itsPreferences = preferences;
    }

    public boolean isSupported()
    {
        return itsYuuvoxClient.isSupported();
    }

    @Override
    public void playSound(InputStream audioInput)
    {
        // A missing sound is logged and skipped rather than passed to the client.
        if (audioInput == null)
        {
            kLogger.warning("Attempting to play missing sound file");
            return;
        }

        try
        {
            itsYuuvoxClient.playAudioFile(itsPreferences.getPreferredAudioNotificationDeviceKey(), audioInput);
        }
        catch (YuuvoxException e)
        {
            kLogger.log(Level.SEVERE, "Failed to play sound", e);
        }
    }

    @Override
    public void startLoopingSound(InputStream audioInput)
    {
        try
        {
            // Looping playback is started and stopped by the client itself; no state is held here,
            // so stopLoopingSound needs no stream.
            itsYuuvoxClient.startContinuousAudioPlaying(itsPreferences.getPreferredAudioNotificationDeviceKey(), audioInput);
        }
        catch (YuuvoxException e)
        {
            kLogger.log(Level.SEVERE, "Failed to play audio file", e);
        }
    }

    @Override
    public void stopLoopingSound()
    {
        try
        {
            itsYuuvoxClient.stopContinuousAudioPlaying();
        }
        catch (YuuvoxException e)
        {
            kLogger.log(Level.SEVERE, "Error occurred while stopping continuous sound playing", e);
        }
    }
}
