/* Stand-in for Apple's macOS Java application API (com.apple.eawt), which exists only on macOS: only the members the client calls. */
package com.apple.eawt;

import java.util.EventListener;

/** Marks the listeners that Application.addAppEventListener takes. */
public interface AppEventListener extends EventListener {
}
