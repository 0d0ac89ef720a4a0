/*
 * Shows popups with JOptionPane. Overloads without a component delegate to those taking one,
 * passing the parent set by setParentComponent. Texts are resolved through the IResources object,
 * so setResources must be called before any method except showOkCancel. Error dialogs take their
 * title from the resource key popup.title.error.
 */
package com.peldevik.client.gui.components.popups;

import com.peldevik.client.util.resources.IResources;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * showes popups on screen via swing.
 * 
 */
public class PopupMessageDisplayer implements IPopupMessageDisplayer {
	
	private Component itsParentComponent;
	private IResources itsResources;

	/**
	 * sets the default parent component that the message windows
	 * shown will be 'childs' of.
	 * @param aParentComponent - parent component.
	 */
	public void setParentComponent(Component aParentComponent) {
		// May be null, in which case JOptionPane uses its default frame.
		itsParentComponent = aParentComponent;
	}
	
	/**
	 * sets the resources object for creating the messages from a template
	 * @param aResources - resources object
	 */
	public void setResources(IResources aResources) {
		itsResources = aResources;
	}
	
	
	/**
	 * Passed as the option type. Any answer other than OK, including closing the dialog, returns
	 * false.
	 */
	private static final int kOkCancel = 2;
	public boolean showOkCancel(Component aParent, String aMessage, String aTitle) {
		int aResult = JOptionPane.showConfirmDialog(aParent, aMessage, aTitle, kOkCancel, JOptionPane.WARNING_MESSAGE);
		return (aResult == JOptionPane.OK_OPTION);
	}
	
	public boolean showYesNoPopup(Component aParent, String aMessage, String aTitle) {
		// Unlike showOkCancel, the message and title here are resource keys, not literal text.
		int aResult = JOptionPane.showConfirmDialog(aParent, itsResources.getString(aMessage), itsResources.getString(aTitle), JOptionPane.YES_NO_OPTION);
		return (aResult == JOptionPane.YES_OPTION);
	}

	
	public void showPopup(String aMessage) {
		showPopup(itsParentComponent, aMessage);
	}

	public void showPopup(String aMessage, String aParameter) {
		showPopup(itsParentComponent, aMessage, aParameter);
	}
	
	public void showPopup(Component aComponent, String aMessage) {
		// aMessage is given to getString both as the key and as the second argument. The
		// parameterized overloads use formatString with aParameter instead.
		showMessageDialog(aComponent, itsResources.getString(aMessage, aMessage));
	}
	
	public void showPopup(Component aComponent, String aMessage, String aParameter) {
		showMessageDialog(aComponent, itsResources.formatString(aMessage, aParameter));
	}

	public void showErrorPopup(String aMessage) {
		showErrorPopup(itsParentComponent, aMessage);
	}
	
	public void showErrorPopup(String aMessage, String aParameter) {
		showErrorPopup(itsParentComponent, aMessage, aParameter);
	}
	
	public void showErrorPopup(Component aComponent, String aMessage) {
		showErrorDialog(aComponent, itsResources.getString(aMessage, aMessage));
	}

	
	public void showErrorPopup(Component aComponent, String aMessage, String aParameter) {
		showErrorDialog(aComponent, itsResources.formatString(aMessage, aParameter));
	}

	
	private void showMessageDialog(Component aComponent, String aMessage) {
		JOptionPane.showMessageDialog(aComponent, aMessage);
	}
	
	private void showErrorDialog(Component aComponent, String aMessage) {
		JOptionPane.showMessageDialog(aComponent, aMessage, itsResources.getString("popup.title.error"), JOptionPane.ERROR_MESSAGE);
	}
	
}
