/*
 * Contract that binds focus listeners to windows. Removal takes the same window and listener pair
 * that was added.
 */
package com.peldevik.client.platform.focuslistener;

import java.awt.Window;

public interface IWindowFocusManager
{
    
    public void addWindowFocusListener(Window window,
                                       IWindowFocusListener listener);
    
    
    
    public void removeWindowFocusListener(Window window,
                                          IWindowFocusListener listener);
}
