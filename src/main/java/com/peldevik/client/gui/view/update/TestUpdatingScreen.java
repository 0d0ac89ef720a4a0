/*
 * A standalone launcher that displays the update screen in a window for manual viewing. It wires a
 * Resources instance and a label factory into an UpdateGui, adds the panel from createPanel to the
 * frame, and exits the program when the window closes.
 */
package com.peldevik.client.gui.view.update;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.util.resources.Resources;

import java.awt.Color;

import javax.swing.JFrame;

public class TestUpdatingScreen extends JFrame {

    public TestUpdatingScreen() {
        super("Peldevik");
        setSize(GuiDimensionConstants.getDefaultApplicationSize());
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setBackground(Color.white);

        Resources resources = new Resources(this);
        NewLabelFactory labelFactory = new NewLabelFactory();
        labelFactory.setResources(resources);
        // Both setters must run before createPanel, which reads the resources and the label
        // factory.
        UpdateGui updateDialog = new UpdateGui();
        updateDialog.setResources(resources);
        updateDialog.setLabelFactory(labelFactory);

        getContentPane().add(updateDialog.createPanel());
        setVisible(true);
    }

    public static void main(String[] args) {
        new TestUpdatingScreen();
    }
}
