/*
 * Window listener for the main roster frame. install() turns off the frame's own close action, so
 * windowClosing decides what happens: it hides the frame when the platform minimises to the tray
 * or dock, and otherwise quits. A closed window also quits. Activating the window while the roster
 * is hidden shows everything again. All three setters must be called before install() and before
 * any event arrives, because the handlers use those fields without null checks.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.platform.IPlatform;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MainWindowCloseListener extends WindowAdapter {

    private Gui itsGui;
    private IPlatform itsPlatform;
    private JFrame itsFrame;
    
    public void setFrame(JFrame frame) {
        itsFrame = frame;
    }
    public void setGui(Gui gui) {
        itsGui = gui;
    }
    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void install() {
        // Without DO_NOTHING_ON_CLOSE the frame's default close operation would act on its own,
        // whatever the tray setting.
        itsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        itsFrame.addWindowListener(this);
    }
    
    public void windowClosed(WindowEvent e) {
        itsGui.quitAndTerminateVM(false);
    }

    public void windowClosing(WindowEvent e) {
        if (itsPlatform.isMinimiseToTrayOrDock()) {
            itsFrame.setVisible(false);
        }
        else {
            itsGui.quitAndTerminateVM(false);
        }
    }
    
    public void windowActivated(WindowEvent e) {
        // Activated while the contacts roster is hidden: show everything again
        if (!itsGui.isContactsRosterFrameVisible()) {
            itsGui.showAll();
        }
    }
    
}
