/*
 * Modal dialog that lets the user review and edit, for each discovered listener, the TNS_ADMIN
 * directory that should hold its listener.ora. Callers set the context with setContext, load rows
 * with fillData, then show the dialog, and after it returns use isCancelPressed to decide whether
 * to read the result with getData. The system-column flag fixes the layout: with it the columns
 * are listener, system and TNS_ADMIN, without it listener and TNS_ADMIN, and each method that
 * reads a column picks its index from the same flag. OK runs verifyData and keeps the dialog open
 * until every row passes.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;

import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Utils;

public class TnsAdminDialog extends JDialog implements ActionListener 
{

    private JTable          	m_lsnrTable;
    private DefaultTableModel   m_lsnrTableModel;
    private JButton         	m_okB, m_canB;
    /**
     * Set at construction, when layoutComponents builds the columns from it once; fillData,
     * getData, verifyData and isCellEditable read its current value to pick column indices.
     */
    private boolean		m_showSysCol;
    /**
     * Starts false; Cancel or closing the window sets it true, and OK resets it to false even when
     * verification then fails.
     */
    private boolean         	m_cancelPressed;
    private JPanel          	m_panel;
    private JDialog         	m_parent;
    private OracleContext   	m_context;

    public TnsAdminDialog(JDialog parent, boolean showSysCol)
    {
        // Modal, so setVisible(true) blocks the caller until OK, Cancel or its close button hides it.
        super(parent, true);
	// Closing the window counts as Cancel.
	addWindowListener(new WindowAdapter()
	{
	    public void windowClosing(WindowEvent e)
	    {
		m_cancelPressed = true;
	    }
	});
	m_parent = parent;
	setTitle(GuiUtil.getLocalString("tnsadmindlg.title"));
	m_showSysCol = showSysCol;
	layoutComponents();
    }

    public void setContext(OracleContext context)
    {
	m_context = context;
    }

    public void layoutComponents()
    {
	Vector	vecLsnrTabCols = new Vector();
	vecLsnrTabCols.addElement
		(GuiUtil.getLocalString("tnsadmindlg.lsnr"));
	if (m_showSysCol)
	    vecLsnrTabCols.addElement
		(GuiUtil.getLocalString("tnsadmindlg.system"));
	vecLsnrTabCols.addElement
		(GuiUtil.getLocalString("tnsadmindlg.tnsadmin"));
	// Only the TNS_ADMIN column is editable.
	m_lsnrTableModel = new DefaultTableModel(vecLsnrTabCols, 0)
	{
            public boolean isCellEditable(int rowIndex, int columnIndex)
	    {
		if (columnIndex == 0)
			return false;
		// With the system column, index 1 holds the system name; without it, index 1 is TNS_ADMIN
		// and stays editable.
		if (columnIndex == 1 && m_showSysCol)
			return false;
		return true;
            }
	};
	m_lsnrTable = new JTable(m_lsnrTableModel);
	m_lsnrTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
	// A fixed column order keeps view column indices equal to model indices, which
	// stopTableEditing relies on when it writes editor text into the model at the editing column.
	m_lsnrTable.getTableHeader().setReorderingAllowed(false);
	m_lsnrTable.sizeColumnsToFit(4);
	m_lsnrTable.getAccessibleContext().
	setAccessibleName(GuiUtil.getLocalString("tnsadmindlg.table.accessiblename"));

	// Equal min and max widths pin the listener column at 100 pixels.
	TableColumn column = m_lsnrTable.getColumnModel().getColumn(0);
    	column.setMinWidth(100);
    	column.setMaxWidth(100);

    	int colCount = m_lsnrTable.getColumnModel().getColumnCount();
    	// The last column is TNS_ADMIN in both layouts, so the custom editor always goes on the
    	// editable column.
    	Utils.setTableCustomTextEditor(m_lsnrTable, colCount - 1);
    	m_lsnrTable.addMouseMotionListener(new MouseMotionAdapter()
    	{public void mouseMoved(MouseEvent evt)
    	    {
    	    	// Get the value of the item the mouse is over.
    	    	Point  p = evt.getPoint();
    	    	int row = m_lsnrTable.rowAtPoint(p);
    	    	int col = m_lsnrTable.columnAtPoint(p);
    	    	int numRows = m_lsnrTable.getRowCount();
    	    	int numCols = m_lsnrTable.getColumnCount();
    	    	if (row < numRows && col < numCols)
    	    	{
    	    	    Object cell = m_lsnrTable.getValueAt(row, col);
    	    	    String cellTxt = cell.toString();
    	    	    // Set the tool tip every time so it goes away when cell
    	    	    // text changes.
    	    	    m_lsnrTable.setToolTipText(cellTxt);
    	    	}
    	    	else
    	    	    m_lsnrTable.setToolTipText(null);
    	    }
    	});
	JScrollPane tablePanel = new JScrollPane(m_lsnrTable);

	// Create the buttons.
	m_okB = new JButton(GuiUtil.getLocalString("common.ok"));
	// actionPerformed routes clicks by these command strings, not by which button fired.
	m_okB.setActionCommand("ok");
	m_okB.addActionListener(this);
	m_canB = new JButton(GuiUtil.getLocalString("common.cancel"));
	m_canB.setActionCommand("cancel");
	m_canB.addActionListener(this);

	InsetPanel buttonPanel = new InsetPanel(10, 0, 0, 10);
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(m_okB);
	buttonPanel.add(m_canB);

       	// The content panel.
       	m_panel = new InsetPanel(10, 10, 10, 10);
       	m_panel.setLayout(new BorderLayout());
       	m_panel.add("Center", tablePanel);
	m_panel.add("South", buttonPanel);
	
	Dimension dimension = GuiUtil.getSizeFromProp("tnsadmindlg.width",
                                                   "tnsadmindlg.height");
       	setSize(dimension);
       	setLocationRelativeTo(m_parent);
	getContentPane().add("Center", m_panel);
    }

    /**
     * Rebuilds the table from discName in its order, looking each name up in objectsByName. The
     * TNS_ADMIN cell comes from the context's LsnrInfo when one exists for the name, else it is
     * the Home attribute plus /network/admin, e.g. Home /u01/ora gives /u01/ora/network/admin.
     * setContext must be called first, since m_context is read for every row.
     */
    public void fillData(Hashtable objectsByName, Vector discName)
    {
	// Clear the existing table.
	int numRows = m_lsnrTableModel.getRowCount();
	// Removing index 0 once per original row empties the model; the count is taken before the loop
	// because it shrinks as rows go.
	for (int i = 0; i < numRows; i++)
	    m_lsnrTableModel.removeRow(0);

	// Populate it with discovered listeners.
	for (int i = 0; i < discName.size(); i++)
	{
	    String lsName = (String) discName.elementAt(i);
	    DiscoveredObject disObj = (DiscoveredObject)
					objectsByName.get(lsName);
	    LsnrInfo info = m_context.getLsnrInfo(lsName);
	    // The row shows the Listener attribute, while the lookups use the key from discName.
	    String name = (String) disObj.getAttrValue("Listener");
	    String home = (String) disObj.getAttrValue("Home");
	    String tnsAdmin = home + "/network/admin";
	    if (info != null)
		tnsAdmin = info.getTnsAdmin();
	    Vector rowData = new Vector();
	    rowData.addElement(name);
	    if (m_showSysCol)
		rowData.addElement(disObj.getSystem());
	    rowData.addElement(tnsAdmin);
	    m_lsnrTableModel.addRow(rowData);
	}
    }

    /**
     * Groups rows by system into colon-delimited strings of listener=TNS_ADMIN pairs. Without the
     * system column every row goes under the key localhost. Example: rows L1 with /a and L2 with
     * /b on sysA give sysA mapped to ":L1=/a:L2=/b:". TNS_ADMIN values are trimmed; listener names
     * are not.
     */
    public Hashtable getData()
    {
	Hashtable retVal = new Hashtable();
	int numRows = m_lsnrTableModel.getRowCount();
	int col = 1;
	if (m_showSysCol)
	    col = 2;
	for (int i = 0; i < numRows; i++)
	{
	    String lsName = (String) m_lsnrTableModel.getValueAt(i, 0);
	    String tnsAdmin = (String) m_lsnrTableModel.getValueAt(i, col);
	    String system = "localhost";
	    if (m_showSysCol)
		system = (String) m_lsnrTableModel.getValueAt(i, 1);
	    String lsnrList = (String) retVal.get(system);
	    if (lsnrList == null)
		lsnrList = ":";
	    lsnrList = lsnrList + lsName + "=" + tnsAdmin.trim() + ":";
	    retVal.put(system, lsnrList);
	}
	return retVal;
    }

    /**
     * Checks rows in order and stops at the first bad one, showing an error and returning false. A
     * row fails if its TNS_ADMIN is null or blank, or if listener.ora is not found under the
     * trimmed path; with the system column the check runs for that row's system through the
     * context's repository, otherwise through the one-argument CommonUtils check.
     */
    public boolean verifyData()
    {
	int numRows = m_lsnrTableModel.getRowCount();
	int col = 1;
	if (m_showSysCol)
	    col = 2;
	for (int i = 0; i < numRows; i++)
	{
	    String tnsAdmin = (String) m_lsnrTableModel.getValueAt(i, col);
	    if (tnsAdmin == null || tnsAdmin.trim().length() == 0)
	    {
		DialogBox.showError(this,
			GuiUtil.getLocalString("tnsadmindlg.enterall"),
			GuiUtil.getLocalString("common.error"));
		return false;
	    }
	    String path = tnsAdmin.trim() + "/listener.ora";
	    if (m_showSysCol)
	    {
	    	if (!CommonUtils.checkIfPathExists(path, 
				(String) m_lsnrTableModel.getValueAt(i,
				1), m_context.getRepository()))
	    	{
		    DialogBox.showError(this,
			GuiUtil.getLocalString("tnsadmindlg.wrongtnsadmin",
 			new Object[] {	m_lsnrTableModel.getValueAt(i, 0)}),
			GuiUtil.getLocalString("common.error"));
		    return false;
	    	}
	    }
	    else
	    {
	    	if (!CommonUtils.checkIfPathExists(path))
	    	{
		    DialogBox.showError(this,
			GuiUtil.getLocalString("tnsadmindlg.wrongtnsadmin",
 			new Object[] { m_lsnrTableModel.getValueAt(i, 0)}),
			GuiUtil.getLocalString("common.error"));
		    return false;
	    	}
	    }
	}
	return true;
    }

    /**
     * Changes only which column indices later reads use; the columns already built by
     * layoutComponents stay as they were.
     */
    public void setShowSysCol(boolean val)
    {
	m_showSysCol = val;
    }

    public void actionPerformed(ActionEvent event)
    {
        // Button pressed.
	if (event.getActionCommand().equals("cancel"))
        {
            m_cancelPressed = true;
            setVisible(false);
        }
	else if (event.getActionCommand().equals("ok"))
        {
	    // Force a stop of any editing.
	    stopTableEditing();

            // Cleared before verifying, so a failed check leaves the dialog open with the flag
            // false.
            m_cancelPressed = false;
	    // On failure the dialog stays visible so the user can correct the row named in the error.
	    if (!verifyData())
		return;

            setVisible(false);
        }
    }

    /**
     * Commits a pending text edit by writing the editor's text into the model at the editing cell
     * and then removing the editor, so verifyData and getData see what was typed. Editors that are
     * not a JTextField are left in place.
     */
    private void stopTableEditing( )
    {
	if (m_lsnrTable.isEditing())
	{
	    Component focusComp = m_lsnrTable.getEditorComponent();
	    if (focusComp != null &&
		focusComp instanceof JTextField)
	    {
	        String str = ((JTextField)focusComp).getText();
	        m_lsnrTable.getModel().setValueAt(str,
		    m_lsnrTable.getEditingRow(),
		    m_lsnrTable.getEditingColumn());

		m_lsnrTable.removeEditor();
	    }
	}
    }

    /** Determine if the cancel button was pressed. */
    public boolean isCancelPressed()
    {
        return m_cancelPressed;
    }

}
