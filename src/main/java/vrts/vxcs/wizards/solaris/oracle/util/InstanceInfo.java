/*
 * Describes one database instance found by discovery: SID, parameter files, mounts, version, zone,
 * startup and shutdown options, and the settings for detailed monitoring. One of the two init
 * overloads must be called first, because they create the mount vector and derive the default
 * pfile from home and SID. The second overload also stores the monitoring user, table, script and
 * password. OracleContext.setDiscoveredInstances later merges a fresh InstanceInfo with a stored
 * one, field by field.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.util.Vector;

public class InstanceInfo extends CommonInfo {
       
    protected String m_sid;
    protected Vector m_mounts;
    protected String m_pfile;
    protected String m_spfile;
    protected String m_user;
    protected String m_table;
    protected String m_pass;
    protected String m_version;
    protected String m_startupopt;
    protected String m_shutdownopt;
    protected String m_zone;
    protected boolean m_autoendbkup;
    protected boolean m_detmonenabled;
    protected int m_monitoroption;
    protected int m_tolerance;
    
    public void init(String sid, String owner, String home) {
        m_sid = sid;
        m_owner = owner;
        m_home = home;
        m_mounts = new Vector();
        m_monscript = "";
        // Default pfile path; for example, home /u01/app with SID ORCL gives
        // /u01/app/dbs/initORCL.ora, and setPfile can replace it.
        m_pfile = m_home + "/dbs/init" + m_sid + ".ora";
        // Only this overload resets envfile; the other leaves it as it was, and getEnvFile still
        // reports null as an empty string.
        m_envfile = "";
        m_detmonenabled = false;
        // Both overloads set the same defaults: detailed monitoring off, automatic end of backup
        // on, monitor option 0 and tolerance 3.
        m_autoendbkup = true;
        m_monitoroption = 0;
        m_tolerance = 3;
    }
    
    public void init(String sid, 
                     String owner, 
                     String home, 
                     String user,
                     String table,
                     String script, 
                     String pass) {
        m_sid = sid;
        m_owner = owner;
        m_home = home;
        m_mounts = new Vector();
        m_pfile = m_home + "/dbs/init" + m_sid + ".ora";
        m_user = user;
        m_table = table;
        // A null script, user, table or password is read back as an empty string by its getter.
        m_monscript = script;
        m_pass = pass;
        m_detmonenabled = false;
        m_autoendbkup = true;
        m_monitoroption = 0;
        m_tolerance = 3;
    }
    
    public String getSid() {
        return m_sid;
    }
    
    public String getPfile() {
        return m_pfile;
    }
    
    public void setPfile(String pfile) {
        m_pfile = pfile;
    }

    public String getSpfile() {
        return m_spfile;
    }
    
    public void setSpfile(String spfile) {
        m_spfile = spfile;
    }

    /**
     * Returns the stored vector itself, not a copy, so the caller's changes show here;
     * setDiscoveredInstances hands this same reference to the replacing object.
     */
    public Vector getMounts() {
        return m_mounts;
    }
    
    public String getUser() {
        return (m_user == null) ? "" : m_user;
    }
    
    public String getTable() {
        return (m_table == null) ? "" : m_table;
    }
    
    public String getPass() {
        return (m_pass == null) ? "" : m_pass;
    }
    
    public void setMounts(Vector mounts) {
        m_mounts = mounts;
    }
    
    public void setVersion(String version) {
        m_version = version;
    }

    public String getVersion() {
        return m_version;
    }
    
    public String getZone() {
        return m_zone;
    }
    
    public void setZone(String zone) {
        m_zone = zone;
    }

    public void setAutoEndBkup(boolean autoend) {
        m_autoendbkup = autoend;
    }
    
    public boolean getAutoEndBkup() {
        return m_autoendbkup;
    }
    
    public void setStartUpOptions(String options) {
        m_startupopt = options;
    }
    
    public String getStartUpOptions() {
        return m_startupopt;
    }
    
    public void setShutDownOptions(String options) {
        m_shutdownopt = options;
    }
    
    public String getShutDownOptions() {
        return m_shutdownopt;
    }
    
    public void setUser(String user) {
        m_user = user;
    }

    public void setTable(String table) {
        m_table = table;
    }

    public void setPass(String pass) {
        m_pass = pass;
    }

    public void setDetailMonitorEnabled(boolean enabled) {
        m_detmonenabled = enabled;
    }
    
    public boolean isDetailMonitorEnabled() {
        return m_detmonenabled;
    }
    
    public int getMonitorOption() {
        return m_monitoroption;
    }
    
    public void setMonitorOption(int option) {
        m_monitoroption = option;
    }
    
    public int getTolerance() {
        return m_tolerance;
    }

    public void setTolerance(int tolerance) {
        m_tolerance = tolerance;
    }

}
