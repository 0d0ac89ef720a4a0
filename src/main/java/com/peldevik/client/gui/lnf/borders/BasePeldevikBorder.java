/*
 * Base for borders that paint around a component's actual outline rather than its bounding
 * rectangle, such as the drop shadow.
 */
package com.peldevik.client.gui.lnf.borders;

import com.peldevik.client.gui.lnf.IPeldevikComponentUI;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.geom.Area;

import javax.swing.JComponent;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;
import javax.swing.plaf.ComponentUI;

public abstract class BasePeldevikBorder extends AbstractBorder 
{
	protected Area getComponentArea(JComponent theComponent)
	{
		ComponentUI ui = UIManager.getUI(theComponent);
		
		// A UI implementing IPeldevikComponentUI supplies its own shape; any other UI falls back
		// to the helper's area.
		if(ui instanceof IPeldevikComponentUI)
			return ((IPeldevikComponentUI) ui).getComponentArea(theComponent);
		else
			return new Area(PeldevikLookAndFeelUtils.getComponentArea(theComponent));
	}
}
