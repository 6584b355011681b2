package vrts.vxcs.wizards.util;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * A panel with empty space of the given sizes around its content.
 */
public class InsetPanel extends JPanel {

	public InsetPanel(int top, int left, int bottom, int right) {
		setBorder(BorderFactory.createEmptyBorder(top, left, bottom, right));
	}
}
