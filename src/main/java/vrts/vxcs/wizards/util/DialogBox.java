package vrts.vxcs.wizards.util;

import java.awt.Component;

import javax.swing.JOptionPane;

/**
 * The wizard's message boxes.
 */
public class DialogBox {

	public static void showError(Component parent, String msg, String title) {
		JOptionPane.showMessageDialog(parent, msg, title, JOptionPane.ERROR_MESSAGE);
	}

	/**
	 * 0 for yes; 1 for no, also when the box is closed.
	 */
	public static int showYesNo(Component parent, String msg, String title) {
		int ans = JOptionPane.showConfirmDialog(parent, msg, title, JOptionPane.YES_NO_OPTION,
				JOptionPane.WARNING_MESSAGE);
		return (ans == JOptionPane.YES_OPTION) ? 0 : 1;
	}
}
