/*
 * Shows one editable row per listener chosen on the instance selection page and writes the edited
 * values back on Next. updateInstanceInfo collects the listener names and raises the refresh flag.
 * showing lays the table out on its first call and refills it from each listener's LsnrInfo only
 * while that flag is set, so edits made before going back are still there on return. Both
 * navigation actions first commit any cell still being edited; actOnNext then copies the trimmed
 * cells into LsnrInfo and, when one exists, into the matching Netlsnr resource.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;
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
 * The last page: EnvFile, Encoding and password of each selected listener. Next stores them in
 * the LsnrInfo and in the listener's Netlsnr resource.
 */
public class LsnrAdvancedPage extends WizardPage {
	public static final String PAGE_ID = "LSNRADVPAGE";
	private OracleContext	m_wizContext;
	/**
	 * Set by updateInstanceInfo and cleared by updateTable; while it is false, showing leaves the
	 * rows and any unsaved edits in them as they are.
	 */
	private boolean		m_refresh = true;
	/**
	 * Guards layoutComponents so the table and its model are built once, on the first showing.
	 */
	private boolean		m_firstShow = true;
	private JTable		m_lsnrTable;
	private DefaultTableModel m_lsnrTableModel;
	/**
	 * Distinct listener names in first-seen order; it starts empty, so a showing before
	 * updateInstanceInfo gives an empty table.
	 */
	private Vector		m_lsnrList = new Vector();

	public LsnrAdvancedPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("lsnradvpage.infotext"));
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getLsnrTableScrollPane());
		add("Center",panel);
	}

	public boolean showing()
	{
		super.setHelpText("lsnradvpage.help.title","lsnradvpage.help.msg");
		setButtons();
		if (m_firstShow)
		{
			layoutComponents();
			m_firstShow = false;
		}
		if (m_refresh)
			updateTable();
		m_parentHandle.getControlBar().getNextButton().requestFocus();
		return(true);
	}

	/**
	 * Rebuilds the list of listeners selected for at least one selected instance, each once, in
	 * the order of the instances.
	 */
	public void updateInstanceInfo()
	{
		m_lsnrList = new Vector();
		InstanceSelPage sel = (InstanceSelPage) m_parentHandle.getPage(InstanceSelPage.PAGE_ID);
		Vector sids = sel.getSelectedInstances();
		for (int i = 0; i < sids.size(); i++) {
			String sid = (String) sids.elementAt(i);
			Vector lsnrs = sel.getSelectedListeners(m_wizContext.getListenersFor(sid), sid);
			// A listener shared by several instances is added once: with SID A selecting L1 and L2
			// and SID B selecting L2 and L3, the list becomes L1, L2, L3.
			for (int j = 0; j < lsnrs.size(); j++)
				if (!m_lsnrList.contains(lsnrs.elementAt(j)))
					m_lsnrList.addElement(lsnrs.elementAt(j));
		}
		m_refresh = true;
	}

	/**
	 * Needs the model that getLsnrTableScrollPane creates, so it is reached from showing only
	 * after the first layout.
	 */
	public void updateTable()
	{
		int numRows = m_lsnrTableModel.getRowCount();
		// Removing row 0 as many times as there were rows empties the model; with three rows,
		// three removals leave none.
		for (int i = 0; i < numRows; i++)
			m_lsnrTableModel.removeRow(0);
		for (int i = 0; i < m_lsnrList.size(); i++) {
			String lsnr = (String) m_lsnrList.elementAt(i);
			LsnrInfo li = m_wizContext.getLsnrInfo(lsnr);
			Vector rowData = new Vector();
			// The cell order name, EnvFile, Encoding, LsnrPwd must match the headers and the
			// column indexes 1 to 3 that actOnNext reads.
			rowData.addElement(lsnr);
			rowData.addElement(li.getEnvFile());
			rowData.addElement(li.getEncoding());
			rowData.addElement(li.getLsnrPwd());
			m_lsnrTableModel.addRow(rowData);
		}
		m_refresh = false;
	}

	/**
	 * Commits text still in an open cell editor (the password field is a JTextField too) to the
	 * model.
	 */
	private void stopTableEditing() {
		if (m_lsnrTable.isEditing()) {
			Component comp = m_lsnrTable.getEditorComponent();

			// For a text-field editor the current text is written to the editing cell and the
			// editor is removed, so actOnNext reads the typed value rather than the one from
			// before the edit.
			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				m_lsnrTable.getModel().setValueAt(value,
						m_lsnrTable.getEditingRow(),
						m_lsnrTable.getEditingColumn());

				m_lsnrTable.removeEditor();
			}
		}
	}

	public JScrollPane getLsnrTableScrollPane()
	{
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("lsnradvpage.listener"));
		cNames.addElement(GuiUtil.getLocalString("lsnradvpage.envfile"));
		cNames.addElement(GuiUtil.getLocalString("lsnradvpage.encoding"));
		cNames.addElement(GuiUtil.getLocalString("lsnradvpage.lsnrpwd"));

		m_lsnrTableModel = new DefaultTableModel(cNames,0)
		{
			// The listener name (column 0) is fixed.
			@Override
			public boolean isCellEditable(int row, int col) {
				return (col != 0);
			}
		};

		m_lsnrTable = new JTable(m_lsnrTableModel);
		// Widening a column takes its space from the columns to its right.
		m_lsnrTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		// Fixing the column order lets actOnNext read cells by the indexes 0 to 3.
		m_lsnrTable.getTableHeader().setReorderingAllowed(false);
		m_lsnrTable.sizeColumnsToFit(4);
		m_lsnrTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("lsnradvpage.table.accessiblename"));
		// EnvFile (1) and Encoding (2) use the custom text editor, LsnrPwd (3) the password cells.
		int []customTextEditorColumns = {1,2};
		Utils.setTableCustomTextEditor(m_lsnrTable, customTextEditorColumns);
		TableColumn pwdColumn = m_lsnrTable.getColumnModel().getColumn(3);
		pwdColumn.setCellRenderer(new PasswordCellRenderer());
		pwdColumn.setCellEditor(new PasswordCellEditor());
		return(new JScrollPane(m_lsnrTable));
	}

	public boolean hiding() {
		return(true);
	}

	public String actOnPrevious() {
		// The open edit reaches only the table model; LsnrInfo is left untouched, and because
		// m_refresh stays false the edit is still shown when this page comes back.
		super.actOnPrevious();
		stopTableEditing();
		return(getPrevPage());
	}

	/**
	 * Stores each row in its LsnrInfo and in the listener's Netlsnr resource. Finish runs this
	 * before the configuration is applied.
	 */
	public String actOnNext() {
		stopTableEditing();
		int count = m_lsnrTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			// The listener name in column 0 keys both the LsnrInfo lookup and the search for the
			// Netlsnr resource whose Listener attribute equals it.
			String lsnr = (String) m_lsnrTable.getValueAt(i, 0);
			LsnrInfo li = m_wizContext.getLsnrInfo(lsnr);
			li.setEnvFile(getCellText(i, 1));
			li.setEncoding(getCellText(i, 2));
			li.setLsnrPwd(getCellText(i, 3));
			ResourceLite lR = m_wizContext.getResourceWithAttr(
					OracleUtils.NETLSNRTYPE, "Listener", lsnr);
			// A listener with no Netlsnr resource still has its LsnrInfo updated; only the
			// resource update is skipped.
			if (lR != null)
				OracleUtils.updateSqlnetResource(lR, li);
		}
		return(m_nextPage);
	}

	/**
	 * The cell's text trimmed, with null as "".
	 */
	private String getCellText(int row, int col) {
		// Example: a cell holding "  abc " gives "abc", and a cell never filled gives "".
		String value = (String) m_lsnrTable.getValueAt(row, col);
		if (value == null)
			value = "";
		return value.trim();
	}

	public String getPageId() {
		return PAGE_ID;
	}

}
