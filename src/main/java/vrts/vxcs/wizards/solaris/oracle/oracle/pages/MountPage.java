/*
 * Presents, as a wizard page, a table of the mount points that each selected Oracle instance
 * needs, with editable mount and fsck options. On Next it turns those rows into Mount, Volume,
 * DiskGroup and Disk resources linked under the Oracle resource, or under the Zone resource in a
 * non-global zone. On first show, showing() lays out the table and runs run() on a second thread,
 * joining it, so the discovered mounts are in the context before updateTable() reads them.
 * updateTable() and actOnNext() both iterate m_sidList, so updateInstanceInfo() has to have filled
 * it first. A failed check in actOnNext() returns PAGE_ID, which keeps the wizard on this page.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.Vector;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.solaris.util.MountDiscovery;
import vrts.vxcs.wizards.solaris.util.MountInfo;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Utils;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

public class MountPage extends WizardPage {
	/**
	 * Returned by actOnNext() when a check fails, so the wizard shows this page again.
	 */
	public static final String PAGE_ID = "ORACLEMOUNTPAGE";
	public static final String LOCALDGNAME = "rootdg";
	public static final String LOCALDISK = "/dev/dsk/c0";
	private OracleContext	m_wizContext;
	private boolean		m_refresh = true;
	/**
	 * Makes layout and mount discovery happen on the first showing() only.
	 */
	private boolean		m_firstShow = true;
	private boolean 	m_vmControl;
	private boolean		m_isInstOffline = false;
	private JTable		m_mntTable;
	private DefaultTableModel m_mntTableModel;
	/**
	 * SIDs of the instances marked selected, in the order the context discovered them; filled by
	 * updateInstanceInfo().
	 */
	private Vector		m_sidList;

	public MountPage() {
	}
	
     public MountPage(OracleContext oracleContext,
			Wizard parent, String name, String title) 
	{
		super(oracleContext,parent, name, title);
		// Kept as an OracleContext so the page can reach instance, mount and resource lookups
		// directly.
		m_wizContext = oracleContext;
	}
     
     public void layoutComponents()
     {
           setInfoText(GuiUtil.getLocalString("oramntpage.infotext"));
           	InsetPanel panel = new InsetPanel(11,11,1,11);
		panel.setLayout(new BorderLayout());
		panel.add("Center", getMntTableScrollPane());
		add("Center",panel);
     }
     
     public boolean showing() 
     {
 		super.setHelpText("oramntpage.help.title","oramntpage.help.msg");
		// Next gets the focus on every show; the else branch below asks for it again on later
		// shows.
		m_parentHandle.getControlBar().getNextButton().requestFocus();
		setButtons();
		if (m_firstShow) 
		{
			layoutComponents();
			m_firstShow = false;
			// Discovery runs on its own thread, but join() blocks until it ends, so updateTable()
			// below already sees the discovered mounts; any exception from join() is ignored.
			Thread threadHandle = new Thread(this);
			threadHandle.start();
			try {
				threadHandle.join();
			}
			catch(Exception e) {}
		}
		else
			m_parentHandle.getControlBar().getNextButton().requestFocus();

		// The table is rebuilt on every show, so a change in the selected instances is reflected.
		updateTable();
		return(true);
	}

     /**
      * Discovers the mounts of the local host for getMountPointFor. This is the body of the
      * thread that showing() starts and joins.
      */
     public void run()
     {
     	// On any exception the trace is printed and the context's discovered mounts are left as
     	// they were.
     	try {
     		Vector mounts = MountDiscovery.discoverMountPoint_BlockDevice_FSType("localhost",
     				m_wizContext.getRepository());
     		Vector mntInfos = new Vector();
     		// A null result from discovery is treated as no mounts, and an empty list is stored.
     		for (int i = 0; mounts != null && i < mounts.size(); i++) {
     			DiscoveredObject dobj = (DiscoveredObject) mounts.elementAt(i);
     			MountInfo mInfo = new MountInfo((String) dobj.getAttrValue(MountDiscovery.MOUNTPOINT),
     					(String) dobj.getAttrValue(MountDiscovery.BLOCKDEVICE),
     					(String) dobj.getAttrValue(MountDiscovery.FSTYPE));
     			// The discovered mount options go with each MountInfo, so updateTable() can fill
     			// the option column from them.
     			mInfo.setMountOpt((String) dobj.getAttrValue(MountDiscovery.MOUNTOPTIONS));
     			mntInfos.addElement(mInfo);
     		}
     		m_wizContext.setDiscoveredMounts(mntInfos);
     	}
     	catch(Exception e) {
     		e.printStackTrace();
     	}
     }
     
     /**
      * Example: discovered instances [A, B, C] with only B selected leave m_sidList as [B].
      */
     public void updateInstanceInfo()
     {
     	m_sidList = new Vector();
     	Vector udiList = m_wizContext.getDiscoveredInstances();
     	for (int i = 0; i < udiList.size(); i++) {
     		String curSid = (String)udiList.elementAt(i);
     		InstanceInfo curII = m_wizContext.getInstanceInfo(curSid);
     		if (curII.isSelected()) {
     			m_sidList.addElement(curSid);
     		}
     	}
     	m_refresh = true;
     }
     
	public void updateTable() {		
            String zName = m_wizContext.getZone().getName();
            int zpAdded = 0;
            // The count is taken first because getRowCount() shrinks; removing row 0 that many
            // times empties the model.
            int numRows = m_mntTableModel.getRowCount();
            for (int i = 0; i < numRows; i++) {
                    m_mntTableModel.removeRow(0);
			}
		for (int i = 0; i < m_sidList.size(); i++) 
		{
			// Collects the mount points already shown for this SID, so each appears once per SID
			// but can repeat under other SIDs.
			Vector mpList = new Vector();
			String sid = (String) m_sidList.elementAt(i);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			Vector mounts = new Vector();
			// A new Vector is filled so adding the home, pfile and spfile paths below leaves the
			// instance's own list unchanged.
			mounts.addAll(instInfo.getMounts());
			// The Oracle home is listed only when its mount point is not on a local disk.
			MountInfo mInfo = m_wizContext.getMountPointFor(instInfo.getHome());
			if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
				mounts.addElement(instInfo.getHome());
			String pfilePath = instInfo.getPfile();
			if (pfilePath != null && pfilePath.trim().length() != 0) {
				mInfo = m_wizContext.getMountPointFor(pfilePath);
				if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
					mounts.addElement(pfilePath);
			}
			
			String spfilePath = instInfo.getSpfile();
			if (spfilePath != null) {
				// An spfile on a raw VxVM volume has no mount point, so the path itself is listed.
				if (!spfilePath.startsWith("/dev/vx/rdsk"))
				{
					mInfo = m_wizContext.getMountPointFor(spfilePath);
					if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
						mounts.addElement(spfilePath);
				}
				else
					mounts.addElement(spfilePath);					
			}
			// zpAdded lets the zone path join the list of at most one SID; if the zone path is on
			// a local disk it is never added.
			if(!zName.equals("global") && zpAdded == 0)
			{
				String zonePath = m_wizContext.getZone().getZonePath();
				System.out.println("zone path = " + zonePath);
				if(!m_wizContext.isPathOnLocalDisk(zonePath))
				{
					System.out.println("Adding mount for zone path in the list of display mounts");
					mounts.addElement(zonePath);
					zpAdded = 1;
				}
			}

			// The path-gathering steps above must stay the same as in actOnNext(), or the rows
			// shown would not match the resources created.
			for (int j = 0; j < mounts.size(); j++) {
				Vector rowData = new Vector();
				String mPath = (String) mounts.elementAt(j);
				String mntPoint = mPath;
				String opt = "";
				// A new row's fsck option starts as "-n" and its mount option as blank.
				String fopt = "-n";
				// For a discovered instance each file path is replaced by the mount point holding
				// it and that mount's discovered options; otherwise the path is shown as entered.
				if (instInfo.isDiscovered() && !mPath.startsWith("/dev/vx/rdsk/"))
				{
					mInfo = m_wizContext.getMountPointFor(mPath);
					mntPoint = mInfo.getMountPoint();
					opt = mInfo.getMountOpt();
				}
				if(mPath.startsWith("/dev/vx/rdsk/") == false)
				{
					// An existing Mount resource for this mount point supplies the MountOpt and
					// FsckOpt values instead; either missing attribute shows as blank.
					ResourceLite rl = m_wizContext.getResourceWithAttr("Mount",
							"MountPoint", mntPoint);
					if (rl != null) {
						Vector attrVal = (Vector) rl.getAttrValue("MountOpt").get("GLOBAL");
						if (attrVal != null)
							opt = (String) attrVal.firstElement();
						else
							opt = "";
						
						attrVal = (Vector) rl.getAttrValue("FsckOpt").get("GLOBAL");
						if (attrVal != null)
							fopt = (String) attrVal.firstElement();
						else
							fopt = "";
					}
				}
				// Example: SID orcl with data and home paths both on /u01 gets one row, "orcl,
				// /u01, options, fsck options".
				if (!mpList.contains(mntPoint)) {
					mpList.addElement(mntPoint);
					// Only the row of the first path names the SID; because mpList starts empty
					// for each SID, that row is never skipped as a duplicate.
					if (j == 0)
						rowData.addElement(sid);
					else
						rowData.addElement("");
					rowData.addElement(mntPoint);
					rowData.addElement(opt);
					rowData.addElement(fopt);
					m_mntTableModel.addRow(rowData);
				}
			}
		}
		m_refresh = false;
	}

	/**
	 * Commits the text of an active text-field editor into the model before the page is left, so
	 * an unfinished edit is kept.
	 */
	private void stopTableEditing() {
		if (m_mntTable.isEditing()) {
			Component comp = m_mntTable.getEditorComponent();

			if (comp != null &&
				comp instanceof JTextField)
			{
				String value = ((JTextField)comp).getText();
				
				/*
				 * Set value in Model
				 */
				m_mntTable.getModel().setValueAt(value, 
						m_mntTable.getEditingRow(),
						m_mntTable.getEditingColumn());
				
				m_mntTable.removeEditor();
			}
		}
	}	

	public JScrollPane getMntTableScrollPane() 
	{
		// Column order is SID, mount point, mount options, fsck options; the other methods reach
		// them by indexes 0 to 3.
		Vector cNames = new Vector();
		cNames.addElement(GuiUtil.getLocalString("oramntpage.sid"));
		cNames.addElement(GuiUtil.getLocalString("oramntpage.mountpoint"));
		cNames.addElement(GuiUtil.getLocalString("oramntpage.mountopt"));
		cNames.addElement(GuiUtil.getLocalString("oramntpage.fsckopt"));

		m_mntTableModel = new DefaultTableModel(cNames,0) 
		{
			@Override
			public boolean isCellEditable(int row, int col) {
				// SID and mount point are read-only; only the two option columns can be edited.
				if (col == 0 || col == 1)
					return false;

				/* Options of raw volume paths are not editable */
				String mPath = (String) m_mntTable.getValueAt(row, 1);
				if (mPath.startsWith("/dev/vx/rdsk"))
					return false;

				return true;
			}

			// A mount point shown under several SIDs is one MountInfo, so an edited option goes
			// to each of its rows; updateOptions() would otherwise keep the last row's value.
			@Override
			public void setValueAt(Object value, int row, int col) {
				// Example: if /u01 appears under orcl and test, editing the mount options on the
				// orcl row sets the test row too.
				for (int r = 0; r < getRowCount(); r++)
					if (getValueAt(r, 1).equals(getValueAt(row, 1)))
						super.setValueAt(value, r, col);
			}

		};

		m_mntTable = new JTable(m_mntTableModel);
		m_mntTable.setAutoResizeMode(JTable.AUTO_RESIZE_SUBSEQUENT_COLUMNS);
		m_mntTable.getTableHeader().setReorderingAllowed(false);
		m_mntTable.sizeColumnsToFit(4);
		m_mntTable.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("oramntpage.table.accessiblename"));
		// The custom text editor is used for the two option columns only.
		int []customTextEditorColumns = {2,3};
		Utils.setTableCustomTextEditor(m_mntTable, customTextEditorColumns);
		return(new JScrollPane(m_mntTable));
	}
        
        @Override
        public boolean hiding() {
        
        	return(true);
        }

	@Override
	public String actOnPrevious() {
		super.actOnPrevious();
		// Any cell still being edited is committed, so the value is kept for a later return to
		// this page.
		stopTableEditing();

		return(getPrevPage());
	}

	public String actOnNext() {
		// The edit is committed and the table's options are copied into the context's MountInfo
		// objects before any resource is built from them.
		stopTableEditing();
		updateOptions();

		// Resources of the four storage types are reset before being rebuilt from the current
		// rows.
		resetResources();
		String zName = m_wizContext.getZone().getName();
		ResourceLite zResl = null;
		int zpAdded = 0;
		// In a non-global zone the Zone resource becomes the parent of each Mount or raw Volume
		// instead of the Oracle resource.
		if(!zName.equals("global"))
			zResl = m_wizContext.getResourceWithAttr("Zone", "ZoneName", zName);
		
		for (int i = 0; i < m_sidList.size(); i++) {
			String sid = (String) m_sidList.elementAt(i);
			ResourceLite oR = m_wizContext.getResourceWithAttr(
					OracleUtils.ORACLETYPE, "Sid", sid);
			InstanceInfo instInfo = m_wizContext.getInstanceInfo(sid);
			ResourceLite mR = null;
			ResourceLite vR = null;
			ResourceLite dR = null;
			boolean rmount = true;
			// Builds the same path list as updateTable(), including the single zone path.
			Vector mounts = new Vector();
			mounts.addAll(instInfo.getMounts());
			MountInfo mInfo = m_wizContext.getMountPointFor(instInfo.getHome());
			if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
				mounts.addElement(instInfo.getHome());
			String pfilePath = instInfo.getPfile();
			if (pfilePath != null && pfilePath.trim().length() != 0) {
				mInfo = m_wizContext.getMountPointFor(pfilePath);
				if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
					mounts.addElement(pfilePath);
			}
			
			String spfilePath = instInfo.getSpfile();
			if (spfilePath != null) {
				if (!spfilePath.startsWith("/dev/vx/rdsk"))
				{
					mInfo = m_wizContext.getMountPointFor(spfilePath);
					if (!m_wizContext.isPathOnLocalDisk(mInfo.getMountPoint()))
						mounts.addElement(spfilePath);
				}
				else
					mounts.addElement(spfilePath);					
			}
			if(!zName.equals("global") && zpAdded == 0)
			{
				String zonePath = m_wizContext.getZone().getZonePath();
				System.out.println("zone path = " + zonePath);
				if(!m_wizContext.isPathOnLocalDisk(zonePath))
				{
					System.out.println("Adding mount for zonepath in the list");
					mounts.addElement(zonePath);
					zpAdded = 1;
				}
			}

			for (int j = 0; j < mounts.size(); j++) {
				String mntPoint = (String) mounts.elementAt(j);
				// a raw volume is its own device; it lies on no mounted file system
				mInfo = mntPoint.startsWith("/dev/vx/rdsk") ? new MountInfo(mntPoint, mntPoint, "")
						: m_wizContext.getMountPointFor(mntPoint);
				String blkDev = mInfo.getBlockDev();
				// For a file path, the mount point must exist on every system, and an existing
				// Mount resource with the same MountPoint is reused and updated rather than
				// duplicated.
				if (!mntPoint.startsWith("/dev/vx/rdsk")) {
					rmount = true;
					if (!checkIfPathExists(mInfo.getMountPoint()))
						return(MountPage.PAGE_ID);
					mR = CommonUtils.createMountResource(mInfo);
					Vector rattrs = new Vector();
					rattrs.addElement("MountPoint");
					ResourceLite rl = m_wizContext.checkDuplicateResource(mR,
							"Mount", rattrs);
					if (rl == null) 
					{
						// A new Mount resource is added only after validateMountPoint() passes; it
						// is then named from its mount point and put in the wizard's group.
						if (!validateMountPoint(mR))
							return(MountPage.PAGE_ID);
						mR.setResourceNew(true);
						setMntResName(mR);
						mR.setGroupName(m_wizContext.getGroupName());
						m_wizContext.addResource(mR);
					}
					else
					{
						CommonUtils.updateMountResource(rl, mInfo);
						mR = rl;
						mR.setResourceRequired(true);
					}
					m_wizContext.addToMyResources(mR.getName());
				}
				else
					rmount = false;

				ResourceLite parentR = null;
				if(!zName.equals("global"))
					parentR = zResl;
				else
					parentR = oR;
				// A VxVM block device leads to a Volume and DiskGroup chain: parent to Mount to
				// Volume to DiskGroup, or parent to Volume to DiskGroup for a raw volume.
				if (blkDev.startsWith("/dev/vx")) {
					vR = CommonUtils.createVolumeResource(mInfo);
					Vector rattrs = new Vector();
					rattrs.addElement("Volume");
					rattrs.addElement("DiskGroup");
					ResourceLite rl = m_wizContext.checkDuplicateResource(vR,
							"Volume", rattrs);
					if(rl != null)
					{
						vR = rl;
						vR.setResourceRequired(true);
					}
					else
					{
						vR.setResourceNew(true);
						setVolResName(vR);
						vR.setGroupName(m_wizContext.getGroupName());
						m_wizContext.addResource(vR);
					}
					m_wizContext.addToMyResources(vR.getName());
					// The DiskGroup resource gets a copy of the volume's DiskGroup attribute so it
					// can be matched against existing DiskGroup resources; a new one is renamed by
					// setDGResName().
					dR = new ResourceLite("dgres", "DiskGroup");
					dR.addAttribute(vR.getAttr("DiskGroup").duplicate());
					rattrs = new Vector();
					rattrs.addElement("DiskGroup");
					rl = m_wizContext.checkDuplicateResource(dR, "DiskGroup",
							rattrs);
					if (rl != null) {
						dR = rl;
						dR.setResourceRequired(true);
					} else {
						if (!validateDiskGroup(dR))
							return(MountPage.PAGE_ID);
						dR.setResourceNew(true);
						setDGResName(dR);
						dR.setGroupName(m_wizContext.getGroupName());
						m_wizContext.addResource(dR);
					}
					m_wizContext.addToMyResources(dR.getName());
					// rmount is false only for a raw volume, which has no Mount resource to link.
					if (rmount) {
						m_wizContext
								.linkResources(mR.getName(), vR.getName(),
										Dependency.DEP_TYPE_NEW);
						m_wizContext.linkResources(parentR.getName(),
								mR.getName(), Dependency.DEP_TYPE_NEW);
					} else {
						m_wizContext
								.linkResources(parentR.getName(), vR.getName(),
										Dependency.DEP_TYPE_NEW);
					}
					m_wizContext.linkResources(vR.getName(), dR.getName(),
							Dependency.DEP_TYPE_NEW);
				} else {
//					Disk resource
					dR = CommonUtils.createDiskResource(mInfo);
					ResourceLite rl = m_wizContext.checkDuplicateResource(dR,
							"Disk", null);
					if(rl != null)
					{
						dR = rl;
						dR.setResourceRequired(true);
					}
					else
					{
						if (!validateDisk(dR))
							return(MountPage.PAGE_ID);
						dR.setResourceNew(true);
						setDiskResName(dR);
						dR.setGroupName(m_wizContext.getGroupName());
						m_wizContext.addResource(dR);
					}
					m_wizContext.addToMyResources(dR.getName());
					m_wizContext.linkResources(mR.getName(), dR.getName(),
							Dependency.DEP_TYPE_NEW);
					m_wizContext.linkResources(parentR.getName(),
							mR.getName(), Dependency.DEP_TYPE_NEW);
				}
			}
		}
		return(m_nextPage);
	}

	/**
	 * Raw volume rows are skipped because their options are not used; null cells become "" and
	 * values are trimmed before they are stored.
	 */
	private void updateOptions() {
		int count = m_mntTableModel.getRowCount();
		for (int i = 0; i < count; i++) {
			String mnt = (String) m_mntTable.getValueAt(i, 1);
			if(!mnt.startsWith("/dev/vx/rdsk"))
			{
				String opt = (String) m_mntTable.getValueAt(i, 2);
				if(opt==null)
					opt = "";
				String fopt = (String) m_mntTable.getValueAt(i, 3);
				if(fopt==null)
					fopt = "";
				opt = opt.trim();
				fopt = fopt.trim();
				// The MountInfo is looked up by the mount point in column 1; rows sharing a mount
				// point hold equal options, so repeated writes agree.
				MountInfo mInfo = m_wizContext.getMountInfo(mnt);
				mInfo.setMountOpt(opt);
				mInfo.setFsckOpt(fopt);
			}
		}
	}

	private void resetResources() 
	{
		m_wizContext.resetResourcesOfType("Mount");
		m_wizContext.resetResourcesOfType("Volume");
		m_wizContext.resetResourcesOfType("DiskGroup");
		m_wizContext.resetResourcesOfType("Disk");
	}

	/**
	 * Checks the path on each system of the cluster list; the first system lacking it gets an
	 * error naming path and system and yields false, and an empty list yields true.
	 */
	private boolean checkIfPathExists(String path) {
	    Vector systemList = m_wizContext.getSystemList();
	    for(int i=0;i<systemList.size();i++)
	    {
	    	String system = (String)systemList.elementAt(i);
	    	if(CommonUtils.checkIfPathExists(path, system, m_wizContext.getRepository()) == false)
	    	{
	    		DialogBox.showError(this,
						GuiUtil.getLocalString("oramntpage.path.notfound",new String[] { path, system}),
						GuiUtil.getLocalString("common.error"));
				return (false);
	    	}
	    }
	    return(true);		
	}

	/**
	 * Three checks in order: a local-disk mount point asks for confirmation, a mount point found
	 * in the vfstab of any system is refused, and one already used by another Mount resource is
	 * refused.
	 */
	private boolean validateMountPoint(ResourceLite mR) {
		Vector rattrVal = (Vector) mR.getAttrValue("MountPoint").get("GLOBAL");
		String mPoint = (String) rattrVal.firstElement();
		Vector systemList = m_wizContext.getSystemList();
		if (m_wizContext.isPathOnLocalDisk(mPoint)) {
			int ans = DialogBox.showYesNo(this,
					GuiUtil.getLocalString("oramntpage.localdisk", new String[] {
							mPoint }), GuiUtil.getLocalString("common.warning"));
			// An answer of 1 to the warning rejects the mount point.
			if (ans == 1)
				return (false);
		}
		// Filled by isPathInVfstab with text shown in the error message.
		StringBuffer sb = new StringBuffer();
		if (CommonUtils.isPathInVfstab(mPoint,
				systemList, sb, m_wizContext.getRepository())) 
		{
			DialogBox.showError(this,
					GuiUtil.getLocalString("oramntpage.pathinvfstab",new String[] { mPoint, sb.toString()}),
					GuiUtil.getLocalString("common.error"));
			return (false);
		}
		if (m_wizContext.isResourceUsed("Mount", "MountPoint", mPoint)) {
			DialogBox.showError(this,
					GuiUtil.getLocalString("oramntpage.mount.used",
							new String[] { mPoint }), GuiUtil
							.getLocalString("common.error"));
			return (false);
		}
		return (true);
	}

	/**
	 * Refuses a disk group already used by another DiskGroup resource.
	 */
	private boolean validateDiskGroup(ResourceLite dR) {
		Vector rattrVal = (Vector) dR.getAttrValue("DiskGroup").get("GLOBAL");
		String dgName = (String) rattrVal.firstElement();
		if (m_wizContext.isResourceUsed("DiskGroup", "DiskGroup", dgName)) {
			DialogBox.showError(this,
					GuiUtil.getLocalString("oramntpage.diskgroup.used",new String[] { dgName }),
							GuiUtil.getLocalString("common.error"));
			return (false);
		}
		return (true);
	}

	/**
	 * Refuses a partition already used by another Disk resource.
	 */
	private boolean validateDisk(ResourceLite dR) {
		Vector rattrVal = (Vector) dR.getAttrValue("Partition").get("GLOBAL");
		String partition = (String) rattrVal.firstElement();
		if (m_wizContext.isResourceUsed("Disk", "Partition", partition)) {
			DialogBox.showError(this,
					GuiUtil.getLocalString("oramntpage.disk.used",
							new String[] { partition }), GuiUtil
							.getLocalString("common.error"));
			return (false);
		}
		return (true);
	}

	public void setMntResName(ResourceLite resource)
	{
		Vector tmpVal = (Vector)resource.getAttrValue("MountPoint").get("GLOBAL");
		String mnt = (String)tmpVal.firstElement();
		// Example: /u01/data becomes "Mount-u01-data", which getValidResourceName() may still
		// change.
		mnt = mnt.replace('/','-');
		String name = "Mount"+mnt;
		name = m_wizContext.getValidResourceName(name);
		resource.setName(name);
	}
	
	public void setVolResName(ResourceLite resource)
	{
		Vector tmpVal = (Vector)resource.getAttrValue("Volume").get("GLOBAL");
		String vol = (String)tmpVal.firstElement();
		tmpVal = (Vector)resource.getAttrValue("DiskGroup").get("GLOBAL");
		String dg = (String)tmpVal.firstElement();
		
		// Example: disk group oradg with volume datavol gives "Volume-oradg-datavol" before
		// getValidResourceName().
		String name = "Volume"+"-"+dg+"-"+vol;
		name = m_wizContext.getValidResourceName(name);
		resource.setName(name);
	}
	
	public void setDGResName(ResourceLite resource)
	{
		Vector tmpVal = (Vector)resource.getAttrValue("DiskGroup").get("GLOBAL");
		String dg = (String)tmpVal.firstElement();
		
		// Example: disk group oradg gives "DG-oradg" before getValidResourceName().
		String name = "DG"+"-"+dg;
		name = m_wizContext.getValidResourceName(name);
		resource.setName(name);
	}
	
	public void setDiskResName(ResourceLite resource)
	{
		Vector tmpVal = (Vector)resource.getAttrValue("Partition").get("GLOBAL");
		String partition = (String)tmpVal.firstElement();
		
		// The partition value is used as it stands after "Disk-", then passed through
		// getValidResourceName().
		String name = "Disk"+"-"+partition;
		name = m_wizContext.getValidResourceName(name);
		resource.setName(name);
	}
     
	@Override
	public String actOnSkip() {
                return(null);
        }

        @Override
        public void actOnCancel() {
                // Cancel closes the wizard window and ends the whole JVM with status 0.
                m_parentHandle.dispose();
                System.exit(0);
        }

        @Override
        public void actOnFinish() {
        }

        @Override
        public void actOnHelp() {
        }
        
        @Override
        public void actOnFocus() {
        }
        
        @Override
        public void actOnCustomAction(Object objRef) {
        } 
    
    @Override
    public String getNextPage() {
        return m_nextPage;
    }
    
    @Override
    public String getPrevPage() {
        return m_prevPage;
    }

    @Override
    public void setNextPage(String Page) {
        m_nextPage = Page;
    }

    @Override
    public void setPrevPage(String Page) {
        m_prevPage = Page;
    }     

    public String getPageId() {
        return PAGE_ID;
    }
    
    @Override
    public void reset() {
    }

}
