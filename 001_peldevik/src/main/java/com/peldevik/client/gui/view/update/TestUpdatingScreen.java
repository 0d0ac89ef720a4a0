/*
 * Opens a standalone window holding only the panel built by UpdateGui, so the update screen can be
 * viewed and sized without starting the rest of the application.
 */
package com.peldevik.client.gui.view.update;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.Resources;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class TestUpdatingScreen extends JFrame {

	public TestUpdatingScreen() {
		super("Peldevik");
		setSize(GuiDimensionConstants.getDefaultApplicationSize());
		setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
		setBackground(StyleGuide.kWhite);

		UpdateGui updatingGui = new UpdateGui();
		// Resources must be set before createPanel, because building the panel reads its icon and
		// status text from them.
		updatingGui.setResources(new Resources());
		getContentPane().add(updatingGui.createPanel());
		setVisible(true);
	}

	public static void main(String[] args) {
		new TestUpdatingScreen();
	}

}
