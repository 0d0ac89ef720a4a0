/*
 * Window icon changer that ignores both the icon request and the resources it is given, leaving
 * window icons unchanged.
 */
package com.peldevik.client.platform.dummy;

import com.peldevik.client.platform.IWindowIconChanger;
import com.peldevik.client.util.resources.IResources;

import java.awt.Window;

public class DummyWindowIconChanger implements IWindowIconChanger {

	public void setWindowIcon(Window wnd, String iconName) {}

	public void setResources(IResources resources) {}
	
}
