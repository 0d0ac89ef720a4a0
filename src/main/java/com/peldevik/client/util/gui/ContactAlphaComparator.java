package com.peldevik.client.util.gui;

import com.peldevik.client.model.IPerson;

import java.util.Comparator;

/**
 * Compares Peldevik contacts based on alphabetical ordering.
 */
public class ContactAlphaComparator implements Comparator<IPerson> {

	/**
	 * Ordering is by lower-cased nickname, so "alice" and "Alice" compare equal.
	 */
	public int compare(IPerson alpha, IPerson beta) {
		try {
			return alpha.getNickname().toLowerCase().compareTo(beta.getNickname().toLowerCase());
		} catch (Throwable t) {
			return 0;
		}
	}
}
