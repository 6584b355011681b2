/*
 * Shows a table with one row per selected SID for detail monitoring: the flag, user, password,
 * table and monitor script. updateInstanceInfo must run before the page is shown, since it
 * supplies the SID list that updateTable turns into rows from each InstanceInfo. On Next the rows
 * are written back to the InstanceInfo objects, the detail monitoring check runs for each enabled
 * SID, and each SID's Oracle resource is updated from its info.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.solaris.oracle.util.PasswordCellEditor;
import vrts.vxcs.wizards.solaris.oracle.util.PasswordCellRenderer;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Utils;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * Per selected SID: detail monitoring on or off, with its User, Password, Table and MonScript.
 */
public class DetailMonitorPage extends WizardPage {
	public static final String PAGE_ID = "DETAILMONITORPAGE";
	private OracleContext	m_wizContext;
	/**
	 * True until rows are built from the current SID list; updateInstanceInfo sets it again.
	 */
	private boolean		m_refresh = true;
	private boolean		m_firstShow = true;
	private JTable		m_monTable;
	private DefaultTableModel m_monTableModel;
	/**
	 * Null until updateInstanceInfo runs; updateTable reads it without a check.
	 */
	private Vector		m_sidList;

	public DetailMonitorPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("detailmonpage.infotext"));
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getMonTableScrollPane());
		add("Center", panel);
	}

	public boolean showing()
	{
		super.setHelpText("detailmonpage.help.title", "detailmonpage.help.msg");
		setButtons();
		if (m_firstShow)
		{
			layoutComponents();
			m_firstShow = false;
		}
		// Focus goes to Next on every showing, not only the first.
		m_parentHandle.getControlBar().getNextButton().requestFocus();
		// The rows are rebuilt only after updateInstanceInfo, so edits survive Previous.
		if (m_refresh)
			updateTable();
		return(true);
	}

	/**
	 * Takes the selected SIDs, in discovery order, from the selection page.
	 */
	public void updateInstanceInfo()
	{
		m_sidList = ((InstanceSelPage) m_parentHandle.getPage(InstanceSelPage.PAGE_ID)).getSelectedInstances();
		m_refresh = true;
	}

	public void updateTable() {
		// All rows are dropped first, so a SID no longer selected loses its row and any edits in
		// it.
		m_monTableModel.setRowCount(0);
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			Vector rowData = new Vector();
			rowData.addElement(sid);
			// Stored as a Boolean so column 1 shows as a check box.
			rowData.addElement(Boolean.valueOf(instInfo.isDetailMonitorEnabled()));
			rowData.addElement(instInfo.getUser());
			rowData.addElement(instInfo.getPass());
			rowData.addElement(instInfo.getTable());
			rowData.addElement(instInfo.getMonScript());
			m_monTableModel.addRow(rowData);
		}
		m_refresh = false;
	}

	/**
	 * Commits a value still in an open cell editor to the model. The password editor is a
	 * JPasswordField, so it takes the text field branch.
	 */
	private void stopTableEditing() {
		if (m_monTable.isEditing()) {
			Component comp = m_monTable.getEditorComponent();

			// A text editor's value is written to the model directly and the editor removed,
			// instead of going through the cell editor's stop.
			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				m_monTable.getModel().setValueAt(value,
						m_monTable.getEditingRow(),
						m_monTable.getEditingColumn());
				m_monTable.removeEditor();
			}
			else if (comp instanceof JComboBox || comp instanceof JCheckBox)
				m_monTable.getCellEditor().stopCellEditing();
		}
	}

	public JScrollPane getMonTableScrollPane()
	{
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.sid"));
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.detailmon"));
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.user"));
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.password"));
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.table"));
		cNames.addElement(GuiUtil.getLocalString("detailmonpage.monscript"));

		m_monTableModel = new DefaultTableModel(cNames,0)
		{
			@Override
			public boolean isCellEditable(int row, int col) {
				// The SID column stays read-only because actOnNext uses it as the key to each
				// InstanceInfo.
				return (col != 0);
			}

			// Column 1 holds Booleans, so the table shows and edits it as a check box.
			@Override
			public Class getColumnClass(int col) {
				return (col == 1) ? Boolean.class : Object.class;
			}
		};

		m_monTable = new JTable(m_monTableModel);
		m_monTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_monTable.getTableHeader().setReorderingAllowed(false);
		m_monTable.sizeColumnsToFit(6);
		m_monTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("detailmonpage.table.accessiblename"));
		// The user, table and monitor script columns (2, 4 and 5) get the custom text editor;
		// column 3, the password, is set up just below.
		int []customTextEditorColumns = {2,4,5};
		Utils.setTableCustomTextEditor(m_monTable, customTextEditorColumns);
		// Column 3 gets the password renderer and editor instead of the text editor.
		TableColumn passColumn = m_monTable.getColumnModel().getColumn(3);
		passColumn.setCellRenderer(new PasswordCellRenderer());
		passColumn.setCellEditor(new PasswordCellEditor());
		return(new JScrollPane(m_monTable));
	}

	@Override
	public String actOnPrevious() {
		super.actOnPrevious();
		// The open edit is committed on Previous too; since m_refresh stays false, the table keeps
		// that value when the page is shown again.
		stopTableEditing();

		return(getPrevPage());
	}

	/**
	 * Stores the rows, runs the detail monitoring check for each SID that has it on and updates
	 * each SID's Oracle resource.
	 */
	public String actOnNext() {
		// Without this, a value still in an open editor would not be read from the table.
		stopTableEditing();
		int count = m_monTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			String sid = (String) m_monTable.getValueAt(i, 0);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			// Column 1 holds the Boolean put there by updateTable or by the check box editor.
			instInfo.setDetailMonitorEnabled(((Boolean) m_monTable.getValueAt(i, 1)).booleanValue());
			instInfo.setUser(getText(i, 2));
			instInfo.setPass(getText(i, 3));
			instInfo.setTable(getText(i, 4));
			instInfo.setMonScript(getText(i, 5));
			// The check runs only for SIDs with detail monitoring on; its result is not looked at
			// here.
			if (instInfo.isDetailMonitorEnabled())
				OracleUtils.execDetailMonitorScript(instInfo);
			// The Oracle resource is found by its Sid attribute and updated for every row, whether
			// detail monitoring is on or off.
			ResourceLite oR = m_wizContext.getResourceWithAttr(
					OracleUtils.ORACLETYPE, "Sid", sid);
			OracleUtils.updateOracleResource(oR, instInfo);
		}
		return(m_nextPage);
	}

	/**
	 * The cell's text, trimmed, with null as "".
	 */
	private String getText(int row, int col) {
		String value = (String) m_monTable.getValueAt(row, col);
		return (value == null) ? "" : value.trim();
	}

	public String getPageId() {
		return PAGE_ID;
	}
}
