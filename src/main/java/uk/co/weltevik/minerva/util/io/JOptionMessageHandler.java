package uk.co.weltevik.minerva.util.io;

import java.awt.Component;

import javax.swing.JOptionPane;

import uk.co.weltevik.minerva.util.Environment;
import uk.co.weltevik.minerva.util.Logger;

public class JOptionMessageHandler {

	/**
	 * A message dialog in GUI mode; without a display the title and message are printed.
	 */
	public void showMessageDialog(Component parent, String message, String title, int messageType) {
		if (Environment.isGuiMode()) {
			JOptionPane.showMessageDialog(parent, message, title, messageType);
		} else {
			Logger.out().println(title);
			Logger.out().println(message);
		}
	}

}
