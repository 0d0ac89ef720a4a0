package com.peldevik.client.update.utils;

import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

/**
 * Displays the splash screen with message, close button and error message
 *
 */
public class UpdateSplash
{
	///////////////////////////////////////////////////////////////////////////
	// Constants
	///////////////////////////////////////////////////////////////////////////
	/// Width of main panel
	static private final int kSplashWidth = 320;
	
	/// Height of main panel
	static private final int kSplashHeight = 200;
	
	/// Splash screen background
	static private final Color kBackgroundColour = Color.white;
	
	/// Text colour in the splash screen
	static private final Color kTextColour = Color.black;
	
	/// Name of properties file with localised strings
	static private final String kResourcePropertiesName = "launcher";
	
	
	///////////////////////////////////////////////////////////////////////////
	// Data
	///////////////////////////////////////////////////////////////////////////
	/// For accessing resources
	private IResources itsResources;
	
	/// The root window
	private JWindow itsWindow;
	
	/// Used for the appropriate message
	private JLabel itsMainLabel;
	
	/// Button that appears at the bottom
	private JButton itsConfirmButton;
	
	
	/// We set this to true when the button is pressed
	private volatile boolean itsConfirmed = false;
	
	
	///////////////////////////////////////////////////////////////////////////
	// Constructor
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Constructor
	 *
	 */
	public UpdateSplash(String messageKey)
	{
		// Resources must exist before buildWindow, which looks up the logo and message text.
		itsResources = new Resources(kResourcePropertiesName, this);
		buildWindow(messageKey);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Public methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Set the message shown in the main label
	 * @param messageKey
	 * @param isError
	 */
	public void setMessage(String messageKey, boolean isError)
	{
		itsMainLabel.setText(buildMessageText(messageKey, isError));
	}	
	
	/**
	 * Show the confirmation dialog
	 */
	public void showConfirm(String messageKey, String buttonKey, boolean isError)
	{
		setMessage(messageKey, isError);
		itsConfirmButton.setVisible(true);
		
		// Get the button text
		itsConfirmButton.setText(itsResources.getString(buttonKey));
		
		// Wait for it to be pressed
		while (!itsConfirmed)
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException ie){}
		}
	}
	
	/**
	 * Close the splash
	 */
	public void close()
	{
		itsWindow.dispose();
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Private methods
	///////////////////////////////////////////////////////////////////////////
	/**
	 * Do all the GUI building in here
	 *
	 */
	private void buildWindow(String messageKey)
	{
		itsWindow = new JWindow();
		itsWindow.setSize(kSplashWidth, kSplashHeight);
		itsWindow.setLocationRelativeTo(null);
		
		// This is the main container
		JPanel container = new JPanel();
		// Three rows: logo, message and button panel, in add order.
		container.setLayout(new GridLayout(3, 1, 0, 2));
		container.setBorder(new EmptyBorder(5, 5, 5, 5));
		container.setBackground(kBackgroundColour);
		
		
		// Add logo
		JLabel logo = new JLabel((String)null, SwingConstants.CENTER);
		logo.setIcon(itsResources.getIcon("logo"));
		container.add(logo);
			
		// We update this label with different messages
		itsMainLabel = new JLabel(buildMessageText(messageKey, false), SwingConstants.CENTER);
		itsMainLabel.setForeground(kTextColour);
		itsMainLabel.setOpaque(false);
		container.add(itsMainLabel);
		
		// The optional confirm button
		itsConfirmButton = new JButton("bob");
		itsConfirmButton.setOpaque(false);
		itsConfirmButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent ae)
			{
				// Written on the event thread and read by the polling loop; the field is
				// volatile, so the write is visible to the polling thread.
				itsConfirmed = true;
			}
		});
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setOpaque(false);
		buttonPanel.add(itsConfirmButton);
		// The container uses GridLayout, so the SOUTH constraint has no effect; the panel simply
		// fills the third row.
		container.add(buttonPanel, BorderLayout.SOUTH);
			
		itsWindow.getContentPane().add(container);
		// The window is shown before the button is hidden, so the button stays out of view until
		// showConfirm.
		itsWindow.setVisible(true);
		
		// Make button not visible
		itsConfirmButton.setVisible(false);
	}
	
	/**
	 * Builds the message text for main label
	 * @param messageKey
	 * @param isError
	 * @return
	 */
	private String buildMessageText(String messageKey, boolean isError)
	{
		StringBuffer message = new StringBuffer();
		message.append("<html><p align=\"center\">");
		
		if (isError)
		{
			// The HTML wrapper lets the label centre and wrap long text and colour errors red.
			message.append("<b color=\"red\">");
		}
			
		// The resource string is inserted raw, so any markup in it is rendered as HTML.
		message.append(itsResources.getString(messageKey));
		
		if (isError)
		{
			message.append("</b>");
		}
		
		message.append("</html>");
		return message.toString();
	}
}
