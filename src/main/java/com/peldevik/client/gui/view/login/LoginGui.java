/*
 * Builds a two-column Swing login screen: a sign-in form on the left, and on the right a card
 * panel that switches between a sign-up link and a connecting animation. The factories, resources
 * and preferences must be set before createPanel, which builds the components and then fills the
 * fields, first from preferences and then from system properties. The login button, Enter, or
 * tryAndLoginAutomatically validates the email and password, disables the form and hands off to
 * LoginView.onLogin. The result returns through loginFailed or saveDetailsAfterSuccessfulLogin,
 * and both re-enable the form.
 */
package com.peldevik.client.gui.view.login;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.glasspane.LoadingPanel;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.FocusTraversalPolicy;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

/**
 * The login GUI.  This presents a panel which allows users to log in to the 
 * application, and also to trigger the automatic login process.
 */
public final class LoginGui {
    
    /**
     * Parent for every error popup; the form also changes its cursor and sets its default button.
     */
    private JFrame itsMainFrame;
    private ILocalPreferences itsLocalPreferences;
    private IPopupMessageDisplayer itsPopup;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private TextComponentFactory itsTextComponentFactory;
    private IBrowserLauncher itsBrowserLauncher;
    private JButton itsLoginButton;
    private JButton itsForgottenPasswordButton; 
    private JPasswordField itsPasswordField;
    private JTextComponent itsEmailAddressField;
    private JCheckBox itsIsStoringLoginDetailsCheckBox;
    private LoginView itsLoginView;
    /**
     * Kept in step with the remember-me checkbox by its item listener; starts true because the
     * checkbox starts selected.
     */
    private boolean itsIsToRememberLoginDetails = true;
    /**
     * Both flags are loaded from preferences in readStoredLoginDetails and gate
     * tryAndLoginAutomatically.
     */
    private boolean itsIsAutomaticLogin = false;
    private boolean itsIsJustLoggedOut = false;
    /**
     * Credentials last loaded, set or submitted; doUserNameAction overwrites them from the fields,
     * and saveDetailsAfterSuccessfulLogin stores them.
     */
    private String itsUsername;
    private String itsPassword;
    /**
     * Created in createRightHandPanel, so setAllElementsEnabled and loginFailed need createPanel
     * to have run first.
     */
    private SignUpAndConnectingPanel itsSignUpAndConnectingPanel2;
    
    public void setBrowserLauncher(IBrowserLauncher launcher) {
        itsBrowserLauncher = launcher;
    }
    
    public void setLoginView(LoginView loginView){
        itsLoginView = loginView;
    }

    public void setMainFrame(JFrame mainFrame) {
        itsMainFrame = mainFrame;
    }
    
    public void setResources(IResources resources) {
        itsResources = resources;
    }
    
    public void setPopup(IPopupMessageDisplayer popup) {
        itsPopup = popup;
    }
    
    public void setLocalPreferences(ILocalPreferences localPrefs) {
        itsLocalPreferences = localPrefs;
    }
    
    public void setButtonFactory(ButtonFactory factory) {
        itsButtonFactory = factory;
    }
    
    public void setLabelFactory(NewLabelFactory factory) {
        itsLabelFactory = factory;
    }
    
    public void setTextComponentFactory(TextComponentFactory factory) {
        itsTextComponentFactory = factory;
    }

    private JLabel createLoginPanelHeading(String bundleLabelKey){
        JLabel label = itsLabelFactory.createMediumHeaderLabel(bundleLabelKey);
        label.setForeground(Color.WHITE);
        return label;
    }
    
    /**
     * The sign-in panel is built before the two loaders run because they write into its fields and
     * checkbox; the system properties are read last, so they override stored values.
     */
    public JPanel createPanel() {
        JPanel leftPanel = createSignInPanel();
        JPanel rightPanel = createRightHandPanel();
        JSeparator separator = new JSeparator(SwingConstants.VERTICAL);
        separator.setForeground(Color.white);
        JPanel panel = itsLabelFactory.createGradientBackgroundPanel();
        // Three columns: each panel takes half the width, with a fixed 1-pixel column between them
        // for the separator; the one row fills the height.
        panel.setLayout(new MigLayout("insets 0, gap 0", "[50%][1px!][50%,fill]", "[fill,grow]"));
        panel.add(leftPanel, "gaptop 100px, alignx center");
        panel.add(separator, "gaptop 100px, gapbottom 120px");
        panel.add(rightPanel);
        readStoredLoginDetails();
        overwriteLoginDetailsFromCommandLine();
        return panel;
    }

    private JPanel createRightHandPanel() {
        JLabel headerLabel = NewLabelFactory.createLargeHeaderLabel();
        headerLabel.setIcon(itsResources.getIcon("blue_bg_lnf/transparent-icon-for-login-screen"));
        headerLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        headerLabel.setVerticalAlignment(SwingConstants.TOP);
        
        itsSignUpAndConnectingPanel2 = new SignUpAndConnectingPanel(itsResources);
        
        JPanel  panel = new JPanel();
        // One stretching column; the "55px!" row constraint fixes a 55-pixel gap between the
        // header and the card panel.
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[fill,grow]", "[]55px![]"));
        panel.setOpaque(false);
        panel.add(headerLabel);
        panel.add(itsSignUpAndConnectingPanel2, "newline");

        return panel;
    }

    private JPanel createSignInPanel() {
        JLabel emailLabel = createLoginPanelHeading("dialog.login.username.label");
        itsEmailAddressField = itsTextComponentFactory.createRoundedTextField();
        createPasswordField();
        JLabel passwordLabel = createLoginPanelHeading("dialog.login.password.label");
        itsForgottenPasswordButton = itsButtonFactory.createLinkButton("dialog.login.forgotten.password", new ForgottenPasswordAction(),Color.WHITE, Color.CYAN,Color.GRAY);
        itsIsStoringLoginDetailsCheckBox = createRememberMeCheckbox();
        itsLoginButton = itsButtonFactory.createTransparentButton("login", new OkAction());

        JPanel panel = new JPanel();
        // The column is fixed at 240 pixels; "gapy 2:2:2" gives a 2-pixel default vertical gap,
        // which the add constraints below enlarge (for example to 40 before each field label).
        panel.setLayout(new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[240px!,fill]", ""));
        panel.setOpaque(false);
        
        panel.add(itsLabelFactory.createTransparentLogoLabel(), "gapx 6");
        
        panel.add(emailLabel, "gapy 40");
        panel.add(itsEmailAddressField, "growx, gapy 2");
        
        panel.add(passwordLabel, "gapy 40");
        panel.add(itsPasswordField, "growx, gapy 2");
        panel.add(itsForgottenPasswordButton, "gapy 8");
        
        panel.add(itsIsStoringLoginDetailsCheckBox, "gapy 50");
        panel.add(itsLoginButton, "growx, gapy 2");
                
        // The forced-logout notice appears only when preferences say the user was just logged out
        // and did not sign out manually.
        if(itsLocalPreferences.isJustLoggedOutSoDontAutomaticallyLogin() && !itsLocalPreferences.isSignedOutManually()){
            JLabel label;
            label = itsLabelFactory.createDefaultLabel("dialog.login.logged.out.forcibly");
            label.setForeground(Color.WHITE);
            panel.add(label, "gapy 10");
            
        }
        // Tab cycles through only the email field, the password field and the login button,
        // skipping the link and the checkbox; setFocusTraversalPolicyProvider makes the panel
        // apply this policy to its children.
        CustomFocusTraversalPolicy policy = new CustomFocusTraversalPolicy();
        policy.addComponent(itsEmailAddressField);
        policy.addComponent(itsPasswordField);
        policy.addComponent(itsLoginButton);
        panel.setFocusTraversalPolicy(policy);
        panel.setFocusTraversalPolicyProvider(true);
     
        return panel;
    }

    private void createPasswordField() {
        itsPasswordField = itsTextComponentFactory.createRoundedPasswordField();
        // Selecting everything on focus lets a stored or pre-filled password be replaced by typing
        // over it.
        itsPasswordField.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                itsPasswordField.selectAll();
            }
        });
    }

    private JCheckBox createRememberMeCheckbox() {
        String rememberMeText = itsResources.getString("dialog.login.remember.login.details");
        JCheckBox checkBoxField = new JCheckBox(rememberMeText);
        checkBoxField.setForeground(Color.WHITE);
        // Starts selected to match itsIsToRememberLoginDetails; because setSelected fires item
        // events on a change, the listener also tracks programmatic changes such as the one in
        // overwriteLoginDetailsFromCommandLine.
        checkBoxField.setSelected(true);
        
        checkBoxField.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) { itsIsToRememberLoginDetails = (e.getStateChange() == ItemEvent.SELECTED); }        
        });
        return checkBoxField;
    }

    private final class OkAction extends AbstractAction {
        public void actionPerformed(ActionEvent evt) {
            doUserNameAction();
        }
    }
    
    /**
     * Fires only when automatic login is enabled in preferences, the user was not just logged out,
     * and both held credentials are non-empty. It relies on createPanel having loaded itsUsername
     * and itsPassword. invokeLater queues the login on the event dispatch thread, where it runs
     * after pending events.
     */
    public void tryAndLoginAutomatically(){
        boolean shouldAutomaticLoginFireOnMove = (!itsIsJustLoggedOut && itsIsAutomaticLogin && !itsUsername.equals("") && !itsPassword.equals(""));        
        if(shouldAutomaticLoginFireOnMove){
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    doUserNameAction();
                }
            });
        }
    }

    /**
     * Loads the stored credentials and the two automatic-login flags; createPanel calls it before
     * the command-line override.
     */
    private void readStoredLoginDetails() {
        itsUsername = itsLocalPreferences.getLoginUsername();
        itsPassword = itsLocalPreferences.getLoginPassword();
        itsIsAutomaticLogin = itsLocalPreferences.isAutomaticallyLoggedIn();
        itsIsJustLoggedOut = itsLocalPreferences.isJustLoggedOutSoDontAutomaticallyLogin();
        
        if(itsUsername != "")
            itsEmailAddressField.setText(itsUsername);
        
        if(itsPassword != "")
            itsPasswordField.setText(itsPassword);
    }
    
    /**
     * Each system property, when set (for example with -D at launch), replaces both the held value
     * and the field text on its own, so giving only a name keeps the stored password.
     */
    private void overwriteLoginDetailsFromCommandLine(){
        String propertyUsername = System.getProperty("com.peldevik.login.name");
        String propertyPassword = System.getProperty("com.peldevik.login.password");
        if(propertyUsername != null) {
            itsUsername = propertyUsername;
            itsEmailAddressField.setText(propertyUsername);
        }
        if(propertyPassword != null) {
            itsPassword = propertyPassword;
            itsPasswordField.setText(propertyPassword);
        }
        // The checkbox change also clears itsIsToRememberLoginDetails through the checkbox's item
        // listener.
        if(propertyUsername != null || propertyPassword != null) {
            // details given on the command line are not remembered by default
            itsIsStoringLoginDetailsCheckBox.setSelected(false);
        }
    }
    
    /**
     * Reads the fields rather than the held values, so edits made after loading take effect.
     * Validation stops at the first failure and shows one popup, whose message is chosen by
     * inspecting the input rather than the exception. For example, "abc" fails as too short
     * because it has 3 characters, while a failing 10-character password gets the generic invalid
     * message. Only when both checks pass is the login handed on.
     */
    private void doUserNameAction() {
        itsUsername = itsEmailAddressField.getText().trim();
        itsPassword = TextComponentFactory.getPasswordAsString(itsPasswordField);
        try {
            InputValidator.validateEmail(itsUsername, true);
        } catch(Exception ex) {
            if(itsUsername.equals("")) {
                itsPopup.showErrorPopup(itsMainFrame, "error.login.no.username");
            } else {
                itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.email");
            }
            return;
        }
        try {
            InputValidator.validatePassword(itsPassword, true);
        } catch(Exception ex) {
            if("".equals(itsPassword)) {
                itsPopup.showErrorPopup(itsMainFrame, "error.login.no.password");
            } else if (itsPassword.length() < 4) {
                itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.password.too.short");
            } else {
                itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.password");
            }
            return;
        }
        
        // Disabling the form first blocks a second submission while connecting; loginFailed or
        // saveDetailsAfterSuccessfulLogin re-enables it.
        setAllElementsEnabled(false);
        itsLoginView.onLogin();
    }

    /**
     * Switches the cursor, the right-hand card and every input together: false shows the wait
     * cursor and starts the connecting animation, and true restores the default cursor and the
     * sign-up card and stops the animation.
     */
    private void setAllElementsEnabled(boolean enable) {
        Cursor cursor = (enable ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        itsMainFrame.setCursor(cursor);
        
        if(enable){
            itsSignUpAndConnectingPanel2.showNotGotAnAccountPanel();
        } else {
            itsSignUpAndConnectingPanel2.showConnectionPacifier();
        }
        
        itsEmailAddressField.setEnabled(enable);
        itsPasswordField.setEnabled(enable);
        
        itsIsStoringLoginDetailsCheckBox.setEnabled(enable);        
        itsLoginButton.setEnabled(enable);
        itsForgottenPasswordButton.setEnabled(enable);
    }
    
    /**
     * Maps status codes to message keys: 403 gives already-logged-in and 500 gives
     * unknown-failure, while 401 and any other code, such as 404, give not-authorised. The form is
     * re-enabled before the popup is shown.
     */
    public void loginFailed(int errorCode) {
        String messageKey = null;
        switch(errorCode) {
            case 401 :
                messageKey = "error.not.authorised.login.failed";
                break;
            case 403 :
                messageKey = "error.already.logged.in";                
                break;
            case 500 :
                messageKey = "error.login.unknownfailure";
                break;
            default :
                messageKey = "error.not.authorised.login.failed";
        }
        setAllElementsEnabled(true);
        itsPopup.showErrorPopup(itsMainFrame, messageKey);
        itsSignUpAndConnectingPanel2.stopConnectionPacifier();
    }

    /**
     * Records that a login has happened and the remember choice; when remembering, it stores the
     * submitted username and password.
     */
    public void saveDetailsAfterSuccessfulLogin() {
        setAllElementsEnabled(true);
        itsLocalPreferences.setHasEverLoggedIn(true);
        itsLocalPreferences.setToRememberLoginDetails(itsIsToRememberLoginDetails);
        if (itsIsToRememberLoginDetails){
            itsLocalPreferences.setLoginUsername(itsUsername);
            itsLocalPreferences.setLoginPassword(itsPassword);
        } else {
            // only clear the stored details if they are the ones just used to log in
            String storedUsername = itsLocalPreferences.getLoginUsername();
            String storedPassword = itsLocalPreferences.getLoginPassword();
            if (itsUsername.equals(storedUsername) && itsPassword.equals(storedPassword)){
                itsLocalPreferences.setLoginUsername("");
                itsLocalPreferences.setLoginPassword("");
            }
        }
    }
    
    /**
     * Focus goes to the password field when the given password is empty, so the user can type it
     * straight away; otherwise it goes to the email field.
     */
    public void updateFields(String emailAddress, String password) {
        itsUsername = emailAddress;
        itsEmailAddressField.setText(emailAddress);
        updatePassword(password);
        if ("".equals(password)) {
            itsPasswordField.requestFocus();
        } else {
            itsEmailAddressField.requestFocus();
        }
    }
    
    /**
     * Updates both the held value and the field, so getCurrentPassword matches what is shown.
     */
    public void updatePassword(String password) {
        itsPassword = password;
        itsPasswordField.setText(password);
    }
    
    /**
     * Pressing Enter anywhere in the frame then triggers the login button's OkAction.
     */
    public void enableDefaultButton() {
        itsMainFrame.getRootPane().setDefaultButton(itsLoginButton);
        //Put the focus on the email address field.
        itsEmailAddressField.requestFocus();
    }
    
    /**
     * Returns the value last loaded, set or submitted, which can differ from unsubmitted field
     * text.
     */
    public String getCurrentPassword(){
        return itsPassword;
    }
    public String getCurrentEmailAddress(){
        return itsUsername;
    }
    
    /**
     * Two CardLayout cards keyed by kNotGotAnAccount and kConnecting; each show method pairs the
     * card switch with starting or stopping the loading timer, so the animation runs only while
     * the connecting card is shown. As an inner class it uses the outer resources, factories,
     * browser launcher and popup.
     */
    private class SignUpAndConnectingPanel extends JPanel{
        private static final String kNotGotAnAccount = "notGotAnAccount";
        private static final String kConnecting = "connecting";
        
        private JButton itsSignUpButton;
        private LoadingPanel itsLoadingPanel;
        
        public SignUpAndConnectingPanel(IResources resources){
            itsLoadingPanel = createLoadingPanel(resources);
            JPanel signUpPanel = createSignUpPanel();
        
            setLayout(new CardLayout());
            add(signUpPanel, kNotGotAnAccount);
            add(itsLoadingPanel, kConnecting);
            setOpaque(false);
            
            // Starts on the sign-up card with the timer stopped.
            showNotGotAnAccountPanel();
        }
        
        public void showNotGotAnAccountPanel(){
            stopConnectionPacifier();
            switchCard(kNotGotAnAccount);
        }
        public void showConnectionPacifier(){
            startConnectionPacifier();
            switchCard(kConnecting);
        }
        /**
         * The cast holds because the constructor installs a CardLayout.
         */
        private void switchCard(String name){
            ((CardLayout)getLayout()).show(this, name);
        }
        
        public void startConnectionPacifier(){
            itsLoadingPanel.startTimer();
        }
        public void stopConnectionPacifier(){
            itsLoadingPanel.stopTimer();
        }
        
        private LoadingPanel createLoadingPanel(IResources resources){
            ImageIcon loadinGIF = resources.getIcon("blue_bg_lnf/login-patience-is-a-virtue.gif");
            // The outer class's resources and label factory are passed to LoadingPanel along with
            // the animated icon.
            LoadingPanel loadingPanel = new LoadingPanel(itsResources, itsLabelFactory, true, loadinGIF, Color.white);
            loadingPanel.setOpaque(false);
            return loadingPanel;
        }
        
        private JPanel createSignUpPanel(){
            itsSignUpButton = createSignUpButton();
            JPanel panel = new JPanel();
            // Centred column with the heading label, then the sign-up button on a new row.
            panel.setLayout(new MigLayout("insets 10, gap 0, alignx center", "[]", "[][][]"));
            panel.setOpaque(false);
            JLabel label = NewLabelFactory.createLargeHeaderLabel();
            label.setForeground(Color.WHITE);
            // An 18-point copy of the header font.
            label.setFont(label.getFont().deriveFont(18.0f));
            label.setText(itsResources.getString("dialog.login.not.got.a.peldevik.account"));
            label.setHorizontalAlignment(SwingConstants.CENTER);
            panel.add(label);
            panel.add(itsSignUpButton, "newline, alignx center");
            return panel;
        }
        
        /**
         * A click opens the sign-up URL from resources in the browser, then shows a popup anchored
         * at the sign-up button. itsSignUpButton is read at click time, after createSignUpPanel
         * has assigned it.
         */
        private LinkButton createSignUpButton(){
        	AbstractAction openBrowserAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				String url = itsResources.getString("sign.up.link");
				itsBrowserLauncher.openUrl(url);
				itsPopup.showPopup(itsSignUpButton, "dialog.login.popup.signup.via.url.link");
			}
        		
        	};
        	return itsButtonFactory.createLinkButton("dialog.login.signup", openBrowserAction, Color.WHITE, Color.CYAN, Color.GRAY);
        }
    }
    
    private class ForgottenPasswordAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Passes whatever is typed in the email field, including empty or unvalidated text.
            itsLoginView.displayForgottenPasswordScreen(itsEmailAddressField.getText());
        }
    }
    
    /**
     * Cycles through the components in the order they were added and wraps at both ends; with
     * [email, password, login], the component after login is email and the one before email is
     * login. The container argument is ignored, and at least one component must be added before
     * first or last is asked for.
     */
    private class CustomFocusTraversalPolicy extends FocusTraversalPolicy {
       private List<Component> itsComponents = new ArrayList<Component>();
       
       public void addComponent(Component component) {
            itsComponents.add(component);
       }
       
        @Override
        public Component getFirstComponent(Container container) {
            return itsComponents.get(0);
        }

        @Override
        public Component getLastComponent(Container container) {
            return itsComponents.get(itsComponents.size() - 1);
        }

        @Override
        public Component getComponentAfter(Container container, Component component) {
            // A component not in the list gives index -1, so the next one is element 0.
            int index = itsComponents.indexOf(component);
            if (index == itsComponents.size() - 1) {
                return getFirstComponent(container);
            } else {
                return itsComponents.get(index + 1);
            }
        }

        @Override
        public Component getComponentBefore(Container container, Component component) {
            int index = itsComponents.indexOf(component);
            if (index == 0) {
                return getLastComponent(container);
            } else {
                return itsComponents.get(index - 1);
            }
        }

        @Override
        public Component getDefaultComponent(Container container) {
            return getFirstComponent(container);
        }
    }
}
