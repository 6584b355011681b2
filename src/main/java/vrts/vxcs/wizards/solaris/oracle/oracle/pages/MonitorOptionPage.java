/*
 * Lets the user pick one monitor option for each selected Oracle instance in a two-column table
 * and stores the chosen option's index on Next. updateInstanceInfo takes the SID list and raises
 * the refresh flag; showing lays the table out on its first call and refills it only while the
 * flag is set. The option column is edited through a combo box over the monitor option list, so a
 * cell holds an option object. actOnNext turns that object back into its index before updating the
 * InstanceInfo and the SID's Oracle resource.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.DefaultCellEditor;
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
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * Per selected SID: the monitor option, chosen from OracleUtils.getMonitorOptions(); its index
 * in that list is the option number.
 */
public class MonitorOptionPage extends WizardPage {
	public static final String PAGE_ID = "MONITOROPTIONPAGE";
	private OracleContext	m_wizContext;
	/**
	 * Raised by updateInstanceInfo and cleared by updateTable, so the rows are rebuilt only after
	 * a new selection.
	 */
	private boolean		m_refresh = true;
	private boolean		m_firstShow = true;
	private JTable		m_optTable;
	private DefaultTableModel m_optTableModel;
	/**
	 * Set only by updateInstanceInfo, which has to run before a showing refreshes the table, since
	 * updateTable walks this list.
	 */
	private Vector		m_sidList;

	public MonitorOptionPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("monoptpage.infotext"));
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getOptTableScrollPane());
		add("Center", panel);
	}

	public boolean showing()
	{
		super.setHelpText("monoptpage.help.title", "monoptpage.help.msg");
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

	/**
	 * An option number outside the list shows the first option.
	 */
	public void updateTable() {
		Vector options = OracleUtils.getMonitorOptions();
		m_optTableModel.setRowCount(0);
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			int opt = m_wizContext.getInstanceInfo(sid).getMonitorOption();
			// Example: with three options, a stored option of 5 or -1 shows the option at index 0.
			if (opt < 0 || opt >= options.size())
				opt = 0;
			Vector rowData = new Vector();
			rowData.addElement(sid);
			// The cell holds the option object itself, the same kind of item the combo box editor
			// offers and that options.indexOf searches for in actOnNext.
			rowData.addElement(options.elementAt(opt));
			m_optTableModel.addRow(rowData);
		}
		m_refresh = false;
	}

	/**
	 * Commits a value still in an open cell editor to the model.
	 */
	private void stopTableEditing() {
		if (m_optTable.isEditing()) {
			Component comp = m_optTable.getEditorComponent();

			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				m_optTable.getModel().setValueAt(value,
						m_optTable.getEditingRow(),
						m_optTable.getEditingColumn());
				m_optTable.removeEditor();
			}
			else if (comp instanceof JComboBox || comp instanceof JCheckBox)
				m_optTable.getCellEditor().stopCellEditing();
		}
	}

	public JScrollPane getOptTableScrollPane()
	{
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("monoptpage.sid"));
		cNames.addElement(GuiUtil.getLocalString("monoptpage.monitoroption"));

		m_optTableModel = new DefaultTableModel(cNames,0)
		{
			@Override
			public boolean isCellEditable(int row, int col) {
				return (col != 0);
			}
		};

		m_optTable = new JTable(m_optTableModel);
		m_optTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_optTable.getTableHeader().setReorderingAllowed(false);
		// Widening a column takes its space from the column to its right, and the header order
		// stays fixed, so column 1 is always the option.
		m_optTable.sizeColumnsToFit(2);
		m_optTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("monoptpage.table.accessiblename"));
		// Column 1 is edited through a combo box of the monitor options; the chosen item becomes
		// the cell value.
		m_optTable.getColumnModel().getColumn(1).setCellEditor(
				new DefaultCellEditor(new JComboBox(OracleUtils.getMonitorOptions())));
		return(new JScrollPane(m_optTable));
	}

	@Override
	public String actOnPrevious() {
		super.actOnPrevious();
		// The edit is committed to the model only; with m_refresh false it is still shown when
		// this page comes back.
		stopTableEditing();

		return(getPrevPage());
	}

	/**
	 * Stores each row's option number and updates the SID's Oracle resource.
	 */
	public String actOnNext() {
		stopTableEditing();
		Vector options = OracleUtils.getMonitorOptions();
		int count = m_optTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			String sid = (String) m_optTable.getValueAt(i, 0);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			// indexOf matches with equals; picking the third option stores index 2.
			instInfo.setMonitorOption(options.indexOf(m_optTable.getValueAt(i, 1)));
			// The Oracle resource is found by its Sid attribute being equal to the row's SID.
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
