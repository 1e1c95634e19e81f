package uk.co.weltevik.minerva.util.helpers;

import java.awt.Component;
import java.awt.Window;

public class CompatibilityMediator {

	/**
	 * The program's showing top-level window, or null when there is none.
	 */
	public static Component getTopComponent() {
		for (Window window : Window.getWindows()) {
			if (window.getOwner() == null && window.isShowing()) {
				return window;
			}
		}
		return null;
	}

}
