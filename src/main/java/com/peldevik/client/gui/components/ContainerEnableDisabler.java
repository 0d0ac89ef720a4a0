package com.peldevik.client.gui.components;

import java.awt.Component;
import java.awt.Container;

/**
 * Enables or disables a container and every component inside it, for example a form while its
 * request is under way.
 */
public class ContainerEnableDisabler {

	private ContainerEnableDisabler() {
	}

	public static void enable(Container aContainer) {
		setEnabled(aContainer, true);
	}

	public static void disable(Container aContainer) {
		setEnabled(aContainer, false);
	}

	private static void setEnabled(Component aComponent, boolean aIsEnabled) {
		aComponent.setEnabled(aIsEnabled);
		if (aComponent instanceof Container) {
			for (Component child : ((Container) aComponent).getComponents()) {
				setEnabled(child, aIsEnabled);
			}
		}
	}
}
