/*
 * Builds the panel shown inside the application sharing dialog: a blurb, a scrollable list with
 * one radio button, icon and name per running application from the sharing support, and an OK
 * button. The selection is kept in itsChosenApplication. It is set to the first entry while
 * building and updated by radio button actions or row clicks, and OK hands it to the parent
 * dialog's onOK. setApplicationSharingSupport must be called before build, and
 * setApplicationDialog before OK is pressed.
 */
package com.peldevik.client.gui.view.applicationsharing;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseGui;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class ApplicationSharingGui extends PeldevikBaseGui
{
  /**
   * Parent Dialog
   */
  private ApplicationSharingDialog itsApplicationDialog;

  /**
   * Selected application
   */
  protected IApplicationSharingSupport.RunningApplicationData itsChosenApplication;

  /**
   * Application Sharing Support
   */
  private IApplicationSharingSupport itsAppSharingSupport;

  /**
   * Constructor for ApplicationSharingGui
   */
  public ApplicationSharingGui()
  {
    super();
  }

  /**
   * Set the application sharing dialog
   */
  public void setApplicationDialog(final ApplicationSharingDialog aNewDialog)
  {
    itsApplicationDialog = aNewDialog;
  }

  /**
   * Set the support used to list running applications
   * @param aAppSharingSupport
   */
  public void setApplicationSharingSupport(final IApplicationSharingSupport aAppSharingSupport) {
    itsAppSharingSupport = aAppSharingSupport;
  }

  /**
   * Build the Application Sharing Panel
   */
  public JPanel build()
  {
    // OK button
    final AbstractAction okAction = new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        // The field is read when OK fires, not when the action is made, so it carries the latest
        // selection; with an empty list it keeps whatever was last assigned, null on a fresh
        // instance.
        itsApplicationDialog.onOK(itsChosenApplication);
      }
    };
    JButton okBtn = itsButtonFactory.createFormButton("editcontact.ok", okAction);

    // main form
    JPanel form = new JPanel();
    // A single column that fills and grows, so the blurb and the scroll pane take the full form
    // width.
    String colspecs = "[fill, grow]";
    form.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, colspecs, ""));

    form.setOpaque(false);
    form.setBackground(StyleGuide.kWhite);

    // top label
    JTextArea topLabel = FontFactory.createBlurbText(itsResources.getString("dialog.application.sharing.blurb"));
    // Caps the blurb at 270 by 200 pixels so the layout cannot stretch it past that size.
    topLabel.setMaximumSize(new Dimension(270, 200));
    form.add(topLabel);

    JPanel selectPanel = createSelectApplicationPanel();

    final JScrollPane scrollPane = new JScrollPane();
    scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
    scrollPane.setBorder(StyleGuide.getDefaultBorder());
    scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
    // Scroll bars appear only as needed, so a long application list scrolls inside the form
    // instead of growing it.
    scrollPane.setViewportView(selectPanel);

    form.add(scrollPane);

    // Main Panel
    itsPanel = new JPanel();

    colspecs = "[grow,fill]";
    String rowspecs = "[grow, fill][]";

    itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, colspecs, rowspecs));
    itsPanel.setBackground(StyleGuide.kWhite);

    itsPanel.add(form);
    // "tag ok" lets MigLayout place the button by its platform button order, and "split" lets
    // later components share its cell.
    itsPanel.add(okBtn, "gap 5 0 5 0, tag ok, split");

    JPanel outerPanel = new JPanel();
    outerPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]"));
    outerPanel.setOpaque(true);
    outerPanel.setBackground(StyleGuide.kWhite);
    outerPanel.add(itsPanel);

    return outerPanel;
  }

  /**
   * Build a panel with one radio button, icon and name per running application;
   * the first application is selected initially
   * @return the selection panel
   */
  private JPanel createSelectApplicationPanel()
  {
    final JPanel selectApplicationPanel = new JPanel();
    String colSpecs = LayoutConstants.kDefaultLayout;
    selectApplicationPanel.setLayout(new MigLayout(colSpecs, "", ""));

    // The list is raw, and each element is cast to RunningApplicationData below. An empty list
    // yields an empty panel and leaves itsChosenApplication unassigned.
    List applicationList = itsAppSharingSupport.getRunningApplications(false);

    final ButtonGroup applicationButtons = new ButtonGroup();

    for(int i=0; i<applicationList.size(); i++) {
      final IApplicationSharingSupport.RunningApplicationData application = (IApplicationSharingSupport.RunningApplicationData)applicationList.get(i);

      // The platform supplies the window's icon; a window without one shows the application icon.
      IApplicationSharingSupport.ApplicationWindowImage icon = itsAppSharingSupport.getIcon(application.itsUniqueId);
      // A missing icon and an icon without an image both end as null, which falls back to the
      // default icon below.
      final BufferedImage appImage = icon == null ? null : icon.itsImage;

      final JPanel applicationPanel = new JPanel();
      applicationPanel.setOpaque(false);
      colSpecs = LayoutConstants.kDefaultLayoutInternalPanel;
      // Column constraints with fixed 8, 16 and 8 pixel gaps, holding radio button, icon and name
      // in that order.
      applicationPanel.setLayout(new MigLayout(colSpecs, "[]8![]16![]8![]", ""));

      // own windows get the application icon instead of the native one
      JLabel imageLabel = new JLabel();
      // Matches this client's own windows: a display name equal to the trimmed app.name resource
      // ignoring case, or a full name containing that name followed by " Chat -". For example, if
      // app.name were "Peldevik", a full name "Peldevik Chat - team" would match.
      if(application.itsDisplayName.equalsIgnoreCase(itsResources.getString("app.name").trim())||
               application.itsFullName.indexOf(itsResources.getString("app.name").trim() + " Chat -") != -1) {
        imageLabel.setIcon(itsResources.getIcon("peldevik_16.png"));
      } else if (appImage == null) {
        imageLabel.setIcon(itsResources.getIcon("peldevik_16.png"));
      } else {
        imageLabel.setIcon(new ImageIcon(appImage));
      }

      final JLabel applicationName = new JLabel(application.itsDisplayName);
      applicationName.setFont(FontFactory.createDefaultBoldFont());
      applicationName.setForeground(StyleGuide.kDefaultFontColour);

      final JRadioButton applicationSelected = new JRadioButton();
      applicationSelected.setOpaque(false);
      // An action listener is used, so a selection made with the mouse or the keyboard
      // updates itsChosenApplication.
      applicationSelected.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent actionEvent) {
          itsChosenApplication = application;
        }
      });

      // setSelected fires no ActionEvent, so a click on the row panel assigns the field here as
      // well.
      applicationPanel.addMouseListener(new MouseAdapter() {
        @Override
        public void mouseClicked(MouseEvent mouseEvent) {
          applicationSelected.setSelected(true);
          itsChosenApplication = application;
        }
      });

      // The first entry is the initial choice, so OK works without any click; the group is still
      // empty when it joins, so it becomes the group's selection.
      if(i==0) {
        applicationSelected.setSelected(true);
        itsChosenApplication = application;
      } else {
        applicationSelected.setSelected(false);
      }

      applicationPanel.add(applicationSelected);
      applicationPanel.add(imageLabel);
      applicationPanel.add(applicationName);

      selectApplicationPanel.add(applicationPanel);

      // Group membership makes the buttons mutually exclusive, so selecting one row clears the
      // others.
      applicationButtons.add(applicationSelected);
    }

    return selectApplicationPanel;
  }
}
