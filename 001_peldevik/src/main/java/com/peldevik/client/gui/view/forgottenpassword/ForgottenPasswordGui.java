/*
 * Builds the forgotten-password screen, a branded header and footer around a form with directions,
 * a username field and Send and Cancel buttons, and sends the reset request. Send trims the field
 * and validates it as an email. It then hands the address to ForgottenPasswordView with a success
 * callback and an error callback, and disables the panel until one of them runs. On success the
 * browser opens any returned URL, or a sent-email popup shows, and the login screen comes back
 * prefilled with the address; on error or timeout an error popup shows and the field is cleared.
 * Every setter must run before createPanel, and createPanel must run before updatePanel,
 * enableDefaultButton or any button press, since those use the field and buttons it creates.
 */
package com.peldevik.client.gui.view.forgottenpassword;

import com.peldevik.client.gui.components.ContainerEnableDisabler;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class ForgottenPasswordGui
{
    /**
     * Created by createPanel and null until then.
     */
    private JTextComponent itsUsernameField;
    private IPopupMessageDisplayer itsPopup;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private TextComponentFactory itsTextComponentFactory;
    private BrandingGuiFactory itsBrandingGuiFactory;
    private ForgottenPasswordView itsForgottenPasswordView;
    private IBrowserLauncher itsBrowserLauncher;

    private JButton itsSendButton;
    private JFrame itsMainFrame;
    /**
     * Root panel returned by createPanel; it is disabled while a request is pending and is the
     * parent of the URL popup.
     */
    private JPanel itsPanel;
    private JButton itsCancelButton;


    public void setMainFrame(JFrame mainFrame)
    {
        itsMainFrame = mainFrame;
    }

    public void setBrowserLauncher(IBrowserLauncher theLauncher)
    {
        itsBrowserLauncher = theLauncher;
    }

    public void setForgottenPasswordView(ForgottenPasswordView view)
    {
        itsForgottenPasswordView = view;
    }

    public void setHeaderGuiFactory(BrandingGuiFactory guiFactory)
    {
        itsBrandingGuiFactory = guiFactory;
    }

    public void setResources(IResources theResources)
    {
        itsResources = theResources;
    }

    public void setPopup(IPopupMessageDisplayer thePopup)
    {
        itsPopup = thePopup;
    }

    public void setButtonFactory(ButtonFactory theButtonFactory)
    {
        itsButtonFactory = theButtonFactory;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory)
    {
        itsTextComponentFactory = textComponentFactory;
    }

    /**
     * Prefills the field and gives it focus; createPanel must have run first.
     */
    public void updatePanel(String theUsername)
    {
        itsUsernameField.setText(theUsername);
        itsUsernameField.requestFocus();
    }

    public JComponent createPanel()
    {
        JLabel theDirections = FontFactory.createDefaultLabel(itsResources.getString("dialog.forgottenpassword.content"));
        itsUsernameField = itsTextComponentFactory.createTextField();
        itsUsernameField.setText("");

        AbstractAction send = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
                doSendForgottenEmailAction();
            }
        };

        itsSendButton = itsButtonFactory.createFormButton("forgottenpassword.ok", send);
        AbstractAction cancel = new AbstractAction()
        {
            public void actionPerformed(ActionEvent actionEvent)
            {
                doCancelAction();
            }
        };

        itsCancelButton = itsButtonFactory.createFormButton("forgottenpassword.cancel", cancel);
        // One fill-and-push column with wrap puts each component on its own row, with 20 px left
        // and right insets and a fixed 2 px vertical gap.
        MigLayout layout = new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[fill,push]", "");
        JPanel theForm = new JPanel(layout);
        theForm.setOpaque(false);

        theForm.add(theDirections);
        theForm.add(itsUsernameField);
        // split puts Send and Cancel on one row, and the ok and cancel tags let MigLayout order
        // the two buttons by platform convention; both have a 30 px gap above and a flexible gap
        // below.
        theForm.add(itsSendButton, "gapy 30, gapbottom 0:50%, split, tag ok");
        theForm.add(itsCancelButton, "gapy 30, gapbottom 0:50%, tag cancel");

        JPanel thePanel = new JPanel();
        thePanel.setBackground(StyleGuide.kWhite);
        // Three rows: header, then the form in a middle row that takes all spare height, then
        // footer.
        thePanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push,fill]", "[][push,fill][]"));

        thePanel.add(itsBrandingGuiFactory.createInitialScreensHeaderPanel(true));
        thePanel.add(theForm);
        thePanel.add(itsBrandingGuiFactory.createInitialScreensFooterPanel());

        itsPanel = thePanel;
        return thePanel;
    }

    private void doSendForgottenEmailAction()
    {
        // Trimming means an all-blank entry such as "   " reaches validation as an empty string
        // and gets the empty-email message.
        String theEmail = itsUsernameField.getText().trim();
        if (!validateEmail(theEmail)) return;

        sendForgottenEmailRequest(theEmail);
    }

    /**
     * Returns true only when InputValidator throws nothing; any exception counts as invalid. Empty
     * input shows the empty-email error and leaves the field as it is, while non-empty invalid
     * input shows the invalid-email error and clears the field.
     */
    private boolean validateEmail(String in)
    {
        try
        {
            InputValidator.validateEmail(in, true);
            return true;
        }
        catch (Exception ex)
        {
            if (in.equals(""))
            {
                itsPopup.showErrorPopup(itsMainFrame, "error.input.email.empty");
            }
            else
            {
                itsPopup.showErrorPopup(itsMainFrame, "error.input.email.invalid");
                itsUsernameField.setText("");
            }
        }
        return false;
    }

    private void sendForgottenEmailRequest(final String frmEmailAddr)
    {
        final IStringValueCallback callback = new IStringValueCallback()
        {
            public  void onResponse(String url)
            {
                // A non-null URL is opened in the browser along with a link popup over the panel;
                // null shows the email-sent popup instead.
                if(url != null)
                {
                    itsBrowserLauncher.openUrl(url);
                    itsPopup.showPopup(itsPanel, "dialog.forgottenpassword.popup.reset.via.url.link");
                }
                else
                {
                    itsPopup.showPopup("dialog.forgottenpassword.popup.email.sent");
                }

                ContainerEnableDisabler.enable(itsMainFrame);

                // The login screen gets the submitted address as the username, an empty password
                // and its login button enabled.
                itsForgottenPasswordView.displayLoginScreen(frmEmailAddr,"", true);
            }
        };

        final IErrorCallback errorCallback = new IErrorCallback()
        {
            public void onError(Exception cause)
            {
                ContainerEnableDisabler.enable(itsMainFrame);
                itsPopup.showErrorPopup(itsMainFrame,"dialog.forgottenpassword.popup.email.failed");
                itsUsernameField.setText("");
            }

            @Override
            public void onTimeout()
            {
                // A timeout is handled exactly as an error, passing a null cause that onError
                // never reads.
                onError(null);
            }
        };

        // The request is issued before the panel is disabled; the callbacks may run later and
        // re-enable the main frame.
        itsForgottenPasswordView.requestPasswordResetFor(frmEmailAddr, callback, errorCallback);
        ContainerEnableDisabler.disable(itsPanel);
        // Cancel is re-enabled after the whole panel is disabled, so the user can still leave
        // while the request is pending.
        itsCancelButton.setEnabled(true);
    }

    private void doCancelAction()
    {
        // Returns to the login screen with an empty username and password and the login button
        // disabled, without waiting for any pending request.
        itsForgottenPasswordView.displayLoginScreen("", "", false);
    }

    public void enableDefaultButton()
    {
        // Makes Enter in the root pane trigger Send; setMainFrame and createPanel must have run
        // first.
        itsMainFrame.getRootPane().setDefaultButton(itsSendButton);
    }


}
