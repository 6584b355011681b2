/*
 * Shows one row per selected SID with its Pfile and start-up and shut-down options, and on Next
 * turns the selection into resources. updateInstanceInfo supplies the SID list that updateTable
 * and actOnNext read, so it must run before the page is shown. actOnNext writes the rows back to
 * each InstanceInfo, resets the wizard's Oracle and Netlsnr resources, then creates or reuses one
 * Oracle resource per SID and one Netlsnr resource per listener selected for it. It links each
 * Oracle resource to those listeners and, outside the global zone, to the Zone resource.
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

import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Utils;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/**
 * Per selected SID: the Pfile and the start-up and shut-down options. Next builds the Oracle and
 * Netlsnr resources of the selected instances and listeners.
 */
public class InstanceConfPage extends WizardPage {
	public static final String PAGE_ID = "INSTANCECONFPAGE";
	private OracleContext	m_wizContext;
	/**
	 * True until rows are built from the current SID list; updateInstanceInfo sets it again.
	 */
	private boolean		m_refresh = true;
	private boolean		m_firstShow = true;
	private JTable		m_instTable;
	private DefaultTableModel m_instTableModel;
	/**
	 * Null until updateInstanceInfo runs; both updateTable and actOnNext read it without a check.
	 */
	private Vector		m_sidList;

	public InstanceConfPage(OracleContext oracleContext,
			Wizard parent, String name, String title)
	{
		super(oracleContext, parent, name, title);
		m_wizContext = oracleContext;
	}

	public void layoutComponents()
	{
		setInfoText(GuiUtil.getLocalString("instconfpage.infotext"));
		InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getInstTableScrollPane());
		add("Center", panel);
	}

	public boolean showing()
	{
		super.setHelpText("instconfpage.help.title", "instconfpage.help.msg");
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
	 * One row per SID; an option not set yet shows the first option of its list.
	 */
	public void updateTable() {
		// All rows are dropped first, so the edits of a SID no longer selected are lost.
		m_instTableModel.setRowCount(0);
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			String startOpt = instInfo.getStartUpOptions();
			// An instance whose options were never set shows the first entry of each list, and
			// that value is what actOnNext stores if the user leaves it.
			if (startOpt == null)
				startOpt = (String) OracleUtils.getStartUpOptions().firstElement();
			String stopOpt = instInfo.getShutDownOptions();
			if (stopOpt == null)
				stopOpt = (String) OracleUtils.getShutDownOptions().firstElement();
			Vector rowData = new Vector();
			rowData.addElement(sid);
			rowData.addElement(instInfo.getPfile());
			rowData.addElement(startOpt);
			rowData.addElement(stopOpt);
			m_instTableModel.addRow(rowData);
		}
		m_refresh = false;
	}

	/**
	 * Commits a value still in an open cell editor to the model.
	 */
	private void stopTableEditing() {
		if (m_instTable.isEditing()) {
			Component comp = m_instTable.getEditorComponent();

			// A text editor's value is written to the model directly and the editor removed.
			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				m_instTable.getModel().setValueAt(value,
						m_instTable.getEditingRow(),
						m_instTable.getEditingColumn());
				m_instTable.removeEditor();
			}
			else if (comp instanceof JComboBox || comp instanceof JCheckBox)
				m_instTable.getCellEditor().stopCellEditing();
		}
	}

	public JScrollPane getInstTableScrollPane()
	{
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("instconfpage.sid"));
		cNames.addElement(GuiUtil.getLocalString("instconfpage.pfile"));
		cNames.addElement(GuiUtil.getLocalString("instconfpage.startupopt"));
		cNames.addElement(GuiUtil.getLocalString("instconfpage.shutdownopt"));

		m_instTableModel = new DefaultTableModel(cNames,0)
		{
			@Override
			public boolean isCellEditable(int row, int col) {
				// The SID column stays read-only because actOnNext uses it as the key to each
				// InstanceInfo.
				return (col != 0);
			}
		};

		m_instTable = new JTable(m_instTableModel);
		m_instTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_instTable.getTableHeader().setReorderingAllowed(false);
		m_instTable.sizeColumnsToFit(4);
		m_instTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("instconfpage.table.accessiblename"));
		// Only the Pfile column uses the custom text editor; the option columns use combo boxes
		// filled from the option lists, so only listed values can be picked.
		Utils.setTableCustomTextEditor(m_instTable, 1);
		m_instTable.getColumnModel().getColumn(2).setCellEditor(
				new DefaultCellEditor(new JComboBox(OracleUtils.getStartUpOptions())));
		m_instTable.getColumnModel().getColumn(3).setCellEditor(
				new DefaultCellEditor(new JComboBox(OracleUtils.getShutDownOptions())));
		return(new JScrollPane(m_instTable));
	}

	@Override
	public String actOnPrevious() {
		super.actOnPrevious();
		// Committing on Previous keeps the open edit, as the rows are not rebuilt unless
		// updateInstanceInfo runs again.
		stopTableEditing();

		return(getPrevPage());
	}

	/**
	 * Stores the rows, then marks this wizard's Oracle and Netlsnr resources not required and
	 * takes or makes again those of the selected instances and listeners.
	 */
	public String actOnNext() {
		// Commits the open edit so that the loop reads the value the user typed.
		stopTableEditing();
		int count = m_instTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			InstanceInfo instInfo = m_wizContext.getInstanceInfo((String) m_instTable.getValueAt(i, 0));
			String pfile = (String) m_instTable.getValueAt(i, 1);
			// A null Pfile cell is stored as an empty string; any other value is trimmed.
			instInfo.setPfile(pfile == null ? "" : pfile.trim());
			instInfo.setStartUpOptions((String) m_instTable.getValueAt(i, 2));
			instInfo.setShutDownOptions((String) m_instTable.getValueAt(i, 3));
		}

		// Every Oracle and Netlsnr resource of the wizard is first marked not required; the loop
		// below marks again only those of selected SIDs and listeners, so the resources of
		// deselected ones stay not required.
		m_wizContext.resetResourcesOfType(OracleUtils.ORACLETYPE);
		m_wizContext.resetResourcesOfType(OracleUtils.NETLSNRTYPE);
		// Outside the global zone, the Zone resource is looked up by its ZoneName; if none is
		// found, no zone link is made.
		String zName = m_wizContext.getZone().getName();
		ResourceLite zResl = null;
		if (!zName.equals("global"))
			zResl = m_wizContext.getResourceWithAttr("Zone", "ZoneName", zName);

		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			ResourceLite oR = m_wizContext.getResourceWithAttr(
					OracleUtils.ORACLETYPE, "Sid", sid);
			// No Oracle resource has this Sid yet: a new one is made, named from Oracle-SID
			// through getValidResourceName, flagged new and put in the wizard's group.
			if (oR == null) {
				oR = OracleUtils.createOracleResource(instInfo);
				oR.setName(m_wizContext.getValidResourceName("Oracle-" + sid));
				oR.setResourceNew(true);
				oR.setGroupName(m_wizContext.getGroupName());
				m_wizContext.addResource(oR);
			}
			else
				oR.setResourceRequired(true);
			// Both new and reused resources take the current InstanceInfo values.
			OracleUtils.updateOracleResource(oR, instInfo);
			m_wizContext.addToMyResources(oR.getName());

			// Listener links of an earlier pass go back to existing; the selected ones turn new below.
			Vector deps = oR.getChildList();
			// addChild replaces a dependency in place, so the list keeps its size and the index
			// stays valid while the loop changes it.
			for (int j = 0; j < deps.size(); j++) {
				ResourceLite child = ((Dependency) deps.elementAt(j)).getChild();
				if (child.getType().equals(OracleUtils.NETLSNRTYPE))
					oR.addChild(new Dependency(child, Dependency.DEP_TYPE_EXISTING));
			}

			Vector listeners = m_wizContext.getListenersFor(sid);
			for (int j = 0; j < listeners.size(); j++) {
				String lsnr = (String) listeners.elementAt(j);
				LsnrInfo lsnrInfo = m_wizContext.getLsnrInfo(lsnr);
				// A listener offered for this SID but not selected for it gets no resource update
				// and no link here.
				if (!lsnrInfo.isSelected(sid))
					continue;
				// The listener resource is found by its Listener attribute; a listener selected
				// for several SIDs is looked up and updated once for each of them.
				ResourceLite lR = m_wizContext.getResourceWithAttr(
						OracleUtils.NETLSNRTYPE, "Listener", lsnr);
				if (lR == null) {
					lR = OracleUtils.createSqlnetResource(lsnrInfo);
					lR.setName(m_wizContext.getValidResourceName("Netlsnr-" + lsnr));
					lR.setResourceNew(true);
					lR.setGroupName(m_wizContext.getGroupName());
					m_wizContext.addResource(lR);
				}
				else
					lR.setResourceRequired(true);
				OracleUtils.updateSqlnetResource(lR, lsnrInfo);
				m_wizContext.addToMyResources(lR.getName());
				// Only listeners selected in this pass get a new-type link from this Oracle
				// resource.
				m_wizContext.linkResources(oR.getName(), lR.getName(),
						Dependency.DEP_TYPE_NEW);
			}

			// Each Oracle resource is linked to the zone's resource when there is one.
			if (zResl != null)
				m_wizContext.linkResources(oR.getName(), zResl.getName(),
						Dependency.DEP_TYPE_NEW);
		}
		return(m_nextPage);
	}

	public String getPageId() {
		return PAGE_ID;
	}
}
