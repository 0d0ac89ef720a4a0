/*
 * Builds the forgotten-password screen, a text label, a username/email field, and send and cancel
 * buttons on a gradient panel with a logo, and drives the reset request from it. Every
 * collaborator comes in through a setter and must be set before createPanel runs, because
 * createPanel makes the field and buttons that updatePanel, enableDefaultButton and the send path
 * use later. Pressing send trims and checks the field, then asks the view for a password reset
 * with success and error callbacks. While that request is pending, the panel is disabled except
 * for cancel. Success opens a returned URL or reports an emailed link, then returns to the login
 * screen, and cancel returns there directly.
 */
package com.peldevik.client.gui.view.forgottenpassword;

import com.peldevik.client.gui.components.ContainerEnableDisabler;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.common.validators.InputValidator;

import java.awt.Color;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

public class ForgottenPasswordGui {

    private JPanel itsPanel;

    private NewLabelFactory itsLabelFactory;
    private ButtonFactory itsButtonFactory;
    private TextComponentFactory itsTextComponentFactory;

    private ForgottenPasswordView itsForgottenPasswordView;
    private IBrowserLauncher itsBrowserLauncher;
    private IPopupMessageDisplayer itsPopup;
  
    private JFrame itsMainFrame;

    private JButton itsSendButton;
    private JButton itsCancelButton;
    private JTextComponent itsUsernameField;

    public void setMainFrame(JFrame mainFrame) {
        itsMainFrame = mainFrame;
    }
    
    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
    	itsBrowserLauncher = browserLauncher;
    }
    

    public void setForgottenPasswordView(ForgottenPasswordView forgottenPasswordView) {
        itsForgottenPasswordView = forgottenPasswordView;
    }


    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setPopup(IPopupMessageDisplayer popup) {
        itsPopup = popup;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    /**
     * Needs createPanel to have run first, since the field is null until then. Prefills the field
     * with the username from the login screen and moves focus to it.
     */
    public void updatePanel(String loginUsername) {
        itsUsernameField.setText(loginUsername);
        itsUsernameField.requestFocus();
    }

    /**
     * Each call builds new components and overwrites the fields, so the other methods only act on
     * the panel from the latest call.
     */
    public JComponent createPanel() {
        JLabel contentText = itsLabelFactory.createDefaultLabel("dialog.forgottenpassword.content");
        contentText.setForeground(Color.white);
        itsUsernameField = itsTextComponentFactory.createRoundedTextField();

        itsUsernameField.setText("");

        AbstractAction sendAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doSendForgottenEmailAction();
            }            
        };
        itsSendButton = itsButtonFactory.createTransparentButton("forgottenpassword.ok", sendAction);

        AbstractAction cancelAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                doCancelAction();
            }
        };
        itsCancelButton = itsButtonFactory.createTransparentButton("forgottenpassword.cancel", cancelAction);
        
        // The "wrap" setting puts each component on its own row, but "split" on the send button
        // puts cancel in the same cell. The "tag ok" and "tag cancel" settings let MigLayout order
        // those two buttons by platform convention.
        MigLayout layout = new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[fill,push]", "");
        JPanel leftPanel = new JPanel(layout);
        leftPanel.setOpaque(false);
        leftPanel.add(contentText);
        leftPanel.add(itsUsernameField, "gaptop 8px");
        leftPanel.add(itsSendButton, "gapy 30, gapbottom 0:50%, split, tag ok");
        leftPanel.add(itsCancelButton, "gapy 30, gapbottom 0:50%, tag cancel");

        JPanel panel = itsLabelFactory.createGradientBackgroundPanel();
        // Top and left insets of 100 and 125 place the logo, which is pushed to the left by
        // "gapright push", above the form in the growing second row.
        panel.setLayout(new MigLayout("insets 100 125 0 0, gap 0, wrap", "[push,fill]", "[][push,fill][]"));

        panel.add(itsLabelFactory.createTransparentLogoLabel(), "gapright push");
        panel.add(leftPanel, "gaptop 50px");

        // Kept because the URL popup and the disabling in sendForgottenEmailRequest are anchored
        // on this panel.
        itsPanel = panel;

        return itsPanel;
    }

    private void doSendForgottenEmailAction() {        
        // Trimming means leading or trailing spaces neither fail validation nor reach the request.
        String email = itsUsernameField.getText().trim();
        if (!validateEmail(email)) {
            return;
        }
        sendForgottenEmailRequest(email);
    }

    /**
     * Any exception from the validator counts as invalid input. Empty input shows the "empty"
     * message and leaves the field as it is, while any other bad input shows the "invalid" message
     * and clears the field.
     */
    private boolean validateEmail(String username) {
        try {
            InputValidator.validateEmail(username, true);
            return true;
        } catch (Exception e) {
            if (username.equals("")) {
                itsPopup.showErrorPopup(itsMainFrame, "error.input.email.empty");
            } else {
                itsPopup.showErrorPopup(itsMainFrame, "error.input.email.invalid");
                itsUsernameField.setText("");
            }
            return false;
        }
    }

    /**
     * Issues the reset request and reacts to its result through the two callbacks.
     */
    private void sendForgottenEmailRequest(final String username) {
        IStringValueCallback onSuccess = new IStringValueCallback() {
            public void onResponse(String response) {
                // A non-null response is treated as a reset URL and opened in the browser. A null
                // response means the reset link went out by email.
                if (response != null) {
                    itsBrowserLauncher.openUrl(response);
                    itsPopup.showPopup(itsPanel, "dialog.forgottenpassword.popup.reset.via.url.link");
                } else {
                    itsPopup.showPopup("dialog.forgottenpassword.popup.email.sent");
                }
                ContainerEnableDisabler.enable(itsMainFrame);
    
                // Returns to login with the requested username filled in, an empty password and
                // autoLogin set to true.
                String currentLoginPassword = "";
                boolean autoLogin = true;
                itsForgottenPasswordView.displayLoginScreen(username, currentLoginPassword, autoLogin);
            }
        };
        
        IErrorCallback onError = new IErrorCallback() {
            public void onError(Exception e) {
                // On failure the main frame is re-enabled, an error popup is shown and the field
                // is cleared so a new address can be typed.
                ContainerEnableDisabler.enable(itsMainFrame);
                itsPopup.showErrorPopup(itsMainFrame, "dialog.forgottenpassword.popup.email.failed");
                itsUsernameField.setText("");
            }

            public void onTimeout() {
                // A timeout takes the same path as an error, and passing null is harmless here
                // because onError never reads the exception.
                onError(null);
            }
        };
        
        itsForgottenPasswordView.requestPasswordResetFor(username, onSuccess, onError);        
        // The panel is disabled only after the request has been issued. Cancel is re-enabled right
        // after, so the user can still leave while waiting.
        ContainerEnableDisabler.disable(itsPanel);
        itsCancelButton.setEnabled(true);
    }

    /**
     * Goes back to login with an empty username and password and no auto-login.
     */
    private void doCancelAction() {
        itsForgottenPasswordView.displayLoginScreen("", "", false);
    }

    /**
     * Makes Enter in the main frame trigger send. This needs both setMainFrame and createPanel to
     * have run first.
     */
    public void enableDefaultButton() {
        itsMainFrame.getRootPane().setDefaultButton(itsSendButton);
    }
}
