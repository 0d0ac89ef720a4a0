/*
 * Wizard page that looks up the current user's Gravatar picture by email address and offers it as
 * the new avatar. Each time the page is shown, doDisplayAction disables Next, shows a loading
 * spinner and starts a background thread that fetches a 96-pixel image. That thread passes the
 * result to gravatarReceived or showNotFoundError, which update the widgets on the Swing event
 * thread. Finish saves the fetched image through the owning dialog, and Previous returns to the
 * start page and discards the image.
 */
package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.util.gravatar.GravatarException;
import com.peldevik.client.util.gravatar.GravatarFetcher;

import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

/**
 * The gravatar page.
 */
public class GravatarPage extends AvatarWizardPage
{
    /**
     * Must be set before initPageComponents, which formats the loading and not-found messages with
     * this user's email address.
     */
    private ICurrentUser itsCurrentUser;

    private JLabel itsPreviewIcon;
    private JLabel itsPreviewLabel;
    private JLabel itsPacifierIcon;
    private JLabel itsPacifierLabel;
    private JLabel itsNotFoundLabel;
    private BufferedImage itsGravatarImage;

    public void setCurrentUser(ICurrentUser pCurrentUser)
    {
        itsCurrentUser = pCurrentUser;
    }

    @Override
    protected void initPageComponents()
    {
        itsPacifierIcon = new JLabel(itsResources.getIcon("loading.gif"));
        itsPacifierLabel = NewLabelFactory.createDefaultLabel();
        itsPacifierLabel.setText(itsResources.formatString("dialog.avatar.gravatar.pacifier", itsCurrentUser.getEmailAddress()));

        itsPreviewIcon = new JLabel();
        itsPreviewLabel = itsLabelFactory.createDefaultLabel("dialog.avatar.gravatar.preview");

        itsNotFoundLabel = NewLabelFactory.createDefaultLabel();
        itsNotFoundLabel.setText(itsResources.formatString("dialog.avatar.gravatar.404", itsCurrentUser.getEmailAddress()));
        itsNotFoundLabel.setVisible(false);

        itsPanel.add(itsLabelFactory.createLargeHeaderLabel("dialog.avatar.gravatar.heading"));
        itsPanel.add(itsPacifierLabel);
        itsPanel.add(itsNotFoundLabel, "align center");
        itsPanel.add(itsPacifierIcon, "align center");
        itsPanel.add(itsPreviewIcon, "align center");
        itsPanel.add(itsPreviewLabel, "align center");
        itsPanel.add(itsLabelFactory.createDefaultLabel("dialog.avatar.gravatar.change"), "split");
        itsPanel.add(itsButtonFactory.createHyperLinkButton("dialog.avatar.gravatar.website",
                                                            "action.dialog.avatar.gravatar.website.link"));
    }

    @Override
    protected JPanel createPanel()
    {
        // hidemode 2 gives hidden widgets zero size and zero gaps, so only the spinner, the
        // preview or the not-found message takes space. The two push gaps centre rows three to six
        // vertically between the two heading rows and the bottom row, where split puts the link
        // button beside its label.
        return new JPanel(new MigLayout("wrap, hidemode 2", "[grow]", "[][]push[][][][]push[]"));
    }

    @Override
    public void doNextAction()
    {
        // itsGravatarImage stays null until a fetch succeeds, so Finish does nothing while loading
        // or after a not-found result.
        if(itsGravatarImage == null)
        {
            return;
        }

        itsDialog.saveAvatar(itsGravatarImage);
    }

    @Override
    public void doPreviousAction()
    {
        itsDialog.showInitialPage();
        // Cleared so that a later visit cannot save this image before its own fetch finishes.
        itsGravatarImage = null;
        itsPreviewIcon.setIcon(null);
    }

    @Override
    public void doDisplayAction()
    {
        setNextEnabled(false);

        itsPreviewIcon.setVisible(false);
        itsPreviewLabel.setVisible(false);
        itsNotFoundLabel.setVisible(false);
        itsPacifierIcon.setVisible(true);

        // The fetch runs off the event thread so the dialog stays responsive; a null result is
        // shown as not found.
        new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    BufferedImage bufferedImage = GravatarFetcher.fetchGravatar(itsCurrentUser.getEmailAddress(), 96);

                    if(bufferedImage != null)
                    {
                        gravatarReceived(bufferedImage);
                    }
                    else
                    {
                        showNotFoundError();
                    }
                }
                catch(GravatarException e)
                {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private void gravatarReceived(BufferedImage pBufferedImage)
    {
        // Stored before the widget update is queued, so the image is in place by the time Next
        // becomes enabled.
        itsGravatarImage = pBufferedImage;
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                itsNotFoundLabel.setVisible(false);
                itsPacifierIcon.setVisible(false);
                itsPreviewIcon.setIcon(new ImageIcon(itsGravatarImage));
                itsPreviewIcon.setVisible(true);
                itsPreviewLabel.setVisible(true);
                setNextEnabled(true);
            }
        });
    }

    private void showNotFoundError()
    {
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                // Next stays disabled from doDisplayAction, since there is nothing to save.
                itsNotFoundLabel.setVisible(true);
                itsPreviewIcon.setVisible(false);
                itsPreviewLabel.setVisible(false);
                itsPacifierIcon.setVisible(false);
            }
        });
    }
}
