/*
 * Single-method callback for viewing screen share feedback advice.
 */
package com.peldevik.client.model;

public interface IShowScreenShareFeedbackAdviceCallback {
	void viewAdvice();
}
