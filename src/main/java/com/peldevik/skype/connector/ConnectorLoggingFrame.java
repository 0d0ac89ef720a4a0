/*
 * Shows a read-only, scrolling window that appends each command sent to Skype, each reply and each
 * notification as one line in its own colour. Bold lines mark connection and disconnection, and a
 * legend of the three colours runs along the bottom. Every package-level entry point funnels into
 * appendMessage, which hands the document update to the Swing event thread, so callers on any
 * thread can log. The constructor shows the frame at once, and closing it only disposes the
 * window.
 */
package com.peldevik.skype.connector;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

class ConnectorLoggingFrame extends JFrame {
	
	private static final long serialVersionUID = 5474010438200098024L;

	private static final int FRAME_WIDTH  = 640;
	
	private static final int FRAME_HEIGHT = 480;
	
	private static final Color SENT_COLOUR = new Color(0x00, 0xCC, 0x00);
	
	private static final Color RECEIVED_COLOUR = Color.BLUE;
	
	private static final Color NOTIFICATION_COLOUR = Color.RED;
	
	private static final SimpleAttributeSet SENT_STYLE = new SimpleAttributeSet();
	static {
		StyleConstants.setFontFamily(SENT_STYLE, "Arial");
		StyleConstants.setFontSize(SENT_STYLE, 12);
		StyleConstants.setForeground(SENT_STYLE, SENT_COLOUR);
	}
	
	/**
	 * Copying SENT_STYLE brings along its Arial 12 settings, which the static block above has
	 * already applied because static initialisers run in textual order; only the foreground is
	 * overridden here.
	 */
	private static final SimpleAttributeSet RECEIVED_STYLE = new SimpleAttributeSet(SENT_STYLE);
	static {
		StyleConstants.setForeground(RECEIVED_STYLE, RECEIVED_COLOUR);
	}
	
	private static final SimpleAttributeSet NOTIFICATION_STYLE = new SimpleAttributeSet(SENT_STYLE);
	static {
		StyleConstants.setForeground(NOTIFICATION_STYLE, NOTIFICATION_COLOUR);
	}
	
	/**
	 * Built from scratch rather than copied, so event lines are bold and keep the pane's default
	 * text colour.
	 */
	private static final SimpleAttributeSet EVENT_STYLE = new SimpleAttributeSet();
	static {
		StyleConstants.setFontFamily(EVENT_STYLE, "Arial");
		StyleConstants.setFontSize(EVENT_STYLE, 12);
		StyleConstants.setBold(EVENT_STYLE, true);
	}

	private JTextPane loggingPane;
		
	ConnectorLoggingFrame() {
		super("Skype Connector Logging");
		setSize(FRAME_WIDTH, FRAME_HEIGHT);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		
		setLayout(new BorderLayout());
		loggingPane = new JTextPane();
		
		loggingPane.setEditable(false);
		add(new JScrollPane(loggingPane), BorderLayout.CENTER);
		
		JPanel legendPanel = new JPanel();
		
		JLabel sentLabel = new JLabel("SENT");
		sentLabel.setForeground(SENT_COLOUR);
		legendPanel.add(sentLabel);
		
		JLabel receivedLabel = new JLabel("RECEIVED");
		receivedLabel.setForeground(RECEIVED_COLOUR);
		legendPanel.add(receivedLabel);
		
		JLabel notificationLabel = new JLabel("NOTIFICATION");
		notificationLabel.setForeground(NOTIFICATION_COLOUR);
		legendPanel.add(notificationLabel);
		
		add(legendPanel, BorderLayout.SOUTH);
		
		setVisible(true);
	}
	
	void connectionEvent() {
		appendMessage("CONNECTED TO SKYPE", EVENT_STYLE);
	}
	
	void disconnectionEvent() {
		appendMessage("DISCONNECTED FROM SKYPE", EVENT_STYLE);
	}
	
	void requestSent(final String message) {
		appendMessage(message, SENT_STYLE);
	}
	
	void responseReceived(final String message) {
		appendMessage(message, RECEIVED_STYLE);
	}
	
	void notificationReceived(final String message) {
		appendMessage(message, NOTIFICATION_STYLE);
	}
	
	/**
	 * The insert and caret move run later on the event thread, so the line may appear after this
	 * method returns. Each message gets a trailing newline so entries stay one per line.
	 */
	private void appendMessage(final String message, final SimpleAttributeSet style) {
		SwingUtilities.invokeLater(new Runnable() {
			
			public void run() {
				Document doc = loggingPane.getDocument();
				try {
					doc.insertString(doc.getLength(), message + "\n", style);
				} catch (BadLocationException e) {}
				// Moving the caret to the new end scrolls the pane so the latest line stays in
				// view; this runs even if the insert threw and its exception was discarded.
				loggingPane.setCaretPosition(doc.getLength());
			}
		});
	}
}
