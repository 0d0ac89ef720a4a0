package com.peldevik.common.validators;

/**
 * Encapsulates the currently used validator to allow easy changes in the future.
 * Outside of services no other class should be using this validator. It is
 * used to double check data coming out of Peldevik and into the database or other
 * outside services.
 *
 */
public class InputValidator {

    /**
     * 4-100 characters.
     * @param theValue Value to check
     */
    public static void validatePassword(String theValue, boolean theIsMandatory) {
        // A mandatory null throws, and an optional null is accepted without further checks.
        if (isNull(theValue, theIsMandatory, "password")) {
            return;
        }

        checkLength(theValue, kMinPasswordLength, kMaxPasswordLength, "password");
    }

    /**
     * 3-10 digits long
     * @param theValue Value to check
     */
    public static void validatePin(String theValue, boolean theIsMandatory) {
        if (isNull(theValue, theIsMandatory, "pin")) {
            return;
        }

        // Only the pin check treats "" as absent. With an optional pin, "" passes without the
        // length or digit checks.
        if (isEmpty(theValue, theIsMandatory, "pin")) {
            return;
        }

        checkLength(theValue, kMinPinLength, kMaxPinLength, "pin");
        if (!theValue.matches("[0-9]+")) {
            throw new IllegalArgumentException("Pin must match [0-9]+ got:" + theValue);
        }
    }

    /**
     * 1-100 characters.
     * @param theValue Value to check
     */
    public static void validateDisplayName(String theValue, boolean theIsMandatory) {
        if (isNull(theValue, theIsMandatory, "nickname")) {
            return;
        }

        // Any whitespace that trim removes at either end causes rejection, including tabs and
        // control characters.
        checkNoLeadingOrTrailingSpaces(theValue);
        checkLength(theValue, 1, 100, "nickname");
    }

    /**
     * Standard email validations.
     * @param theValue Value to check
     */
    public static void validateEmail(String theValue, boolean theIsMandatory) {
        if (isNull(theValue, theIsMandatory, "email")) {
            return;
        }

        checkLength(theValue, 5, 64, "email");
        if (!EmailAddressFormatValidator.isValid(theValue)) {
            throw new IllegalArgumentException("Email not valid:" + theValue);
        }
    }

    /**
     * Checks if a value is null and throws an exception if it's mandatory but null.
     *
     * @param theValue Value to check
     * @param theIsMandatory If it must be present
     * @param theFieldName FieldName for exception
     * @return True if it's null
     */
    private static boolean isNull(Object theValue, boolean theIsMandatory, String theFieldName) {
        boolean isNull = theValue == null;

        if (isNull && theIsMandatory) {
            throw new IllegalArgumentException("Missing mandatory param: " + theFieldName);
        }

        return isNull;
    }

    /**
     * Only the exact empty string counts. Whitespace-only values fall through to the length check.
     */
    private static boolean isEmpty(String theValue, boolean theIsMandatory, String theFieldName) {
        boolean isEmpty = "".equals(theValue);

        if (isEmpty && theIsMandatory) {
            throw new IllegalArgumentException("Empty mandatory param: " + theFieldName);
        }

        return isEmpty;
    }

    private static void checkLength(String theValue, int theMinLength, int theMaxLength, String theFieldName) {
        // Both bounds are inclusive, and length counts UTF-16 chars.
        if (theValue.length() < theMinLength || theValue.length() > theMaxLength) {
            throw new IllegalArgumentException(
                    "Need " + theMinLength + "-" + theMaxLength + " chars for param " + theFieldName + " got:" + theValue);
        }
    }

    /**
     * Checks that the input String will be compatible with the ISOLatin1 character set
     * @param theValue Value to check
     */
    public static void checkForIllegalCharacters(String theValue) {
        char[] theChars = theValue.toCharArray();

        for (int i = 0; i < theChars.length; ++i) {
            // Run the following check for all chars in the string
            if (theChars[i] > 255) {
                throw new IllegalArgumentException();
            }
        }
    }

    private static void checkNoLeadingOrTrailingSpaces(String theValue) {
        if (theValue != null && !theValue.equals(theValue.trim())) {
            throw new IllegalArgumentException("nickname has leading or trailing spaces:" + theValue);
        }
    }

    public static final int kMinPasswordLength = 4;
    public static final int kMaxPasswordLength = 100;
    public static final int kMinPinLength = 3;
    public static final int kMaxPinLength = 10;
}
