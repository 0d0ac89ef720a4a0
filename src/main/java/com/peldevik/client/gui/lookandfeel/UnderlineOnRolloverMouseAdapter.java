package com.peldevik.client.gui.lookandfeel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JLabel;

public class UnderlineOnRolloverMouseAdapter extends MouseAdapter
{
	private JLabel itsComponent;
	
	public UnderlineOnRolloverMouseAdapter(JLabel aComponent)
	{
		itsComponent = aComponent;	
		// Calls getText on the label, so a null text throws here.
		formatAsHtmlIfNeeded(aComponent.getText());
		//go listen for changes in the text (html) and reformat
		@SuppressWarnings("unused")
		HtmFormattingTextPropertyListener textListener = new HtmFormattingTextPropertyListener(aComponent);
	}
	
	@Override
	public void mouseEntered(MouseEvent aMouseEvent)
	{
		String currentHtmlText = itsComponent.getText();
		//can't update if this is already set to underline otherwise you get three, four...
		if(currentHtmlText.startsWith("<html><u>"))
		{
			return;  //don't update
		}
		//add the underline markup to the html that remains the same
		String replaceFirstextHtml = currentHtmlText.replaceFirst("<html>", "<html><u>").replaceFirst("</html>", "</u></html>");
		itsComponent.setText(replaceFirstextHtml);  //the remainder of the html is the same
	}

	@Override
	public void mouseExited(MouseEvent aMouseEvent)
	{
		String currentHtmlText = itsComponent.getText();
		if(!currentHtmlText.startsWith("<html><u>"))
		{
			return;  //don't update if it's not already underlined
		}
		//remove the underline from the markup that remains the same
		String replaceFirstextHtml = currentHtmlText.replaceFirst("<html><u>", "<html>").replaceFirst("</u></html>", "</html>");
		itsComponent.setText(replaceFirstextHtml);  //the remainder of the html is the same
	}

	
	//inner (non-static) class so it can reformat the label held by this adapter
	private class HtmFormattingTextPropertyListener implements PropertyChangeListener
	{
		
		public HtmFormattingTextPropertyListener(JLabel aLabel)
		{
			aLabel.addPropertyChangeListener("text", this);
		}

		
		@Override
		public void propertyChange(PropertyChangeEvent aPropertyChangeEvent)
		{
			//format updated html string for underlining
			String htmlText = (String)aPropertyChangeEvent.getNewValue();

			// Calling setText from here fires this listener again, but the second pass sees the
			// "<html>" prefix and stops, so the recursion ends after one round. A null new text
			// throws here.
			formatAsHtmlIfNeeded(htmlText);			
		}
		
	}

	
	
	
	private void formatAsHtmlIfNeeded(String aHtmlText)
	{
		if(aHtmlText.startsWith("<html>"))
		{
			return;  
		}
		//add the html markup
		itsComponent.setText(new StringBuffer().append("<html>").append(aHtmlText).append("</html>").toString());
	}
	
}
