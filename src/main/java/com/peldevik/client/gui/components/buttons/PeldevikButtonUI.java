package com.peldevik.client.gui.components.buttons;

/**
 * The look and feel's button UI under the name the older screens use, with the button sizes
 * they pass to PeldevikButton: the value of the look and feel's "peldevik.size" property.
 */
public class PeldevikButtonUI extends com.peldevik.client.gui.lnf.componentui.PeldevikButtonUI
{
   public static final String kSmallButton = ButtonFactory.ButtonSize.Normal.getClientPropertyValue();
   public static final String kNormalButton = ButtonFactory.ButtonSize.Large.getClientPropertyValue();
}
