package com.peldevik.client.gui.lookandfeel;

/** Use selectively in lists and panels to ensure all keylines are drawn in the same colour.
 *
 */
public class KeyLineSeparator extends AlwaysDrawnSeparator {

	public KeyLineSeparator() {
		super();
		// Sets the foreground after the superclass constructor has run, so the keyline colour is
		// what remains.
		setForeground(StyleGuide.kKeylineColour);
		
	}

}
