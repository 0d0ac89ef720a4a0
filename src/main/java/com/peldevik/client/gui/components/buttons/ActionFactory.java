/*
 * Fills a Swing Action's command key, name and descriptions from resources keyed off one i18n key;
 * setResources must come before addProperties, which changes and returns the given Action.
 */
package com.peldevik.client.gui.components.buttons;

import com.peldevik.client.util.resources.IResources;

import javax.swing.Action;

/**
 * A convenience factory for configuring Action instances from resources.
 *
 */
public class ActionFactory {
    private IResources itsResources;

    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    /**
     * Key "save" gives command "save-command" and name from "action.save.name"; the short lookup
     * also passes the name, the long lookup the short text, and "no_tooltip" leaves no tooltip
     * set.
     */
    public Action addProperties(String aI18nKey, Action anAction) {
        String key = aI18nKey + "-command";
        String nameKey = "action." + aI18nKey;

        String name = itsResources.getString(nameKey + ".name");
        String shortdesc = itsResources.getString(nameKey + ".short", name);
        String longdesc = itsResources.getString(nameKey + ".long", shortdesc);

        anAction.putValue(Action.ACTION_COMMAND_KEY, key);
        anAction.putValue(Action.NAME, name);
        if (!"no_tooltip".equals(shortdesc)) {
            anAction.putValue(Action.SHORT_DESCRIPTION, shortdesc);
        }
        anAction.putValue(Action.LONG_DESCRIPTION, longdesc);

        return anAction;
    }
}
