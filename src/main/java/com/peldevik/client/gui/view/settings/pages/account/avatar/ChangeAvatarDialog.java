/*
 * Hosts a three-page avatar wizard: a start page, a page for picking and editing an image file,
 * and a page that fetches a Gravatar picture. The pages are built in createDialogSpecificPanel and
 * receive this dialog, which the upload and Gravatar pages call back through showInitialPage,
 * setNextEnabled and saveAvatar. The footer buttons hold no logic of their own and forward each
 * press to whichever page is current. switchToPage keeps the current page, the visible panel and
 * the button visibility in step.
 */
package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lnf.components.panels.animated.TransitionPanel;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.async.ISuccessErrorCallback;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

public class ChangeAvatarDialog extends PeldevikBaseDialog
{
    /**
     * createPage copies these into each page, so setPlatform and setPopupMessageDisplayer must be
     * called before createDialogSpecificPanel runs, or the pages receive null.
     */
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private IPlatform              itsPlatform;
    private IAvatarManager         itsAvatarManager;

    private TransitionPanel  itsTransitionPanel;
    private JButton          itsNextButton;
    private JButton          itsPreviousButton;
    private JButton          itsFinishButton;
    private JButton          itsCancelButton;
    /**
     * Page that receives every Next, Finish and Previous press; it starts as the initial page and
     * is replaced only in switchToPage.
     */
    private AvatarWizardPage itsCurrentPage;

    private AvatarWizardInitialPage  itsInitialPage;
    private UploadPage itsEditPage;
    private GravatarPage       itsGravatarPage;

    public ChangeAvatarDialog()
    {
        super("dialog.avatar.title", "dialog.avatar.ok", "dialog.avatar.cancel");
        itsSize = GuiDimensionConstants.kAvatarChangeDialogSize;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer pDisplayer)
    {
        itsPopupMessageDisplayer = pDisplayer;
    }

    public void setPlatform(IPlatform pPlatform)
    {
        itsPlatform = pPlatform;
    }

    public void setAvatarManager(IAvatarManager pAvatarManager)
    {
        itsAvatarManager = pAvatarManager;
    }

    /**
     * The start page is the first step, so Previous and Finish are hidden and Next is shown; it
     * slides in from West, the opposite of the East used by the other two pages.
     */
    void showInitialPage()
    {
        switchToPage(itsInitialPage, TransitionPanel.TransitionDirection.West, true, false);
    }

    /**
     * Both the upload and Gravatar pages are last steps, so Finish replaces Next and Previous
     * appears.
     */
    void showEditAvatar()
    {
        switchToPage(itsEditPage, TransitionPanel.TransitionDirection.East, false, true);
    }

    void showGravatarPage()
    {
        switchToPage(itsGravatarPage, TransitionPanel.TransitionDirection.East, false, true);
    }

    /**
     * The dialog closes only when the manager reports success; on timeout or error it only logs a
     * warning and stays open on its current page.
     */
    void saveAvatar(BufferedImage pImage)
    {
        itsAvatarManager.changeCurrentUserAvatar(pImage,
                                                 new ISuccessErrorCallback()
                                                 {
                                                     public void onTimeout()
                                                     {
                                                         PeldevikLogger.getLogger().warning("Current user avatar update timeout");
                                                     }

                                                     public void onError(Exception pE)
                                                     {
                                                         PeldevikLogger.getLogger().warning("Current user avatar update error " + pE);
                                                     }

                                                     public void onSuccess()
                                                     {
                                                         dispose();
                                                     }
                                                 });
    }

    @Override
    protected JPanel createDialogSpecificPanel()
    {
        // createPage injects resources, factories, platform, popup displayer and this dialog into
        // each page before initComponents is called on it.
        itsInitialPage = createPage(AvatarWizardInitialPage.class);
        itsInitialPage.initComponents();

        itsEditPage = createPage(UploadPage.class);
        itsEditPage.initComponents();

        itsGravatarPage = createPage(GravatarPage.class);
        // GravatarPage.initPageComponents formats its labels with the user's email address, so the
        // user is set first.
        itsGravatarPage.setCurrentUser(itsApplication.getCurrentUser());
        itsGravatarPage.initComponents();

        itsCurrentPage = itsInitialPage;

        // The transition panel starts on the initial page's panel, which matches itsCurrentPage;
        // later switches go through switchToPage.
        itsTransitionPanel = new TransitionPanel(itsInitialPage.getPanel());
        return itsTransitionPanel;
    }

    @Override
    protected BottomGradientButtonPanel createFooterPanel()
    {
        BottomGradientButtonPanel footerPanel = new BottomGradientButtonPanel();

        itsNextButton = itsButtonFactory.createDialogButton("dialog.avatar.next", new NextAction());

        // Previous and Finish start hidden because the wizard opens on the initial page;
        // switchToPage sets their visibility from then on.
        itsPreviousButton = itsButtonFactory.createDialogButton("dialog.avatar.previous", new PreviousAction());
        itsPreviousButton.setVisible(false);

        itsCancelButton = itsButtonFactory.createDialogButton("dialog.avatar.cancel", new CancelAction());

        itsFinishButton = itsButtonFactory.createDialogButton("dialog.avatar.finish", new FinishAction());
        itsFinishButton.setVisible(false);

        footerPanel.addNext(itsNextButton);
        footerPanel.addBack(itsPreviousButton);
        footerPanel.addCancel(itsCancelButton);
        footerPanel.addOk(itsFinishButton);

        // Pressing Enter in the dialog triggers Next.
        itsDialog.getRootPane().setDefaultButton(itsNextButton);

        return footerPanel;
    }

    private class CancelAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent pE)
        {
            onCancel();
        }
    }

    /**
     * Finish and Next make the same page call, and switchToPage shows only one of them at a time;
     * the page decides what the step means, such as saving the avatar on the last pages.
     */
    private class FinishAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent pE)
        {
            itsCurrentPage.doNextAction();
        }
    }

    private class NextAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent pE)
        {
            itsCurrentPage.doNextAction();
        }
    }

    private class PreviousAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent pE)
        {
            itsCurrentPage.doPreviousAction();
        }
    }

    /**
     * Instantiates a page through its no-argument constructor and injects the dialog's shared
     * services into it; if construction or any setter throws, the exception is swallowed and null
     * is returned.
     */
    private <P extends AvatarWizardPage> P createPage(Class<P> pComponentClass)
    {
        try
        {
            P returnValue = pComponentClass.newInstance();
            returnValue.setResources(itsResources);
            returnValue.setButtonFactory(itsButtonFactory);
            returnValue.setLabelFactory(itsLabelFactory);
            returnValue.setPlatform(itsPlatform);
            returnValue.setPopupMessageDisplayer(itsPopupMessageDisplayer);
            returnValue.setDialog(this);

            return returnValue;
        }
        catch(Exception e)
        {
            return null;
        }
    }

    /**
     * doDisplayAction runs last, after the panel, current page and button visibility are updated,
     * so the page can reset its own state. Example: showGravatarPage passes pFirst=false and
     * pLast=true, which hides Next and shows Previous and Finish.
     */
    private void switchToPage(AvatarWizardPage pWizardPage,
                              TransitionPanel.TransitionDirection pDirection,
                              boolean pFirst,
                              boolean pLast)
    {
        itsTransitionPanel.switchToComponent(pWizardPage.getPanel(), pDirection);
        itsCurrentPage = pWizardPage;

        itsNextButton.setVisible(!pLast);
        itsPreviousButton.setVisible(!pFirst);
        itsFinishButton.setVisible(pLast);

        pWizardPage.doDisplayAction();
    }

    /**
     * Next and Finish are enabled together, so whichever of them is visible reflects the page's
     * state.
     */
    public void setNextEnabled(boolean pEnabled)
    {
        itsNextButton.setEnabled(pEnabled);
        itsFinishButton.setEnabled(pEnabled);
    }

}
