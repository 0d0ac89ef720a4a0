/*
 * A JButton whose UI class ID selects the delegate registered as TransparentButtonUI. Every
 * constructor ends in the two-argument one, which installs a DefaultButtonModel and calls init
 * with the text and icon.
 */
package com.peldevik.client.gui.lnf.components.buttons.transparent;

import javax.swing.Action;
import javax.swing.DefaultButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;

public class TransparentButton extends JButton
    {
    private static final String kUiClassID = "TransparentButtonUI";

    public TransparentButton()
        {
        this(null, null);
        }

    public TransparentButton(Icon icon)
        {
        this(null, icon);
        }

    public TransparentButton(String text)
        {
        this(text, null);
        }

    public TransparentButton(Action a)
        {
        // The Action is applied after the empty model and labels are set up, so its properties
        // override them.
        this();
        setAction(a);
        }

    public TransparentButton(String text, Icon icon)
        {
        setModel(new DefaultButtonModel());
        init(text, icon);
        }

    @Override
	public String getUIClassID()
        {
        return kUiClassID;
        }
    }
