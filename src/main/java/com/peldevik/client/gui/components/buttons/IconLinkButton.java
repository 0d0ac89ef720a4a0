package com.peldevik.client.gui.components.buttons;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;

import javax.swing.Action;

/**
 * A link with an icon before its text, as the toolbars show them.
 */
public class IconLinkButton extends LinkButton
{
   public IconLinkButton(Action anAction)
   {
      super(anAction);
   }
}
