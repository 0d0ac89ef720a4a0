package com.peldevik.client.model.survey;

/**
 * An object that supplies the survey settings, namely how many survey relevant sessions pass between two surveys.
 * 
 */
public interface IFeatureReader {

	/**
	 * Returns the cycle length in survey relevant events; zero or less means surveys are off.
	 */
	public abstract int getSessionToDisplayAfter();
}
