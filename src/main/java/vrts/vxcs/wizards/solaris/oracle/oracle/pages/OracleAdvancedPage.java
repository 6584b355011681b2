/*
 * Edits, for each selected Oracle instance, two text values and one flag in a four-column table
 * and pushes them into the instance's resource on Next. updateInstanceInfo takes the SID list and
 * raises the refresh flag; showing builds the table once and refills it from each InstanceInfo
 * only while that flag is set, so edits survive going back. Before either navigation the open cell
 * edit is committed. actOnNext then trims the text cells, reads the check box, and updates the
 * Oracle resource whose Sid matches.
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

import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Utils;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * Per selected SID: the EnvFile, the Encoding and AutoEndBkup of its Oracle resource.
 */
public class OracleAdvancedPage extends WizardPage {
	public static final String PAGE_ID = "ORACLEADVPAGE";
	private OracleContext	m_wizContext;
	/**
	 * Raised by updateInstanceInfo and cleared by updateTable.
	 */
	private boolean		m_refresh = true;
	/**
	 * Guards layoutComponents so the table and its model are built once, on the first showing.
	 */
	private boolean		m_firstShow = true;
	private JTable		m_advTable;
	private DefaultTableModel m_advTableModel;
	/**
	 * Set only by updateInstanceInfo; updateTable walks it, so that call has to come before the
	 * first refreshing showing.
	 */
	private Vector		m_sidList;

	public OracleAdvancedPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("oraadvpage.infotext"));
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getAdvTableScrollPane());
		add("Center", panel);
	}

	public boolean showing()
	{
		super.setHelpText("oraadvpage.help.title", "oraadvpage.help.msg");
		setButtons();
		if (m_firstShow)
		{
			layoutComponents();
			m_firstShow = false;
		}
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
		m_advTableModel.setRowCount(0);
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			Vector rowData = new Vector();
			rowData.addElement(sid);
			rowData.addElement(instInfo.getEnvFile());
			rowData.addElement(instInfo.getEncoding());
			// Stored as a Boolean so the check-box renderer and editor chosen by getColumnClass
			// apply, and actOnNext can cast it back.
			rowData.addElement(Boolean.valueOf(instInfo.getAutoEndBkup()));
			m_advTableModel.addRow(rowData);
		}
		m_refresh = false;
	}

	/**
	 * Commits a value still in an open cell editor to the model.
	 */
	private void stopTableEditing() {
		if (m_advTable.isEditing()) {
			Component comp = m_advTable.getEditorComponent();

			// Columns 1 and 2 use text editors, whose current text is copied into the editing cell
			// before the editor is removed.
			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				m_advTable.getModel().setValueAt(value,
						m_advTable.getEditingRow(),
						m_advTable.getEditingColumn());
				m_advTable.removeEditor();
			}
			else if (comp instanceof JComboBox || comp instanceof JCheckBox)
				m_advTable.getCellEditor().stopCellEditing();
		}
	}

	public JScrollPane getAdvTableScrollPane()
	{
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("oraadvpage.sid"));
		cNames.addElement(GuiUtil.getLocalString("oraadvpage.envfile"));
		cNames.addElement(GuiUtil.getLocalString("oraadvpage.encoding"));
		cNames.addElement(GuiUtil.getLocalString("oraadvpage.autoendbkup"));

		m_advTableModel = new DefaultTableModel(cNames,0)
		{
			@Override
			public boolean isCellEditable(int row, int col) {
				return (col != 0);
			}

			// Column 3 holds Booleans, so the table shows and edits it as a check box.
			@Override
			public Class getColumnClass(int col) {
				return (col == 3) ? Boolean.class : Object.class;
			}
		};

		m_advTable = new JTable(m_advTableModel);
		m_advTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// A fixed column order keeps the indexes 1 to 3 that actOnNext reads in line with the
		// headers.
		m_advTable.getTableHeader().setReorderingAllowed(false);
		m_advTable.sizeColumnsToFit(4);
		m_advTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("oraadvpage.table.accessiblename"));
		// Columns 1 and 2 get the shared custom text editor, while column 3 keeps the Boolean
		// check-box editor.
		int []customTextEditorColumns = {1,2};
		Utils.setTableCustomTextEditor(m_advTable, customTextEditorColumns);
		return(new JScrollPane(m_advTable));
	}

	@Override
	public String actOnPrevious() {
		super.actOnPrevious();
		// The edit reaches only the table model; since m_refresh stays false it is still shown
		// when this page comes back.
		stopTableEditing();

		return(getPrevPage());
	}

	/**
	 * Stores the rows in the InstanceInfo objects and updates each SID's Oracle resource.
	 */
	public String actOnNext() {
		stopTableEditing();
		int count = m_advTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			String sid = (String) m_advTable.getValueAt(i, 0);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			String envFile = (String) m_advTable.getValueAt(i, 1);
			String encoding = (String) m_advTable.getValueAt(i, 2);
			// A null cell becomes "" and surrounding blanks are dropped: "  x  " gives "x".
			instInfo.setEnvFile(envFile == null ? "" : envFile.trim());
			instInfo.setEncoding(encoding == null ? "" : encoding.trim());
			// Every row is filled with Boolean.valueOf and the check box stores a Boolean, so the
			// cast holds for each row.
			instInfo.setAutoEndBkup(((Boolean) m_advTable.getValueAt(i, 3)).booleanValue());
			ResourceLite oR = m_wizContext.getResourceWithAttr(
					OracleUtils.ORACLETYPE, "Sid", sid);
			OracleUtils.updateOracleResource(oR, instInfo);
		}
		return(m_nextPage);
	}

	public String getPageId() {
		return PAGE_ID;
	}
}
