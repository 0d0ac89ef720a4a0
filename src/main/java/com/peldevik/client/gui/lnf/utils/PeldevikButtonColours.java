/*
 * Holds the look of one button in each of four states (normal, rollover, pressed and disabled): a
 * gradient given as colours with matching fractions, an outline colour and a text colour. A
 * painter picks a state and asks for its paint with the button height, getting a vertical
 * gradient, or null when that state's colours or fractions were never set. Setters keep the
 * caller's arrays by reference, so later edits to those arrays change the paints built afterwards.
 */
package com.peldevik.client.gui.lnf.utils;

import java.awt.Color;
import java.awt.Paint;

import org.apache.batik.ext.awt.LinearGradientPaint;

public class PeldevikButtonColours
{
	/**
	 * Each state's colours and fractions are read together, index by index, so both arrays must
	 * have the same length.
	 */
	private Color[] itsNormalColours;
	private float[] itsNormalFractions;
	private Color itsNormalOutline;
	private Color itsNormalText;
	
	private Color[] itsRolloverColours;
	private float[] itsRolloverFractions;
	private Color itsRolloverOutline;
	private Color itsRolloverText;
	
	private Color[] itsPressedColours;
	private float[] itsPressedFractions;
	private Color itsPressedOutline;
	private Color itsPressedText;
	
	private Color[] itsDisabledColours;
	private float[] itsDisabledFractions;
	private Color itsDisabledOutline;
	private Color itsDisabledText;
	
	public void setNormalOutline(final Color theOutline)
	{
		itsNormalOutline = theOutline;
	}
	
	public void setRolloverOutline(final Color theOutline)
	{
		itsRolloverOutline = theOutline;
	}
	
	public void setPressedOutline(final Color theOutline)
	{
		itsPressedOutline = theOutline;
	}
	
	public void setDisabledOutline(final Color theOutline)
	{
		itsDisabledOutline = theOutline;
	}
	
	/**
	 * Sets both gradient arrays in one call, so the state never holds colours from one gradient
	 * and fractions from another.
	 */
	public void setNormalColours(final Color[] theColours, final float[] theFractions)
	{
		itsNormalColours = theColours;
		itsNormalFractions = theFractions;
	}
	
	public void setRolloverColours(final Color[] theColours, final float[] theFractions)
	{
		itsRolloverColours = theColours;
		itsRolloverFractions = theFractions;
	}
	
	public void setPressedColours(final Color[] theColours, final float[] theFractions)
	{
		itsPressedColours = theColours;
		itsPressedFractions = theFractions;
	}
	
	public void setDisabledColours(final Color[] theColours, final float[] theFractions)
	{
		itsDisabledColours = theColours;
		itsDisabledFractions = theFractions;
	}
	
	/**
	 * Builds a new gradient on each call, running from y = 0 down to y = theY with no change along
	 * x. For example, fractions {0f, 1f}, colours {white, grey} and theY = 20 give white at the
	 * top edge and grey at y = 20. Returns null if either array is missing, so callers must handle
	 * null before painting.
	 */
	public Paint getNormalPaint(final int theY)
	{
		if (itsNormalColours != null && itsNormalFractions != null) return new LinearGradientPaint(0f, 0f, 0f, theY, itsNormalFractions, 
	                                                                                                itsNormalColours);
		
		return null;
	}
	
	public Color getNormalOutline()
	{
		return itsNormalOutline;
	}
	
	/**
	 * Works like getNormalPaint, using the rollover colours and fractions, and returns null if
	 * either is unset.
	 */
	public Paint getRolloverPaint(final int theY)
	{
		if (itsRolloverColours != null && itsRolloverFractions != null) return new LinearGradientPaint(0f, 0f, 0f, theY, itsRolloverFractions, 
	                                                                                                   itsRolloverColours);
		
		return null;
	}
	
	public Color getRolloverOutline()
	{
		return itsRolloverOutline;
	}
	
	/**
	 * Works like getNormalPaint, using the pressed colours and fractions, and returns null if
	 * either is unset.
	 */
	public Paint getPressedPaint(final int theY)
	{
		if (itsPressedColours != null && itsPressedFractions != null) return new LinearGradientPaint(0f, 0f, 0f, theY, itsPressedFractions, 
	                                                                                                  itsPressedColours);
		
		return null;
	}
	
	public Color getPressedOutline()
	{
		return itsPressedOutline;
	}
	
	/**
	 * Works like getNormalPaint, using the disabled colours and fractions, and returns null if
	 * either is unset.
	 */
	public Paint getDisabledPaint(final int theY)
	{
		if (itsDisabledColours != null && itsDisabledFractions != null) return new LinearGradientPaint(0f, 0f, 0f, theY, itsDisabledFractions, 
	                                                                                                     itsDisabledColours);
		
		return null;
	}
	
	public Color getDisabledOutline()
	{
		return itsDisabledOutline;
	}

	public Color[] getNormalColours() {
		return itsNormalColours;
	}

	/**
	 * This one-argument overload replaces only the colours and keeps the old fractions, so the two
	 * arrays can end up with different lengths.
	 */
	public void setNormalColours(Color[] itsNormalColours) {
		this.itsNormalColours = itsNormalColours;
	}

	public float[] getNormalFractions() {
		return itsNormalFractions;
	}

	public void setNormalFractions(float[] itsNormalFractions) {
		this.itsNormalFractions = itsNormalFractions;
	}

	public Color getNormalText() {
		return itsNormalText;
	}

	public void setNormalText(Color itsNormalText) {
		this.itsNormalText = itsNormalText;
	}

	public Color[] getRolloverColours() {
		return itsRolloverColours;
	}

	/**
	 * Replaces only the rollover colours; the stored fractions must still match the new array's
	 * length.
	 */
	public void setRolloverColours(Color[] itsRolloverColours) {
		this.itsRolloverColours = itsRolloverColours;
	}

	public float[] getRolloverFractions() {
		return itsRolloverFractions;
	}

	public void setRolloverFractions(float[] itsRolloverFractions) {
		this.itsRolloverFractions = itsRolloverFractions;
	}

	public Color getRolloverText() {
		return itsRolloverText;
	}

	public void setRolloverText(Color itsRolloverText) {
		this.itsRolloverText = itsRolloverText;
	}

	public Color[] getPressedColours() {
		return itsPressedColours;
	}

	/**
	 * Replaces only the pressed colours; the stored fractions must still match the new array's
	 * length.
	 */
	public void setPressedColours(Color[] itsPressedColours) {
		this.itsPressedColours = itsPressedColours;
	}

	public float[] getPressedFractions() {
		return itsPressedFractions;
	}

	public void setPressedFractions(float[] itsPressedFractions) {
		this.itsPressedFractions = itsPressedFractions;
	}

	public Color getPressedText() {
		return itsPressedText;
	}

	public void setPressedText(Color itsPressedText) {
		this.itsPressedText = itsPressedText;
	}

	public Color[] getDisabledColours() {
		return itsDisabledColours;
	}

	/**
	 * Replaces only the disabled colours; the stored fractions must still match the new array's
	 * length.
	 */
	public void setDisabledColours(Color[] itsDisabledColours) {
		this.itsDisabledColours = itsDisabledColours;
	}

	public float[] getDisabledFractions() {
		return itsDisabledFractions;
	}

	public void setDisabledFractions(float[] itsDisabledFractions) {
		this.itsDisabledFractions = itsDisabledFractions;
	}

	public Color getDisabledText() {
		return itsDisabledText;
	}

	/**
	 * Text colours are stored apart from the gradients and are only returned as set, with no
	 * fallback to another state.
	 */
	public void setDisabledText(Color itsDisabledText) {
		this.itsDisabledText = itsDisabledText;
	}
}
