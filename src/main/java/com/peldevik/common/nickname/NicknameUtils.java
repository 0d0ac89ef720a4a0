/*
 * Builds a display nickname from a username or an e-mail address. The part before the first @ is
 * unescaped, its dots, hyphens, underscores and plus signs become spaces, and each letter after a
 * space is upper-cased, so john.doe@host becomes John Doe.
 */
package com.peldevik.common.nickname;

import com.peldevik.common.smack304.StringUtils;

public class NicknameUtils
{
	public static String getNicknameFromUsername(String username)
	{
		// Unescaping runs before the separator replacement, so characters that unescaping yields
		// are also replaced.
		username = StringUtils.unescapeNode(username);
		return upperCaseFirstLetterOfWords(username.replaceAll("[.\\-_+]", " "));
	}

	public static String getNicknameFromEmail(String email)
	{
		email = extractUsernameFromEmail(email);
		return getNicknameFromUsername(email);
	}

	private static String extractUsernameFromEmail(String email)
	{
		String username = email;
		String[] tokens = email.split("@");
		// An input of only "@" splits into an empty array, so the whole string is kept; input
		// without @ gives one token, the whole string.
		if (tokens.length > 0)
		{
			username = tokens[0];
		}
		return username;
	}

	private static String upperCaseFirstLetterOfWords(String text)
	{
		StringBuffer sb = new StringBuffer("");
		char currentChar;
		// Starting from a space makes a leading letter count as a word start. Only letters are
		// raised, so in "x 2y" neither 2 nor y changes.
		char previousChar = ' ';
		for (int i = 0; i < text.length(); i++)
		{
			currentChar = text.charAt(i);
			if (Character.isLetter(currentChar) && (' ' == previousChar))
			{
				sb.append(Character.toUpperCase(currentChar));
			}
			else
			{
				sb.append(currentChar);
			}
			previousChar = currentChar;
		}
		return sb.toString();
	}
}
