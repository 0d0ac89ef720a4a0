/*
 * Owns the frame that holds the conversations panel and wires its window events to the
 * conversations gui. Every setter must be called before create(), which builds and packs the frame
 * around the gui's panel and installs the listeners. setTitle and getFrame are only useful after
 * create(). makeFrameVisible() positions the frame and hands it to the platform to show.
 * Minimising, restoring and focus changes tell the gui whether the user is looking at it, and the
 * close button asks the gui to remove the tabs rather than disposing the frame.
 */
package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.gui.WindowSizerAndLocator;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

public class ConversationsFrame {

    private WindowSizerAndLocator itsWindowSizerAndLocator;
    
    private JFrame itsConversationsFrame;
    private ConversationsGui itsConversationsGui;
    
    private IResources itsResources;
    private IPlatform itsPlatform;

    protected int itsExtendedState = JFrame.NORMAL;

    public void setResources(IResources resources) {
        itsResources = resources;
    }
    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setWindowSizerAndLocator(WindowSizerAndLocator windowSizerAndLocator) {
        itsWindowSizerAndLocator = windowSizerAndLocator;
    }

    public void setConversationsView(ConversationsGui conversationsGui) {
        itsConversationsGui = conversationsGui;
    }

    public void setTitle(String title) {
        itsConversationsFrame.setTitle(title);
    }

    public JFrame getFrame() {
        return itsConversationsFrame;
    }

    public void create() {
        itsConversationsFrame = new JFrame();
        JPanel conversationsPanel = itsConversationsGui.getPanel();
        // Matching the panel's background keeps any uncovered frame area the same colour.
        itsConversationsFrame.setBackground(conversationsPanel.getBackground());
        itsConversationsFrame.setContentPane(conversationsPanel);
        // pack() sizes the frame from the panel's preferred size. makeFrameVisible() may later
        // resize and move it.
        itsConversationsFrame.pack();
        itsConversationsFrame.setIconImage(itsResources.getImage("peldevik_32"));

        configureCloseOperation();
        configureIconifiedOperations();
        configureWindowFocusOperations();
        itsConversationsFrame.setResizable(true);
    }

    public void makeFrameVisible() {
        // resize and position frame
        itsWindowSizerAndLocator.locateConversationsWindowIfNeeded();
        itsPlatform.showFrame(itsConversationsFrame);
    }
    
    private void configureCloseOperation() {
        // The frame ignores the close button itself, so only the listener below reacts to it.
        itsConversationsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        itsConversationsFrame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                closeFrame(false);
            }
        });
    }

    private void configureIconifiedOperations() {
        // tell the gui when the frame is minimised or restored
        itsConversationsFrame.addWindowListener(new WindowAdapter() {
            public void windowIconified(WindowEvent e) {
                itsConversationsGui.notifyIsNotFocusOfUsersAttention();
            }
            public void windowDeiconified(WindowEvent e) {
                itsConversationsGui.notifyIsFocusOfUsersAttention();
            }
        });
    }

    private void configureWindowFocusOperations() {
        // Focus and iconify events both report attention. The gui can therefore hear the same
        // notice twice, for example once on restore and again on focus gain.
        itsConversationsFrame.addWindowFocusListener(new WindowAdapter() {
            public void windowGainedFocus(WindowEvent e) {
                itsConversationsGui.notifyIsFocusOfUsersAttention();
            }
            public void windowLostFocus(WindowEvent e) {
                itsConversationsGui.notifyIsNotFocusOfUsersAttention();
            }

        });
    }

    /**
     * Returns quietly when the gui was never set or create() has not run yet. Otherwise it passes
     * the flag to the gui's tab removal; from the close button the flag is false.
     */
    public void closeFrame(boolean removeAll) {
        if (itsConversationsGui == null || itsConversationsFrame == null) {
            return;
        }
        itsConversationsGui.removeAllConversationTabs(removeAll);
    }

}
