package com.peldevik.client.util.watermark;

import java.util.HashMap;
import java.util.Map;

public enum WatermarkDisplayMode
{
	/** No watermark is shown. */
	kHide("none"),
	/** Small version of the GUI watermark drawn horizontally. */
	kSmall("small"),
	/** Medium version of the GUI watermark drawn at an angle. */
	kMedium("medium"),
	/** Large version of the GUI watermark drawn as a large, centred band. */
	kLarge("large");

	private static final Map<String, WatermarkDisplayMode> itsFeatureTextToModeMapping =
		new HashMap<String, WatermarkDisplayMode>();

	static
	{
		// Each mode's feature text becomes a key in a lookup map, so feature texts must be unique.
		for (WatermarkDisplayMode mode : values())
			itsFeatureTextToModeMapping.put(mode.itsFeatureText, mode);
	}

	private String itsFeatureText;

	WatermarkDisplayMode(String text)
	{
		itsFeatureText = text;
	}

	public static WatermarkDisplayMode getModeByFeatureText(String featureText)
	{
		// Unknown or null feature text falls back to kHide, so a bad value hides the watermark
		// rather than failing.
		if (!itsFeatureTextToModeMapping.containsKey(featureText))
			return kHide;
		return itsFeatureTextToModeMapping.get(featureText);
	}
}
