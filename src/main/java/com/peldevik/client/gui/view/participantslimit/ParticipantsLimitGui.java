/*
 * Builds the content panel for the participant limit dialog: a clickable logo, a centred HTML
 * message that includes the limit, and a row holding a "learn more" link and a close button. The
 * dialog reference, the browser launcher and the text component factory must be set before build()
 * is called. The click handlers use them later, and the message pane needs the factory straight
 * away. Both the link and the close button hide the dialog through makeFrameInvisible().
 */
package com.peldevik.client.gui.view.participantslimit;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.PeldevikBaseGui;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.gui.TextUtil;

import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ParticipantsLimitGui extends PeldevikBaseGui
{
    private PeldevikBaseDialog itsParticipantsLimitDialog;
    private TextComponentFactory itsTextComponentFactory;
    private IBrowserLauncher itsBrowserLauncher;

    public void setParticipantsLimitFrame(PeldevikBaseDialog frame)
    {
        itsParticipantsLimitDialog = frame;
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher)
    {
        itsBrowserLauncher = browserLauncher;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory)
    {
        itsTextComponentFactory = textComponentFactory;
    }

    /**
     * The limit is only inserted into the message text. dialogType picks the wording: "warning" in
     * any case selects the warning text, and any other value selects the error text.
     */
    public JPanel build(int dialogParticipantsLimit,String dialogType)
    {
        JLabel logo = new JLabel();
        logo.setIcon(itsResources.getIcon("logo_from_website.jpg"));
        // The branding URL is read from the resources each time the logo is clicked.
        logo.addMouseListener(new HyperLinkMouseAdapter()
         {
             public void mouseClicked(MouseEvent e)
             {
                 String url = itsResources.getString("branding.image.top.right.url");
                 itsBrowserLauncher.openUrl(url);
             }
         });

        final JLabel participantsLabel = new JLabel();
        participantsLabel.setIcon(itsResources.getIcon("learn-more-btn-up"));
        // Pressing and releasing swap the icon to show a pressed state; a click opens the
        // learn-more URL and then hides the dialog.
        participantsLabel.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                itsBrowserLauncher.openUrl(itsResources.getString("website.participant.limits.learn.more.url"));
                itsParticipantsLimitDialog.makeFrameInvisible();
               
            }
            public void mousePressed(MouseEvent e)
            {
                participantsLabel.setIcon(itsResources.getIcon("learn-more-btn-click"));
            }
            
            public void mouseReleased(MouseEvent e)
            {
                participantsLabel.setIcon(itsResources.getIcon("learn-more-btn-up"));
            }
        });
        

        final JLabel closeLabel = new JLabel();
        closeLabel.setIcon(itsResources.getIcon("close_blue_btn_105x20"));
        closeLabel.addMouseListener(new HyperLinkMouseAdapter(){
            public void mouseClicked(MouseEvent e)
            {
                itsParticipantsLimitDialog.makeFrameInvisible();
            }
        
        });

        // Assigns the inherited panel field. It has three rows: the banner, the message (which
        // grows) and the button row.
        itsPanel = new JPanel();
        itsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,"[grow,fill]","[][grow,fill][]"));
        itsPanel.setBackground(StyleGuide.kWhite);

        JPanel bannerImagePanel = new JPanel();
        // An empty label in each growing column on either side centres the logo; the button row
        // below uses the same method.
        bannerImagePanel.setLayout(new MigLayout("","[grow,fill][][grow,fill]",""));
        bannerImagePanel.setBackground(StyleGuide.kWhite);
        bannerImagePanel.add(new JLabel());
        bannerImagePanel.add(logo);
        bannerImagePanel.add(new JLabel());

        itsPanel.add(bannerImagePanel);
        String textKey;
        if(dialogType.equalsIgnoreCase("warning"))
        {
            textKey = "participants.limit.conversation.dialog.warning.text";
        }
        else
        {
            textKey = "participants.limit.conversation.dialog.error.text";
        }
        // Before formatting, TextUtil converts the limit number into a string, and the result
        // fills the placeholder in the chosen resource text.
        JEditorPane editorPane = buildSelectableText(itsResources.formatString(textKey,
                TextUtil.convertNumeralIntoString(dialogParticipantsLimit)));
        itsPanel.add(editorPane);
        JPanel labels = new JPanel();
        labels.setLayout(new MigLayout("","[grow,fill][][][grow,fill]",""));
        labels.setBackground(StyleGuide.kWhite);
        labels.add(new JLabel());
        labels.add(participantsLabel);
        labels.add(closeLabel);
        labels.add(new JLabel());
        // "gapy 10" adds a 10-pixel vertical gap above the button row.
        itsPanel.add(labels,"gapy 10");
        
        // The outer pane uses the branding panel layout and is opaque white, so the dialog
        // background matches the content.
        JPanel outerBorderPane = new JPanel();
        outerBorderPane.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel,"[grow, fill]","[][grow, fill]"));
        outerBorderPane.setOpaque(true);
        outerBorderPane.setBackground(StyleGuide.kWhite);
        outerBorderPane.add(itsPanel);
        return outerBorderPane;
    }

    /**
     * An HTML editor pane rather than a label, so the message can be selected and any links in it
     * open through the browser launcher.
     */
    private JEditorPane buildSelectableText(String text)
    {
        JEditorPane editorPane = itsTextComponentFactory.createHtmlEditorPane();
        itsTextComponentFactory.addHyperlinkBrowserLauncher(editorPane,itsBrowserLauncher);
        // A fixed inline style, centred and bold at 12 pixels, that does not depend on
        // FontFactory.
        String style = "font-family: Arial; font-size: 12px; color: #393c41; text-align: center; font-weight: bold";
        editorPane.setText(new StringBuffer().append("<html><center><font style=\"").append(style).append("\">").append(
                text).append("</font></center></html>").toString());
        return editorPane;
    }

}
