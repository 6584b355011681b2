/*
 * Describes one discovered listener: its name, TNS admin directory, zone, IP addresses, the
 * instances it serves and an optional password. Selection is kept per instance in a TreeMap from
 * instance name to Boolean, not in the single flag inherited from CheckedTreeObject. The
 * no-argument isSelected reports whether any instance is selected. An init overload must run first
 * to create the vectors and the map.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.Vector;

public class LsnrInfo extends CommonInfo {
    
    protected String m_lsnrname;
    protected String m_tnsadmin;
    protected String m_zone;
    protected Vector m_ipvect;
    protected Vector m_instances;
    protected String m_lsnrpwd;
    protected TreeMap m_selectedState;
    
    public void init(String listenername, String owner, String home, String tnsadmin) {
        m_lsnrname = listenername;
        m_owner = owner;
        m_home = home;
        m_tnsadmin = tnsadmin;
        m_ipvect = new Vector();
        m_instances = new Vector();
        m_selectedState = new TreeMap();
        m_monscript = "";
    }
    
    public void init(String listenername, 
                     String owner, 
                     String home, 
                     String tnsadmin,
                     String script) {
        m_lsnrname = listenername;
        m_owner = owner;
        m_home = home;
        m_tnsadmin = tnsadmin;
        // Only this overload resets envfile; the first leaves it as it was.
        m_envfile = "";
        m_ipvect = new Vector();
        m_instances = new Vector();
        m_selectedState = new TreeMap();
        m_monscript = script;
    }

    public String getListenerName() {
        return m_lsnrname;
    }
    
    public String getTnsAdmin() {
        return m_tnsadmin;
    }
    
    public void setTnsAdmin(String tnsadmin) {
        m_tnsadmin = tnsadmin;
    }
    
    public void setListenerIP(Vector ipadd) {
        m_ipvect = ipadd;
    }
    
    public Vector getListenerIP() {
        return m_ipvect;
    }
    
    public void setInstances(Vector instances) {
        m_instances = instances;
    }
    
    public Vector getInstances() {
        return m_instances;
    }

    public String getZone() {
        return m_zone;
    }
    
    public void setZone(String zone) {
        m_zone = zone;
    }

    public void setSelected(String instance, boolean selected) {
        // Adds or replaces the entry for that instance; the name does not have to be in
        // m_instances.
        m_selectedState.put(instance, new Boolean(selected));
    }

    /**
     * Overrides the inherited getter: returns true as soon as one stored value is TRUE, and false
     * for an empty map, so setSelected(boolean) on a listener does not change this result.
     */
    public boolean isSelected() {
        boolean returnval = false;
        Collection vcol = m_selectedState.values();
        Iterator iter = vcol.iterator();
        while (iter.hasNext()) {
            Boolean bool = (Boolean)iter.next();
            if (bool.equals(Boolean.TRUE)) {
                returnval = true;
                break;
            }
        }
        return returnval;
    }
    
    /**
     * An instance with no entry counts as unselected.
     */
    public boolean isSelected(String instance) {
        boolean returnval = false;
        Boolean bool = (Boolean)m_selectedState.get(instance);
        if (bool != null) {
            if (bool.equals(Boolean.TRUE)) {
                returnval = true;
            }
        }
        return returnval;
    }
    
    /**
     * Forgets every per-instance flag but keeps the instance list.
     */
    public void clearSelections() {
        m_selectedState.clear();
    }

    public void removeInstance(String inst) {
        // removeElement drops only the first equal element, so a name stored twice stays once.
        if (m_instances.contains(inst)) {
            m_instances.removeElement(inst);
        }
    }    

    public void setLsnrPwd(String pwd) {
        m_lsnrpwd = pwd;
    }
    
    public String getLsnrPwd() {
        return (m_lsnrpwd == null) ? "" : m_lsnrpwd;
    }
    
}
