package vrts.vxcs.wizards.util;

import java.awt.Component;
import java.awt.Dimension;
import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Strings and sizes of the wizard, from its strings file.
 */
public class GuiUtil {

	private static final ResourceBundle STRINGS = ResourceBundle.getBundle("vrts.vxcs.wizards.util.strings");

	/**
	 * A key the strings file lacks comes back as it is.
	 */
	public static String getLocalString(String key) {
		try {
			return STRINGS.getString(key);
		}
		catch (MissingResourceException e) {
			return key;
		}
	}

	public static String getLocalString(String key, Object[] args) {
		return MessageFormat.format(getLocalString(key), args);
	}

	public static Dimension getSizeFromProp(String widthKey, String heightKey) {
		return new Dimension(Integer.parseInt(getLocalString(widthKey)),
				Integer.parseInt(getLocalString(heightKey)));
	}

	public static JFrame getParentFrame(Component comp) {
		return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, comp);
	}
}
