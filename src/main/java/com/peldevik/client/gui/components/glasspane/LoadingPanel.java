/*
 * Builds a rounded panel with an icon above a wrapped connection message, plus a Swing timer that,
 * once started, replaces the message every 25 seconds with one of five rotating retry strings.
 * stopTimer halts the timer and restores the initial message, so a later startTimer cycles again
 * from the first retry string.
 */
package com.peldevik.client.gui.components.glasspane;

import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

public class LoadingPanel extends CurvedBorderedPanel {

    private JLabel itsConnectingText;
    private Timer itsTimer;
    private int itsConnectionStatementIndex = 0;
    private static final int kRetryingUpdateInterval = 25000;
    private IResources itsResources;
    private NewLabelFactory itsLabelFactory;
    private Color itsTextColorOverride;

    /** Uses the default loading icon and no text color override. **/
	public LoadingPanel(IResources aResources, NewLabelFactory aLabelFactory, boolean aOpaque) {
		this(aResources, aLabelFactory, aOpaque, aResources.getIcon("loading.gif"), null);
	}

    /** Allow custom control of the color of the connection message text and custom loading icon  **/
    public LoadingPanel(IResources aResources, NewLabelFactory aLabelFactory, boolean aOpaque, Icon aIcon,
            Color aTextColorOverride) {
        itsTextColorOverride = aTextColorOverride;
		JLabel componentToAddToLabelRow = new JLabel();
		componentToAddToLabelRow.setIcon(aIcon);
        itsResources = aResources;
        // Both fields are assigned before createPacifierWithTextPanel runs below, because that
        // method reads itsLabelFactory.
        itsLabelFactory = aLabelFactory;
        super.setClearBeforeDrawEnabed(false);
        super.setOpaque(aOpaque);
        super.setApplyClipping(true);
        super.setLayout(new MigLayout("insets 8, gap 0, alignx center", "[]", "[]"));
        add(createPacifierWithTextPanel(componentToAddToLabelRow, aResources));
	}

	private JPanel createPacifierWithTextPanel(JLabel aComponentToAddToLabelRow, final IResources aResources){

        aComponentToAddToLabelRow.setHorizontalAlignment(SwingConstants.CENTER);
        aComponentToAddToLabelRow.setVerticalAlignment(SwingConstants.BOTTOM);

        itsConnectingText = itsLabelFactory.createMultilineLabelUsingHtml("disconnected.connecting.please.wait");
        itsConnectingText.setMaximumSize(new Dimension(160,64));
        itsConnectingText.setOpaque(false);

        // A null override leaves the foreground chosen by the label factory.
        if (itsTextColorOverride != null){
            itsConnectingText.setForeground(itsTextColorOverride);
        }

        // Cycles through the retrying messages while the timer runs
        ActionListener pulseOff = new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent anActionEvent) {
                // The index modulo 5 picks the key suffix: ticks with index 0 to 4 use suffixes 0
                // to 4, and index 5 wraps back to suffix 0. The timer's first tick comes only
                // after a full interval, so the initial connecting text stays for 25 seconds.
                itsConnectingText.setText(aResources.getString("disconnected.retrying.please.wait." + (itsConnectionStatementIndex % 5)));
                itsConnectionStatementIndex++;
            }
        };
        itsTimer = new Timer(kRetryingUpdateInterval, pulseOff);

		JPanel textRow = new JPanel();
		textRow.setOpaque(false);
		// One 160px column padded by 8px on each side; the rows are the icon, a 16px gap, then a
		// fixed 32px text row, with 12px top and bottom margins.
		textRow.setLayout(new MigLayout("", "8px![160px!]8px!", "12px![]16px![32px!]12px!"));
		textRow.add(aComponentToAddToLabelRow, "alignx center");
		textRow.add(itsConnectingText, "alignx center, newline");
		return textRow;
	}

    public void startTimer(){
        itsTimer.start();
    }

    public void stopTimer(){
        // Resetting the index makes the next run begin again at suffix 0.
        itsConnectionStatementIndex = 0;
        itsConnectingText.setText(itsResources.getString("disconnected.connecting.please.wait"));
        itsTimer.stop();
    }
}
