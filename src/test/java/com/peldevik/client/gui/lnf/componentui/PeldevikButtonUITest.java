package com.peldevik.client.gui.lnf.componentui;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JButton;

import org.junit.Test;

public class PeldevikButtonUITest {

    /** A button's icon is drawn in the place its layout keeps for it. */
    @Test
    public void theIconIsPaintedBesideTheText() {
        BufferedImage red = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        Graphics2D iconGraphics = red.createGraphics();
        iconGraphics.setColor(Color.RED);
        iconGraphics.fillRect(0, 0, 16, 16);
        iconGraphics.dispose();
        JButton button = new JButton("Call", new ImageIcon(red));
        PeldevikButtonUI ui = new PeldevikButtonUI();
        button.setUI(ui);
        button.setSize(button.getPreferredSize());

        BufferedImage image = new BufferedImage(button.getWidth(), button.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        ui.paint(g, button);
        g.dispose();

        int x = ui.itsIconArea.x + ui.itsIconArea.width / 2;
        int y = ui.itsIconArea.y + ui.itsIconArea.height / 2;
        assertEquals(Color.RED.getRGB(), image.getRGB(x, y));
    }
}
