/*
 * Shows a notification as a link inside a bordered panel and, when the link is clicked, toggles a
 * popup directly below it holding a panel supplied by the caller. The panel starts hidden; callers
 * set text, tooltip, colours and popup content, then call setVisible. Whether the popup is open is
 * tracked only by itsCurrentPopup being non-null. The two borders read that state and the panel
 * width so the panel and popup are drawn as one outline with no line between them.
 */
package com.peldevik.client.gui.view.actionbar;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.panels.tooltip.CustomTooltip;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;

import net.miginfocom.swing.MigLayout;

public class ActionBarNotificationArea {

   private JPanel itsDisplayAreaPanel;
   private Color itsBorderColour;
   /**
    * The link's action toggles the popup, so each click opens or closes it.
    */
   private LinkButton itsDisplayButton = new LinkButton(new TogglePopupAction());
   private CustomTooltip itsPopupTooltip = new CustomTooltip();
   /**
    * Non-null exactly while a popup is showing; isPopupVisible and the display border read it.
    */
   private Popup itsCurrentPopup;

   public ActionBarNotificationArea(){
      itsPopupTooltip.setBorder(new PopupAreaBorder());

      // The row constraint push[]push centres the link vertically.
      itsDisplayAreaPanel = new JPanel(new MigLayout("insets 0 10 0 10, nocache","[]","push[]push"));
      itsDisplayAreaPanel.setBorder(new DisplayAreaBorder());
      itsDisplayAreaPanel.add(itsDisplayButton);
      itsDisplayAreaPanel.setVisible(false);
   }

   public JComponent getComponent(){
      return itsDisplayAreaPanel;
   }

   public void setDisplayText(String aText){
      itsDisplayButton.setText(aText);
   }

   public void setDisplayTooltip(String aTooltip){
      itsDisplayButton.setToolTipText(aTooltip);
   }

   /**
    * The border colour is stored rather than applied because both borders read it each time they
    * paint.
    */
   public void setColours(Color aNormalForeground, Color aRolloverForeground, Color aBackground, Color aBorderColour){
      itsBorderColour = aBorderColour;
      itsDisplayButton.setColourScheme(aNormalForeground, aRolloverForeground, Color.LIGHT_GRAY);
      itsDisplayAreaPanel.setBackground(aBackground);
      itsPopupTooltip.setBackground(aBackground);
   }

   /**
    * A popup is sized when it is created, so a visible one is hidden and rebuilt to pick up the
    * new panel's size.
    */
   public void setPopupPanel(JPanel aPanel){
      itsPopupTooltip.setTooltipPanel(aPanel);
      // If showing then refresh the popup to account for the size change
      if(isPopupVisible()){
         setPopupVisible(false);
         setPopupVisible(true);
      }
   }

   /**
    * Hiding the area also closes its popup so it is not left on screen without its anchor.
    */
   public void setVisible(boolean aVisible){
      itsDisplayAreaPanel.setVisible(aVisible);
      if(!aVisible){
         setPopupVisible(false);
      }
   }

   /**
    * Showing when already shown, or hiding when already hidden, returns early, so repeated calls
    * do nothing.
    */
   public void setPopupVisible(boolean aVisible) {
      if(aVisible){
         if(itsCurrentPopup != null){
            return;
         }

         // The anchor is the panel's bottom-left corner in screen coordinates; a panel 30 high
         // whose top-left is at screen (400, 50) puts the popup at (400, 80).
         Point p = new Point(0, itsDisplayAreaPanel.getHeight());
         SwingUtilities.convertPointToScreen(p, itsDisplayAreaPanel);
         itsCurrentPopup = PopupFactory.getSharedInstance().getPopup(itsDisplayAreaPanel, itsPopupTooltip, p.x, p.y);
         itsCurrentPopup.show();
      }else{
         if(itsCurrentPopup == null){
            return;
         }

         // The hidden popup is dropped and a new one is obtained on the next show, since a Popup
         // is not meant to be shown again after hide.
         itsCurrentPopup.hide();
         itsCurrentPopup = null;
      }
   }

   public boolean isPopupVisible(){
      return itsCurrentPopup != null;
   }

   private class TogglePopupAction extends AbstractAction{
      public void actionPerformed(ActionEvent aE) {
         setPopupVisible(!isPopupVisible());
      }
   }

   private class DisplayAreaBorder extends AbstractBorder{
      public void paintBorder(Component aComponent, Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {

         aGraphics.setColor(itsBorderColour);
         aGraphics.drawLine(aX, aY, aX + aWidth - 1, aY);
         aGraphics.drawLine(aX, aY, aX, aY + aHeight - 1);
         aGraphics.drawLine(aX + aWidth - 1, aY, aX + aWidth - 1, aY + aHeight - 1);
         // The bottom edge is skipped while the popup is open so the panel opens straight into the
         // popup below.
         if(itsCurrentPopup == null) {
            aGraphics.drawLine(aX, aY + aHeight - 1, aX + aWidth - 1, aY + aHeight - 1);
         }
      }

      public Insets getBorderInsets(Component aComponent) {
         return getBorderInsets(aComponent, new Insets(0,0,0,0));
      }

      public Insets getBorderInsets(Component aComponent, Insets aInsets) {
         // A one-pixel inset on every side matches the four lines paintBorder may draw.
         aInsets.left = aInsets.top = aInsets.right = aInsets.bottom = 1;
         return aInsets;
      }

      public boolean isBorderOpaque() {
         return true;
      }
   }

   private class PopupAreaBorder extends AbstractBorder{
      public void paintBorder(Component aComponent, Graphics aGraphics, int aX, int aY, int aWidth, int aHeight) {

         aGraphics.setColor(itsBorderColour);
         // The top line starts at the display panel's right edge, leaving the stretch under the
         // panel open; with panel width 120 and popup width 300 it runs from x 119 to 299.
         aGraphics.drawLine(aX + itsDisplayAreaPanel.getWidth() - 1, aY, aX + aWidth - 1, aY);
         aGraphics.drawLine(aX, aY, aX, aY + aHeight - 1);
         aGraphics.drawLine(aX + aWidth - 1, aY, aX + aWidth - 1, aY + aHeight - 1);
         aGraphics.drawLine(aX, aY + aHeight - 1, aX + aWidth - 1, aY + aHeight - 1);
      }

      public Insets getBorderInsets(Component aComponent) {
         return getBorderInsets(aComponent, new Insets(0,0,0,0));
      }

      public Insets getBorderInsets(Component aComponent, Insets aInsets) {
         // Only the top is reserved as inset, so the side and bottom lines are drawn over the
         // popup content's edge pixels.
         aInsets.top = 1;
         aInsets.bottom = aInsets.right = aInsets.left = 0;
         return aInsets;
      }

      public boolean isBorderOpaque() {
         return true;
      }
   }
}
