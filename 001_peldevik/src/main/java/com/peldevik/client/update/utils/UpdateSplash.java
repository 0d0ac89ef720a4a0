package com.peldevik.client.update.utils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

/**
 * A splash window used by the updater
 * + to display errors and confirmation dialogs.
 */
public class UpdateSplash {

	private static final String kResourceBundleBase = "com.peldevik.client.";
	private static final String kImageBase          = "images/";
	
	private static final String kBundleName               = "launcher";
	private static final String kPartnerPrefixKey         = "partner.prefix";
	/**
	 * When the base bundle holds this exact value, no partner bundle is loaded.
	 */
	private static final String kPartnerPrefixUnsetValue  = "@@@partner@@@prefix@@@";
	private static final String kSplashImageNameKey       = "splash.image.name";
	private static final String kSplashWidthKey           = "splash.layout.width";
	private static final int    kSplashWidthDefault       = 320;
	private static final String kSplashHeightKey          = "splash.layout.height";
	private static final int    kSplashHeightDefault      = 260;
	
	private static final Color kBackgroundColour     = Color.WHITE;
	private static final Color kTextColour           = new Color(46, 98, 120);
	
	private ResourceBundle itsResourceBundle;
	private ResourceBundle itsPartnerResourceBundle;
	
	private JWindow        itsWindow;
	private JLabel         itsMainLabel;
	private JButton        itsConfirmButton;
	/**
	 * Volatile because the button listener writes it on the event dispatch thread while
	 * showConfirm polls it on the calling thread; without it the loop might never see the click.
	 */
	private volatile boolean itsConfirmed = false;

	/**
	 * Constructor
	 * 
	 * @param messageKey the message to start off with. 
	 * 
	 * @throws Throwable on error.
	 */
	public UpdateSplash(String messageKey) throws Throwable {
		configureResources();
		buildWindow(messageKey);
	}
	
	/**
	 * Sets the main message and the error state of the splash.
	 * 
	 * @param messageKey the message to be shown (as a key to the resource file) 
	 * @param isError set to true for error message formatting
	 */
	public void setMessage(String messageKey, boolean isError) {
		itsMainLabel.setText(buildMessageText(messageKey, isError));
	}
	
	/**
	 * Sets the main message, shows the confirm button and waits until the user presses it.
	 * 
	 * @param messageKey the message to be shown (as a key to the resource file)
	 * @param confirmMessageKey the confirmation button message (as a key to the resource file)
	 * @param isError set to true for error message formatting
	 */
	public void showConfirm(String messageKey, String confirmMessageKey, boolean isError) {
		// Blocks the calling thread, so it cannot be called on the event dispatch thread, or the
		// click is never delivered. The flag is never reset, so a second call on the same instance
		// returns at once.
		setMessage(messageKey, isError);
		itsConfirmButton.setVisible(true);
		itsConfirmButton.setText(getStringResource(confirmMessageKey));
		
		// Wait until the user clicks on the confirm button
		while (!itsConfirmed){
			try {
				// Polls every 100 ms; interrupts are ignored and do not end the wait.
				Thread.sleep(100);
			} catch (InterruptedException ie) {}
		}
	}
	
	/**
	 * Cleans up the current window.
	 */
	public void close() {
		itsWindow.dispose();
	}
	
	/**
	 * Set up the resource bundles.
	 */
	private void configureResources() {
		
		Locale currentLocale = Locale.getDefault();
		// A missing base bundle throws MissingResourceException out of the constructor.
		itsResourceBundle = ResourceBundle.getBundle(kResourceBundleBase + kBundleName, currentLocale);
		
		// Try to get the partner-specific resource bundle
		try {
			// A missing key or a missing partner bundle both land in the catch below and leave the
			// partner bundle null.
			String partnerPrefix = itsResourceBundle.getString(kPartnerPrefixKey);
			if (!partnerPrefix.equals(kPartnerPrefixUnsetValue)) {
				// The prefix is inserted before the bundle name, so prefix "p." loads
				// "com.peldevik.client.p.launcher".
				itsPartnerResourceBundle = ResourceBundle.getBundle(kResourceBundleBase + partnerPrefix + kBundleName, currentLocale);
			}
		} catch (MissingResourceException mre) {
			// Not a problem - the generic launcher resources are used
		}
	}
	
	/**
	 * Build the window itself.
	 * 
	 * @throws Throwable on error
	 */
	private void buildWindow(String messageKey) throws Throwable {

		// Create the window
		itsWindow = new JWindow();
		int splashWidth = getIntResource(kSplashWidthKey, kSplashWidthDefault);
		int splashHeight = getIntResource(kSplashHeightKey, kSplashHeightDefault);
		itsWindow.setSize(splashWidth, splashHeight);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// Centres the window. A 1920x1080 screen with a 320x260 splash gives (800, 410).
		itsWindow.setLocation((screenSize.width - splashWidth) / 2, (screenSize.height - splashHeight) / 2);
		itsWindow.getContentPane().setBackground(kBackgroundColour);
		itsWindow.getContentPane().setLayout(new BorderLayout());
		
		// Add the logo image
		JLabel logoLabel = new JLabel();
		logoLabel.setIcon(getImageResource(kSplashImageNameKey));
		itsWindow.getContentPane().add(logoLabel, BorderLayout.NORTH);
		
		// Add the main message
		itsMainLabel = new JLabel(buildMessageText(messageKey, false), SwingConstants.CENTER);
		itsMainLabel.setForeground(kTextColour);
		itsMainLabel.setOpaque(false);
		// Added with no constraint, so BorderLayout puts it in the center.
		itsWindow.getContentPane().add(itsMainLabel);
		
		// Set the confirm button to be hidden until we call showConfirm()
		itsConfirmButton = new JButton("bob");
		itsConfirmButton.setOpaque(false);
		itsConfirmButton.addActionListener(new ActionListener() {		// On click, exit the showConfirm() wait loop
			public void actionPerformed(ActionEvent e) {
				itsConfirmed = true;
			}
		});
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.add(itsConfirmButton);
		itsWindow.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		
		// Now show it
		itsWindow.setVisible(true);
		// The button stays in the layout but is hidden until showConfirm makes it visible.
		itsConfirmButton.setVisible(false);
	}
	
	/**
	 * Gets a string resource from a resource file, taking into account multiple resource bundles
	 * 
	 * @param resourceKey		the key to the resource file
	 * 
	 * @return the string defined in that resource file
	 */
	private String getStringResource(String resourceKey){
		String resourceValue = null;

		// If a partner-specific translated message is available, then use that
		if (itsPartnerResourceBundle != null){
			try {
				resourceValue = itsPartnerResourceBundle.getString(resourceKey);
			} catch (MissingResourceException mre) {
				// Not a problem
			}
		}
		
		// If we don't have a partner-specific message, then return the generic launcher message
		if (resourceValue == null){
			try {
				resourceValue = itsResourceBundle.getString(resourceKey);
			} catch (MissingResourceException mre) {
				// A missing key never throws; the marker text is shown on screen instead.
				resourceValue = "MISSING: " + resourceKey;
			}
		}
		return resourceValue;
	}
	
	/**
	 * Gets an image whose name is defined in a resource file, taking into account multiple resource bundles
	 * 
	 * @param imageKey		the key to the resource file
	 * 
	 * @return the image named in that resource file
	 * 
	 * @throws Throwable on error
	 */
	private ImageIcon getImageResource(String imageKey) throws Throwable{
		
		// Get the name of the image from the resource file
		String imageName = getStringResource(imageKey);
		
		// Now get the image as a classloader resource
		URL logoImageUrl = classForName("com.peldevik.client.update.utils.UpdateSplash").getClassLoader().getResource(kImageBase + imageName);
		
		return new ImageIcon(logoImageUrl);
	}
	
	/**
	 * Gets an integer resource from a resource file, taking into account multiple resource bundles
	 * 
	 * @param resourceKey		the key to the resource file
	 * @param defaultValue		a default value to return if the value is not an integer
	 * 
	 * @return the integer defined in that resource file
	 */
	private int getIntResource(String resourceKey, int defaultValue){
		int resourceValue = defaultValue;

		try {
			// A missing key yields "MISSING: ...", which fails to parse, so the default applies.
			resourceValue = Integer.parseInt(getStringResource(resourceKey));
		} catch (NumberFormatException nfe){
			// The passed in default is OK
		}
		return resourceValue;
	}
	
	/**
	 * Generates a formatted (HTML) message string from the resource file.
	 * 
	 * @param messageKey the key to the resource file
	 * @param isError set to true for error message formatting
	 */
	private String buildMessageText(String messageKey, boolean isError){

		// Build the HTML message string
		StringBuffer messageText = new StringBuffer();
		// Resource text is inserted without escaping, so its values are rendered as HTML.
		messageText.append("<html><p align=\"center\">");
		if (isError){
			messageText.append("<b color=\"red\">");
		}

		// Main message
		messageText.append(getStringResource(messageKey));

		if (isError){
			messageText.append("</b>");
		}
		messageText.append("</html>");
		
		return messageText.toString();
	}
	
	/**
	 * Looks up the class once and caches it, turning a ClassNotFoundException
	 * into a NoClassDefFoundError.
	 */
	static Class utilsClass;
	/**
	 * The cache keeps one class regardless of name, so every later call returns the class found
	 * first.
	 */
	static Class classForName(String className) throws Throwable
	{
		try{
			if (utilsClass == null){
				utilsClass = Class.forName(className);
			}
			return utilsClass;
		} catch (ClassNotFoundException e){
			// initCause returns Throwable, which is why this method declares Throwable.
			throw new NoClassDefFoundError().initCause(e);
		}
	}
}
