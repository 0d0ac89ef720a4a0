/*
 * Holds the button factory, branding factory, panel and resources that subclasses build their GUI
 * from. Every field is filled by a setter, except itsPanel, which subclasses create.
 */
package com.peldevik.client.gui.view;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JPanel;

public class PeldevikBaseGui
{
    protected ButtonFactory itsButtonFactory;

    protected BrandingGuiFactory itsBrandingGuiFactory;
    protected JPanel itsPanel;

    protected IResources itsResources;
    
    /**
     * Despite the header name, this setter stores the branding factory.
     */
    public void setHeaderGuiFactory(BrandingGuiFactory theFactory)
    {
        itsBrandingGuiFactory = theFactory;
    }

    public void setButtonFactory(ButtonFactory theBuilder)
    {
        itsButtonFactory = theBuilder;
    }

    public void setResources(IResources theResources)
    {
        itsResources = theResources;
    }
}
