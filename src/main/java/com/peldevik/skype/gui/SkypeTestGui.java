/*
 * Runs a small Swing window that connects to Skype, lists the current calls and contacts, and lets
 * the user start, answer or end calls. The constructor shows a not-connected panel and starts
 * connecting on a background thread; once the library reports synchronisation, the full panel is
 * built on the Swing event thread. Call and connection callbacks post their component changes with
 * invokeLater, while each button action sends its Skype request from a new thread. The
 * callTableModel, callTable and startCallButton fields are set in initialiseGui and read by the
 * call callbacks and actions.
 */
package com.peldevik.skype.gui;

import com.peldevik.skype.Skype;
import com.peldevik.skype.SkypeConnectionListener;
import com.peldevik.skype.calls.SkypeCallListener;
import com.peldevik.skype.calls.SkypeCallManager;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.datatypes.UserStatus;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItem;
import com.peldevik.skype.datatypes.menus.SkypeToolMenuItemCallback;
import com.peldevik.skype.exceptions.SkypeAlreadyOnACallException;
import com.peldevik.skype.exceptions.SkypeException;
import com.peldevik.skype.roster.SkypeRoster;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Collections;
import java.util.List;
import java.util.logging.ConsoleHandler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import net.miginfocom.swing.MigLayout;

public class SkypeTestGui extends JFrame implements SkypeConnectionListener, SkypeCallListener {
	private static final int kFrameWidth = 200;
	private static final int kFrameHeight = 400;
	private Skype itsSkype;
	private JPanel mainPanel;
	private JLabel currentUserLabel;
	private JList contactsList;
	private JTable callTable;
	private CallTableModel callTableModel;
	private JButton startCallButton;
	private JButton endCallButton;
	
	public SkypeTestGui() {
		super("Skype Test Bed");
		setSize(kFrameWidth, kFrameHeight);
		
		// Closing is handled by the listener below: when Skype is supported it disconnects and
		// exits with status 0, or 1 if disconnect throws; otherwise the close request has no
		// effect.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent evt) {
				if (itsSkype.isSkypeSupported()) {
					try {
						itsSkype.disconnect();
						System.exit(0);
					} catch (SkypeException e) {
						e.printStackTrace();
						System.exit(1);
					}
				}
			}
		});

		mainPanel = new JPanel();
		add(mainPanel);

		// Must be assigned before showNotConnected and initialiseSkype, since both use it.
		itsSkype = Skype.getInstance();
		
		setVisible(true);

		showNotConnected();
		
		initialiseSkype();
	}

	public static void main(String args[]) {
		// Both library loggers share one console handler, and logger and handler are both set to
		// level ALL so every message from either logger is printed.
		Logger skypeLogger = Logger.getLogger("com.peldevik.skype");
		skypeLogger.setLevel(Level.ALL);
		ConsoleHandler skypeHandler = new ConsoleHandler();
		skypeHandler.setLevel(Level.ALL);
		skypeLogger.addHandler(skypeHandler);
		Logger commsLogger = Logger.getLogger("SkypeComms");
		commsLogger.setLevel(Level.ALL);
		commsLogger.addHandler(skypeHandler);
		new SkypeTestGui();
	}
	
	/**
	 * Null and any status not listed here map to gray.
	 */
	public static Color getStatusColour(UserStatus status) {
		if (status == null) {
			return Color.GRAY;
		}
		switch (status) {
		case online:
		case skypeMe:
			return Color.GREEN;
		case offline:
			return Color.GRAY;
		case doNotDisturb:
			return Color.RED;
		case away:
		case notAvailable:
			return Color.ORANGE;
		case skypeOut:
			return Color.BLUE;
		default:
			return Color.GRAY;
		}
	}

	/**
	 * Replaces the panel's whole content; the launch button is added only when Skype is installed,
	 * and revalidate and repaint are needed because components change while the frame is already
	 * visible.
	 */
	private void showNotConnected() {
		mainPanel.removeAll();
		mainPanel.add(new JLabel("Not connected to Skype"));
		if (itsSkype.isSkypeInstalled()) {
			mainPanel.add(new JButton(new LaunchSkypeAction()));
		}
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	/**
	 * This frame is registered as connection listener before connect is started, so the connection
	 * callbacks reach it; connect runs on its own thread and the method returns true regardless of
	 * the outcome.
	 */
	private boolean initialiseSkype() {
		itsSkype.addConnectionListener(this);
		itsSkype.setApplicationName("Skype Java Test App");
		
		Thread thread = new Thread() {
			public void run() {
				try {
					System.out.println("Skype supported? " + itsSkype.isSkypeSupported());
					System.out.println("Skype installed? " + itsSkype.isSkypeInstalled());
					System.out.println("Skype running?   " + itsSkype.isSkypeRunning());
					System.out.println("Skype available? " + itsSkype.isSkypeAvailable());
					
					itsSkype.connect();
				} catch (SkypeException e) {
					e.printStackTrace();
				}
			}
		};
		thread.start();

		return true;
	}

	private void initialiseGui() {
		mainPanel.removeAll();
		// One column filling the width, with four rows in the order of the adds below: the user
		// label, the call table at 25% of the height, the contacts list taking the rest, and the
		// button bar.
		mainPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[grow, fill]", "[][25%, fill][grow, fill][]"));
		
		callTable = new JTable(buildCallsModel());
		callTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// Disabled so the mouse cannot change the selection; rows are selected by callStarted
		// through changeSelection, and getSelectedCall reads that selection.
		callTable.setEnabled(false);

		try {
			// If either lookup throws, the label is replaced by a fixed message in the default
			// colour.
			currentUserLabel = new JLabel(itsSkype.getCurrentUserId());
			UserStatus currentUserStatus = itsSkype.getCurrentUserStatus();
			currentUserLabel.setForeground(getStatusColour(currentUserStatus));
		} catch (SkypeException e) {
			e.printStackTrace();
			currentUserLabel = new JLabel("Can't get user ID");
		}
		
		contactsList = new JList(buildContactsModel());
		contactsList.setCellRenderer(new SkypeFriendsListRenderer());
		
		JPanel callButtonsPanels = new JPanel();
		startCallButton = new JButton(new StartCallAction());
		callButtonsPanels.add(startCallButton);
		endCallButton = new JButton(new EndCallAction());
		callButtonsPanels.add(endCallButton);

		mainPanel.add(currentUserLabel);
		mainPanel.add(new JScrollPane(callTable));
		mainPanel.add(new JScrollPane(contactsList));
		mainPanel.add(callButtonsPanels);
		
		mainPanel.revalidate();
		mainPanel.repaint();
	}

	private TableModel buildCallsModel() {
		SkypeCallManager callManager = itsSkype.getCallManager();
		// The model is stored before this frame is registered as call listener; the call callbacks
		// post to the event thread, where they run only after this initialiseGui call has also set
		// callTable and the buttons.
		callTableModel = new CallTableModel(callManager.listAllCalls());
		callManager.addCallListener(this);
		return callTableModel;
	}

	private ListModel buildContactsModel() {
		SkypeRoster roster = itsSkype.getRoster();
		List<SkypeUser> friends;
		try {
			// A failed lookup yields an empty list, so the contacts list still appears, just
			// empty.
			friends = roster.listAllFriends();
		} catch (SkypeException e) {
			friends = Collections.emptyList();
			e.printStackTrace();
		}
		ContactsListModel contactsModel = new ContactsListModel(friends);
		roster.addRosterListener(contactsModel);
		return contactsModel;
	}
	
	private SkypeCall getSelectedCall() {
		int selectedRow = callTable.getSelectedRow();
		// JTable reports -1 when no row is selected, which becomes a null call here.
		if (selectedRow == -1) {
			return null;
		} else {
			return callTableModel.getCall(selectedRow);
		}
	}
	
	public void skypeConnecting() {
	}

	public void skypeSynchronising() {
	}

	/**
	 * Each Skype request has its own try, so one failure does not skip the later steps or the GUI
	 * build; the first two failures are dropped silently.
	 */
	public void skypeSynchronised() {
		try {
			itsSkype.setSilentMode(true);
		} catch (SkypeException e) {
			// failure is ignored
		}
		try {
			itsSkype.getChatManager().getActiveChats();
		} catch (SkypeException e) {
			// failure is ignored
		}
		try {
			System.out.println("Skype Version: " + itsSkype.getSkypeVersion());
			SkypeToolMenuItem testItem = new SkypeToolMenuItem("TestGui1", "Test GUI 1", new SkypeToolMenuItemCallback() {
				public void toolMenuItemClicked() {
					System.out.println("Test GUI 2 Clicked");
				}
			});
			itsSkype.getCustomMenuManager().createToolMenuItem(testItem);
		} catch (SkypeException e) {
			e.printStackTrace();
		}
		// The panel is rebuilt on the Swing event thread rather than the thread delivering this
		// callback.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				initialiseGui();
			}
		});
	}

	public void skypeDisconnected() {
		// Posted to the event thread for the same reason as the GUI build above.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				showNotConnected();
			}
		});
	}

	public void connectToSkypeFailed() {
	}

	public void connectToSkypePending() {
	}

	public void connectToSkypeRefused() {
	}

	public void receivedUnhandledNotification(String notification) {
		System.err.println("!!! UNHANDLED NOTIFICATION: " + notification);
	}

	public void currentUserStatusChanged(UserStatus status) {
		System.out.println("USER STATUS CHANGED TO: " + status);
	}
	
	public void callStarted(final SkypeCall call) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callTableModel.addCall(call);
				// The row is looked up after adding and then selected, so End Call and Answer Call
				// act on the newest call.
				int callRowId = callTableModel.getCallRowId(call);
				callTable.changeSelection(callRowId, 0, false, false);
			}
		});
	}

	public void callUpdated(final SkypeCall call) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callTableModel.updateCall(call);
				// An incoming call that is ringing turns the start button into Answer Call; once
				// it stops ringing the button reverts to Start Call and is enabled only while the
				// call is not in progress.
				if (call.isRinging() && !call.isHostedByMe()) {
					startCallButton.setAction(new AnswerCallAction());
				} else {
					if (startCallButton.getAction() instanceof AnswerCallAction) {
						startCallButton.setAction(new StartCallAction());
					}
					startCallButton.setEnabled(!call.isInProgress());
				}
			}
		});
	}
	
	public void callDurationUpdated(final SkypeCall call) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				callTableModel.updateCall(call);
			}
		});
	}

	/**
	 * Calls the selected contact from a new thread so the Skype request runs off the event thread;
	 * with no contact selected nothing happens.
	 */
	private class StartCallAction extends AbstractAction {
		private StartCallAction() {
			super("Start Call");
		}

		public void actionPerformed(ActionEvent e) {
			final SkypeUser selectedUser = (SkypeUser) contactsList.getSelectedValue();
			if (selectedUser != null) {
				Thread thread = new Thread() {
					public void run() {
						try {
							itsSkype.getCallManager().startCall(selectedUser);
						} catch (SkypeAlreadyOnACallException e) {
							// The exception carries the call already under way, whose participants
							// are printed.
							System.out.println("ALREADY ON A CALL WITH: " + e.getExistingCall().getParticipants());
						} catch (SkypeException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}
		}
	}
	
	/**
	 * Ends the selected call from a new thread, and only when it is in progress; with no row
	 * selected it prints a message instead.
	 */
	private class EndCallAction extends AbstractAction {
		private EndCallAction() {
			super("End Call");
		}

		public void actionPerformed(ActionEvent e) {
			final SkypeCall selectedCall = getSelectedCall();
			if (selectedCall == null) {
				System.out.println("no call selected!!!");
			} else {
				if (selectedCall.isInProgress()) {
					Thread thread = new Thread() {
						public void run() {
							try {
								itsSkype.getCallManager().endCall(selectedCall);
							} catch (SkypeException e) {
								e.printStackTrace();
							}
						}
					};
					thread.start();
				}
			}
		}
	}
	
	/**
	 * Offered only when Skype is installed but not connected; the launch request runs on its own
	 * thread.
	 */
	private class LaunchSkypeAction extends AbstractAction {
		private LaunchSkypeAction() {
			super("Launch Skype");
		}

		public void actionPerformed(ActionEvent e) {
			Thread thread = new Thread() {
				public void run() {
					try {
						System.out.println("launch skype?");
						itsSkype.launchSkype();
					} catch (SkypeException e) {
						e.printStackTrace();
					}
				}
			};
			thread.start();
		}
	}
	
	/**
	 * Set on the start button by callUpdated while an incoming call rings; it answers the selected
	 * call, which callStarted selects, from a new thread.
	 */
	private class AnswerCallAction extends AbstractAction {
		private AnswerCallAction() {
			super("Answer Call");
		}

		public void actionPerformed(ActionEvent e) {
			final SkypeCall selectedCall = getSelectedCall();
			if (selectedCall == null) {
				// no call selected, nothing to answer
			} else {
				Thread thread = new Thread() {
					public void run() {
						try {
							itsSkype.getCallManager().answerCall(selectedCall);
						} catch (SkypeException e) {
							e.printStackTrace();
						}
					}
				};
				thread.start();
			}
		}
	}
}
