/*
 * Callback that receives the affected window on each focus gain and loss.
 */
package com.peldevik.client.platform.focuslistener;

import java.awt.Window;

public interface IWindowFocusListener
{
    
    public void windowGainedFocus(Window window);
    
    public void windowLostFocus(Window window);
    
}
