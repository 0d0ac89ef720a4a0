/*
 * Keeps a list of focus listeners for each window and passes AWT focus gains and losses on to
 * them. The manager registers itself with a window as its AWT WindowFocusListener when the first
 * listener is added for that window, and unregisters when the last one is removed. An event from a
 * window with no entry in the map makes it unregister from that window. Gains are passed on only
 * while isApplicationActive holds, but losses always are. The protected notify methods send a gain
 * or a loss to the listeners of every registered window that is active at the time of the call.
 */
package com.peldevik.client.platform.focuslistener;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DefaultWindowFocusManager
	implements IWindowFocusManager, WindowFocusListener
{
	
    /**
     * Maps each window to its listeners in the order they were added. The list is an ArrayList, so
     * a listener added twice is notified twice. A window stays in the map only while its list has
     * entries.
     */
    protected Map<Window, List<IWindowFocusListener>>	itsListeners	= new HashMap<Window, List<IWindowFocusListener>>();
    
    
    public void addWindowFocusListener(Window window,
                                       IWindowFocusListener listener)
    {
        // The manager attaches to a window only when the window first appears in the map. As a
        // result, AWT calls it once per event, however many listeners the window has.
        if(!itsListeners.containsKey(window))
        {
            itsListeners.put(window, new ArrayList<IWindowFocusListener>());
            window.addWindowFocusListener(this);
        }
        itsListeners.get(window).add(listener);
    }
    
    
    
    public void removeWindowFocusListener(Window window,
                                          IWindowFocusListener listener)
    {
        List<IWindowFocusListener> list = itsListeners.get(window);
        // This removes only the first equal entry, so a listener added twice keeps one
        // registration.
        list.remove(listener);
        if(list.isEmpty())
        {
            // can remove if we no longer have listeners
            itsListeners.remove(window);
            // Once the window is detached, further AWT events from it no longer reach this
            // manager.
            window.removeWindowFocusListener(this);
        }
    }
    
    
    
    /**
     * This hook gates only gain notifications. It returns true here, and a subclass can override
     * it to hold back gains.
     */
    protected boolean isApplicationActive() {
    	return true;
    }
   
    
    
    public void windowGainedFocus(WindowEvent e)
    {
        Window window = e.getWindow();
        
        // unknown window - stop listening to it
        if(!itsListeners.containsKey(window)) {
        	window.removeWindowFocusListener(this);
        	return;
        }
        
        // only pass on a gain of focus while the application is active
        if(isApplicationActive()) {
	        for(IWindowFocusListener listener : itsListeners.get(window))
	        {
	            listener.windowGainedFocus(window);
	        }
        }
    }
    
    
    
    public void windowLostFocus(WindowEvent e)
    {
        Window window = e.getWindow();
        
        // unknown window - stop listening to it
        if(!itsListeners.containsKey(window)) {
        	window.removeWindowFocusListener(this);
        	return;
        }
        
        // Unlike gains, losses are not gated by isApplicationActive.
        for(IWindowFocusListener listener : itsListeners.get(window))
        {
            listener.windowLostFocus(window);
        }
    }
    
    
    
    protected void notifyOfApplicationGainingFocus() {
    	// notify the listeners of the currently active windows
    	for(Map.Entry<Window, List<IWindowFocusListener>> entry : itsListeners.entrySet()) {
    		// Only windows whose isActive() is true at the moment of the call are notified. Other
    		// registered windows are skipped.
    		if(entry.getKey().isActive()) {
    			
    			List<IWindowFocusListener> pListeners = entry.getValue();
    			for(IWindowFocusListener listener : pListeners)
    			{
    				listener.windowGainedFocus(entry.getKey());
    			}
    		}
    	}
    }
    
    
    
    /**
     * This mirrors notifyOfApplicationGainingFocus but calls windowLostFocus on the same set of
     * active windows.
     */
    protected void notifyOfApplicationLosingFocus() {
    	// notify the listeners of the currently active windows
    	for(Map.Entry<Window, List<IWindowFocusListener>> entry : itsListeners.entrySet()) {
    		if(entry.getKey().isActive()) {
    			
    			List<IWindowFocusListener> pListeners = entry.getValue();
    			for(IWindowFocusListener listener : pListeners)
    			{
    				listener.windowLostFocus(entry.getKey());
    			}
    		}
    	}
    }
    
    
    
}
