package vrts.vxcs.wizards.wizard;

import javax.swing.DefaultCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;

public class Utils {

	/**
	 * Gives the column a plain text field as its cell editor.
	 */
	public static void setTableCustomTextEditor(JTable table, int column) {
		table.getColumnModel().getColumn(column).setCellEditor(
				new DefaultCellEditor(new JTextField()));
	}

	public static void setTableCustomTextEditor(JTable table, int[] columns) {
		for (int i = 0; i < columns.length; i++)
			setTableCustomTextEditor(table, columns[i]);
	}
}
