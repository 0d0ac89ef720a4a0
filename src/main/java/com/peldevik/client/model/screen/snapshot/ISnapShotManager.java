/*
 * Saves a snapshot and returns its path as a String; the platform is supplied through setPlatfrom.
 */
package com.peldevik.client.model.screen.snapshot;

import com.peldevik.client.platform.IPlatform;

public interface ISnapShotManager
{

    public abstract String saveSnapShotFile();

    public abstract void setPlatfrom(IPlatform aPlatform);

}
