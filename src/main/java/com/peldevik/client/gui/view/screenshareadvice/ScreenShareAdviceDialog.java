/*
 * Dialog telling the sharer that some viewers are receiving the screen share slowly, with wording
 * and button labels that depend on whether the YG3 protocol is in use. The protocol choice is
 * fixed in the constructor. The gui, conversation, viewer count and viewer names come through
 * setters and must be set before the panel is built or Cancel is pressed.
 * createDialogSpecificPanel picks singular or plural, and known-name or unknown-name wording, from
 * the count and the name list. Without YG3 the Cancel button acts as a restart: it ends the share
 * and starts it again five seconds later.
 */
package com.peldevik.client.gui.view.screenshareadvice;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IConversation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class ScreenShareAdviceDialog extends PeldevikBaseDialog {
    private static final String itsTitle = "dialog.screen.share.advice.details";
    
    private Gui itsGui;
    private IConversation itsConversation;
    /**
     * Reported separately from the name list; when the two disagree in the cases checked below,
     * the unknown-name wording is used.
     */
    private int itsNumberOfSlowViewers;
    private boolean itsUsingYG3Protocol;
    private List<String> itsSlowViewers;
    private String itsBlurb;
    private String itsInfo;
    public void setGui(Gui aGui) {
        itsGui = aGui;
        
    }
    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }
    public void setNumberOfSlowViewers(int aNumberOfSlowViewers) {
        itsNumberOfSlowViewers = aNumberOfSlowViewers;
    }
    public void setSlowViewers(List<String> aSlowViewers) {
        itsSlowViewers = aSlowViewers;
    }
    
    /**
     * The super call sets the default OK and Cancel keys; with YG3 both are replaced, so Cancel no
     * longer carries the restart label.
     */
    public  ScreenShareAdviceDialog(boolean aUsingYG3Protocol) {
        super(itsTitle, "dialog.screen.share.advice.ok","screen.share.advice.restart");
        if (aUsingYG3Protocol) {
            setOKButtonKey("screen.share.advice.yg3.ok");
            setCancelButtonKey("screen.share.advice.yg3.cancel");
        }
            
        itsSize = GuiDimensionConstants.kScreenShareAdviceDialogSize;
        itsUsingYG3Protocol = aUsingYG3Protocol;
    }
    protected void onCancel() {
        // Without YG3, restart the screen share after a short delay
        if (!itsUsingYG3Protocol) {
            itsGui.endScreenShare(itsConversation);
            // The Swing timer fires once, on the event dispatch thread, 5000 ms after start; the
            // conversation field is read when it fires, not when it is scheduled.
            Timer timer = new Timer(5000, new ActionListener() {
                public void actionPerformed(ActionEvent aE) {
                    itsGui.startScreenShare(itsConversation, false, false);
                    
                }
                
            });
            timer.setRepeats(false);
            timer.start();
        }
        // Runs at once, without waiting for the delayed restart.
        super.onCancel();
    }
    /**
     * itsBlurb and itsInfo are fields filled by the create methods, so one of those must run
     * before either label's text is set. The panel has three rows: header, intro and details.
     */
    protected JPanel createDialogSpecificPanel() {
        MigLayout migLayout = new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]","[][]");
        JPanel parent = new JPanel(migLayout);
        
        JLabel labelTwo = NewLabelFactory.createMultilineLabelUsingHtml();
        if (itsUsingYG3Protocol) {
            createYG3Text();
        } else {
            createNonYG3Text();
        }
        labelTwo.setText(itsBlurb);
        JLabel labelThree = NewLabelFactory.createMultilineLabelUsingHtml();
        labelThree.setText(itsInfo);
       
        parent.add(itsLabelFactory.createHeaderLabel(itsTitle));
        parent.add(labelTwo);
        parent.add(labelThree);
       
        return parent;
    }
    private void createYG3Text() {
        // Names a viewer only when the count is 1 and exactly one name was supplied; a count of 1
        // with an empty list gives the unknown text. A count of 0 or of 2 or more takes the plural
        // branch.
        if (itsNumberOfSlowViewers == 1) {
            if (itsSlowViewers.size() == 1) {
                String name = itsSlowViewers.get(0);
                itsBlurb = itsResources.formatString("dialog.screen.share.advice.details.intro.singular.known", name);
                itsInfo = itsResources.formatString("dialog.screen.share.advice.yg3.details.info.singular.known", name);
            } else {
                itsBlurb = itsResources.getString("dialog.screen.share.advice.details.intro.singular.unknown");
                itsInfo = itsResources.getString("dialog.screen.share.advice.yg3.details.info.singular.unknown");
            }
        } else {
            String arg = Integer.toString(itsNumberOfSlowViewers);
            itsBlurb = itsResources.formatString("dialog.screen.share.advice.details.intro.plural", arg);
            // Names are listed only when there is one per counted viewer. For example, a count of
            // 3 with two names, or any count with no names, gives the unknown text built from the
            // count.
            if (itsSlowViewers.size() != itsNumberOfSlowViewers || itsSlowViewers.isEmpty()) {
                itsInfo = itsResources.formatString("dialog.screen.share.advice.yg3.details.info.plural.unknown", arg);
            } else {
                String args = "";
                itsInfo = itsResources.formatString("dialog.screen.share.advice.yg3.details.info.plural", args);
                for (String name : itsSlowViewers) {
                    args += name + ", ";
                }
                // This cuts off the final ", ", so for example "Ann, Bob, " becomes "Ann, Bob". It
                // needs at least one name in the list, which holds here because the list is not
                // empty.
                String trimmed = args.substring(0, args.length() - 2);
                itsInfo = itsResources.formatString("dialog.screen.share.advice.yg3.details.info.plural", trimmed);
            }
        }
    }
    /**
     * Same singular choice as the YG3 text; the plural case never lists names, only the count, so
     * a count of 0 produces plural text with 0.
     */
    private void createNonYG3Text() {
        if (itsNumberOfSlowViewers == 1) {
            if (itsSlowViewers.size() == 1) {
                String name = itsSlowViewers.get(0);
                itsBlurb = itsResources.formatString("dialog.screen.share.advice.details.intro.singular.known", name);
                itsInfo = itsResources.formatString("dialog.screen.share.advice.details.info.singular.known", name);
            } else {
                itsBlurb = itsResources.getString("dialog.screen.share.advice.details.intro.singular.unknown");
                itsInfo = itsResources.getString("dialog.screen.share.advice.details.info.singular.unknown");
            }
        } else  {
            String arg = Integer.toString(itsNumberOfSlowViewers);
            itsBlurb = itsResources.formatString("dialog.screen.share.advice.details.intro.plural", arg);
            itsInfo = itsResources.formatString("dialog.screen.share.advice.details.info.plural", arg);
        }
    }

}
