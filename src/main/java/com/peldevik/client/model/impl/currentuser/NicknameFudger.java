/*
 * Builds a display nickname from an email address or, if there is none, from a JID's user name.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.smack304.StringUtils;

public class NicknameFudger {
  public static String getNickname(String emailAddress, Jid jid) {
    String nickname = "";
    if (jid != null) {
      nickname = jid.getUserName();
    }
    // A non-empty email takes priority over the JID, and with neither the result is empty.
    // Example: the local part big_blue.fox becomes "big blue fox" and then "Big Blue Fox".
    if (emailAddress != null && emailAddress.length() > 0) {
      nickname = extractUsernameFromEmail(emailAddress);
    }
    String unescaped = StringUtils.unescapeNode(nickname);
    String replacespecial = unescaped.replaceAll("[.\\-_+]", " ");
    return upperCaseFirstLetterOfWords(replacespecial);
  }

  private static String upperCaseFirstLetterOfWords(String unescaped) {
    StringBuffer sb = new StringBuffer("");
    char chprev = ' ';
    for (int i = 0; i < unescaped.length(); i++) {
      char ch = unescaped.charAt(i);
      // chprev starts as a space so that the first letter is capitalised; only letters that
      // directly follow a space are changed.
      if (Character.isLetter(ch) && (' ' == chprev)) {
        sb.append(Character.toUpperCase(ch));
      } else {
        sb.append(ch);
      }
      chprev = ch;
    }
    return sb.toString();
  }

  private static String extractUsernameFromEmail(String emailAddress) {
    String username = emailAddress;
    String[] parts = emailAddress.split("@");
    // split drops trailing empty strings, so "@" on its own gives no parts and is kept whole.
    if (parts.length > 0) {
      username = parts[0];
    }
    return username;
  }

}
