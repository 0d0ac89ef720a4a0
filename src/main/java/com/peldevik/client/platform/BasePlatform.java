package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.platform.IWindowID;

import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

/**
 * Shared platform behaviour; every dependency is injected through a setter, and init,
 * initOfflineState and quit expect the dock to be set first.
 */
public abstract class BasePlatform implements IPlatform
{
	protected IResources itsResources;
	protected PlatformDrivenActions itsPlatformDrivenActions;
	protected BaseTray itsTray;
	protected Gui itsGui;
	protected BaseDock itsDock;
	protected IPrivilegedAppLauncher itsPrivilegedAppLauncher = new NonPrivilegedAppLauncher();
			
	@Override
	public void setResources(IResources resources)
	{
		itsResources = resources;	
	}
	
	@Override
	public void setPlatformDrivenActions(PlatformDrivenActions platformDrivenActions)
	{
		itsPlatformDrivenActions = platformDrivenActions;
	}

	@Override
	public void setTray(BaseTray tray)
	{
		itsTray = tray;
	}

	@Override
	public void setGui(Gui gui)
	{
		itsGui = gui;
	}

	@Override
	public void setDock(BaseDock dock)
	{
		itsDock = dock;
	}
		
	@Override
	public abstract void init();
	
	@Override
	public void initOfflineState()
	{
		itsDock.initOfflineState();
	}

	@Override
	public boolean isSelectionModifierPressed(MouseEvent mouseEvent)
	{
		// Ctrl adds to a selection and Shift extends a range; subclasses can override this for
		// other key conventions.
		return mouseEvent.isControlDown();
	}
	
	@Override
	public boolean isRangeSelectionModifierPressed(MouseEvent mouseEvent)
	{
		return mouseEvent.isShiftDown();
	}

	@Override
	public void quit()
	{
		itsDock.quit();
	}
	
	@Override
	public IPrivilegedAppLauncher getPrivilegedAppLauncher()
	{
		return itsPrivilegedAppLauncher;
	}
	
	public int getNumberDisplays()
	{
		GraphicsDevice[] gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		return gd.length;
	}	
	
	public void removeThumbnail(IWindowID windowID)
	{
	}
	
	public void DisplayThumbnail(IWindowID windowID, final Rectangle bounds) 
	{		
	}
	
	/**
	 * Union of every configuration's bounds, which can start at negative coordinates. For example,
	 * screens at (-1280,0,1280,1024) and (0,0,1920,1080) give (-1280,0,3200,1080). Note that the
	 * empty starting rectangle is part of the union.
	 */
	public Rectangle getOverallDisplayBounds()
	{
		Rectangle overall = new Rectangle();
		
		GraphicsDevice[] gds = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
		
		for(GraphicsDevice gd : gds)
		{
			GraphicsConfiguration[] gcs = gd.getConfigurations();
			
			for(GraphicsConfiguration gc : gcs)
			{
				Rectangle rect = gc.getBounds();
				
				overall = overall.union(rect);
			}
		}
		
		return overall;
	}	
	
	@Override
	public Rectangle getDisplayBounds(int aDisplay)
	{
		// Throws ArrayIndexOutOfBoundsException when aDisplay is not below the current device
		// count.
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices()[aDisplay].getDefaultConfiguration().getBounds();
	}
}
