/*
 * Base for a conversation toolbar that shows either a compact row or an expanded view with a
 * details panel below it, wrapped in a curved bordered panel. Collaborators are injected through
 * setters. build must run first, because it creates the container that later redraws refill and
 * stores the conversation they read. The current mode lives in the IDetailsModeStorer. The details
 * and hide-details buttons write to it and redraw at once. Subclasses supply the header, the
 * details panel and the test that decides whether the conversation is still shown.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.buttons.ToolbarButton;
import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public abstract class BaseExpandableToolbar
{
    /**
     * Fills the curved panel and the help-link form of the basic info row. A change takes effect
     * on the next displayTheRightPanel call.
     */
    protected Color itsBackgroundColour = StyleGuide.kToolbarBorderColor;
    /**
     * When false, the curved panel gets no border properties at all.
     */
    protected boolean itsDrawBorder = true;
    protected IResources itsResources;
    protected ButtonFactory itsButtonFactory;
    protected IApplication itsApplication;
    protected IDetailsModeStorer itsDetailsModeStorer;
    protected IConversation itsConversation;
    protected IBrowserLauncher itsBrowserLauncher;
    /**
     * Created by build, then emptied and refilled by every displayTheRightPanel call.
     */
    JPanel itsContainer;

    public void setBackgroundColour( Color aColour )
    {
        itsBackgroundColour = aColour;
    }

    public void setDrawBorder( boolean aDrawBorder )
    {
        itsDrawBorder = aDrawBorder;
    }

    public void setButtonFactory( ButtonFactory aButtonFactory )
    {
        itsButtonFactory = aButtonFactory;
    }

    public void setApplication( IApplication aApplication )
    {
        itsApplication = aApplication;
    }

    public void setDetailsModeStorer( IDetailsModeStorer aDetailsModeStorer )
    {
        itsDetailsModeStorer = aDetailsModeStorer;
    }

    public void setBrowserLauncher( IBrowserLauncher aBrowserLauncher )
    {
        itsBrowserLauncher = aBrowserLauncher;
    }

    public void setResources( IResources aResources )
    {
        itsResources = aResources;
    }

    /**
     * Each call replaces the container, so a component returned by an earlier call no longer
     * receives updates.
     */
    public JComponent build( IConversation aConversation )
    {
        itsContainer = new JPanel( new MigLayout( "insets 0" ) );
        itsContainer.setOpaque( false );
        itsConversation = aConversation;
        return itsContainer;
    }

    /**
     * Returns the subclass's verdict for the stored conversation. The panel is rebuilt only when
     * that verdict is true and is otherwise left as it was.
     */
    public boolean updateFromConversation()
    {
        boolean validConversation = isDisplayed( itsConversation );
        if ( validConversation )
        {
            displayTheRightPanel();
        }
        return validConversation;
    }

    /**
     * Rebuilds all contents from scratch on each call. build and setDetailsModeStorer must have
     * run first, or a NullPointerException follows.
     */
    public void displayTheRightPanel()
    {
        Component contents = null;

        if ( itsDetailsModeStorer.isInDetailsMode() )
        {
            contents = detailMode( itsConversation );

        }
        else
        {
            contents = miniMode( itsConversation );
        }

        CurvedBorderedPanel dialog = new CurvedBorderedPanel();
        dialog.setLayout( new MigLayout( "insets 0, gap 0", "[]", "[]" ) );
        dialog.setBackground( itsBackgroundColour );

        if ( itsDrawBorder )
        {
            dialog.setBorderProperties( StyleGuide.kToolbarBorderColor, 8, 2 );
        }
        dialog.setOpaque( false );
        dialog.add( contents );

        // Removing the old panel before adding the new one keeps exactly one bordered panel in the
        // container. revalidate makes Swing lay out the new child.
        itsContainer.removeAll();
        itsContainer.add( dialog );
        itsContainer.revalidate();

    }

    /**
     * Stacks the basic info row, which holds the hide-details button, above the subclass's details
     * panel in one filled column.
     */
    private Component detailMode( IConversation aConversation )
    {
        JPanel ret = new JPanel( new MigLayout( "inset 0, gap 0, wrap", "[push,fill]", "[][]" ) );
        ret.setBackground( StyleGuide.kToolbarBorderColor );
        ret.add( createBasicInfoPanel( aConversation, false ) );
        ret.add( createDetailsPanel( aConversation ) );
        return ret;

    }

    /**
     * Mini mode is only the basic info row, which holds the button that expands to details.
     */
    protected Component miniMode( IConversation aConversation )
    {
        return createBasicInfoPanel( aConversation, true );
    }

    protected ToolbarButton createDetailsLink()
    {
        String detailsCaption = itsResources.getString( "view.confcalltoolbar.detailsbutton" );
        ToolbarButton detailsLink = new ToolbarButton( new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                // The mode is stored before the redraw, so displayTheRightPanel reads the new
                // value.
                itsDetailsModeStorer.setIsInDetailsMode( true );
                displayTheRightPanel();
            }
        }, itsResources.getIcon( "down" ) );

        detailsLink.setToolTipText( detailsCaption );
        return detailsLink;
    }

    protected ToolbarButton createHideDetailsLink()
    {
        String hideDetailsCaption = itsResources.getString( "view.confcalltoolbar.hidedetailsbutton" );
        ToolbarButton hideDetailsLink = new ToolbarButton( new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                itsDetailsModeStorer.setIsInDetailsMode( false );
                displayTheRightPanel();
            }
        }, itsResources.getIcon( "up" ) );
        hideDetailsLink.setToolTipText( hideDetailsCaption );
        return hideDetailsLink;
    }

    /**
     * When aShowDetailsButton is true (mini mode) the row gets the expand button; when false
     * (details mode) it gets the collapse button. With the invite-panel profile, neither button
     * appears. The row instead shows a help link to the help.confcall.url resource and uses
     * itsBackgroundColour rather than kToolbarBorderColor.
     */
    protected Component createBasicInfoPanel( IConversation aConversation, boolean aShowDetailsButton )
    {
        // Profiles with the conference call invite panel get a help link instead of the details button
        if ( itsApplication.getCurrentUser().getProfile().hasConferenceCallInvitePanel() )
        {
            JPanel ret = new JPanel( new MigLayout( "insets 0, gap 0", "[push,fill][right]", "[]" ) );
            ret.setBackground( itsBackgroundColour );
            ret.add( createHeaderPanel( aConversation ) );
            ret.add( createHelpLink( itsResources.getString( "help.confcall.url" ) ) );
            return ret;
        }
        else
        {
            ToolbarButton detailsLink = aShowDetailsButton ? createDetailsLink() : createHideDetailsLink();
            JPanel ret = new JPanel( new MigLayout( "insets 0, gap 0", "[push,fill][right]", "[]" ) );
            ret.setBackground( StyleGuide.kToolbarBorderColor );
            ret.add( createHeaderPanel( aConversation ) );
            ret.add( detailsLink );
            return ret;
        }

    }

    /**
     * Icon form of the help control; it opens the given URL through the browser launcher when the
     * button's action fires.
     */
    protected ToolbarButton createHelpIconButton( final String aUrl )
    {
        String helpCaption = itsResources.getString( "view.confcalltoolbar.helpbutton" );
        ToolbarButton helpButton = new ToolbarButton( new AbstractAction()
        {
            public void actionPerformed( ActionEvent e )
            {
                itsBrowserLauncher.openUrl( aUrl );
            }
        }, itsResources.getIcon( "help" ) );
        helpButton.setToolTipText( helpCaption );
        return helpButton;
    }

    /**
     * Text form of the help control; the URL opens on mouse release over the label.
     */
    protected JLabel createHelpLink( final String aUrl )
    {
        String helpCaption = itsResources.getString( "view.confcalltoolbar.helplink" );
        JLabel helpButton = FontFactory.createToolbarHyperlinkLabel( helpCaption );
        helpButton.setFont( FontFactory.createToolbarFont() );
        helpButton.setBackground( StyleGuide.kDefaultFontColour );

        helpButton.setToolTipText( itsResources.getString( "view.confcalltoolbar.helpbutton.tooltip" ) );

        helpButton.addMouseListener( new HyperLinkMouseAdapter()
        {
            @Override
            public void mouseReleased( MouseEvent e )
            {
                itsBrowserLauncher.openUrl( aUrl );
            }
        } );
        return helpButton;
    }

    /**
     * Supplies the lower part of details mode, shown under the basic info row.
     */
    protected abstract Component createDetailsPanel( IConversation aConversation );

    /**
     * Supplies the left cell of the basic info row in both modes.
     */
    protected abstract Component createHeaderPanel( IConversation aConversation );

    /**
     * Called by updateFromConversation with the stored conversation. Returning false skips the
     * redraw.
     */
    protected abstract boolean isDisplayed( IConversation aConversation );
}
