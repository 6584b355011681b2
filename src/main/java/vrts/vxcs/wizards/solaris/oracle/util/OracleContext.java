/*
 * Extends the wizard context with the state of database discovery: tables of discovered instances
 * keyed by SID and of listeners keyed by name, the resource being edited, and flags such as
 * whether the agent type accepts an Encoding argument. init must run before any table method,
 * because it creates both tables, and clear creates the vector that addToSQLLinks appends to.
 * Fresh discovery results are merged into the tables so that user choices survive a rediscovery,
 * and the clear and remove methods prune entries by their discovered and in-configuration flags.
 * Other methods read the repository's cluster to check types and to list child resources.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import vrts.vxcs.prime.attr.Attribute;
import vrts.vxcs.prime.graphobj.ThorGraphObject;
import vrts.vxcs.prime.resource.Resource;
import vrts.vxcs.prime.type.Type;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.solaris.util.CommonUtils;
import vrts.vxcs.wizards.solaris.util.WizContext;
import vrts.vxcs.wizards.util.GuiUtil;

public class OracleContext extends WizContext {

    protected ResourceLite m_rootSQLRes;
    protected ResourceLite m_currentOraRes;
    protected Vector m_sqlChildren;
    protected Hashtable m_discInst;
    protected Hashtable m_discLsnr;
    protected boolean m_isEncEnabled = false;
    protected boolean m_allLsnrOffline = false;
    protected String m_lsnrIP;
    
    public void init() {
	super.init();
        m_discInst = new Hashtable();
        m_discLsnr = new Hashtable();
    }
    
    public void clear() {
	super.clear();
        m_sqlChildren = new Vector();
    }
    
    /**
     * Drops the undiscovered entries and unselects the rest, first for instances and then for
     * listeners.
     */
    public void clearAll() {
	super.clearAll();
        clearInstanceSelections();
        clearLsnrSelections();
    }
    
    public void clearInstanceSelections() {
        for (Enumeration e = m_discInst.keys(); e.hasMoreElements();) {
            String sid = (String)e.nextElement();
            InstanceInfo info = getInstanceInfo(sid);
            // An entry whose discovered flag is false is removed; a discovered entry stays but is
            // unselected.
            if (!info.isDiscovered()) {
                m_discInst.remove(sid);
            } else {
                info.setSelected(false);
            }
        }
    }

    public void clearLsnrSelections() {
        for (Enumeration e = m_discLsnr.keys(); e.hasMoreElements();) {
            String lsnr = (String)e.nextElement();
            LsnrInfo info = getLsnrInfo(lsnr);
            if (!info.isDiscovered()) {
                m_discLsnr.remove(lsnr);
            } else {
                // For a listener, unselecting means emptying its per-instance selection map.
                info.clearSelections();
            }
        }
    }
    
    /**
     * Marks every stored entry as not discovered, so a later clear or remove pass deletes it
     * unless a later setDiscoveredInstances or setDiscoveredListeners call supplies it with the
     * flag set.
     */
    public void resetDiscoveredFlag() {
        for (Enumeration e = m_discLsnr.keys(); e.hasMoreElements();) {
            String lsnr = (String)e.nextElement();
            LsnrInfo info = getLsnrInfo(lsnr);
            info.setDiscovered(false); 
        }
        for (Enumeration e = m_discInst.keys(); e.hasMoreElements();) {
            InstanceInfo info = getInstanceInfo((String)e.nextElement());
            info.setDiscovered(false);
        } 
    }
    
    public void clearOracleDiscoveryInfo() {
        m_discInst.clear();
        m_discLsnr.clear();
    }
    
    /**
     * Prunes instances that are outside the configuration: each such SID is first unlinked from
     * undiscovered listeners, then dropped from the table if it is also undiscovered. Instances
     * marked as in the configuration are left alone.
     */
    public void removeInstances() {
        for (Enumeration e = m_discInst.keys(); e.hasMoreElements();) {
            String sid = (String)e.nextElement();
            InstanceInfo info = getInstanceInfo(sid);
            if (!info.isInVCSConf()) {
                // Get listener(s) servicing instance
                Vector lsv = getListenersFor(sid);
                // The listener list was fetched while the instance is still in the table, because
                // getListenersFor reads the instance's system.
                for (int t = 0; t < lsv.size(); t++) {
                    String ls = (String)lsv.elementAt(t);
                    LsnrInfo lsi = getLsnrInfo(ls);
                    if (!lsi.isDiscovered()) {
                        lsi.removeInstance(sid);
                    }
                }
                // Remove instance
                if (!info.isDiscovered()) {
                    m_discInst.remove(sid); 
                }
            }
        }
    }

    /**
     * Drops a listener only when it is neither in the configuration nor discovered; unlike
     * removeInstances, it leaves instance lists alone.
     */
    public void removeListeners() {
        for (Enumeration e = m_discLsnr.keys(); e.hasMoreElements();) {
            String listener = (String)e.nextElement();
            LsnrInfo info = getLsnrInfo(listener);
            if (!info.isInVCSConf()) {
                if (!info.isDiscovered()) {
                    m_discLsnr.remove(listener);
                }
            }
        }
    }
    
    public void setOracleResource(ResourceLite res) {
        m_currentOraRes = res;
    }
    
    public ResourceLite getOracleResource() {
        return m_currentOraRes;
    }

    public void setRootSQLResource(ResourceLite rootSQLRes) {
        m_rootSQLRes = rootSQLRes;
    }

    public ResourceLite getRootSQLResource() {
        return m_rootSQLRes;
    }
    
    public void addToSQLLinks(String res) { 
        m_sqlChildren.addElement(res);
    }
    
    /**
     * Sets m_isEncEnabled to true only when the type exists and its ArgList vector contains
     * Encoding; a missing type or a null ArgList gives false.
     */
    public void checkIfEncodingEnabled() {
        
        Type oratype = getRepository().getCluster().getType(OracleUtils.ORACLETYPE);
        
        if (oratype == null) {
            m_isEncEnabled = false;
        } else {
            Vector argList = (Vector)(oratype.getAttr("ArgList").getValueOfAttribute());
            if (argList != null && argList.contains("Encoding")) {
                m_isEncEnabled = true;
            } else {
                m_isEncEnabled = false;
            }
        }
        
    }
    
 	/**
 	 * Builds a new sorted vector of SIDs, so changing it does not change the table.
 	 */
 	public Vector getDiscoveredInstances() {
        Vector insts = new Vector();
        for (Enumeration e = m_discInst.keys(); e.hasMoreElements();) {
            insts.addElement(e.nextElement());
        }
        Collections.sort(insts);
        return insts;
    }
    
    public Vector getDiscoveredListeners() {
        Vector lsnr = new Vector();
        for (Enumeration e = m_discLsnr.keys(); e.hasMoreElements();) {
            lsnr.addElement(e.nextElement());
        }
        Collections.sort(lsnr);
        return lsnr;
    } 
    
    /**
     * Keeps a listener when its instance list names the SID and its system equals the instance's
     * system. For example, if LISTENER on system a and LSNR2 on system b both list ORCL on system
     * a, only LISTENER is returned. The result is sorted.
     */
    public Vector getListenersFor(String sid) {
        Vector lsnr = new Vector();
        Vector listeners = getDiscoveredListeners();
        // Get system for the instance
        InstanceInfo iinfo = getInstanceInfo(sid);
        for (int i = 0; i < listeners.size(); i++) {
            String l = (String)listeners.elementAt(i);
            LsnrInfo info = getLsnrInfo(l);
            if (info.getInstances().contains(sid)) {
                // Make sure listener and instance systems are the same
                if (info.getSystem().equals(iinfo.getSystem())) {
                    lsnr.addElement(l);
                }
            }
        }
        Collections.sort(lsnr);
        return lsnr;
    }
    
    /**
     * For each new InstanceInfo whose SID is already stored, an undiscovered new object takes the
     * old discovery data (mounts, spfile, version, discovered flag), and a discovered one takes
     * the old configuration choices instead. The new object always replaces the old in the table,
     * and SIDs that are absent from the vector stay unchanged.
     */
    public void setDiscoveredInstances(Vector instances) {
    	for (int i = 0; i < instances.size(); i++) {
            InstanceInfo info = (InstanceInfo)instances.elementAt(i);
            InstanceInfo old = (InstanceInfo)m_discInst.get(info.getSid());
            if (old != null) {
                if (!info.isDiscovered()) {
                    // Keep old discovered info
                    info.setMounts(old.getMounts());
                    info.setSpfile(old.getSpfile());
                    info.setVersion(old.getVersion());
                    info.setDiscovered(old.isDiscovered());
                } else {
                    // Keep old configuration related info
                    info.setSelected(old.isSelected());
                    info.setInVCSConf(old.isInVCSConf());
                    info.setPfile(old.getPfile());
                    info.setDetailMonitorEnabled(old.isDetailMonitorEnabled());
                    info.setUser(old.getUser());
                    info.setPass(old.getPass());
                    info.setTable(old.getTable());
                    info.setEncoding(old.getEncoding());
                    info.setEnvFile(old.getEnvFile());
                    info.setAutoEndBkup(old.getAutoEndBkup());
                    info.setMonScript(old.getMonScript());
                    info.setStartUpOptions(old.getStartUpOptions());
                    info.setShutDownOptions(old.getShutDownOptions());
                    info.setMonitorOption(old.getMonitorOption());
                }
                m_discInst.put(info.getSid(), info);
            } else {
                m_discInst.put(info.getSid(), info);
            }
    	}
    }
   
    /**
     * Does the same merge for listeners, keyed by name. In both branches the selection of each
     * instance in the old instance list is then copied onto the new object, so an entry is written
     * even for an instance that the new list no longer holds.
     */
    public void setDiscoveredListeners(Vector listeners) {
    	for (int i = 0; i < listeners.size(); i++) {
            LsnrInfo info = (LsnrInfo)listeners.elementAt(i);
            LsnrInfo old = (LsnrInfo)m_discLsnr.get(info.getListenerName());
            if (old != null) {
                if (!info.isDiscovered()) {
                    // Keep old instances
                    info.setInstances(old.getInstances());
                    info.setListenerIP(old.getListenerIP());
                    info.setTnsAdmin(old.getTnsAdmin());
                    info.setDiscovered(old.isDiscovered());
                } else {
                    // Keep other old data
                    info.setSelected(old.isSelected());
                    info.setInVCSConf(old.isInVCSConf());
                    info.setEncoding(old.getEncoding());
                    info.setEnvFile(old.getEnvFile());
                    info.setMonScript(old.getMonScript());
                    info.setLsnrPwd(old.getLsnrPwd());
                }
                // Set each instance and its selection in old data
                Vector old_insts = old.getInstances();
                for (int l = 0; l < old_insts.size(); l++) {
                    String instance = (String)old_insts.elementAt(l);
                    info.setSelected(instance, old.isSelected(instance));
                }
                m_discLsnr.put(info.getListenerName(), info);
            } else {
                m_discLsnr.put(info.getListenerName(), info);
            }
    	}
    }
    
    /**
     * Returns null for an unknown SID.
     */
    public InstanceInfo getInstanceInfo(String sid) {
        return (InstanceInfo)m_discInst.get(sid);
    }
    
    public LsnrInfo getLsnrInfo(String lsnr) {
        return (LsnrInfo)m_discLsnr.get(lsnr);
    }
    
    /**
     * Returns an empty string when both agent types exist. Otherwise it returns the localized
     * orawiz.notypes message, filled with the missing type names, each one tab-indented and
     * separated from the next by a newline.
     */
    public String areTypesInstalled() {
        
        StringBuffer mesg = new StringBuffer();
        String retval = "";
        
        if (getRepository().getCluster().getType(OracleUtils.ORACLETYPE) == null) {
            mesg.append("\t");
            mesg.append(OracleUtils.ORACLETYPE);
        }
        if (getRepository().getCluster().getType(OracleUtils.NETLSNRTYPE) == null) {
            if (mesg.length() != 0) {
                mesg.append("\n");
            }
            mesg.append("\t");
            mesg.append(OracleUtils.NETLSNRTYPE);
        }
        
        if (mesg.length() != 0) {
            retval = GuiUtil.getLocalString("orawiz.notypes",
                                            new String[]{mesg.toString()});
        }
        return retval;
    }
    
    public void setLsnrIP(String ip) {
        m_lsnrIP = ip;
    }
    
    public String getLsnrIP() {
        return m_lsnrIP;
    }	
    
    /**
     * Reads one attribute, through getArgs with valkey, from each direct child of the named
     * resource that has the given type. A child whose lookup throws is printed and skipped, so the
     * result can be shorter than the number of matching children.
     */
    public Vector getChildResourcesForLsnr(String resname, String type, 
    								String attrname, String valkey) {
        Vector result = new Vector();
        Resource res = getRepository().getCluster().getResource(resname);
        ThorGraphObject[] children = res.myChildren();
        if (children == null) {
            return result;
        }
        for (int i = 0; i < children.length; i++) {
            if (((Resource)children[i]).type().name().equals(type)) {
                res = (Resource)children[i];
                try {
                    Attribute attr = res.getAttr(attrname);
                    String value = getArgs(attr, valkey);
                    result.addElement(value);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return result;
    }
    
    /**
     * A String value is returned as it is and the key is ignored; any other non-null value is cast
     * to Hashtable and its entry for key is returned, which may be null. A null value gives an
     * empty string.
     */
    public String getArgs(Attribute attr, String key) {
        String result = "";
        Object attrval = attr.getValueOfAttribute();
        if (attrval != null) {
            if (attrval instanceof String) {
                result = (String)attrval;
            } else {
                result = (String)((Hashtable)attrval).get(key);
            }
        }
        return result;
    }
    
    /**
     * Lists the storage used by direct children: a Mount child gives its MountPoint, and a Volume
     * child gives a raw device path built from DiskGroup and Volume, so disk group dg1 and volume
     * v1 give /dev/vx/rdsk/dg1/v1. Other child types are ignored, and failures are printed and
     * skipped.
     */
    public Vector getChildMounts(String resname) {
        Vector retmounts = new Vector();
	    Resource res = getRepository().getCluster().getResource(resname);
	    ThorGraphObject[] children = res.myChildren();
	    if (children == null) {
	        return retmounts;
	    }
	    for (int i = 0; i < children.length; i++) {
	        res = (Resource)children[i];
	        Type type = res.type();
	        String typename = type.name();
	        if (typename.equals("Mount")) {
	            try {
	                String mount = (String)(res.getAttr("MountPoint").getValueOfAttribute());
	                retmounts.addElement(mount);
	             } catch (Exception ex) {
                    ex.printStackTrace();
	             }
	        } else if (typename.equals("Volume")) {
                try {
                    String vol = (String)(res.getAttr("Volume").getValueOfAttribute());
                    String dgroup = (String)(res.getAttr("DiskGroup").getValueOfAttribute());
                    retmounts.addElement("/dev/vx/rdsk/"+dgroup+"/"+vol);
                  } catch (Exception ex) {
                    ex.printStackTrace();
                  }
	        }
	    }
	    
	    return retmounts;
    }
    
    public void setAllListenersOffline(boolean flag) {
        m_allLsnrOffline = flag;
    }
    
    public boolean areAllListenersOffline() {
        return m_allLsnrOffline;
    }
    
    public Vector getWizardGroups() {
        return OracleUtils.getOracleGroups(getRepository());
    }
    
    /**
     * Outside repair mode, when the zone name is not global, looks up a resource with
     * getResourceWithAttr using Zone, ZoneName and the zone name. It then passes that resource's
     * name, the group name, the zone name and the system list to CommonUtils.setupHaZone.
     */
    public void postConfiguration() {
        // If service group not in global zone, set up the Zone resource
        if (!isRepairMode() && !getZone().getName().equals("global")) {
            ResourceLite zoneres = getResourceWithAttr("Zone", "ZoneName", getZone().getName());
            CommonUtils.setupHaZone(getGroupName(), zoneres.getName(), getZone().getName(), 
                                    getSystemList());
        }
        
    }
    
}
