/*
 * Draws string cells as a masked JPasswordField and leaves any other value to the default
 * renderer.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for passwords.
 */
public class PasswordCellRenderer extends DefaultTableCellRenderer  {
	JPasswordField m_text;
	
	public PasswordCellRenderer() {
		super();
		// A single field is reused for every string cell, so its colours and border are reset on
		// each call.
		m_text = new JPasswordField(10);
	}
	
	public Component getTableCellRendererComponent(JTable table,
												Object value,
												boolean isSelected,
												boolean hasFocus,
												int row,
												int column) {
		if(isSelected) {
			m_text.setForeground(table.getSelectionForeground());
			m_text.setBackground(table.getSelectionBackground());
		} else {
			m_text.setForeground(table.getForeground());
			m_text.setBackground(table.getBackground());
		}
		
		// Focus overrides the selection background chosen just above.
		if(hasFocus) {
			m_text.setBackground(table.getBackground());
			m_text.setBorder(
				BorderFactory.createLineBorder(table.getSelectionBackground()));
		} else {
			m_text.setBorder(null);
		}
		
		if(value instanceof String) {
			m_text.setText((String)value);
			return m_text;
		} else {
			// Null becomes an empty string, and non-string values show their toString text
			// unmasked.
			return super.getTableCellRendererComponent(table,
							value == null ? "" : value.toString(),
											isSelected, hasFocus, row, column);
		}
	}
}
