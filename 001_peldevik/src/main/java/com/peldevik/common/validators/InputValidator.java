/*
 * Static checks for a PIN, password, display name or email that throw an IllegalArgumentException
 * with no message on bad input. Each public check first calls isNull, which throws only when the
 * value is null and required; a null that is not required skips every later check. Then
 * checkLength tests an inclusive length range, and PINs and emails also get a format test.
 */
package com.peldevik.common.validators;

public class InputValidator {
    public static final int kMinPasswordLength = 4;
    public static final int kMaxPasswordLength = 100;

    public static void validatePin(String pin, boolean required) {
        if (!isNull(pin, required)) {
            checkLength(pin, 3, 10);
            // The pattern must match the whole string, so the PIN must be all ASCII digits: "0123"
            // passes, while "12a" passes the length check and then fails here.
            if (!pin.matches("[0-9]+")) {
                throw new IllegalArgumentException();
            }
        }
    }

    public static void validatePassword(String password, boolean required) {
        if (!isNull(password, required)) {
            checkLength(password, kMinPasswordLength, kMaxPasswordLength);
        }
    }

    public static void validateDisplayName(String displayName, boolean required) {
        if (!isNull(displayName, required)) {
            checkLength(displayName, 1, 100);
        }
    }

    public static void validateEmail(String email, boolean required) {
        if (!isNull(email, required)) {
            checkLength(email, 5, 64);
            if (!EmailAddressFormatValidator.isValid(email)) {
                throw new IllegalArgumentException();
            }
        }
    }

    private static boolean isNull(Object string, boolean required) {
        boolean isNull = (string == null);

        if (isNull && required) {
            throw new IllegalArgumentException();
        }

        return isNull;
    }

    private static void checkLength(String string, int min, int max) {
        // Both bounds are inclusive: for a PIN, lengths 3 and 10 pass while 2 and 11 throw.
        if (string.length() < min || string.length() > max) {
            throw new IllegalArgumentException();
        }
    }
}
