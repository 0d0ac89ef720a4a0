/* Stand-in for JDIC's system information (org.jdesktop.jdic.systeminfo), a native library no registry serves: only the member the client calls. */
package org.jdesktop.jdic.systeminfo;

import java.awt.AWTEvent;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;

/**
 * Session idle time. Without the native call, the idle time is measured from the last keyboard or
 * mouse input that this program's windows received.
 */
public class SystemInfo {

    private static volatile long kLastInput = System.currentTimeMillis();

    static {
        if (!GraphicsEnvironment.isHeadless()) {
            Toolkit.getDefaultToolkit().addAWTEventListener(event -> kLastInput = System.currentTimeMillis(),
                    AWTEvent.KEY_EVENT_MASK | AWTEvent.MOUSE_EVENT_MASK | AWTEvent.MOUSE_MOTION_EVENT_MASK
                            | AWTEvent.MOUSE_WHEEL_EVENT_MASK);
        }
    }

    /** Milliseconds since the user's last input. */
    public static long getSessionIdleTime() {
        return System.currentTimeMillis() - kLastInput;
    }
}
