/*
 * Edits a table cell's password in a masked JPasswordField and hands back the typed text.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Cell Editor for passwords.
 */
public class PasswordCellEditor extends DefaultCellEditor
								implements TableCellEditor {
	JPasswordField m_pass;
	
	public PasswordCellEditor() {
		// DefaultCellEditor needs a component to be constructed with; the check box fills that
		// role, while the table is given m_pass.
		super(new JCheckBox());
		m_pass = new JPasswordField();
	}
	
	protected void fireEditingStopped() {
		super.fireEditingStopped();
	}
	
	public Object getCellEditorValue() {
		char[] password = m_pass.getPassword();
		// Trimmed, so leading or trailing spaces never reach the model.
		return (new String(password)).trim();
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value,
						boolean isSelected, int row, int column) {
		// Non-string values, null included, start the field empty.
		m_pass.setText(value instanceof String ? (String) value : "");
		if(isSelected) {
			m_pass.setBackground(table.getBackground());
		}
		m_pass.setBorder(BorderFactory.createLineBorder(Color.black));
		return m_pass;
	}
}
