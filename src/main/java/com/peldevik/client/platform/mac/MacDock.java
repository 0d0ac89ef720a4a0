/*
 * Drives the macOS Dock through com.apple.eawt.Application: badge and icon updates from BaseDock's
 * state, attention requests and the Dock popup menu. Before each feature runs, reflection checks
 * that Application has the needed method, and the feature does nothing if it is missing. Icon
 * updates draw a status overlay onto a base image loaded from resources. The menu path runs from
 * MacDockMenu.rebuildMenu into updateDockMenu.
 */
package com.peldevik.client.platform.mac;

import com.apple.eawt.Application;
import com.peldevik.client.platform.BaseDock;

import java.awt.Image;
import java.awt.PopupMenu;
import java.awt.image.BufferedImage;

import javax.swing.JFrame;

/**
 * Implements the Dock interface for Mac OS X.
 */
public class MacDock extends BaseDock {


    /*
     * BaseDock
     */
    protected void initDock() {
        // The inherited dock menu is cast, so it must be a MacDockMenu. init has to run before
        // rebuildMenu because rebuildMenu adds the items that init creates.
        if (isDockMenusSupported()) {
            MacDockMenu dock_menu = (MacDockMenu)itsDockMenu;

            dock_menu.init();
            dock_menu.rebuildMenu();

        }

    }


    /*
     * Dock implementation
     */
    public boolean isRequestAttentionSupported() {
        return isMethodSupported("requestUserAttention", Boolean.TYPE);

    }

    public boolean isChangingDockAppearanceSupported() {
        // Both the parameterless getDockIconImage and setDockIconBadge(String) must exist;
        // setDockIcon and setDockBadge both check this pair.
        return isMethodSupported("getDockIconImage") && isMethodSupported("setDockIconBadge", String.class);

    }

    public boolean isDockMenusSupported() {
        return isMethodSupported("setDockMenu", PopupMenu.class);

    }


    public void requestAttention(JFrame ui_window, boolean is_critical) {
        if (!isRequestAttentionSupported()) return;
        Application.getApplication().requestUserAttention(is_critical);

    }


    /*
     * ABSTRACT BaseDock methods
     */
    protected void updateDockIcon(DockIconType icon_type, int num_unread) {
        // A count of zero clears the badge by passing null; for example, 3 unread messages show
        // the badge "3".
        if (num_unread == 0) {
            setDockBadge(null);

        } else {
            setDockBadge(Integer.toString(num_unread));

        }

        // Any DockIconType not matched below leaves type null, which makes
        // createDockIconWithOverlay return the plain base icon.
        String type = null;
        switch (icon_type) {
            case Away:
                type = "away";
                break;

            case Busy:
                type = "busy";
                break;

            case Offline:
                type = "offline";
                break;

            case OnACall:
                type = "on_a_call";
                break;

            case ScreenShareNormal:
                type = "screen_share_normal";
                break;

            case ScreenShareWarning:
                type = "screen_share_warning";
                break;

            case ScreenShareError:
                type = "screen_share_error";
                break;

            case ScreenSharePaused:
                type = "screen_share_paused";
                break;
        }

        setDockIcon(createDockIconWithOverlay(type));

    }

    private BufferedImage createDockIconWithOverlay(String overlay_suffix) {
        BufferedImage base_icon = itsResources.getImage("dock/dock_mac");
        if (overlay_suffix == null) {
        	// don't overlay
        	return base_icon;
        }
        
        // The overlay resource name is the base name plus the suffix; for example, "busy" loads
        // "dock/dock_mac_busy".
        BufferedImage overlay_icon = itsResources.getImage("dock/dock_mac_" + overlay_suffix);

        // The offsets anchor the overlay to the bottom-right corner: a 128x128 base with a 48x48
        // overlay is drawn at (80, 80).
        int x_offset = base_icon.getWidth() - overlay_icon.getWidth();
        int y_offset = base_icon.getHeight() - overlay_icon.getHeight();
        base_icon.createGraphics().drawImage(overlay_icon, x_offset, y_offset, null);

        return base_icon;

    }


    /*
     * Other
     */
    void updateDockMenu(PopupMenu popup_menu) {
        if (!isDockMenusSupported()) return;
        Application.getApplication().setDockMenu(popup_menu);

    }


    /*
     * Private methods
     */
    private boolean isMethodSupported(String method_name, Class<?>... params) {
        // getMethod throws NoSuchMethodException when the method is absent, and any exception
        // counts as unsupported.
        try {
            Application.class.getMethod(method_name, params);
            return true;

        } catch (Exception ex) {
            return false;

        }
    }

    private void setDockIcon(Image icon) {
        if (!isChangingDockAppearanceSupported()) return;
        Application.getApplication().setDockIconImage(icon);

    }

    private void setDockBadge(String badge) {
        if (!isChangingDockAppearanceSupported()) return;
        Application.getApplication().setDockIconBadge(badge);

    }

}
