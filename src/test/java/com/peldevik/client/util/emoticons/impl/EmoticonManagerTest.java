package com.peldevik.client.util.emoticons.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.resources.Resources;

import org.junit.Test;

/**
 * The themes named in the messages bundle load, and their emoticons find their icons.
 */
public class EmoticonManagerTest {

    @Test
    public void defaultThemeMapsPatternsToIcons() {
        EmoticonManager manager = new EmoticonManager();
        manager.setResources(new Resources(this));
        manager.loadThemes();

        IEmoticon smile = manager.getDefaultEmoticonTheme().getEmoticonForPattern(":-)");
        assertEquals("Smile", smile.getDisplayName());
        assertNotNull(manager.getIconForEmoticon(smile));
    }
}
