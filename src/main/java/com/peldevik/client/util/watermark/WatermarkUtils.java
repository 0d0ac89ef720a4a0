package com.peldevik.client.util.watermark;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Toolkit;
import java.awt.font.FontRenderContext;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.text.AttributedString;

/**
 * Watermark Utilities for rendering watermarks in the GUI and in images.
 */
public final class WatermarkUtils
{
	private WatermarkUtils()
	{ }

	/**
	 * Draw a watermark, depending on the watermark display mode, to the supplied graphics,
	 * which is usually provided by the glass pane's paintComponent method.
	 * 
	 * @param origGraphics the graphics object to draw to. This parameter is not modified.
	 * @param componentBounds the bounds of the component, specifying the bounds to draw to.
	 * @param watermarkSettings the settings holding the text and mode to draw with.
	 */
	public static void drawGuiWatermark(Graphics2D origGraphics, Rectangle componentBounds,
		WatermarkSettings watermarkSettings)
	{
		drawWatermark(origGraphics, componentBounds, watermarkSettings.getGuiRenderSettings());
	}

	public static void drawImageWatermark(Graphics2D origGraphics, Rectangle componentBounds,
		WatermarkSettings watermarkSettings)
	{
		drawWatermark(origGraphics, componentBounds, watermarkSettings.getImageRenderSettings());
	}

	private static void drawWatermark(Graphics2D origGraphics, Rectangle componentBounds,
		WatermarkSettings.WatermarkRenderSettings watermarkRenderSettings)
	{
		// Null settings mean the watermark is hidden, so drawing is skipped.
		if (watermarkRenderSettings == null)
			return;
		// Drawing happens on a copy, so the caller's transform, colour and stroke stay unchanged.
		Graphics2D graphics = (Graphics2D) origGraphics.create();

		// These variables are the ones that we will tweak to change the style of watermark
		String watermarkText = watermarkRenderSettings.getText();
		// If we have a fixed angle, we can just use the value from the settings 
		double watermarkAngle = watermarkRenderSettings.getWatermarkAngle();
		// If we don't have a fixed angle, then we base off the aspect ratio of the bounds of the component,
		// that is, the diagonal runs from the top-left to the bottom right, like a rising slope 
		if (!watermarkRenderSettings.isUseFixedAngle())
			watermarkAngle = Math.atan((float) componentBounds.height / (float) componentBounds.width);

		Font font = new Font(watermarkRenderSettings.getFontName(), Font.PLAIN, watermarkRenderSettings.getFontSize());

		// Derive our own font from this font size to scale it to the full component
		if (!watermarkRenderSettings.isUseFixedFontSize())
		{
			// The scaledHypotenuse is the length that we want to draw from one corner of the page to the centre.
			// This is calculated by trigonometry, taking the simplistic case of the angle as a right-angle.
			// (We don't care about the case of the angle = 90 degrees, which is off the screen).
			double scaledHypotenuse =
				Math.min(componentBounds.width / Math.cos(watermarkAngle), componentBounds.height / Math.sin(watermarkAngle));

			// The scaledTextRatio is used to scale the text to the length of the hypotenuse. Making this ratio less than
			// 1 leaves a band of uncovered background at each end of the text.
			double scaledTextLength = scaledHypotenuse * watermarkRenderSettings.getScaledTextFraction();

			// The scaled text starts after an indent of this amount, which is synonymous with the horizontal indent
			double guiIndent = (scaledHypotenuse - scaledTextLength) / 2.0;

			// Work out the vertical height of the band available. The vertical indent is surmised to be equal to the
			// horizontal indent, surpassing any angle's impact: this may need recalculation but seems to work ok.
			// For the case where the angle is 0, we just say that the height is the full height.
			double guiScaledHeight = componentBounds.height;
			// This is compared with zero; 00 is an octal literal whose value is zero.
			if (watermarkAngle != 00)
			{
				guiScaledHeight =
					Math.min(guiIndent * Math.tan(watermarkAngle), guiIndent * Math.tan(Math.PI / 2.0 - watermarkAngle)) * 2;
			}

			// Measure the text using the font metrics and create a ratio
			FontMetrics fontMetrics = WatermarkUtils.getFontMetrics(font);

			// Get the size in terms of width and height
			double guiTextWidth = fontMetrics.stringWidth(watermarkText);
			// The width and height ratios scale the base font size. For a 500-pixel text length
			// and a 250-pixel text width, the width ratio is 2.
			double guiWidthRatio = scaledTextLength / guiTextWidth;
			double guiTextHeight = fontMetrics.getHeight();
			double guiHeightRatio = guiScaledHeight / guiTextHeight;

			// Use the smallest one, otherwise the text will run over the bounds of the component
			double renderScaledFontSizeFactor = Math.min(guiWidthRatio, guiHeightRatio);

			// We now derive a modified font and then over-write the font variable defined up top
			font = font.deriveFont((float) (font.getSize() * renderScaledFontSizeFactor));
		}

		// Set the font in our graphics and position it at the targetted indent from the bottom-right corner of the screen
		AttributedString attributedString = new AttributedString(watermarkText);
		attributedString.addAttribute(TextAttribute.FONT, font);
		FontRenderContext fontRenderContext = graphics.getFontRenderContext();

		// Set up the text layout and rotate it by the watermark angle so that it will run up the screen (if the angle
		// is positive)
		TextLayout textLayout = new TextLayout(attributedString.getIterator(), fontRenderContext);
		// The angle is negated because screen y points down, so a positive angle makes the text
		// rise to the right.
		Shape shape = textLayout.getOutline(AffineTransform.getRotateInstance(-watermarkAngle));

		// Find out the dimensions of this layout, which will then be repositioned to the top-left corner 
		Rectangle bounds = shape.getBounds();

		// The transform is used to map the origin onto the dimensions of the shape
		AffineTransform transform = AffineTransform.getTranslateInstance(-bounds.x, -bounds.y);

		// We centre the watermark if centring is set to true
		if (watermarkRenderSettings.isCentreWatermark())
		{
			transform.translate(componentBounds.x + (componentBounds.width - bounds.width) / 2, // Given shape width
				componentBounds.y + (componentBounds.height - bounds.height) / 2); // Given shape height
		}
		else
		{
			// We now transform the oriented watermark to the indent, specified
			transform.translate(componentBounds.x + componentBounds.width - bounds.width // Given shape width
					- watermarkRenderSettings.getIndent(), componentBounds.y + componentBounds.height - bounds.height
				- watermarkRenderSettings.getIndent()); // Given shape height
		}
		// This composes with the copy's existing transform.
		graphics.transform(transform);

		// Draw the watermark using the outline and fill colours
		drawWatermarkText(graphics, shape, watermarkRenderSettings.getOutlineColour(),
			watermarkRenderSettings.getFillColour());
	}

	/**
	 * Draws the watermark shape with the supplied colours. This method takes a shape argument, an outline colour and a fill colour.
	 *
	 * @param graphics the graphics object to use.
	 * @param shape the shape to render. Usually a text glyph with supplied scaling and transparency.
	 * @param outlineColour the colour to use for the edges of the shape.
	 * @param fillColour the colour to use for the insides of the shape. If null, the shape is not filled.
	 */
	private static void drawWatermarkText(Graphics2D graphics, Shape shape, Color outlineColour, Color fillColour)
	{
		graphics.setColor(outlineColour);
		graphics.setStroke(new BasicStroke(1));
		// The outline is drawn before the fill, so the translucent fill is painted over the inner
		// half of the one-pixel stroke.
		graphics.draw(shape);
		if (fillColour != null)
		{
			graphics.setColor(fillColour);
			graphics.fill(shape);
		}
	}

	/**
	 * Get the FontMetrics for the specified font.
	 *
	 * @param  font  the Font object of which to get FontMetrics
	 */
	private static FontMetrics getFontMetrics(Font font)
	{
		// Metrics come from the default toolkit, not the target graphics, so measured widths can
		// differ slightly from the drawn text.
		return Toolkit.getDefaultToolkit().getFontMetrics(font);
	}
}
