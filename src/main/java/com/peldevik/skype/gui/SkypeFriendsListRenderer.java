/*
 * Draws each contact as a label coloured by presence status, with the colour chosen by
 * SkypeTestGui.
 */
package com.peldevik.skype.gui;

import com.peldevik.skype.datatypes.SkypeUser;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

public class SkypeFriendsListRenderer implements ListCellRenderer {

	/**
	 * Builds a fresh label on every call; the value must be a SkypeUser or the cast fails.
	 */
	public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		SkypeUser user = (SkypeUser)value;
		JLabel label = new JLabel(user.toString());
		
		// Selected rows show white text on the status colour; setOpaque is needed because a JLabel
		// does not paint its background otherwise.
		if (isSelected) {
			label.setForeground(Color.WHITE);
			label.setBackground(SkypeTestGui.getStatusColour(user.getStatus()));
			label.setOpaque(true);
		} else {
			label.setForeground(SkypeTestGui.getStatusColour(user.getStatus()));
		}
		
		return label;
	}
}
