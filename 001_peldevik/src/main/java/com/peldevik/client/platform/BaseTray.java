/*
 * Shared base for tray implementations. It holds the platform actions and resources that
 * subclasses build menus and tooltips from. As an unread-message listener, it requires subclasses
 * to install the icon and to switch it when unread messages appear or clear.
 */
package com.peldevik.client.platform;

import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.util.resources.IResources;

public abstract class BaseTray implements IUnreadMessageListener {
    protected PlatformDrivenActions itsPlatformDrivenActions;
    protected IResources itsResources;

    public void setPlatformDrivenActions(PlatformDrivenActions itsPlatformDrivenActions) {
        this.itsPlatformDrivenActions = itsPlatformDrivenActions;
    }

    public void setResources(IResources itsResources) {
        this.itsResources = itsResources;
    }

    public abstract void setPreferencesEnabled(boolean enabled);

    public abstract void install();

    public abstract boolean hasAccessedSystemTray();

    public abstract void hasNoUnreadMessages();

    public abstract void hasUnreadMessages();
}
