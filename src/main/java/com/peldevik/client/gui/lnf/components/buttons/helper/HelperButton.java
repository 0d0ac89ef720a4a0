/*
 * Makes a rounded gradient panel behave as a clickable button that shows a glowing image plus an
 * optional header and description. The constructor lays out the children according to the chosen
 * format. It creates a private button model and attaches HelperButtonListener to drive that model
 * from mouse input, then installs HelperButtonUI. When the model fires an action, ButtonListener
 * re-fires it to the listeners registered on this panel, with the panel as the event source. The
 * base and outline colour fields are read by the UI when painting and are set by its rollover
 * animation.
 */
package com.peldevik.client.gui.lnf.components.buttons.helper;

import com.peldevik.client.gui.lnf.components.glow.GlowImage;
import com.peldevik.client.gui.lnf.components.panels.gradient.RoundGradientPanel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

/**
 * HelperButton provides a rounded, gradient filled button with an image, a header
 * and a description.
 */
public class HelperButton extends RoundGradientPanel {
    private GlowImage itsImage;
    private JLabel itsHeaderLabel;
    private JLabel itsDescriptionLabel;
    /**
     * Holds the armed, pressed and enabled state; HelperButtonListener changes it, and its action
     * events reach outside listeners only through ButtonListener.
     */
    private ButtonModel itsModel;
    
    /**
     * Both start at the UI's normal colours; HelperButtonUI's rollover animation moves them
     * through setBaseColour and setOutlineColour, found by property name.
     */
    private Color itsBaseColour = HelperButtonUI.kBackgroundNormal;
    private Color itsOutlineColour = HelperButtonUI.kOutlineNormal;

    public HelperButton(HelperButtonFormat format) {
        super(Color.white, HelperButtonUI.kBackgroundNormal, HelperButtonUI.kOutlineNormal);

        itsImage = new GlowImage();
        // kImageLeftOfText puts the image beside a stacked header/description panel; any other
        // value, null included, stacks image, header and description in one centred column.
        if (HelperButtonFormat.kImageLeftOfText == format) {
            itsHeaderLabel = NewLabelFactory.createMultilineHeaderLabelUsingHtml(SwingConstants.LEFT);
            // Labels stay hidden until text is set, and with hidemode 2 a hidden label takes up no
            // space in the layout.
            itsHeaderLabel.setVisible(false);
            itsDescriptionLabel = NewLabelFactory.createMultilineLabelUsingHtml(SwingConstants.LEFT);
            itsDescriptionLabel.setVisible(false);
            
            setLayout(new MigLayout("gap 0, insets 10, hidemode 2" ,"[grow, fill]"));
            add(itsImage);
            JPanel headingPanel = new JPanel();
            headingPanel.setLayout(new MigLayout("gap 0, insets 0, wrap, hidemode 2" ,"[]"));
            headingPanel.setOpaque(false);
            headingPanel.add(itsHeaderLabel);
            headingPanel.add(itsDescriptionLabel);
            add(headingPanel);
        } else {
            itsHeaderLabel = NewLabelFactory.createMultilineHeaderLabelUsingHtml(SwingConstants.CENTER);
            itsHeaderLabel.setVisible(false);
            itsDescriptionLabel = NewLabelFactory.createMultilineLabelUsingHtml(SwingConstants.CENTER);
            itsDescriptionLabel.setVisible(false);
            
            setLayout(new MigLayout("gap 0, insets 10, wrap, hidemode 2" ,"[grow, center]"));
            add(itsImage);
            add(itsHeaderLabel);
            add(itsDescriptionLabel);
        }
               
        itsModel = new DefaultButtonModel();
        itsModel.addActionListener(new ButtonListener());

        addMouseListener(new HelperButtonListener());

        // Must come after itsImage is created, because the UI's installDefaults reads
        // getButtonImage() to animate the glow.
        setUI(new HelperButtonUI());
    }

    GlowImage getButtonImage() {
        return itsImage;
    }

    public void setImage(BufferedImage image) {
        itsImage.setImage(image);
    }

    public void setBaseColour(Color colour) {
        itsBaseColour = colour;
        // Repaint is needed because the UI builds the gradient from this colour, and the animator
        // calls this setter on each frame.
        repaint();
    }

    public Color getBaseColour() {
        return itsBaseColour;
    }

    @Override
    public Color getOutlineColour() {
        return itsOutlineColour;
    }

    @Override
    public void setOutlineColour(Color colour) {
        itsOutlineColour = colour;
    }

    public void setHeaderText(String headerText) {
        itsHeaderLabel.setText(headerText);
        // Null or empty text hides the label so the layout closes up around it.
        if (headerText != null && !headerText.equals("")) {
            itsHeaderLabel.setVisible(true);
        } else {
            itsHeaderLabel.setVisible(false);
        }
    }

    public void setHeaderColour(Color headerColour) {
        itsHeaderLabel.setForeground(headerColour);
    }

    public void setDescriptionText(String descriptionText) {
        itsDescriptionLabel.setText(descriptionText);
        if (descriptionText != null && !descriptionText.equals("")) {
            itsDescriptionLabel.setVisible(true);
        } else {
            itsDescriptionLabel.setVisible(false);
        }
    }

    public void setDescriptionColour(Color descriptionColour) {
        itsDescriptionLabel.setForeground(descriptionColour);
    }

    public void setActionCommand(String command) {
        itsModel.setActionCommand(command);
    }

    public String getActionCommand() {
        return itsModel.getActionCommand();
    }

    /**
     * Listeners are kept in the panel's own listenerList rather than on the model; ButtonListener
     * reads them from there.
     */
    public void addActionListener(ActionListener listener) {
        listenerList.add(ActionListener.class, listener);
    }

    public void removeActionListener(ActionListener listener) {
        listenerList.remove(ActionListener.class, listener);
    }

    /**
     * Package-private so HelperButtonListener can change the pressed and armed state.
     */
    ButtonModel getModel() {
        return itsModel;
    }

    /**
     * Event listener that forwards model actions on to the action listeners of this HelperButton.
     */
    private class ButtonListener implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            final Object[] listeners = listenerList.getListenerList();
            ActionEvent event = null;

            // The list stores pairs of (class, listener), so the loop steps by two from the end,
            // which notifies the most recently added listener first.
            for (int i = listeners.length - 2; i >= 0; i -= 2) {
                if (listeners[i] == ActionListener.class)
                {
                    // The event is built lazily, only once at least one ActionListener is found,
                    // and is then shared by all of them.
                    if (event == null) {
                        String actionCommand = e.getActionCommand();
                        if (actionCommand == null) {
                            // A model without an action command yields "click" as the command.
                            actionCommand = "click";
                        }

                        event = new ActionEvent(HelperButton.this,
                                ActionEvent.ACTION_PERFORMED,
                                actionCommand,
                                e.getWhen(),
                                e.getModifiers());
                    }

                    ((ActionListener) listeners[i + 1]).actionPerformed(event);
                }
            }
        }
    }
}
