/*
 * Implements Caret with no effect: it installs and paints nothing, ignores listeners and position
 * changes, and reports an invisible caret fixed at offset 0.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Graphics;
import java.awt.Point;

import javax.swing.event.ChangeListener;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;

/**
 * DummyCaret provides an implementation of a Caret that does nothing.
 */
public class DummyCaret
    implements Caret
{
    public void install(JTextComponent c)
    {
    }

    public void deinstall(JTextComponent c)
    {
    }

    public void paint(Graphics g)
    {
    }

    public void addChangeListener(ChangeListener l)
    {
    }

    public void removeChangeListener(ChangeListener l)
    {
    }

    public boolean isVisible()
    {
        return false;
    }

    public void setVisible(boolean v)
    {
    }

    public boolean isSelectionVisible()
    {
        return false;
    }

    public void setSelectionVisible(boolean v)
    {
    }

    public void setMagicCaretPosition(Point p)
    {
    }

    public Point getMagicCaretPosition()
    {
        // A new Point is returned on each call, so changes a caller makes to it have no effect
        // here.
        return new Point(0, 0);
    }

    public void setBlinkRate(int rate)
    {
    }

    public int getBlinkRate()
    {
        // The blink rate 10000 is only reported; setBlinkRate ignores its argument, and nothing
        // ever blinks.
        return 10000;
    }

    public int getDot()
    {
        // Dot and mark are both 0, so a component using this caret reports an empty selection at
        // the start of the text.
        return 0;
    }

    public int getMark()
    {
       return 0;
    }

    public void setDot(int dot)
    {
    }

    public void moveDot(int dot)
    {
    }
}
