/*
 * Holds the sizes, corner radius and colour palette that the avatar classes use to build their
 * icons.
 */
package com.peldevik.client.model.avatar;

import java.awt.Color;

public final class AvatarConstants {
	public static final int kAvatarFullSize = 96;
	
	/**
	* Normal avatar display size for the contacts
	*/
	public static final int kAvatarNormalSize = 45;
	
	/**
	 * Edge length of the small tile icon that each avatar class builds beside its normal icon.
	 */
	public static final int kAvatarTiledSize = 22;
	
	public static final int kAvatarDisplayCornerRadius = 4;
	
	/**
	 * Sixteen background colours; GeneratedAvatar picks one from a hash of its seed text, so the
	 * index always falls in 0 to 15.
	 */
	public static final Color[] kAvatarGeneratedColours = new Color[] {
		new Color(142, 226, 161),
		new Color(213, 211, 134),
		new Color(141, 146, 208),
		new Color(229, 145, 163),
		new Color(154, 167, 164),
		
		new Color(145, 165, 237),
		new Color(210, 157, 197),
		new Color(178, 151, 197),
		new Color(136, 198, 203),
		new Color(140, 189, 181),
		
		new Color(162, 203, 229),
		new Color(211, 161, 145),
		new Color(139, 142, 181),
		new Color(230, 177, 248),
		new Color(149, 194, 163),
		new Color(143, 166, 210),
	};
	
	private AvatarConstants() {
	}
}
