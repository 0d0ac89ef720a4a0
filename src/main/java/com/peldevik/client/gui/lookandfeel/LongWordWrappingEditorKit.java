/*
 * An HTML editor kit that lets paragraphs wrap instead of forcing their container to grow wider
 * than its space. Its view factory gives P and implied paragraph elements a paragraph view whose
 * minimum width across the lines is 1 pixel, so a long unbreakable word no longer sets the minimum
 * width. Every other element is passed to the standard HTML factory.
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

public class LongWordWrappingEditorKit extends HTMLEditorKit {
    @Override
    public ViewFactory getViewFactory() {
        // Wraps the standard factory on each call, so the replacement views are used wherever the
        // kit builds views.
        return new MyViewFactory(super.getViewFactory());
    }

    private static class MyViewFactory implements ViewFactory {
        private final ViewFactory parent;

        public MyViewFactory(final ViewFactory parent) {
            this.parent = parent;
        }

        public View create(final Element e) {
            Object name = e.getAttributes().getAttribute(StyleConstants.NameAttribute);
            if (name == HTML.Tag.P || name == HTML.Tag.IMPLIED) {
                return new WordSplittingParagraphView(e);
            } else {
                return parent.create(e);
            }
        }
    }

    private static class WordSplittingParagraphView extends ParagraphView {
        public WordSplittingParagraphView(final Element e) {
            super(e);
        }

        @Override
        protected SizeRequirements calculateMinorAxisRequirements(final int axis, final SizeRequirements r) {
            SizeRequirements result = super.calculateMinorAxisRequirements(axis, r);
            // A minimum of 1 lets layout shrink the paragraph below its longest word, so that the
            // word no longer sets the paragraph's minimum width.
            result.minimum = 1;
            return result;
        }
    }
}
