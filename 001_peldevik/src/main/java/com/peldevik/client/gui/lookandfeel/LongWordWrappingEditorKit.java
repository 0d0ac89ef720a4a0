/*
 * HTMLEditorKit whose view factory wraps the default one and swaps in its own view for p and
 * implied paragraphs. That view reports a one-pixel minimum width, so an unbreakable word no
 * longer forces the text wider than its container.
 */
package com.peldevik.client.gui.lookandfeel;

import javax.swing.SizeRequirements;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ParagraphView;

/** Allows long words, such as hyperlinks, in html text to wrap by letting paragraphs shrink to a minimum width of one pixel.
 *
 */
public class LongWordWrappingEditorKit extends HTMLEditorKit
{
	public ViewFactory getViewFactory()
		{
		// A new wrapper is built on each call, around the factory the superclass returns.
		return new MyViewFactory(super.getViewFactory());
		}

	private static class MyViewFactory implements ViewFactory
		{
		private final ViewFactory parent;

		public MyViewFactory(final ViewFactory parent)
			{
			this.parent = parent;
			}

		public View create(final Element elem)
			{
			final Object o = elem.getAttributes().getAttribute(StyleConstants.NameAttribute);
			// Implied paragraphs hold bare text outside explicit p tags. All other elements go to
			// the standard HTML factory.
			if( o == HTML.Tag.P || o == HTML.Tag.IMPLIED )
				return new WordSplittingParagraphView(elem);
			else
				return parent.create(elem);
			}
		}

	private static class WordSplittingParagraphView extends ParagraphView
		{
		public WordSplittingParagraphView(final Element elem)
			{
			super(elem);
			}

		@Override
		protected SizeRequirements calculateMinorAxisRequirements(final int axis, final SizeRequirements srIn)
			{
			final SizeRequirements sr = super.calculateMinorAxisRequirements(axis, srIn);
			// Only the minimum is lowered, leaving the superclass's preferred and maximum sizes.
			sr.minimum = 1;
			return sr;
			}
		}
}
