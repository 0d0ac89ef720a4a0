/*
 * Builds a UserId from the text before the first '@' of an address, or from the whole string when
 * it has no '@'.
 */
package com.peldevik.common.stringmanipulators;

import com.peldevik.common.model.UserId;

public class JidUtil {
    public static UserId getUserIdFromJidString(String jid) {
        int indexOfSlash = jid.indexOf("@");
        if (indexOfSlash == -1) {
            return new UserId(jid);
        }

        return new UserId(jid.substring(0, indexOfSlash));

    }
}
