/*
 * Builds the white header and footer panels for the initial screens from branding resources. Each
 * logo label takes its icon and click-through link from resource strings, and an empty string
 * leaves the label without that icon or link. The three setters must be called before building:
 * resources and the browser launcher are used for both panels, while the platform is read only for
 * the footer's grow-box gap.
 */
package com.peldevik.client.gui.lookandfeel;

import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class BrandingGuiFactory
{
    private IResources      itsResources;
    private IBrowserLauncher itsBrowserLauncher;
    private IPlatform      itsPlatform;

    public void setPlatform(IPlatform thePlatform)
    {
        itsPlatform = thePlatform;
    }

    public void setResources(IResources theResources)
    {
        itsResources = theResources;
    }

    public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher)
    {
        itsBrowserLauncher = theBrowserLauncher;
    }
    
    /**
     * @return a panel containing the branding logo.
     * @param theHasGap - boolean - set true to add a gap above and below
     *            the logo
     */
    public JPanel createInitialScreensHeaderPanel(boolean theHasGap)
    {
        MigLayout migLayout = new MigLayout("insets 0, gap 0",
                                            "[push]",
                                            "[]");

        JPanel headerPanel = new JPanel(migLayout);
        headerPanel.setBackground(StyleGuide.kWhite);

        JLabel logoLabel = new JLabel();
        // The "" default makes a missing key behave like an empty value, giving a label with no
        // icon; the null check also covers a resources implementation that returns null.
        String logoName = itsResources.getString("branding.image.name", "");
        if ((logoName != null) && (logoName.length() > 0)) {
            logoLabel.setIcon(itsResources.getIcon(logoName));
        }
                
        // Only a non-empty URL makes the logo clickable, and a click opens that URL through the
        // browser launcher.
        String imageUrl = itsResources.getString("branding.image.url", "");
        if ((imageUrl != null ) && (imageUrl.length() > 0)) {
            logoLabel.addMouseListener(new HyperLinkMouseAdapter()
                                     {
                                         public void mouseClicked(MouseEvent theEvent)
                                         {
                                             itsBrowserLauncher.openUrl(imageUrl);
                                         }
                                     });
        }
        
        // "alignx 50%" centres the logo in the single pushing column; with theHasGap it also gets
        // 40 px above and below, so the header height is the logo height plus 80.
        headerPanel.add(logoLabel, "alignx 50%" + (theHasGap ? ", gapy 40px 40px" : "") );

        return headerPanel;
    }
   
    /**
     * Wraps the bottom logo in a two-column panel whose second, fixed-width column holds an empty
     * label as a spacer.
     */
    private JPanel createBottomRightLogo()
    {
        JPanel logoPanel = new JPanel();
        logoPanel.setBackground(StyleGuide.kWhite);
        logoPanel.setOpaque(true);
        
        //
        // Put a fixed size gap in to the right of the logo so that it does
        // not fall behind the system 'grow box'. The size of the gap comes
        // from the platform.
        //
        int gapSizeInPx = itsPlatform.getGrowBoxIntrusionInPx();
        
        // The "!" fixes the spacer column at exactly gapSizeInPx; for example, 15 yields
        // "[][15!]", and that column neither grows nor shrinks.
        MigLayout migLayout = new MigLayout("insets 0, gap 0", 
                                       "[][" + gapSizeInPx + "!]",
                                       "[]");
        logoPanel.setLayout(migLayout);
        JLabel logoLabel = createBottomRightLogoLabel();
        JLabel gapLabel = new JLabel();
        logoPanel.add(logoLabel);
        logoPanel.add(gapLabel);
        
        return logoPanel;
    }

   private JLabel createBottomRightLogoLabel()
    {
        JLabel logoLabel = new JLabel();
        // Applies the same empty-means-absent rule as the header logo, but reads the bottom-left
        // branding keys.
        String logoName = itsResources.getString("branding.image.bottom.left.name", "");

        if ((logoName != null) && (logoName.length() > 0)) {
            logoLabel.setIcon(itsResources.getIcon(logoName));
        }

        // Declared final so that the anonymous mouse listener can capture the URL.
        final String topLeftImageUrl = itsResources.getString("branding.image.bottom.left.url", "");

        if ((topLeftImageUrl != null)
            && (topLeftImageUrl.length() > 0)) {
            logoLabel.addMouseListener(new HyperLinkMouseAdapter() {
                                           public void mouseClicked(MouseEvent theEvent)
                                           {
                                               itsBrowserLauncher.openUrl(topLeftImageUrl);
                                           }
                                       });
        }
        return logoLabel;
    }

    /**
     * @return a panel containing an empty label and the bottom right logo
     */
    public JPanel createInitialScreensFooterPanel()
    {
        // "[]push[]" places a growing gap between the two cells, which pushes the logo panel to
        // the right edge.
        MigLayout migLayout = new MigLayout("insets 0, gap 0",
                                            "[]push[]",
                                            "[]");
        
        JPanel footerPanel = new JPanel(migLayout);
        footerPanel.setBackground(StyleGuide.kWhite);
        
        JPanel logoPanel = createBottomRightLogo();
        // The empty label fills the first column so that the logo panel takes the second.
        JLabel informActionLabel = new JLabel("");
        
        footerPanel.add(informActionLabel);
        // "bottom, right" aligns the logo panel to the lower right of its cell when the row is
        // taller than the panel.
        footerPanel.add(logoPanel, "bottom, right");

        return footerPanel;
    }    
}
