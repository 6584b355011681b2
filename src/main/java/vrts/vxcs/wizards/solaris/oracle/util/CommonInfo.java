/*
 * Adds the fields shared by discovered database instances and listeners: owner, home, system,
 * encoding, environment file and monitor script, plus flags for the discovered and
 * in-configuration states. Owner and home have no setters here, so only subclass init methods fill
 * them. The getters for environment file, monitor script and encoding turn null into an empty
 * string, which lets OracleContext copy these values from one object to another without null
 * checks.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

public class CommonInfo extends CheckedTreeObject {

    protected String m_owner;
    protected String m_home;
    protected String m_envfile;
    /**
     * Starts as an empty string, while the other string fields stay null until set.
     */
    protected String m_encoding = "";
    protected String m_monscript;
    protected String m_system;
    protected boolean m_isdiscovered;
    protected boolean m_invcsconf = false;
    protected boolean m_discoveryErr = false;
    protected String m_errstr;
    
    public String getOwner() {
        return m_owner;
    }
    
    public String getHome() {
        return m_home;
    }

    public String getEnvFile() {
        return (m_envfile == null) ? "" : m_envfile;
    }
    
    public void setEnvFile(String envfile) {
        m_envfile = envfile;
    }
    
    public String getMonScript() {
        return (m_monscript == null) ? "" : m_monscript; 
    }
    
    public void setMonScript(String mon) {
        m_monscript = mon;
    }
    
    public void setEncoding(String encoding) {
        m_encoding = encoding;
    }
    
    public String getEncoding() {
        return (m_encoding == null) ? "" : m_encoding;
    }
    
    public void setSystem(String system) {
        m_system = system;
    }
    
    public String getSystem() {
        return m_system;
    }
    
    public void setDiscovered(boolean discovered) {
        m_isdiscovered = discovered;
    }
    
    public boolean isDiscovered() {
        return m_isdiscovered;
    }
    
    public void setInVCSConf(boolean flag) {
        m_invcsconf = flag;
    }
    
    public boolean isInVCSConf() {
        return m_invcsconf;
    }
    
    public void setDiscoveryError(String errstr) {
        m_errstr = errstr;
    }
    
    public String getErrorString() {
        return m_errstr;
    }
    
}
