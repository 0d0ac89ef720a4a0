// Stand-in for org.getopt.util.hash.FNV164, the FNV-1 64-bit hash library, which no registry
// here serves: the members that the client calls, written from the FNV-1 definition.
package org.getopt.util.hash;

public class FNV164 {

	private static final long kOffsetBasis = 0xcbf29ce484222325L;
	private static final long kPrime = 0x100000001b3L;

	private long itsHash = kOffsetBasis;

	/**
	 * Starts again from the offset basis and hashes each character of the text: multiply by the
	 * prime, then xor the character.
	 */
	public void init(String aText) {
		itsHash = kOffsetBasis;
		for (int i = 0; i < aText.length(); i++) {
			itsHash *= kPrime;
			itsHash ^= aText.charAt(i);
		}
	}

	public long getHash() {
		return itsHash;
	}
}
