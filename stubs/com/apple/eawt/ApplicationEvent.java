/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

import java.util.EventObject;

/** An event of the older ApplicationListener; a handled event stops the system's default action. */
@Deprecated
public class ApplicationEvent extends EventObject {

    private boolean itsHandled;

    public ApplicationEvent(Object theSource) {
        super(theSource);
    }

    public void setHandled(boolean theHandled) {
        itsHandled = theHandled;
    }
}
