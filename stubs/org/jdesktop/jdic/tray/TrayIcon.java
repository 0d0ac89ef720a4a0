/* Stand-in for JDIC's tray icon (org.jdesktop.jdic.tray), a native library no registry serves: only the members the client calls, handed on to java.awt.TrayIcon. */
package org.jdesktop.jdic.tray;

import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

/**
 * An icon in the tray with a tooltip, a Swing popup menu shown on the popup click, and action
 * listeners run when the icon is activated.
 */
public class TrayIcon {

    private final java.awt.TrayIcon itsTrayIcon;
    private JPopupMenu itsPopupMenu;

    public TrayIcon(ImageIcon icon) {
        itsTrayIcon = new java.awt.TrayIcon(icon.getImage());
        itsTrayIcon.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                showPopup(e);
            }
        });
    }

    private void showPopup(MouseEvent e) {
        if (itsPopupMenu != null && e.isPopupTrigger()) {
            itsPopupMenu.setLocation(e.getX(), e.getY());
            // The menu has no component to open from, so it is its own invoker.
            itsPopupMenu.setInvoker(itsPopupMenu);
            itsPopupMenu.setVisible(true);
        }
    }

    java.awt.TrayIcon getAwtTrayIcon() {
        return itsTrayIcon;
    }

    public void setIcon(ImageIcon icon) {
        itsTrayIcon.setImage(icon.getImage());
    }

    public void setToolTip(String tooltip) {
        itsTrayIcon.setToolTip(tooltip);
    }

    public void setPopupMenu(JPopupMenu popupMenu) {
        itsPopupMenu = popupMenu;
    }

    public void setIconAutoSize(boolean autoSize) {
        itsTrayIcon.setImageAutoSize(autoSize);
    }

    public void addActionListener(ActionListener listener) {
        itsTrayIcon.addActionListener(listener);
    }
}
