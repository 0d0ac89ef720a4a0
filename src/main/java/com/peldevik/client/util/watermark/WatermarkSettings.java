package com.peldevik.client.util.watermark;

import java.awt.Color;

/**
 * Exposes settings to use when we need to build the GUI and image watermarks. If the watermark
 * is not to be displayed, the settings are null.
 */
public class WatermarkSettings
{
	/**
	 * This is an inner, non-static class, so each instance belongs to a WatermarkSettings. Its
	 * fields are written only by buildSettings in the outer class.
	 */
	class WatermarkRenderSettings
	{
		public String getText()
		{
			return itsText;
		}

		public Color getOutlineColour()
		{
			return itsOutlineColour;
		}

		public Color getFillColour()
		{
			return itsFillColour;
		}

		public boolean isCentreWatermark()
		{
			return itsCentreWatermark;
		}

		public int getIndent()
		{
			return itsIndent;
		}

		public boolean isUseFixedAngle()
		{
			return itsUseFixedAngle;
		}

		public double getWatermarkAngle()
		{
			return itsWatermarkAngle;
		}

		public String getFontName()
		{
			return itsFontName;
		}
		
		public boolean isUseFixedFontSize()
		{
			return itsUseFixedFontSize;
		}

		public int getFontSize()
		{
			return itsFontSize;
		}

		public float getScaledTextFraction()
		{
			return itsScaledTextFraction;
		}

		private String itsText;
		/** The colour used for the outline of the watermark text. */
		private Color itsOutlineColour;
		/** The colour used to fill the watermark text; if null, the text is not filled. */
		private Color itsFillColour;
		/** If true, the watermark is drawn on the centre of the page. */
		private boolean itsCentreWatermark;
		/** The indent of the watermark from the bottom-right corner of the panel if it is not centred. */
		private int itsIndent;
		/** If true, then itsWatermarkAngle is used. Otherwise, the angle follows the diagonal of the page. */
		private boolean itsUseFixedAngle;
		/** If itsUseFixedAngle is true, this is the angle at which the watermark is rotated. */
		private double itsWatermarkAngle;
		/** We want to use Arial as the font family. */
		private String itsFontName;

		/** If true, itsFontSize is used. Otherwise, the watermark fills all available area. */
		private boolean itsUseFixedFontSize;
		/** The font size when itsUseFixedFontSize is true. */
		private int itsFontSize = 12;

		/** When the watermark is scaled, the text is drawn to fill this fraction of the available space. */
		private float itsScaledTextFraction;
	}

	private static final String kFontName = "Arial";
	/**
	 * The alpha values are 128 of 255 for small and medium panes, and 100 for large. The large
	 * band covers more of the pane, so it is drawn more transparently.
	 */
	private static final Color kGuiOutlineColour = new Color(0, 0, 0, 128);
	private static final Color kGuiFillColour = new Color(255, 255, 255, 128);
	private static final Color kGuiLargeOutlineColour = new Color(0, 0, 0, 100);
	private static final Color kGuiLargeFillColour = new Color(255, 255, 255, 100);
	/**
	 * The image colours invert the GUI scheme to a white outline with a dark fill.
	 */
	private static final Color kImageOutlineColour = new Color(255, 255, 255, 190);
	private static final Color kImageFillColour = new Color(0, 0, 0, 100);
	/** The medium-mode watermark angle in degrees. */
	private static final float kMediumWatermarkAngle = 40;
	/** The medium-mode font size. */
	private static final int kMediumFontSize = 40;
	/** The small-mode font size. */
	private static final int kSmallFontSize = 28;

	private String itsWatermarkText;
	private WatermarkDisplayMode itsDisplayMode;
	/** The GUI settings, only valid if the WM is visible. */
	private WatermarkRenderSettings itsGuiRenderSettings;
	/** The image settings, only valid if the WM is visible. */
	private WatermarkRenderSettings itsImageRenderSettings;

	public WatermarkSettings(String watermarkText, WatermarkDisplayMode displayMode)
	{
		itsWatermarkText = watermarkText;
		itsDisplayMode = displayMode;
		buildSettings();
	}

	public WatermarkDisplayMode getDisplayMode()
	{
		return itsDisplayMode;
	}

	/**
	 * The watermark is visible only if there is text and the mode is not kHide.
	 */
	public boolean isWatermarkVisible()
	{
		// Both a null text and kHide make the watermark invisible. An empty text still counts as
		// visible.
		return (itsWatermarkText != null && itsDisplayMode != WatermarkDisplayMode.kHide);
	}

	WatermarkRenderSettings getGuiRenderSettings()
	{
		return itsGuiRenderSettings;
	}

	WatermarkRenderSettings getImageRenderSettings()
	{
		return itsImageRenderSettings;
	}

	private void buildSettings()
	{
		// When invisible, both render settings are null, and the drawing code then draws nothing.
		if (!isWatermarkVisible())
		{
			itsGuiRenderSettings = null;
			itsImageRenderSettings = null;
			return;
		}

		// Set up the settings for the GUI 
		itsGuiRenderSettings = new WatermarkRenderSettings();
		itsGuiRenderSettings.itsText = itsWatermarkText;
		itsGuiRenderSettings.itsFontName = WatermarkSettings.kFontName;
		itsGuiRenderSettings.itsOutlineColour = kGuiOutlineColour;
		itsGuiRenderSettings.itsFillColour = kGuiFillColour;

		if (itsDisplayMode == WatermarkDisplayMode.kLarge)
		{
			// Large is centred and scales to fill the pane
			itsGuiRenderSettings.itsUseFixedAngle = false;
			itsGuiRenderSettings.itsCentreWatermark = true;
			itsGuiRenderSettings.itsUseFixedFontSize = false;
			// The large text spans 70% of the corner-to-centre length, leaving a band uncovered at
			// each end.
			itsGuiRenderSettings.itsScaledTextFraction = 0.7f;
			// But has additional transparency in the colours
			itsGuiRenderSettings.itsOutlineColour = kGuiLargeOutlineColour;
			itsGuiRenderSettings.itsFillColour = kGuiLargeFillColour;
		}
		else
		{
			// Small and Medium watermarks are at the bottom right hand side of the application window,
			// with a fixed angle and a fixed font size
			itsGuiRenderSettings.itsUseFixedAngle = true;
			itsGuiRenderSettings.itsCentreWatermark = false;
			// Small and medium watermarks are inset 15 pixels from the right and bottom edges.
			itsGuiRenderSettings.itsIndent = 15;
			itsGuiRenderSettings.itsUseFixedFontSize = true;

			// Now we manipulate the watermark angle and font size for both modes
			if (itsDisplayMode == WatermarkDisplayMode.kSmall)
			{
				itsGuiRenderSettings.itsWatermarkAngle = 0;
				itsGuiRenderSettings.itsFontSize = kSmallFontSize;
			}
			else
			{
				itsGuiRenderSettings.itsWatermarkAngle = Math.toRadians(kMediumWatermarkAngle);
				itsGuiRenderSettings.itsFontSize = kMediumFontSize;
			}
		}

		// Now set up the settings for the image renderer, which is a translucent burnt-in item
		itsImageRenderSettings = new WatermarkRenderSettings();
		itsImageRenderSettings.itsText = itsWatermarkText;
		itsImageRenderSettings.itsFontName = WatermarkSettings.kFontName;
		itsImageRenderSettings.itsOutlineColour = kImageOutlineColour;
		itsImageRenderSettings.itsFillColour = kImageFillColour;
		itsImageRenderSettings.itsUseFixedAngle = true;
		// The image watermark is always horizontal, 20 pixels in from the bottom-right corner. It
		// is scaled to 20% of the available length whatever the display mode.
		itsImageRenderSettings.itsWatermarkAngle = 0;
		itsImageRenderSettings.itsCentreWatermark = false;
		itsImageRenderSettings.itsUseFixedFontSize = false;
		itsImageRenderSettings.itsScaledTextFraction = 0.2f;
		itsImageRenderSettings.itsIndent = 20;
	}
}
