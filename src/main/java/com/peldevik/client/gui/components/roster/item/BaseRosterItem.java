/*
 * A Swing roster row is built from two stacked layers: a MigLayout content panel holding avatar,
 * presence icon, title, status line, activity indicator icons, a close button and a fading
 * action-button panel, and a null-layout overlay carrying favourite and network badges. Subclasses
 * supply the data through the abstract getters, and updateItem() pulls it into the components.
 * Every component is created in init(), so updateItem(), setSelected() and the other mutators
 * depend on init() having run. Selection, hover and filtering change only visuals, while clicks
 * and close requests are passed to the owning RosterList. Filtering animates the row's height to
 * and from zero.
 */
package com.peldevik.client.gui.components.roster.item;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.roster.RosterList;
import com.peldevik.client.gui.lnf.borders.ContactsListItemBorder;
import com.peldevik.client.gui.lnf.components.panels.fade.TransparentPanel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.avatar.AvatarDisplayer;
import com.peldevik.client.gui.view.unified.roster.IRosterItem;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.time.PastTimesMessageGenerator;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTargetAdapter;
import org.jdesktop.animation.timing.interpolation.PropertySetter;

public abstract class BaseRosterItem extends JLayeredPane implements IRosterItem
{
    /**
     * These insets feed both the MigLayout constraints in init() and the fixed height in
     * getPreferredSize(), so changing one changes both.
     */
    private static final int kTopInset = 2;
    private static final int kLeftInset = 5;
    private static final int kRightInset = 12;
    private static final int kBottomInset = 2;

    /**
     * Fixed pixel width of the title column ("220px!" in init's column spec), so long titles
     * cannot widen the row.
     */
    protected static final int kMaxTitleWidth = 220;

    protected ButtonFactory itsButtonFactory;
    protected IResources itsResources;
    protected IPlatform itsPlatform;
    protected IAvatarManager itsAvatarManager;
    protected PresenceDetailsManager itsPresenceDetailsManager;
    private PastTimesMessageGenerator itsPastTimesMessageGenerator;
    protected IYuuvoxCallManager itsYuuvoxCallManager;
    protected IVideoCallManager itsVideoCallManager;

    protected RosterList itsRosterPanel;

    private AvatarDisplayer itsAvatarDisplayer;
    private JLabel itsPresenceIconLabel;
    protected JLabel itsTitleLabel;
    private JLabel itsStatusLabel;
    private JButton itsCloseButton;
    private JLabel itsUnreadMessageIcon;
    private TransparentPanel itsActionButtonPanel;
    private boolean itsIsSelected, itsIsCloseButtonVisible;
    /**
     * Fraction from 0 to 1 that scales the preferred height, with 1 meaning full height and 0
     * fully collapsed. It is driven by the filter animation.
     */
    private float itsAnimatedHeight = 1.0f;
    private boolean itsIsFiltered;
    private JPanel itsContentPanel;
    private JLabel itsFavouriteIcon;
    private JLabel itsNetworkIcon;
    /**
     * When true, the second line shows how long ago the conversation was last active instead of
     * the status text.
     */
    private boolean itsIsDisplaySecondLineAsTime;
    /**
     * The two fade animators both drive the action panel's alpha, and setSelected cancels both
     * before starting either. The filter animator is kept so a later setFiltered call can cancel
     * it.
     */
    private Animator itsActionPanelFadeInAnimator, itsActionPanelFadeOutAnimator, itsFilterAnimator;
    private JLabel itsContainsScreenShareIcon;
    private JLabel itsContainsCallIcon;
    private JLabel itsContainsVideoCallIcon;

    /**
     * Only stores the collaborators. No components exist until init() runs.
     */
    public BaseRosterItem(
            IResources pResources,
            ButtonFactory pButtonFactory,
            IPlatform pPlatform,
            IAvatarManager pAvatarManager,
            PresenceDetailsManager pPresenceDetailsManager,
            RosterList pRosterPanel,
            PastTimesMessageGenerator pPastTimesMessageGenerator,
            IYuuvoxCallManager pYuuvoxCallManager,
            IVideoCallManager pVideoCallManager)
    {
        itsResources = pResources;
        itsButtonFactory = pButtonFactory;
        itsPlatform = pPlatform;
        itsAvatarManager = pAvatarManager;
        itsPresenceDetailsManager = pPresenceDetailsManager;
        itsRosterPanel = pRosterPanel;
        itsPastTimesMessageGenerator = pPastTimesMessageGenerator;
        itsYuuvoxCallManager = pYuuvoxCallManager;
        itsVideoCallManager = pVideoCallManager;
    }

    /**
     * PropertySetter drives this setter by reflection through the property name "animatedHeight",
     * so renaming it breaks the filter animation. revalidate() makes the parent layout pick up the
     * new preferred height.
     */
    public void setAnimatedHeight( float pAnimatedHeight )
    {
        itsAnimatedHeight = pAnimatedHeight;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension preferredSize = super.getPreferredSize();
        // The height ignores the content's own preferred height: 2 + 50 + 2 = 54 pixels, and only
        // the width comes from the layout.
        preferredSize.height = kTopInset + 50 + kBottomInset;
        // The compound assignment truncates the float product back to int. For example, at 0.3 the
        // height is 54 * 0.3 = 16.2, so 16.
        preferredSize.height *= itsAnimatedHeight;
        return preferredSize;
    }

    /**
     * Minimum and maximum both equal the preferred size, so the parent layout can neither stretch
     * nor squeeze the row while its height animates.
     */
    @Override
    public Dimension getMaximumSize()
    {
        return getPreferredSize();
    }

    @Override
    public Dimension getMinimumSize()
    {
        return getPreferredSize();
    }

    /**
     * Only hides the close button and does not remove the row. Removal goes through
     * RosterList.itemClosed via CloseAction.
     */
    public void close()
    {
        itsCloseButton.setVisible( false );
    }

    /**
     * Reapplies everything through updateItem() so the second line switches immediately.
     */
    public void setDisplaySecondLineAsTime( boolean pDisplaySecondLineAsTime )
    {
        itsIsDisplaySecondLineAsTime = pDisplaySecondLineAsTime;
        updateItem();
    }

    protected abstract Date getLastConversationActivityTime();
    protected abstract List<IAvatar> getItemAvatars();

    /**
     * Order matters here: buildOverlayPanel() creates the favourite and network labels that
     * updateItem() dereferences, so the final updateItem() call must stay after it.
     */
    protected void init()
    {
        setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );

        // With hidemode 2, hidden indicator icons and the close button collapse to zero size and
        // zero gaps. The row of icons therefore closes up around whichever ones are visible.
        itsContentPanel = new JPanel(
                new MigLayout( "insets " + kTopInset + " " + kLeftInset + " " + kBottomInset + " " + kRightInset + ", gap 0, wrap, hidemode 2",
                               "[][12px, align center][" + kMaxTitleWidth + "px!][][][][][]",
                               "[align top][align top][align bottom, grow]" ) );

        itsContentPanel.setBackground( NewStyleConstants.kContactsBackground );
        itsContentPanel.setBorder( new ContactsListItemBorder() );

        itsAvatarDisplayer = new AvatarDisplayer();

        // The presence icon is also refreshed on every updateItem(), so this initial value is not
        // the only one shown.
        itsPresenceIconLabel = new JLabel( getPresenceIcon() );
        itsTitleLabel = NewLabelFactory.createContactNameLabel();
        itsStatusLabel = NewLabelFactory.createContactStatusLabel();
        itsUnreadMessageIcon = new JLabel();
        itsUnreadMessageIcon.setIcon( itsResources.getIcon( "unread" ));
        itsUnreadMessageIcon.setVisible( false );

        itsContainsScreenShareIcon = new JLabel( itsResources.getIcon( "sharescreenbutton16" ));
        itsContainsScreenShareIcon.setVisible( false );

        itsContainsCallIcon = new JLabel( itsResources.getIcon( "phone_round16" ));
        itsContainsCallIcon.setVisible( false );

        itsContainsVideoCallIcon = new JLabel( itsResources.getIcon( "video_round16" ));
        itsContainsVideoCallIcon.setVisible( false );

        itsCloseButton = itsButtonFactory.createIconButton( "close_conv", "close.tooltip", new CloseAction() );
        itsCloseButton.setVisible( false );
        // The close button gets its own hover listener so the row stays in hover mode while the
        // pointer is over it; otherwise leaving the content panel for the button would hide the
        // button again.
        registerSubComponentMouseListener( itsCloseButton );

        // The panel starts fully transparent and hidden, and setSelected() makes it visible and
        // fades its alpha up.
        itsActionButtonPanel = new TransparentPanel( new MigLayout( "insets 0, hidemode 3" ) );
        itsActionButtonPanel.setAlpha( 0.0f );
        itsActionButtonPanel.setVisible( false );

        // Subclasses fill the action panel here, before the animators that fade it are created.
        initActionButtons( itsActionButtonPanel );

        // Each fade lasts 600 ms and sets the TransparentPanel's "alpha" property between 0 and 1.
        itsActionPanelFadeInAnimator = new Animator( 600 );
        itsActionPanelFadeInAnimator.addTarget(
                new PropertySetter( itsActionButtonPanel, "alpha", 0.0f, 1.0f ) );

        itsActionPanelFadeOutAnimator = new Animator( 600 );
        itsActionPanelFadeOutAnimator.addTarget(
                new PropertySetter( itsActionButtonPanel, "alpha", 1.0f, 0.0f ) );

        // Zero alignment on both axes makes OverlayLayout pin the overlay to the top-left corner,
        // matching the absolute coordinates used for its badges.
        JPanel lOverlayPanel = buildOverlayPanel();
        lOverlayPanel.setAlignmentX( 0 );
        lOverlayPanel.setAlignmentY( 0 );

        itsContentPanel.add( itsAvatarDisplayer.getComponent(), "spany 3, aligny center" );
        itsContentPanel.add( itsPresenceIconLabel, "gapy 2" );
        itsContentPanel.add( itsTitleLabel, "wmin 0" );
        itsContentPanel.add( itsContainsScreenShareIcon, "gapy 2" );
        itsContentPanel.add( itsContainsCallIcon, "gapy 2" );
        itsContentPanel.add( itsContainsVideoCallIcon, "gapy 2" );
        itsContentPanel.add( itsCloseButton, "gapy 4" );
        itsContentPanel.add( itsUnreadMessageIcon, "gapy 2" );
        itsContentPanel.add( itsStatusLabel, "skip 2, span 5, wmin 0" );
        // hidemode 0 overrides the panel-wide setting, so the action panel keeps its space even
        // while hidden. The row layout therefore does not jump when selection toggles it.
        itsContentPanel.add( itsActionButtonPanel, "skip 2, span 6, grow, hidemode 0" );

        // The listener sits on the content panel rather than on this pane, so presses on the
        // overlay's badges are not included.
        ContactItemMouseListener lContactItemMouseListener = new ContactItemMouseListener();
        itsContentPanel.addMouseListener( lContactItemMouseListener );

        // The overlay is added first, so within the same layer it sits in front of the content
        // panel. Its badges are drawn over the avatar.
        setLayout( new OverlayLayout( this ) );
        add( lOverlayPanel );
        add( itsContentPanel );

        updateItem();
    }

    protected abstract void initActionButtons( JPanel pActionPanel );

    public abstract String getTitle();
    public abstract String getCorrectlySizedTitle();
    protected abstract Icon getPresenceIcon();
    protected abstract String getStatusText();
    protected abstract boolean isFavouriteBadgeVisible();
    protected abstract Icon getNetworkIcon();

    /**
     * The background and action-panel visibility are applied on every call. A fade starts only
     * when the selection actually changes, so repeating setSelected(true) does not restart the
     * fade-in.
     */
    public void setSelected( boolean pIsSelected )
    {
        boolean lSelectionChanged = itsIsSelected != pIsSelected;
        itsIsSelected = pIsSelected;
        if ( itsIsSelected )
        {
            itsContentPanel.setBackground( NewStyleConstants.kContactsSelectedBackground );
        }
        else
        {
            itsContentPanel.setBackground( NewStyleConstants.kContactsBackground );
        }

        itsActionButtonPanel.setVisible( itsIsSelected );

        boolean lFadeIn = lSelectionChanged && itsIsSelected;
        boolean lFadeOut = lSelectionChanged && !itsIsSelected;

        if ( lFadeIn )
        {
            // Both animators are cancelled first so that only one of them drives the alpha at a
            // time.
            itsActionPanelFadeInAnimator.cancel();
            itsActionPanelFadeOutAnimator.cancel();
            itsActionPanelFadeInAnimator.start();
        }
        else if ( lFadeOut )
        {
            itsActionPanelFadeInAnimator.cancel();
            itsActionPanelFadeOutAnimator.cancel();
            itsActionPanelFadeOutAnimator.start();
        }
    }

    public boolean isSelected()
    {
        return itsIsSelected;
    }

    /**
     * Returns true only when the status text actually changed, so the caller can tell whether
     * anything needs repainting. It returns false when the second line shows status text or when
     * the label has no text.
     */
    public boolean updateLastMessageActivityTimes()
    {
        if ( !itsIsDisplaySecondLineAsTime )
            return false;

        String currentText = itsStatusLabel.getText();
        String newText = itsPastTimesMessageGenerator.getTrendifiedPastTimesText( getLastConversationActivityTime() );

        if ( currentText != null && !currentText.equals( newText ) )
        {
            itsStatusLabel.setText( newText );
            return true;
        }

        return false;
    }

    /**
     * updateValues() runs first so the subclass can refresh whatever the getters below read from.
     */
    public void updateItem()
    {
        updateValues();

        String title = getCorrectlySizedTitle();

        itsAvatarDisplayer.setAvatars( getItemAvatars() );
        itsTitleLabel.setText( title );

        if ( itsIsDisplaySecondLineAsTime )
        {
            itsStatusLabel.setText(
                    itsPastTimesMessageGenerator.getTrendifiedPastTimesText( getLastConversationActivityTime() ));
        }
        else
        {
            itsStatusLabel.setText( getStatusText() );
        }

        itsPresenceIconLabel.setIcon( getPresenceIcon() );

        itsFavouriteIcon.setVisible( isFavouriteBadgeVisible() );

        Icon lNetworkIcon = getNetworkIcon();

        // The overlay has no layout manager, so the badge must be sized and positioned by hand.
        // Its centre is placed at (50, 45), so a 16×16 icon lands at (42, 37).
        if ( lNetworkIcon != null )
        {
            itsNetworkIcon.setIcon( lNetworkIcon );
            itsNetworkIcon.setSize( itsNetworkIcon.getPreferredSize() );
            itsNetworkIcon.setLocation( 50 - (itsNetworkIcon.getWidth() / 2), 45 - (itsNetworkIcon.getHeight() / 2) );
            itsNetworkIcon.setVisible( true );
        }
        else
        {
            // Clearing the icon as well as hiding the label keeps a stale network badge from
            // reappearing.
            itsNetworkIcon.setIcon( null );
            itsNetworkIcon.setVisible( false );
        }

        revalidate();
        repaint();
    }

    protected abstract void updateValues();

    public boolean isCloseButtonVisible()
    {
        return itsIsCloseButtonVisible;
    }

    public void setCloseButtonVisible( boolean pIsCloseButtonVisible )
    {
        itsIsCloseButtonVisible = pIsCloseButtonVisible;
    }
    
    /**
     * At most one indicator is shown, chosen in priority order: unread messages, then screen
     * sharing, then a video call, then a voice call. For example, a conversation with unread
     * messages during a call shows only the unread icon. The call managers are queried only when
     * the earlier checks fail.
     */
    public void updateIcons( IConversation pConversation )
    {
        if ( pConversation.hasUnreadMessages() )
        {
            itsUnreadMessageIcon.setVisible( true );
            itsContainsScreenShareIcon.setVisible( false );
            itsContainsVideoCallIcon.setVisible( false );
            itsContainsCallIcon.setVisible( false );
        }
        else if ( pConversation.isScreenSharing() )
        {
            itsUnreadMessageIcon.setVisible( false );
            itsContainsScreenShareIcon.setVisible( true );
            itsContainsVideoCallIcon.setVisible( false );
            itsContainsCallIcon.setVisible( false );
        }
        else if ( itsVideoCallManager.getCallForConversation( pConversation ).isInProgress() )
        {
            itsUnreadMessageIcon.setVisible( false );
            itsContainsScreenShareIcon.setVisible( false );
            itsContainsVideoCallIcon.setVisible( true );
            itsContainsCallIcon.setVisible( false );
        }
        else if ( itsYuuvoxCallManager.getCallForConversation( pConversation ).isInProgress() )
        {
            itsUnreadMessageIcon.setVisible( false );
            itsContainsScreenShareIcon.setVisible( false );
            itsContainsVideoCallIcon.setVisible( false );
            itsContainsCallIcon.setVisible( true );
        }
        else
        {
            itsUnreadMessageIcon.setVisible( false );
            itsContainsScreenShareIcon.setVisible( false );
            itsContainsVideoCallIcon.setVisible( false );
            itsContainsCallIcon.setVisible( false );
        }
    }

    /**
     * Entering shows the rollover background. Leaving restores the selected or normal background
     * and always hides the close button.
     */
    private void setHoverMode( boolean pIsHover )
    {
        if ( pIsHover )
        {
            itsContentPanel.setBackground( NewStyleConstants.kContactsRolloverBackground );

            // The close button appears only if the row allows it and no indicator icon is visible.
            // This keeps the close button from appearing at the same time as an indicator.
            if ( isCloseButtonVisible()
                    && !itsUnreadMessageIcon.isVisible()
                    && !itsContainsScreenShareIcon.isVisible()
                    && !itsContainsCallIcon.isVisible()
                    && !itsContainsVideoCallIcon.isVisible())
            {
                itsCloseButton.setVisible( true );
            }
        }
        else
        {
            if ( itsIsSelected )
            {
                itsContentPanel.setBackground( NewStyleConstants.kContactsSelectedBackground );
            }
            else
            {
                itsContentPanel.setBackground( NewStyleConstants.kContactsBackground );
            }

            itsCloseButton.setVisible( false );
        }
    }

    /**
     * The overlay uses a null layout, so each badge needs an explicit size and location. The
     * favourite badge sits at the top-left corner, and the network badge is positioned in
     * updateItem().
     */
    private JPanel buildOverlayPanel()
    {
        JPanel overlayPanel = new JPanel();
        overlayPanel.setOpaque( false );
        overlayPanel.setLayout( null );

        itsFavouriteIcon = new JLabel( itsResources.getIcon( "contact_favourite_overlay" ) );
        itsFavouriteIcon.setSize( itsFavouriteIcon.getPreferredSize() );
        itsFavouriteIcon.setLocation( 0, 0 );
        itsFavouriteIcon.setVisible( false );

        itsNetworkIcon = new JLabel();
        itsNetworkIcon.setVisible( false );

        overlayPanel.add( itsFavouriteIcon );
        overlayPanel.add( itsNetworkIcon );

        return overlayPanel;
    }

    /**
     * Subclasses call this for their own child components, such as action buttons, so hovering
     * over them keeps the row highlighted.
     */
    protected void registerSubComponentMouseListener( JComponent pSubComponent )
    {
        ContactItemSubComponentMouseListener lContactItemSubComponentMouseListener =
                new ContactItemSubComponentMouseListener();
        pSubComponent.addMouseListener( lContactItemSubComponentMouseListener );
    }

    /**
     * A call with the current state does nothing. Any running filter animation is cancelled first,
     * so reversing mid-way does not leave two animators fighting over the height.
     */
    public void setFiltered( boolean pIsFiltered )
    {
        if ( pIsFiltered == itsIsFiltered )
            return;

        itsIsFiltered = pIsFiltered;

        if ( itsFilterAnimator != null )
            itsFilterAnimator.cancel();

        Animator animator;

        if ( pIsFiltered )
        {
            // Filtering collapses the height from 1 to 0 over 300 ms and hides the row only when
            // the animation ends. The row therefore stays visible until it has shrunk away.
            animator = PropertySetter.createAnimator( 300, this, "animatedHeight", 1f, 0f );

            animator.addTarget( new TimingTargetAdapter()
            {
                @Override
                public void end()
                {
                    setVisible( false );
                }
            } );
        }
        else
        {
            // Unfiltering always restarts from zero height, even if a collapse was only half done.
            // The row is made visible before it expands from 0 to 1.
            setAnimatedHeight( 0 );
            setVisible( true );

            animator = PropertySetter.createAnimator( 300, this, "animatedHeight", 0f, 1f );
        }

        itsFilterAnimator = animator;
        animator.start();
    }

    public boolean isFiltered()
    {
        return itsIsFiltered;
    }

    private class ContactItemMouseListener extends MouseAdapter
    {
        @Override
        public void mousePressed( MouseEvent pMouseEvent )
        {
            // Only left-button presses change selection.
            if ( !SwingUtilities.isLeftMouseButton( pMouseEvent ) )
                return;

            // With the platform's selection modifier held, the row is added to the existing
            // selection. Otherwise it becomes the selected item through itemSelected.
            if ( itsPlatform.isSelectionModifierPressed( pMouseEvent ) )
                itsRosterPanel.addItemToSelected( BaseRosterItem.this );
            else
                itsRosterPanel.itemSelected( BaseRosterItem.this, true );
        }

        @Override
        public void mouseEntered( MouseEvent pMouseEvent )
        {
            setHoverMode( true );
        }

        @Override
        public void mouseExited( MouseEvent pMouseEvent )
        {
            setHoverMode( false );
        }
    }

    /**
     * This listener only tracks hover. Presses on subcomponents are left to their own handlers,
     * such as the close button's action.
     */
    private class ContactItemSubComponentMouseListener extends MouseAdapter
    {
        @Override
        public void mouseEntered( MouseEvent pMouseEvent )
        {
            setHoverMode( true );
        }

        @Override
        public void mouseExited( MouseEvent pMouseEvent )
        {
            setHoverMode( false );
        }
    }

    /**
     * Removing the row is delegated to the roster list, which receives this row as its argument.
     */
    private class CloseAction extends AbstractAction
    {
        @Override
        public void actionPerformed( ActionEvent e )
        {
            itsRosterPanel.itemClosed( BaseRosterItem.this );
        }
    }
}
