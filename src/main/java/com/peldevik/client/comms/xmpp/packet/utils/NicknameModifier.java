package com.peldevik.client.comms.xmpp.packet.utils;

/**
 * This class strips out the XML characters &lt; &gt; ' &quot; / \, turns
 * &amp; into + and replaces every whitespace char with a plain space character.
 * 
 */
public class NicknameModifier {

    /**
     * remove &lt;&gt;'&quot;/\, replace &amp; with + and each whitespace
     * character with a single plain space.
     */
    public static String modifyForXmlTransfer(String aNickname) {
        // Null passes straight through.
        if (aNickname == null) {
            return null;
        }
        // Extra capacity for a few added characters; the result is never longer than the input
        // since each character maps to at most one.
        StringBuffer result = new StringBuffer(aNickname.length() + 8);
        int length = aNickname.length();
        for (int i = 0; i < length; i++) {
            char next = aNickname.charAt(i);

            switch (next) {
            case '<':
            case '>':
            case '\'':
            case '"':
            case '/':
            case '\\':
                // skip it
                break;
                
            case '&':
                result.append("+");
                break;
                
                
            default:
                // Any whitespace, such as a tab or newline, becomes one space each, so "a\tb"
                // gives "a b".
                if (Character.isWhitespace(next)) {
                    result.append(" ");
                } else {
                    result.append(next);
                }
                break;
            }
        }
        return result.toString();
    }
}
