package com.peldevik.common.validators;

import java.util.regex.Pattern;

/**
 * Checks the form of an e-mail address only: a local part, '@', and a domain of at least two
 * labels whose last is letters. Nothing is looked up.
 */
public class EmailAddressFormatValidator {

	private static final Pattern kEmailPattern = Pattern.compile(
			"[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#$%&'*+/=?^_`{|}~-]+)*"
			+ "@([A-Za-z0-9]([A-Za-z0-9-]*[A-Za-z0-9])?\\.)+[A-Za-z]{2,}");

	/**
	 * False for null, and for text around an address, such as quotes or spaces.
	 */
	public static boolean isValid(String theAddress) {
		return theAddress != null && kEmailPattern.matcher(theAddress).matches();
	}
}
