/*
 * Holds the look and feel's information icon for wizard dialogs.
 */
package vrts.vxcs.wizards.util;

import javax.swing.Icon;
import javax.swing.UIManager;

public class WizImages {

	public static final Icon DLG_INFO = UIManager.getIcon("OptionPane.informationIcon");
}
