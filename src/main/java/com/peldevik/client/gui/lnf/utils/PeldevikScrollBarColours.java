/*
 * Holds the colours used to paint a scroll bar: a track gradient, an outline colour and a gradient
 * for each of the thumb's normal, rollover and pressed states, and two thumb line colours. The
 * setters store the given references without copying them. Each paint getter builds a new Batik
 * LinearGradientPaint from the stored arrays on every call, so a gradient's colours and fractions
 * must be set before any of its getters is used.
 */
package com.peldevik.client.gui.lnf.utils;

import java.awt.Color;
import java.awt.Paint;

import org.apache.batik.ext.awt.LinearGradientPaint;

public class PeldevikScrollBarColours
{
	/**
	 * Each gradient is kept as two parallel arrays, paired index by index when a paint is built:
	 * the fraction at an index gives the position along the gradient, from 0 to 1, where the
	 * colour at the same index applies.
	 */
	private Color[] itsTrackGradientColours;
	private float[] itsTrackGradientFractions;

	private Color itsNormalOutlineColour;
	private Color[] itsNormalGradienColours;
	private float[] itsNormalGradientFractions;

	private Color itsRolloverOutlineColour;
	private Color[] itsRolloverGradientColours;
	private float[] itsRolloverGradientFractions;

	private Color itsPressedOutlineColour;
	private Color[] itsPressedGradientColours;
	private float[] itsPressedGradientFractions;

	private Color itsThumbLineColour;
	private Color itsThumbLineShadowColour;

	/**
	 * The caller's arrays are kept as they are, so changing them later also changes every paint
	 * built after that change.
	 */
	public void setTrackGradient(final Color[] aColours, final float[] someFractions)
	{
		itsTrackGradientColours = aColours;
		itsTrackGradientFractions = someFractions;
	}

	public void setNormalOutlineColour(final Color aColour)
	{
		itsNormalOutlineColour = aColour;
	}

	public void setNormalGradient(final Color[] aColours, final float[] someFractions)
	{
		itsNormalGradienColours = aColours;
		itsNormalGradientFractions = someFractions;
	}


	public void setRolloverOutlineColour(final Color aColour)
	{
		itsRolloverOutlineColour = aColour;
	}

	public void setRolloverGradient(final Color[] aColours, final float[] someFractions)
	{
		itsRolloverGradientColours = aColours;
		itsRolloverGradientFractions = someFractions;
	}

	public void setPressedOutlineColour(final Color aColour)
	{
		itsPressedOutlineColour = aColour;
	}

	public void setPressedGradient(final Color[] aColours, final float[] someFractions)
	{
		itsPressedGradientColours = aColours;
		itsPressedGradientFractions = someFractions;
	}

	public void setThumbLineColour(final Color aColour)
	{
		itsThumbLineColour = aColour;
	}

	public void setThumbLineShadowColour(final Color aColour)
	{
		itsThumbLineShadowColour = aColour;
	}

	/**
	 * The gradient runs along the x axis from 0 to aLengthInPx at a fixed y, so the colour changes
	 * across the width. With a length of 12 and fractions {0, 0.5, 1}, the middle colour falls at
	 * x 6.
	 */
	public Paint getVerticalTrackGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, aLengthInPx, 0f, itsTrackGradientFractions, itsTrackGradientColours);
	}

	/**
	 * Uses the same arrays as the vertical track paint, but the gradient runs down the y axis from
	 * 0 to aLengthInPx.
	 */
	public Paint getHorizontalTrackGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, 0f, aLengthInPx, itsTrackGradientFractions, itsTrackGradientColours);
	}

	public Color getNormalOutlineColour()
	{
		return itsNormalOutlineColour;
	}

	/**
	 * Follows the same geometry as the track paints but with the normal-state arrays. The rollover
	 * and pressed getters below follow the same pattern with their own arrays.
	 */
	public Paint getVerticalNormalGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, aLengthInPx, 0f, itsNormalGradientFractions, itsNormalGradienColours);
	}

	public Paint getHorizontalNormalGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, 0f, aLengthInPx, itsNormalGradientFractions, itsNormalGradienColours);
	}

	public Color getRolloverOutlineColour()
	{
		return itsRolloverOutlineColour;
	}

	public Paint getVerticalRolloverGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, aLengthInPx, 0f, itsRolloverGradientFractions, itsRolloverGradientColours);
	}

	public Paint getHorizontalRolloverGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, 0f, aLengthInPx, itsRolloverGradientFractions, itsRolloverGradientColours);
	}

	public Color getPressedOutlineColour()
	{
		return itsPressedOutlineColour;
	}

	public Paint getVerticalPressedGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, aLengthInPx, 0f, itsPressedGradientFractions, itsPressedGradientColours);
	}

	public Paint getHorizontalPressedGradientPaint(final int aLengthInPx)
	{
		return new LinearGradientPaint(0f, 0f, 0f, aLengthInPx, itsPressedGradientFractions, itsPressedGradientColours);
	}

	public Color getThumbLineColour()
	{
		return itsThumbLineColour;
	}

	public Color getThumbLineShadowColour()
	{
		return itsThumbLineShadowColour;
	}
}
