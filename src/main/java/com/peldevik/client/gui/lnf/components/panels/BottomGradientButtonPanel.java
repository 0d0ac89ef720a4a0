/*
 * Bottom button bar whose background is a gradient from the default background colour to grey,
 * with a one-pixel separator line along its top. Every add method places its button in the same
 * MigLayout cell with a role tag, so MigLayout orders the buttons by role rather than by the order
 * they were added.
 */
package com.peldevik.client.gui.lnf.components.panels;

import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JButton;
import javax.swing.UIManager;
import javax.swing.border.AbstractBorder;

import net.miginfocom.swing.MigLayout;

public class BottomGradientButtonPanel extends GradientPanel {

	private static Color[] kGradientColours = { PeldevikLookAndFeelConstants.kDefaultBackgroundColour, NewStyleConstants.kNormalBackgroundGrey,
			NewStyleConstants.kNormalBackgroundGrey };

	/**
	 * The first colour sits at fraction 0 and blends into grey by 0.70, which holds to the end.
	 */
	private static float[] kGradientFractions = { 0.0f, 0.70f, 1.0f };
	
	private static final Color kBorderColour = UIManager.getColor( "Separator.foreground" );

	public BottomGradientButtonPanel() {
		super(kGradientColours, kGradientFractions );
		// hidemode 2 gives hidden buttons zero size and zero gaps. The first column grows and
		// aligns right, which pushes the buttons to the right edge.
		setLayout( new MigLayout( "insets 16 0 16, gap 8, hidemode 2", "[grow,align right][]", "" ) );
		setBorder( new TopOnlyBorder() );
	}
	
	public void addOk( JButton button )
	{
		add( button, "cell 0 0, tag ok" );
	}
	
	public void addCancel( JButton button )
	{
		add( button, "cell 0 0, tag cancel" );
	}
	
	public void addNext( JButton button )
	{
		add( button, "cell 0 0, tag next" );
	}
	
	public void addBack( JButton button )
	{
		add( button, "cell 0 0, tag back" );
	}
	
	/**
	 * Keeps AbstractBorder's zero insets, so the line is drawn over the panel's top row without
	 * shifting the content.
	 */
	private class TopOnlyBorder extends AbstractBorder
	{
		@Override
		public boolean isBorderOpaque()
		{
			return true;
		}

		@Override
		public void paintBorder( Component component, Graphics graphics, int x, int y, int width, int height )
		{
			Graphics2D g = (Graphics2D)graphics;
			g.setColor( kBorderColour );
			g.drawLine( x, y, x+width, y );
		}
	}
}
