/*
 * Builds the panel for the call provider dialog: a blurb, two rows each with a radio button, bold
 * title and explanation for the free phone and standard providers, and an OK button that calls the
 * dialog's onOK. Both buttons share a group, and the dialog reads the choice afterwards through
 * isFreePhoneSelected. build dereferences the dialog at once, so setChooseCallProviderDialog must
 * be called and the dialog's JDialog must exist before build.
 */
package com.peldevik.client.gui.view.choosecallprovider;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseGui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ChooseCallProviderGui extends PeldevikBaseGui
{
  private ChooseCallProviderDialog itsChooseDialog;

  private JRadioButton itsFreePhoneButton;

  /**
   * Constructor for ChooseCallProviderGui
   */
  public ChooseCallProviderGui()
  {
    super();
  }

  public void setChooseCallProviderDialog(final ChooseCallProviderDialog aNewDialog) {
    this.itsChooseDialog = aNewDialog;
  }

  /**
   * Build the Panel
   */
  public JPanel build()
  {
    // OK button
    final AbstractAction okAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        itsChooseDialog.onOK();
      }
    };
    JButton okBtn = itsButtonFactory.createFormButton("editcontact.ok", okAction);

    // Makes Enter trigger OK anywhere in the dialog; if getDialog() returned null here, build
    // would throw NullPointerException.
    itsChooseDialog.getDialog().getRootPane().setDefaultButton(okBtn);
    
    // main form
    JPanel form = new JPanel();
    String colspecs = "[fill, grow]";
    form.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, colspecs, ""));

    form.setOpaque(false);
    form.setBackground(StyleGuide.kWhite);

    // top label
    JTextArea topLabel = FontFactory.createBlurbText(itsResources.getString("dialog.choose.call.provider.blurb"));
    topLabel.setMaximumSize(new Dimension(270, 200));
    form.add(topLabel);

    JPanel freePhonePanel = new JPanel();
    colspecs = LayoutConstants.kDefaultLayoutInternalPanel;
    // Two columns: the radio button, then a growing column for the title; the blurb goes to "cell
    // 1 1", column 1 of the second row, under the title.
    freePhonePanel.setLayout(new MigLayout(colspecs, "[][fill, grow]", ""));
    freePhonePanel.setOpaque(false);
    freePhonePanel.setBackground(StyleGuide.kWhite);

    JPanel standardPhonePanel = new JPanel();
    colspecs = LayoutConstants.kDefaultLayoutInternalPanel;
    standardPhonePanel.setLayout(new MigLayout(colspecs, "[][fill, grow]", ""));
    standardPhonePanel.setOpaque(false);
    standardPhonePanel.setBackground(StyleGuide.kWhite);

    final ButtonGroup phoneButtons = new ButtonGroup();
    
    final JRadioButton freePhoneButton = new JRadioButton();
    freePhoneButton.setSelected(true);
    freePhoneButton.setOpaque(false);
    phoneButtons.add(freePhoneButton);
    // Kept in a field so isFreePhoneSelected can read the choice after build returns.
    itsFreePhoneButton = freePhoneButton;

    final JRadioButton standardPhoneButton = new JRadioButton();
    standardPhoneButton.setSelected(true);
    standardPhoneButton.setOpaque(false);
    // The group already holds the selected free phone button, so ButtonGroup.add clears this one
    // and free phone stays the initial choice.
    phoneButtons.add(standardPhoneButton);

    freePhonePanel.add(freePhoneButton);
    freePhonePanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("dialog.choose.call.provider.freephone")));
    JTextArea freePhoneBlurb = FontFactory.createDefaultLabelMultiline(itsResources.getString("dialog.choose.call.provider.freephone.blurb"));
    // Caps the explanation at 240 by 100 pixels so the layout cannot stretch it wider.
    freePhoneBlurb.setMaximumSize(new Dimension(240, 100));
    freePhonePanel.add(freePhoneBlurb, "cell 1 1");
    // A click on the panel selects its radio button; onOK reads the choice.
    freePhonePanel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent mouseEvent) {
        freePhoneButton.setSelected(true);
      }
    });

    standardPhonePanel.add(standardPhoneButton);
    standardPhonePanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("dialog.choose.call.provider.standard")));
    JTextArea standardBlurb = FontFactory.createDefaultLabelMultiline(itsResources.getString("dialog.choose.call.provider.standard.blurb"));
    standardBlurb.setMaximumSize(new Dimension(240, 100));
    standardPhonePanel.add(standardBlurb, "cell 1 1");
    // Same row-click behaviour as the free phone panel; selecting through the group deselects the
    // other button.
    standardPhonePanel.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent mouseEvent) {
        standardPhoneButton.setSelected(true);
      }
    });

    form.add(freePhonePanel);
    // "gapy 10" puts a 10 pixel vertical gap before the standard row to separate the two choices.
    form.add(standardPhonePanel, "gapy 10");

    // Main Panel
    itsPanel = new JPanel();

    colspecs = "[grow,fill]";
    String rowspecs = "[grow, fill][]";

    itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, colspecs, rowspecs));
    itsPanel.setBackground(StyleGuide.kWhite);

    itsPanel.add(form);
    // "tag ok" lets MigLayout order the button by platform convention, and "split" lets later
    // components share its cell.
    itsPanel.add(okBtn, "gap 5 0 5 0, tag ok, split");

    JPanel outerPanel = new JPanel();
    outerPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]"));
    outerPanel.setOpaque(true);
    outerPanel.setBackground(StyleGuide.kWhite);
    outerPanel.add(itsPanel);

    return outerPanel;
  }

  /**
   * Whether the free phone provider is the one selected
   */
  public boolean isFreePhoneSelected()
  {
    // Valid only after build has run, since the field is null until then. The group keeps exactly
    // one button selected after build, so false means the standard provider.
    return itsFreePhoneButton.isSelected();
  }

}
