/*
 * Shows one avatar, or a two-by-two tile of up to four avatars, inside a 45-pixel layered pane,
 * and keeps each shown picture current. setAvatars drops the previous labels and listener
 * registrations, then builds either one full-size label or the tile. addAvatar records each real
 * avatar against its label and subscribes to it. avatarUpdated later looks the avatar up in that
 * map and swaps in the full or tile icon, depending on the mode chosen by the last setAvatars.
 */
package com.peldevik.client.gui.view.avatar;

import com.peldevik.client.model.avatar.AvatarConstants;
import com.peldevik.client.model.avatar.IAvatar;
import com.peldevik.client.model.avatar.IAvatarUpdateListener;

import java.awt.Dimension;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;

public class AvatarDisplayer implements IAvatarUpdateListener
{
	/**
	 * Set to true by a list of two or more avatars and decides which icon avatarUpdated fetches;
	 * an empty list leaves it unchanged.
	 */
	private boolean itsIsGroupMode;
	private JLayeredPane itsAvatarPane;
	/**
	 * Only real avatars become keys, so blank filler tiles never receive updates. If one avatar
	 * appears twice in a list, the later label replaces the earlier one here.
	 */
	private Map<IAvatar, JLabel> itsCurrentAvatars;

	public AvatarDisplayer()
	{
		itsCurrentAvatars = new HashMap<IAvatar, JLabel>();
		itsAvatarPane = new JLayeredPane();
		itsAvatarPane.setPreferredSize(new Dimension(45, 45));
	}
	
	public JComponent getComponent()
	{
		return itsAvatarPane;
	}
	
	public void setAvatar(IAvatar inAvatar)
	{
		// A null avatar still makes a one-element list, which gives an empty full-size label with
		// no listener.
		setAvatars(Collections.singletonList(inAvatar));
	}
	
	public void setAvatars(List<IAvatar> inAvatars)
	{
		// Unsubscribing before clearing stops old avatars from refreshing labels that are no
		// longer shown.
		for (IAvatar avatar : itsCurrentAvatars.keySet())
		{
			avatar.removeUpdateListener(this);
		}
		itsCurrentAvatars.clear();
		itsAvatarPane.removeAll();
		
		if (inAvatars.size() != 0)
		{
			if (inAvatars.size() == 1)
			{
				itsIsGroupMode = false;
				addNormalAvatar(inAvatars.get(0));
			}
			else
			{
				itsIsGroupMode = true;
				addAvatarsToTile(inAvatars);
			}
		}
		// Children were removed and added, possibly while the pane is already on screen, so layout
		// and painting must be redone.
		itsAvatarPane.revalidate();
		itsAvatarPane.repaint();
	}

	/**
	 * Only called with two or more avatars, and entries past the fourth are ignored. With two
	 * avatars, they take the top-left and bottom-right corners, and the other two corners get the
	 * two different blank colours.
	 */
	private void addAvatarsToTile(List<IAvatar> inAvatars)
	{
		IAvatar firstAvatar = inAvatars.get(0);
		JLabel firstAvatarLabel = createTileLabel(firstAvatar);
		firstAvatarLabel.setBounds(0, 0, 22, 22);
		addAvatar(firstAvatar, 4, firstAvatarLabel);

		IAvatar secondAvatar = inAvatars.get(1);
		JLabel secondAvatarLabel = createTileLabel(secondAvatar);
		secondAvatarLabel.setBounds(22, 22, 22, 22);
		addAvatar(secondAvatar, 3, secondAvatarLabel);
		
		if (inAvatars.size() > 2)
		{
			IAvatar thirdAvatar = inAvatars.get(2);
			JLabel thirdAvatarLabel = createTileLabel(thirdAvatar);
			thirdAvatarLabel.setBounds(22, 0, 22, 22);
			addAvatar(thirdAvatar, 2, thirdAvatarLabel);
		}
		else
		{
			JLabel thirdAvatarLabel = createBlankTileLabel();
			thirdAvatarLabel.setBounds(22, 0, 22, 22);
			addAvatar(null, 2, thirdAvatarLabel);
		}
		if (inAvatars.size() > 3)
		{
			IAvatar fourthAvatar = inAvatars.get(3);
			JLabel fourthAvatarLabel = createTileLabel(fourthAvatar);
			fourthAvatarLabel.setBounds(0, 22, 22, 22);
			addAvatar(fourthAvatar, 1, fourthAvatarLabel);
		}
		else
		{
			JLabel fourthAvatarLabel = createAlternateBlankTileLabel();
			fourthAvatarLabel.setBounds(0, 22, 22, 22);
			addAvatar(null, 1, fourthAvatarLabel);
		}
	}

	private void addNormalAvatar(IAvatar inAvatar)
	{
		JLabel label = createLabel(inAvatar);
		label.setBounds(0, 0, 45, 45);
		addAvatar(inAvatar, 1, label);
	}

	private void addAvatar(IAvatar inAvatar, int inLayer, JLabel inLabel)
	{
		// The layer is passed as an Integer object; JLayeredPane paints higher layers above lower
		// ones.
		itsAvatarPane.add(inLabel, new Integer(inLayer));
		if (inAvatar != null)
		{
			itsCurrentAvatars.put(inAvatar, inLabel);	
			inAvatar.addUpdateListener(this);
		}
	}

	private JLabel createLabel(IAvatar inAvatar)
	{
		if (inAvatar == null)
		{
			return new JLabel();
		}
		return new JLabel(inAvatar.getIcon());
	}

	private JLabel createTileLabel(IAvatar inAvatar)
	{
		if (inAvatar == null)
		{
			return new JLabel();
		}
		return new JLabel(inAvatar.getTileIcon());
	}
	
	private JLabel createBlankTileLabel()
	{
		JLabel theLabel = new JLabel();
		theLabel.setBackground(AvatarConstants.kAvatarGeneratedColours[0]);
		theLabel.setOpaque(true);
		return theLabel;
	}

	private JLabel createAlternateBlankTileLabel()
	{
		JLabel theLabel = new JLabel();
		theLabel.setBackground(AvatarConstants.kAvatarGeneratedColours[5]);
		theLabel.setOpaque(true);
		return theLabel;
	}
	
	public void avatarUpdated(IAvatar inAvatar)
	{
		if (!itsCurrentAvatars.containsKey(inAvatar))
		{
			return;
		}
		
		if (itsIsGroupMode)
		{
			itsCurrentAvatars.get(inAvatar).setIcon(inAvatar.getTileIcon());			
		}
		else
		{
			itsCurrentAvatars.get(inAvatar).setIcon(inAvatar.getIcon());			
		}
	}
}
