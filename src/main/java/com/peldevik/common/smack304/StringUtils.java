/*
 * Converts the user part of an XMPP address to and from an escaped form in which each of nine
 * reserved characters, plus any whitespace, becomes a backslash followed by two hex digits.
 * escapeNode maps each character in one pass. unescapeNode scans for a backslash followed by a
 * known two-character code and restores the character, copying anything else unchanged. Both
 * return null for null input.
 */
package com.peldevik.common.smack304;

public class StringUtils {

    /**
     * Escapes all necessary characters in the String so that it can be used in a XMPP user addressing.
     *
     * @param node the node to escape.
     * @return the escaped node.
     */
    public static String escapeNode(String node) {
        if (node == null) {
            return null;
        }
        // Length plus 8 is only a starting capacity; the buffer grows as needed, since each
        // escaped character adds three characters in place of one.
        StringBuffer buf = new StringBuffer(node.length() + 8);
        for (int i = 0, n = node.length(); i < n; i++) {
            char c = node.charAt(i);
            switch (c) {
                case '\"':
                    buf.append("\\22");
                    break;
                case '&':
                    buf.append("\\26");
                    break;
                case '\'':
                    buf.append("\\27");
                    break;
                case '/':
                    buf.append("\\2f");
                    break;
                case ':':
                    buf.append("\\3a");
                    break;
                case '<':
                    buf.append("\\3c");
                    break;
                case '>':
                    buf.append("\\3e");
                    break;
                case '@':
                    buf.append("\\40");
                    break;
                // Escaping the backslash itself keeps a literal "\40" in the input from later
                // unescaping to '@': it becomes "\5c40", which unescapes back to "\40".
                case '\\':
                    buf.append("\\5c");
                    break;
                default: {
                    // Any whitespace, not only a space, becomes \20, so a tab escapes to \20 and
                    // comes back from unescapeNode as a plain space.
                    if (Character.isWhitespace(c)) {
                        buf.append("\\20");
                    }
                    else {
                        buf.append(c);
                    }
                }
            }
        }
        return buf.toString();
    }

    /**
     * Un-escapes all special characters in the String so that it can be presented to the user or sent to the server.
     *
     * @param node the node to unescape.
     * @return the un-escaped node.
     */
    public static String unescapeNode(String node) {
        if (node == null) {
            return null;
        }
        char[] nodeChars = node.toCharArray();
        StringBuffer buf = new StringBuffer(nodeChars.length);
        for (int i = 0, n = nodeChars.length; i < n; i++) {
            char c = node.charAt(i);
            // The test i + 2 < n requires two characters after the backslash; a backslash among
            // the last two characters is copied as is, so "ab\2" stays unchanged.
            if (c == '\\' && i + 2 < n) {
                char c2 = nodeChars[i + 1];
                char c3 = nodeChars[i + 2];
                // Check if the following chars are a valid escaped chars
                if (c2 == '2') {
                    switch (c3) {
                        case '0':
                            buf.append(' ');
                            // Adding two here plus the loop's own increment consumes all three
                            // characters of the code.
                            i += 2;
                            continue;
                        case '2':
                            buf.append('\"');
                            i += 2;
                            continue;
                        case '6':
                            buf.append('&');
                            i += 2;
                            continue;
                        case '7':
                            buf.append('\'');
                            i += 2;
                            continue;
                        case 'f':
                            buf.append('/');
                            i += 2;
                            continue;
                    }
                }
                else if (c2 == '3') {
                    switch (c3) {
                        // Only lowercase hex letters are matched, so "\3A" is not unescaped and
                        // passes through as four characters.
                        case 'a':
                            buf.append(':');
                            i += 2;
                            continue;
                        case 'c':
                            buf.append('<');
                            i += 2;
                            continue;
                        case 'e':
                            buf.append('>');
                            i += 2;
                            continue;
                    }
                }
                else if (c2 == '4') {
                    if (c3 == '0') {
                        buf.append("@");
                        i += 2;
                        continue;
                    }
                }
                else if (c2 == '5') {
                    if (c3 == 'c') {
                        buf.append("\\");
                        i += 2;
                        continue;
                    }
                }
            }
            // Reached for ordinary characters and for a backslash whose next pair matches no code;
            // the pair is then copied on later iterations, so "\99" stays "\99".
            buf.append(c);
        }
        return buf.toString();
    }

    /**
     * Private, so the class cannot be instantiated from outside and is used only through its
     * static methods.
     */
    private StringUtils() {
        // Unused constructor.
    }
}
