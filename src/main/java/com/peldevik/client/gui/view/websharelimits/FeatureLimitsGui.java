/*
 * Builds the feature limits dialog content: a logo linking to a branding URL, a message pane whose
 * links open in the browser, a Learn More button that opens the limits page and hides the dialog,
 * and a close or skip button that only hides it. All three setters must run before build, because
 * the handlers and buildSelectableText use what they store.
 */
package com.peldevik.client.gui.view.websharelimits;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.PeldevikBaseGui;
import com.peldevik.client.platform.IBrowserLauncher;

import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class FeatureLimitsGui extends PeldevikBaseGui {
	
	/**
	 * Dialog that the close and Learn More handlers hide; its type is the base dialog class.
	 */
	private PeldevikBaseDialog itsFeatureLimitsDialog;
	private TextComponentFactory itsTextComponentFactory;
	private IBrowserLauncher itsBrowserLauncher;
	
	public void setFeatureLimitsFrame(PeldevikBaseDialog featureLimitsDialog) {
		itsFeatureLimitsDialog = featureLimitsDialog;
	}
	
	public void setBrowserLauncher(IBrowserLauncher itsBrowserLauncher) {
		this.itsBrowserLauncher = itsBrowserLauncher;
	}

	public void setTextComponentFactory(TextComponentFactory itsTextComponentFactory) {
		this.itsTextComponentFactory = itsTextComponentFactory;
	}
	
	public JPanel build(String message, String limitsStatus) {
		
		JLabel fromWebsiteImage = new JLabel();
		fromWebsiteImage.setIcon(itsResources.getIcon("logo_from_website.jpg"));
		// The branding URL is read from resources at click time, not when the panel is built.
		fromWebsiteImage.addMouseListener(new HyperLinkMouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				String url = itsResources.getString("branding.image.top.right.url");
				itsBrowserLauncher.openUrl(url);
			}
		});
		// Goes to the website link
		JLabel learnMore = new JLabel();
		learnMore.setIcon(itsResources.getIcon("learn-more-btn-up"));
		learnMore.addMouseListener(new HyperLinkMouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				itsBrowserLauncher.openUrl(itsResources.getString("website.webshare.limits.learn.more.url"));
				// close the dialog after opening the learn more page
				itsFeatureLimitsDialog.makeFrameInvisible();
			}

			// Press and release swap between the click and up icons, so the label looks pressed
			// while the mouse is down.
			@Override
			public void mousePressed(MouseEvent e) {
				learnMore.setIcon(itsResources.getIcon("learn-more-btn-click"));
			}

			@Override
			public void mouseReleased(MouseEvent e) {
				learnMore.setIcon(itsResources.getIcon("learn-more-btn-up"));
			}
		});
		
		JLabel closeLabel = new JLabel();
		// Constant-first equals sends a null limitsStatus to the else branch; only the exact
		// string warning gets the skip icon.
		if ("warning".equals(limitsStatus)) {
			closeLabel.setIcon(itsResources.getIcon("skip-btn_07"));
		} else {
			closeLabel.setIcon(itsResources.getIcon("close_blue_btn_105x20"));
		}
				
		closeLabel.addMouseListener(new HyperLinkMouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				
				itsFeatureLimitsDialog.makeFrameInvisible();
			}
		});

		itsPanel = new JPanel();
		// Rows are logo, message (grows to fill spare height) and buttons, in one column that
		// fills the width.
		itsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayout,
				"[grow,fill]", // cols
				"[][grow,fill][]" // rows
		));
		itsPanel.setBackground(StyleGuide.kWhite);
		
		JPanel fromWebsitePanel = new JPanel();
		// Empty labels in the growing outer columns push the logo into the centre column.
		fromWebsitePanel.setLayout(new MigLayout("", "[grow,fill][][grow,fill]", ""));
		fromWebsitePanel.setBackground(StyleGuide.kWhite);
		fromWebsitePanel.add(new JLabel());
		fromWebsitePanel.add(fromWebsiteImage);
		fromWebsitePanel.add(new JLabel());
		
		itsPanel.add(fromWebsitePanel);
		itsPanel.add(buildSelectableText(message));
		
		JPanel buttonPanel = new JPanel();
		// Same centring: two empty growing columns sit around the Learn More and close buttons.
		buttonPanel.setLayout(new MigLayout("", "[grow,fill][][][grow,fill]", ""));
		buttonPanel.setBackground(StyleGuide.kWhite);
		buttonPanel.add(new JLabel());
		buttonPanel.add(learnMore);
		buttonPanel.add(closeLabel);
		buttonPanel.add(new JLabel());

		itsPanel.add(buttonPanel, "gapy 10");

		JPanel brandingPanel = new JPanel();
		// This wrapper is what build returns; itsPanel, an inherited field, is replaced on each
		// call and nested inside it.
		brandingPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[][grow, fill]"));
		brandingPanel.setOpaque(true);
		brandingPanel.setBackground(StyleGuide.kWhite);
		brandingPanel.add(itsPanel);
		
		return brandingPanel;
	}
	
    /**
     * The message goes into the factory's HTML editor pane, and hyperlink clicks are handed to the
     * browser launcher.
     */
    private JEditorPane buildSelectableText(String msg) {
	    JEditorPane contents = itsTextComponentFactory.createHtmlEditorPane();
	    itsTextComponentFactory.addHyperlinkBrowserLauncher(contents, itsBrowserLauncher);
	    contents.setText(msg);
	    return contents;
	}
}
