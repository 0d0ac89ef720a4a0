/*
 * Chooses the sound player: the Yuuvox player when it reports support, otherwise one shared Java
 * Sound player. setYuuvoxSoundPlayer must be called before getSoundPlayer.
 */
package com.peldevik.client.gui.sound;

public class SoundManager
{
    private YuuvoxSoundPlayer itsYuuvoxSoundPlayer;
    private JavaSoundPlayer itsJavaSoundPlayer = new JavaSoundPlayer();

    public void setYuuvoxSoundPlayer(YuuvoxSoundPlayer yuuvoxSoundPlayer)
    {
        itsYuuvoxSoundPlayer = yuuvoxSoundPlayer;
    }

    public ISoundPlayer getSoundPlayer()
    {
        if (itsYuuvoxSoundPlayer.isSupported())
        {
            return itsYuuvoxSoundPlayer;
        }

        return itsJavaSoundPlayer;
    }
}
