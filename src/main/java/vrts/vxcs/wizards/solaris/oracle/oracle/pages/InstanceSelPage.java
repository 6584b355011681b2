/*
 * Shows the Oracle instances and listeners found on the local node as a checkbox tree in a wizard
 * page, and checks the user's choice before moving on. Discovery runs in run() on a worker thread,
 * started by showing() or by the rediscover button, while the event thread blocks on a modal wait
 * dialog. run() stores the results in the shared OracleContext, hides the dialog and, when
 * m_refresh is set, schedules updateTree() on the event thread. actOnNext() calls validateAll(),
 * which sets m_CommonZone and fills m_lsnrIPHash, then stores the zone in the context, configures
 * a Zone resource and tells the later pages to reload instance data.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle.pages;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;

import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.oracle.oracle.lib.TreeCheckCellEditor;
import vrts.vxcs.wizards.solaris.oracle.oracle.lib.TreeCheckCellRenderer;
import vrts.vxcs.wizards.solaris.oracle.util.DiscoverWaitDialog;
import vrts.vxcs.wizards.solaris.oracle.util.InstanceInfo;
import vrts.vxcs.wizards.solaris.oracle.util.LsnrInfo;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;
import vrts.vxcs.wizards.solaris.oracle.util.OracleDiscovery;
import vrts.vxcs.wizards.solaris.oracle.util.OracleUtils;
import vrts.vxcs.wizards.solaris.oracle.util.TnsAdminDialog;
import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.solaris.util.ZoneInfo;
import vrts.vxcs.wizards.util.DialogBox;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.InsetPanel;
import vrts.vxcs.wizards.wizard.Wizard;
import vrts.vxcs.wizards.wizard.WizardPage;

/*
 * This class lets the user select the oracle instances and the
 * listeners of each instance from a checkbox tree.
 *
 * The discovery of instances and listeners runs in a separate thread
 * while a modal wait dialog is shown.
 */
public class InstanceSelPage extends WizardPage
{

    /**
     * Returned by getPageId() and by actOnNext() when validation fails, so a failed check keeps
     * the wizard on this page.
     */
    public static final String PAGE_ID = "INSTANCESELPAGE";
    public static final String ORACLE8VERSION = "8.";   //oracle 8i
    public static final String ORACLE9IVERSION = "9.";  //oracle 9i
    public static final String ORACLE10GVERSION = "10.";  //oracle 10g
    public static final String ORACLE11GVERSION = "11.";  //oracle 11g
    /**
     * Shared wizard state; it holds the discovered instances and listeners, their selection flags
     * and the resources that later pages read.
     */
    private OracleContext m_wizContext = null;
    /**
     * Guards layoutComponents() so the components and the wait dialog are built only on the first
     * showing().
     */
    private boolean m_firstShow = true;
    /**
     * Starts true so the first discovery fills the tree; run() schedules updateTree() only while
     * this is set, and both run() and updateTree() clear it.
     */
    private boolean m_refresh = true;
    /**
     * When true, showing() starts a new discovery; run() clears it, so returning to the page
     * reuses earlier results unless setDiscoverAgain(true) is called.
     */
    private boolean m_discAgain = true;

    /**
     * Listener name to IP, rebuilt by each validateAll() and filled by checkListenerIP() for
     * global-zone listeners that have one usable IP.
     */
    private Hashtable m_lsnrIPHash = null;
    /**
     * Running listener names mapped to their DiscoveredObject, built in run() and passed to the
     * TnsAdmin dialog.
     */
    private Hashtable m_lsnrNames = null;

    /**
     * Counts returned by OracleUtils.checkOracleConf in run(); m_instcnt of zero makes
     * validateAll() fail outside repair mode.
     */
    private int m_instcnt = 0;
    private int m_lsnrcnt = 0;
    private JTree m_instTree = null;
    private DefaultTreeModel m_model = null;
    private DefaultMutableTreeNode m_rootNode = null;
    private JButton m_reDiscover = null;
    private DiscoverWaitDialog m_DiscoverWaitDialog = null;

    /**
     * Zone shared by every selected instance and listener; set only when validateAll() succeeds
     * and read by actOnNext() and configureResources().
     */
    private String m_CommonZone = null;

    public InstanceSelPage(OracleContext context, Wizard parentHandle,
                            String pageId, String pageKey)
    {
        super(context, parentHandle, pageId, pageKey);
        m_wizContext = context;
    }

    /*
     * Construct page components.
     */
    public void layoutComponents()
    {
        // The root node is a plain label; instance nodes go under it and listener nodes under each
        // instance.
        setInfoText(GuiUtil.getLocalString("instselpage.infotext"));
        m_rootNode = new DefaultMutableTreeNode(GuiUtil.
                        getLocalString("instselpage.instances"));
        m_model = new DefaultTreeModel(m_rootNode);
        m_instTree = new JTree(m_model);
        m_instTree.putClientProperty("JTree.lineStyle", "Angled");
        // Editing must be enabled for the check cell editor to toggle the checkboxes.
        m_instTree.setEditable(true);
        m_instTree.setShowsRootHandles(false);
        m_instTree.getAccessibleContext().setAccessibleName(GuiUtil.getLocalString("instselpage.tree.accessiblename"));
        //renderer and editor to display checkboxes
        TreeCheckCellRenderer cellRenderer = new
            TreeCheckCellRenderer();
        // The editor is given the same renderer object as the tree, so an edited cell looks the
        // same as a displayed one.
        TreeCheckCellEditor cellEditor = new
            TreeCheckCellEditor(m_instTree, cellRenderer);
        m_instTree.setCellEditor(cellEditor);
        m_instTree.setCellRenderer(cellRenderer);
        // Repaints the edited node once its checkbox edit ends.
        cellEditor.addCellEditorListener(new TreeCellEditorListener());
        JScrollPane sp = new JScrollPane(m_instTree);
        InsetPanel treePnl = new InsetPanel(11, 11, 5, 11);
        treePnl.setLayout(new BorderLayout());
        treePnl.add(BorderLayout.CENTER, sp);
        InsetPanel btnPnl = new InsetPanel(11, 5, 5, 11);
        btnPnl.setLayout(new BorderLayout());
        m_reDiscover = new JButton(GuiUtil.
                            getLocalString("instselpage.discover.oracleconf"));
        //discover wait dialog is a modal dialog,
        //discovery is done in a thread
        m_DiscoverWaitDialog = new DiscoverWaitDialog(GuiUtil.getParentFrame(this),
            GuiUtil.getLocalString("instselpage.discoverywait.oracle"));
        m_reDiscover.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent ae)
            {
                // Clears the earlier discovery from the context before the new run, so stale
                // instances and listeners are not merged with the new ones.
                m_wizContext.resetDiscoveredFlag();
                m_wizContext.removeInstances();
                m_wizContext.removeListeners();
                // Forces run() to rebuild the tree from the fresh results.
                m_refresh = true;
                //discovery is done in a new thread
                Thread th = new Thread(InstanceSelPage.this);
                // run() must be on its own thread because the setVisible(true) call below blocks
                // the event thread until run() hides the modal dialog.
                th.start();
                //show the discover wait dialog
                m_DiscoverWaitDialog.setCursor(WAIT_CURSOR);
                m_DiscoverWaitDialog.setVisible(true);
                m_DiscoverWaitDialog.setCursor(NORMAL_CURSOR);
            }
        });
        btnPnl.add(BorderLayout.EAST, m_reDiscover);
        add(BorderLayout.CENTER, treePnl);
        add(BorderLayout.SOUTH, btnPnl);
    }

    /*
     * This is called when the page is displayed.
     */
    public boolean showing()
    {
        // Help text and buttons are set on every showing, before the components exist on the first
        // call.
        super.setHelpText("instselpage.help.title","instselpage.help.msg");
        setButtons();
        if (m_firstShow)
        {
            layoutComponents();
            m_firstShow = false;
        }
        // Same worker thread and modal dialog sequence as the rediscover button, but it does not
        // reset the context or set m_refresh.
        if (m_discAgain)
        {
            //discovery is done in a new thread
            Thread th = new Thread(InstanceSelPage.this);
            th.start();
            //show the discover wait dialog
            m_DiscoverWaitDialog.setCursor(WAIT_CURSOR);
            m_DiscoverWaitDialog.setVisible(true);
            m_DiscoverWaitDialog.setCursor(NORMAL_CURSOR);
        }
        return true;
    }

    public String getPageId()
    {
        return PAGE_ID;
    }

    /*
     * This method is used to indicate that the tree needs to be refreshed/redrawn.
     */
    public void refreshPage()
    {
        m_refresh = true;
    }

    /**
     * Passing true makes the next showing() run discovery again.
     */
    public void setDiscoverAgain(boolean flag)
    {
        m_discAgain = flag;
    }

    /*
     * This method updates the tree with instances & listeners.
     * The instances are the children of the root node.
     * All listeners for that instance are added as children of that
     * instance node.
     *
     * Once the tree is constructed, it is expanded upto the number of
     * tree nodes present.
     */
    public void updateTree()
    {
        int nodeCount = 0;
        // Ends any open checkbox edit before the nodes under the editor are removed.
        if(m_instTree.isEditing())
            m_instTree.stopEditing();
        // The count is taken once and index 0 is removed each pass, because each removal shifts
        // the remaining children down; with three children the loop removes index 0 three times.
        int chCnt = m_model.getChildCount(m_rootNode);
        for(int ch=0;ch<chCnt;ch++)
        {
            DefaultMutableTreeNode chNode = (DefaultMutableTreeNode)
                m_model.getChild(m_rootNode,0);
            m_model.removeNodeFromParent(chNode);
        }
        Vector instances = m_wizContext.getDiscoveredInstances();
        for(int i=0;i<instances.size();i++)
        {
            nodeCount++;
            String instId = (String)instances.elementAt(i);
            InstanceInfo ii = m_wizContext.getInstanceInfo(instId);
            DefaultMutableTreeNode instText = new DefaultMutableTreeNode(instId);
            // The user object is replaced by the InstanceInfo, so the renderer and editor work on
            // the info object rather than the id string.
            instText.setUserObject(ii);
            // Nodes are inserted directly into the node, which sends no model events; the reload()
            // below tells the tree about the new structure.
            m_rootNode.insert(instText,i);

            Vector listeners = m_wizContext.getListenersFor(instId);
            for(int j=0;j<listeners.size();j++)
            {
                nodeCount++;
                String listenerId = (String)listeners.elementAt(j);
                LsnrInfo li = m_wizContext.getLsnrInfo(listenerId);
                DefaultMutableTreeNode lsnrText = new
                    DefaultMutableTreeNode(listenerId);
                // Listener nodes carry LsnrInfo in the same way; a listener linked to several
                // instances gets a separate node under each one.
                lsnrText.setUserObject(li);
                instText.insert(lsnrText,j);
            }
        }
        // Resetting the same root and reloading makes the view drop its cached rows and rebuild
        // from the changed node structure.
        m_model.setRoot(m_rootNode);
        m_model.reload();
        // Selects the root row.
        m_instTree.setSelectionRow(0);
        // Expanding a row inserts its children as new rows, so the loop also reaches the instance
        // rows that become visible. With 2 instances of 1 listener each, nodeCount is 4; the rows
        // are root 0, instance 1, listener 2, instance 3, listener 4, and expanding rows 0 to 3
        // opens both instances.
        expandTree(nodeCount);
        m_refresh = false;
    }

    /*
     * This method is used to expand the tree, by row number.
     */
    public void expandTree(int rowcount)
    {
        for(int i=0;i<rowcount;i++)
        {
            m_instTree.expandRow(i);
        }
    }

    /*
     * This is called when the page is not displayed.
     */
    public boolean hiding()
    {
        return true;
    }

    public String actOnPrevious()
    {
        super.actOnPrevious();
        // Commits any open checkbox edit before leaving the page.
        if(m_instTree.isEditing())
            m_instTree.stopEditing();
        return getPrevPage();
    }

    /*
     * Validates the selection of instances & listeners, sets the zone
     * of the selected instances in the context and configures the
     * zone resource. The value of m_CommonZone is set by validateAll(),
     * if all the instances & listeners are in the same zone.
     */
    public String actOnNext()
    {
        // Commits the checkbox being edited so validateAll() sees the latest selection.
        if(m_instTree.isEditing())
            m_instTree.stopEditing();
        if(!validateAll())
        {
            return PAGE_ID;
        }
        try{
            // m_CommonZone is non-null here because validateAll() returned true, and only a true
            // result follows its assignment.
            if (!m_CommonZone.equals("global")) 
            {
                ZoneInfo zInfo = CommonUtils.discoverZone(m_CommonZone);
                // For a non-global zone, the zone details are discovered by name and stored in the
                // context; configureResources() reads them back through getZone().
                zInfo.display();

                m_wizContext.setZone(zInfo);
	    }  else {
		ZoneInfo zInfo = new ZoneInfo("global");
                m_wizContext.setZone(zInfo);
	    }
            // Runs after setZone so the Zone resource is built from the zone just stored.
            configureResources();
            //update instance information on the other pages
            InstanceConfPage icp = (InstanceConfPage)m_parentHandle.
                                    getPage("INSTANCECONFPAGE");
            icp.updateInstanceInfo();
            DetailMonitorPage dmp = (DetailMonitorPage)m_parentHandle.
                                    getPage("DETAILMONITORPAGE");
            dmp.updateInstanceInfo();
            OracleAdvancedPage oap = (OracleAdvancedPage)m_parentHandle.
                                    getPage("ORACLEADVPAGE");
            oap.updateInstanceInfo();
            MonitorOptionPage mop = (MonitorOptionPage)m_parentHandle.
                                    getPage("MONITOROPTIONPAGE");
            mop.updateInstanceInfo();
            MountPage mp = (MountPage)m_parentHandle.
                                    getPage("ORACLEMOUNTPAGE");
            mp.updateInstanceInfo();
            OracleIPPage oip = (OracleIPPage)m_parentHandle.
                                    getPage("ORACLEIPPAGE");
            oip.updateInstanceInfo();
            LsnrAdvancedPage lap = (LsnrAdvancedPage) m_parentHandle.
                                    getPage("LSNRADVPAGE");
            lap.updateInstanceInfo();
        }catch(Exception e){
            e.printStackTrace();
        }
        return m_nextPage;
    }

    /*
     * This method configures the zone resource.
     * If a zone resource with the zone name is already present, that
     * resource is updated, else a new zone resource is created.
     */
    private void configureResources()
    {
        // Old Zone resources are reset first, so going back and choosing a global-zone instance
        // leaves no zone resource configured.
        m_wizContext.resetResourcesOfType("Zone");
	if (m_CommonZone.equals("global"))
		return;
	
        ZoneInfo zInfo = m_wizContext.getZone();
        // Looks for an existing Zone resource whose ZoneName attribute equals the selected zone.
        ResourceLite resource =
            m_wizContext.getResourceWithAttr("Zone",
                "ZoneName", zInfo.getName());
        if(resource == null)
        {
            resource = CommonUtils.createZoneResource(zInfo);
            // A zone named z1 gives the base name "zone-z1", which getValidResourceName may alter
            // to a usable resource name.
            String resName = "zone" + "-" + zInfo.getName();
            resource.setName(m_wizContext.getValidResourceName(resName));
            resource.setResourceNew(true);
            resource.setGroupName(m_wizContext.getGroupName());
            m_wizContext.addResource(resource);
        }
        else
        {
            // An existing resource is marked required and has its attributes updated from the
            // ZoneInfo instead of being created again.
            resource.setResourceRequired(true);
            CommonUtils.updateZoneResource(resource,zInfo);
        }
        // Both branches record the resource name in the wizard's own resource list.
        m_wizContext.addToMyResources(resource.getName());
    }

    /*
     * Perform necessary validation related to selection of instances
     * and listeners.
     *
     * If no instances has been discovered or if none of the discovered
     * instances is selected, appropriate error messages are displayed.
     *
     * Additionally following checks are made
     *   * No listener is selected for an instance that is not selected.
     *   * Each selected instance should have atleast one listener selected.
     *   * All selected instances & listeners are in the same zone.
     */
    public boolean validateAll()
    {
        boolean isValid = true;
        // A fresh map for each validation, so IPs recorded by an earlier failed attempt do not
        // affect this one.
        this.m_lsnrIPHash = new Hashtable();
        // Outside repair mode, a discovery that found no running instances fails here before the
        // selection is checked.
        if(!m_wizContext.isRepairMode() && m_instcnt == 0)
        {
            DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.instnotdiscovered"),
                        GuiUtil.getLocalString("common.error"));
            isValid = false;
            return isValid;
        }
        // The empty string means no zone seen yet; the first instance or listener zone becomes the
        // common zone, and any later zone that differs fails validation. With an instance in z1
        // and its listener in global, the listener check fails.
        String zoneName = "";
        Vector instVector = getSelectedInstances();
        if(instVector.size() == 0)
        {
            DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.instnotselected"),
                GuiUtil.getLocalString("common.error"));
            isValid = false;
            return isValid;
        }
        for(int i=0;i<instVector.size();i++)
        {
            String instName = (String)instVector.elementAt(i);
            // An instance whose Sid is already used by an Oracle resource cannot be configured
            // again.
            if(m_wizContext.isResourceUsed(OracleUtils.ORACLETYPE,
                                "Sid",instName))
            {
                DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.instconfigured",
                                                new String[]{instName}),
                GuiUtil.getLocalString("common.error"));
                isValid = false;
                return isValid;
            }
            InstanceInfo ii = m_wizContext.getInstanceInfo(instName);
            String currZone = ii.getZone();
            if(zoneName.length() == 0)
                zoneName = currZone;
            else if(!zoneName.equals(currZone))
            {
                DialogBox.showError(this, GuiUtil.getLocalString("oraippage.nocommonzone"),
                GuiUtil.getLocalString("common.error"));
                isValid = false;
                return isValid;
            }
            zoneName = currZone;
            String error = ii.getErrorString();
            // A discovery error string is lowercased into a message key, so an error ABC shows the
            // text for "instselpage.oradiscwarn.abc".
            if(error != null && error.length() != 0)
            {
                DialogBox.showError(this, GuiUtil.
                    getLocalString("instselpage.oradiscwarn."+error.toLowerCase(),
                                                new String[]{instName}),
                GuiUtil.getLocalString("common.error"));
                isValid = false;
                return isValid;
            }
            // The version check applies only to instances flagged as discovered.
            if(ii.isDiscovered())
            {
                String version = ii.getVersion();
                if (!(version.startsWith(ORACLE8VERSION) ||
                      version.startsWith(ORACLE9IVERSION) ||
                      version.startsWith(ORACLE10GVERSION) ||
                      version.startsWith(ORACLE11GVERSION)))
                {
                        DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.unsupported.version",
                                                new String[]{instName,version}),
                        GuiUtil.getLocalString("common.error"));
                        isValid = false;
                        return isValid;
                }
            }
            //get all listeners for this instance
            Vector lsnrVector = m_wizContext.getListenersFor(instName);
            if(lsnrVector.size() == 0)
            {
                DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.lsnrnotdiscovered",
                                                    new String[]{instName}),
                GuiUtil.getLocalString("common.error"));
                isValid = false;
                return isValid;
            }
            // Selection is checked per instance, so a listener shared by two instances can be
            // selected for one and not for the other.
            Vector selListenerVector = getSelectedListeners(lsnrVector,instName);
            if(selListenerVector.size() == 0)
            {
                DialogBox.showError(this, GuiUtil.
                        getLocalString("instselpage.lsnrnotselected",
                                                    new String[]{instName}),
                GuiUtil.getLocalString("common.error"));
                isValid = false;
                return isValid;
            }
            for(int j=0;j<selListenerVector.size();j++)
            {
                String listenerName = (String)selListenerVector.elementAt(j);
                // A listener already used by a listener resource cannot be configured again.
                if(m_wizContext.isResourceUsed(OracleUtils.NETLSNRTYPE,
                                "Listener",listenerName))
                {
                    DialogBox.showError(this, GuiUtil.
                            getLocalString("instselpage.lsnrconfigured",
                                                    new String[]{listenerName}),
                    GuiUtil.getLocalString("common.error"));
                    isValid = false;
                    return isValid;
                }
                LsnrInfo li = m_wizContext.getLsnrInfo(listenerName);
                String currZoneName = li.getZone();
                if(zoneName.length() == 0)
                    zoneName = currZoneName;
                else if(!zoneName.equals(currZoneName))
                {
                    DialogBox.showError(this, GuiUtil.getLocalString("oraippage.nocommonzone"),
                            GuiUtil.getLocalString("common.error"));
                    isValid = false;
                    return isValid;
                }
                zoneName = currZoneName;
                // Only listeners in the global zone have their IP checked and recorded.
                if(currZoneName.equals("global"))
                {
                    String msg = checkListenerIP(li);
                    if(msg.length() != 0)
                    {
                        DialogBox.showError(this, msg,
                                GuiUtil.getLocalString("common.error"));
                        isValid = false;
                        return isValid;
                    }
                }
            }
            //a listener must not be selected for an instance
            //that is not selected
            Vector instances = m_wizContext.getDiscoveredInstances();
            if(instances != null)
            {
                for(int j=0;j<instances.size();j++)
                {
                    String inst = (String)instances.elementAt(j);
                    // Selected instances are skipped; only listeners of unselected instances are
                    // examined.
                    if(m_wizContext.getInstanceInfo(inst).isSelected())
                        continue;
                    Vector lsnrs = m_wizContext.getListenersFor(inst);
                    if(lsnrs == null)
                        continue;
                    for(int k=0;k<lsnrs.size();k++)
                    {
                        String lsnr = (String)lsnrs.elementAt(k);
                        if(m_wizContext.getLsnrInfo(lsnr).isSelected(inst))
                        {
                            DialogBox.showError(this, GuiUtil.
                                getLocalString("instselpage.noinstselforlsnr",
                                new String[]{lsnr,inst}),
                                GuiUtil.getLocalString("common.error"));
                            isValid = false;
                            return isValid;
                        }
                    }
                }
            }
            // Compares every recorded listener IP with the one before it in enumeration order.
            // Listeners L1 at ipA and L2 at ipB set sameip to false and build the message lines "
            // L1 - ipA" and "    L2 - ipB", in Hashtable order.
            boolean sameip = true;
            String lastip = "";
            StringBuffer buf = new StringBuffer();
            Enumeration keys = this.m_lsnrIPHash.keys();
            while(keys.hasMoreElements())
            {
                String lsnrname = (String)keys.nextElement();
                String lsnrip= (String)this.m_lsnrIPHash.get(lsnrname);
                // The first entry only sets lastip, since there is nothing yet to compare it with.
                if(lastip.length() != 0)
                {
                    if(!lastip.equals(lsnrip))
                        sameip = false;
                }
                lastip= lsnrip;
                if(buf.length() != 0)
                    buf.append("\n");
                buf.append("    ");
                buf.append(lsnrname+" - "+lsnrip);
            }
            if(!sameip)
            {
               DialogBox.showError(this, GuiUtil.
                                 getLocalString("instselpage.lsnrip.notsame",
                                             new String[]{buf.toString()}),
                                 GuiUtil.getLocalString("common.error"));
               isValid = false;
               return isValid;
            }
        }
        // Reached only when all checks pass; if every selected item is in the global zone the
        // value is "global".
        m_CommonZone = zoneName;
        return isValid;
    }

    /*
     * Returns an error message if the listener has no IP, listens on
     * the base IP or has more than one IP. Otherwise the IP of the
     * listener is recorded and an empty string is returned.
     */
    public String checkListenerIP(LsnrInfo li)
    {
        String msg = "";
        String lsnrname = li.getListenerName();
        Vector ips = li.getListenerIP();
        if(ips == null || ips.size() == 0)
        {
            msg = GuiUtil.getLocalString("instselpage.lsnr.baseip",
                            new String[]{lsnrname});
        }
        else if(ips.size() == 1)
        {
            String ip = (String)ips.firstElement();
            // The listener's only IP is compared with the base IP address held in the context.
            if(ip.equals(m_wizContext.getBaseIPAddress()))
                msg = GuiUtil.getLocalString("instselpage.lsnr.baseip",
                new String[]{lsnrname});
            else
                this.m_lsnrIPHash.put(lsnrname,ip);
        }
        else if(ips.size() >0)
        {
            msg = GuiUtil.getLocalString("instselpage.lsnr.multipleip",
                            new String[]{lsnrname});
        }
        return msg;
    }

    /**
     * Returns the names of selected instances in discovery order, taken from each InstanceInfo's
     * selection flag; the result is empty if none is selected.
     */
    public Vector getSelectedInstances()
    {
        Vector instnames = m_wizContext.getDiscoveredInstances();
        Vector instVector = new Vector();
        for(int i=0;i<instnames.size();i++)
        {
            String instance = (String)instnames.elementAt(i);
            InstanceInfo ii = m_wizContext.getInstanceInfo(instance);
            if(!ii.isSelected())
                continue;
            else
                instVector.addElement(instance);
        }
        return instVector;
    }

    /**
     * Returns the names in listenerVector that are selected for instname, keeping their order.
     */
    public Vector getSelectedListeners(Vector listenerVector,String instname)
    {
        Vector selListVector = new Vector();
        for(int i=0;i<listenerVector.size();i++)
        {
            String listener = (String)listenerVector.elementAt(i);
            LsnrInfo li = m_wizContext.getLsnrInfo(listener);
            if(!li.isSelected(instname))
                continue;
            else
                selListVector.addElement(listener);
        }
        return selListVector;
    }
    /*
     * This method is used to discover the oracle instances & listeners
     * on the local machine.
     *
     * This method will be called from another thread.
     */
    public void run()
    {
        System.out.println("starting discovery...");
        // Next and Previous are disabled so the user cannot leave the page while discovery writes
        // to the context.
        m_parentHandle.getControlBar().getNextButton().setEnabled(false);
        m_parentHandle.getControlBar().getPreviousButton().setEnabled(false);
        try
        {
            String hostname = "localhost";
            System.out.println("---------------------------------------------------------");
            System.out.println("checking no of running oracle listeners on local node");
            // Listener discovery runs only if the "lcnt" check reports running listeners;
            // otherwise every listener is marked offline.
            m_lsnrcnt = OracleUtils.checkOracleConf("lcnt");
            System.out.println("no of running oracle listeners = "+m_lsnrcnt);
            System.out.println("---------------------------------------------------------");
            if(m_lsnrcnt > 0)
            {
                System.out.println("now finding listeners with non-default TnsAdmin on local node");
                System.out.println("discovering names of running listeners");
                //discover the names of the running listeners
                Vector listenerNames = OracleDiscovery.discoverListenerNames(hostname,
                    m_wizContext.getRepository());
                System.out.println("discovered "+(listenerNames != null ? listenerNames.size() : 0)+" running listeners");
                m_lsnrNames = new Hashtable();
                if(listenerNames != null)
                {
                    for(int i=0;i<listenerNames.size();i++)
                    {
                        DiscoveredObject dobj = (DiscoveredObject)listenerNames.elementAt(i);
                        // Listeners are keyed by their Listener attribute, so two discovered
                        // objects with the same name keep only the last one.
                        String lsnrName = (String) dobj.getAttrValue(
                            "Listener");
                        System.out.println("listener name "+lsnrName);
                        m_lsnrNames.put(lsnrName,dobj);
                    }
                }
                else
                {
                    System.out.println("could not discover names of running listeners");
                }
                String tnsAdminVal = "";
                System.out.println("discovering listeners with non default TnsAdmin");
                Vector lsnrs = OracleDiscovery.discoverLsnrsWithNonDefTnsAdmin
                            (hostname,m_wizContext.getRepository());
                if(lsnrs != null)
                {
                    System.out.println("discovered "+
                        lsnrs.size()+" such listeners");
                    System.out.println("showing TnsAdmin dialog");
                    //show dialog containing these listeners
                    TnsAdminDialog tnsDialog = new TnsAdminDialog(m_DiscoverWaitDialog, false);
                    tnsDialog.setContext(m_wizContext);
                    tnsDialog.fillData(m_lsnrNames, lsnrs);
                    tnsDialog.setVisible(true);
                    // If the dialog is cancelled, tnsAdminVal stays empty; otherwise it takes the
                    // value stored under the host name, and a missing entry also becomes empty.
                    if (!tnsDialog.isCancelPressed())
                    {
                        Hashtable lsnrTnsAdminHash = tnsDialog.getData();
                        tnsAdminVal = (String)lsnrTnsAdminHash.get(hostname);
                        if(tnsAdminVal == null)
                            tnsAdminVal = "";
                    }
                }
                else
                {
                    System.out.println("could not discover listeners with non default TnsAdmin");
                }
                System.out.println("-----------------------------------------------------------------");
                System.out.println("now actually discovering oracle instances and listeners");
                //now discover all listeners
                System.out.println("discovering listener details");
                // The full listener discovery uses the TnsAdmin value chosen above, which is empty
                // when no value was given.
                Vector discLsnrs = OracleDiscovery.discoverListener_Home_Owner
                        (hostname,tnsAdminVal,m_wizContext.getRepository());
                System.out.println("saving listener details to context");
                setListeners(discLsnrs);
            }
            else
            {
                m_wizContext.setAllListenersOffline(true);
            }
            System.out.println("checking no of running oracle instances");
            //discover the oracle instances
            m_instcnt = OracleUtils.checkOracleConf("icnt");
            System.out.println("no of running oracle instances = "+m_instcnt);
            if(m_instcnt > 0)
            {
                System.out.println("discovering instance details");
                Vector instances = OracleDiscovery.discoverSid_Home_Owner
                    (hostname,m_wizContext.getRepository());
                System.out.println("saving instance details to context");
                setInstances(instances);
            }
            System.out.println("-----------------------------------------------------------------");
        }catch(Exception exc)
        {
            exc.printStackTrace();
        }
        System.out.println("discovery done...");
        // Hiding the modal dialog lets the setVisible(true) call on the event thread return.
        m_DiscoverWaitDialog.setVisible(false);
        if(m_refresh)
            SwingUtilities.invokeLater(this::updateTree);
        m_refresh = false;
        // Clearing this makes later showings of the page keep the current results until
        // setDiscoverAgain(true) is called.
        m_discAgain = false;
        m_parentHandle.getControlBar().getNextButton().setEnabled(true);
        m_parentHandle.getControlBar().getPreviousButton().setEnabled(true);
        m_parentHandle.getControlBar().getNextButton().requestFocus();
    }

    /*
     * This method is called when the instances are discovered for the user.
     *
     * An InstanceInfo is created from each discovered object and
     * the InstanceInfo objects are stored in the context object.
     */
    public void setInstances(Vector instances)
    {
        if(instances == null)
            return;
        Vector iiVector = new Vector();
        for(int i=0;i<instances.size();i++)
        {
            DiscoveredObject resource = (DiscoveredObject) instances.elementAt(i);
            System.out.println("saving oracle instance");
            System.out.println("-----------------------------------------------------------");
            System.out.println(resource);
            System.out.println("-----------------------------------------------------------");

            InstanceInfo ii = OracleUtils.getInstanceInfo(resource);
            iiVector.addElement(ii);
        }
        m_wizContext.setDiscoveredInstances(iiVector);
    }
    /*
     * This method is called when the listeners are discovered for the user.
     *
     * A LsnrInfo is created from each discovered object and
     * the LsnrInfo objects are stored in the context object.
     */
    public void setListeners(Vector listeners)
    {
        if(listeners == null)
            return;
        Vector liVector = new Vector();
        for(int i=0;i<listeners.size();i++)
        {
            DiscoveredObject resource = (DiscoveredObject) listeners.elementAt(i);
            System.out.println("saving oracle listener");
            System.out.println("-----------------------------------------------------------");
            System.out.println(resource);
            System.out.println("-----------------------------------------------------------");

            LsnrInfo li = OracleUtils.getListenerInfo(resource);
            liVector.addElement(li);
        }
        m_wizContext.setDiscoveredListeners(liVector);
    }

    /**
     * Listens to the check cell editor; when an edit stops it fires nodeChanged on the lead
     * selected node so the tree redraws that row with its new checkbox state.
     */
    class TreeCellEditorListener implements CellEditorListener
    {
        public void editingStopped(ChangeEvent cde)
        {
            TreePath tp = m_instTree.getLeadSelectionPath();
            // With no lead selection there is no node to refresh, so nothing is done.
            if (tp != null)
            {
                DefaultMutableTreeNode dmtn =
                    (DefaultMutableTreeNode)tp.
                    getLastPathComponent();
                m_model.nodeChanged(dmtn);
            }
        }

        /**
         * A cancelled edit changes nothing, so there is nothing to refresh.
         */
        public void editingCanceled(ChangeEvent cde)
        {
        }

    }
}
