/*
 * Builds and fills the cluster resource descriptions for a database instance and its listener, and
 * gathers the data those descriptions need. Discovery results arrive as DiscoveredObject values.
 * getInstanceInfo and getListenerInfo turn them into InstanceInfo or LsnrInfo, which then feed
 * createOracleResource or createSqlnetResource. The matching update methods later copy further
 * settings onto those same resources. Other helpers run local scripts through AttributeDiscoverer,
 * test which Repository groups hold both resource types, and lazily build option lists that are
 * shared by every caller.
 */
package vrts.vxcs.wizards.solaris.oracle.util;

import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.ipm.ipm.CommandReturn;
import vrts.vxcs.prime.SortedTable;
import vrts.vxcs.wizards.repository.AttributeLite;
import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.util.AttributeDiscoverer;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.GuiUtil;

/**
 * Utility class for Oracle and Sqlnet Objects.
 */
public class OracleUtils {
    /**
     * Resource type names that the create methods pass to ResourceLite and that isOracleGroup
     * looks up in a group's type table; being public and non-final, reassigning one changes both
     * uses.
     */
    public static String NETLSNRTYPE = "Netlsnr";
    public static String ORACLETYPE = "Oracle";

    /**
     * Creates ResourceLite with Oracle attributes from InstanceInfo Object.
     */
    public static ResourceLite createOracleResource(InstanceInfo oinfo) {
	ResourceLite res = new ResourceLite("oracle", ORACLETYPE);
	
	// Each name listed here gets an attribute below. updateOracleResource calls getAttr on most of
	// them and uses the result without a null check, so removing a name here breaks that method
	// unless it is removed there too.
	String attrs[] = {"Sid", "Owner", "Pfile", "Home", "EnvFile",
	    "StartUpOpt", "ShutDownOpt", "AutoEndBkup", "Encoding",
	     "User", "Pword", "Table", "MonScript",
	     "DetailMonitor", "ContainerName", "MonitorOption"};

	// Add attributes to resource (with empty values).
	// The values will be set below.
	for(int i=0; i < attrs.length; i++) {
	    AttributeLite appAttr =
		res.addAttribute(attrs[i], 2, 5, 12);
	    // Every attribute starts as a one-element vector holding an empty string, so attributes
	    // this method never fills (EnvFile, User, Table and others) still carry a value.
	    Vector pVec = new Vector();
	    pVec.addElement("");
	    appAttr.setValue(pVec);
	}

	AttributeLite attr;
	Vector vec;

	attr = res.getAttr("Sid");
	vec = new Vector();
	vec.addElement(oinfo.getSid());
	attr.setValue(vec);

	attr = res.getAttr("Owner");
	vec = new Vector();
	vec.addElement(oinfo.getOwner());
	attr.setValue(vec);

	attr = res.getAttr("Pfile");
	vec = new Vector();
	vec.addElement(oinfo.getPfile());
	attr.setValue(vec);

	attr = res.getAttr("Home");
	vec = new Vector();
	vec.addElement(oinfo.getHome());
	attr.setValue(vec);

	attr = res.getAttr("StartUpOpt");
	vec = new Vector();
	vec.addElement(oinfo.getStartUpOptions());
	attr.setValue(vec);

	attr = res.getAttr("ShutDownOpt");
	vec = new Vector();
	vec.addElement(oinfo.getShutDownOptions());
	attr.setValue(vec);

	// check to set ContainerName only if zone is not equal to global
	String zoneName = oinfo.getZone();
	// zoneName must be non-null here. For "global", ContainerName keeps the empty string set
	// above; for any other zone, such as "z1", it becomes "z1".
	if(!zoneName.equals("global"))
	{
	    attr = res.getAttr("ContainerName");
	    vec = new Vector();
	    vec.addElement(zoneName);
	    attr.setValue(vec);
	}
	
	return res;
    }

    /**
     * Updates an existing Oracle ResourceLite with additional attributes
     * from InstanceInfo object.
     */
    public static void updateOracleResource(ResourceLite res,
	InstanceInfo oinfo) {
	AttributeLite attr;
	Vector vec;

	attr = res.getAttr("Pfile");
	vec = new Vector();
	vec.addElement(oinfo.getPfile());
	attr.setValue(vec);

	attr = res.getAttr("StartUpOpt");
	vec = new Vector();
	vec.addElement(oinfo.getStartUpOptions());
	attr.setValue(vec);

	attr = res.getAttr("ShutDownOpt");
	vec = new Vector();
	vec.addElement(oinfo.getShutDownOptions());
	attr.setValue(vec);

	attr = res.getAttr("EnvFile");
	vec = new Vector();
	vec.addElement(oinfo.getEnvFile());
	attr.setValue(vec);

	attr = res.getAttr("AutoEndBkup");
	vec = new Vector();
	// The flag is stored as the string "1" or "0", not as a Boolean.
	vec.addElement(oinfo.getAutoEndBkup() ? "1" : "0");
	attr.setValue(vec);

	attr = res.getAttr("DetailMonitor");
	vec = new Vector();
	vec.addElement(oinfo.isDetailMonitorEnabled() ? "1" : "0");
	attr.setValue(vec);

	attr = res.getAttr("User");
	vec = new Vector();
	vec.addElement(oinfo.getUser());
	attr.setValue(vec);

	attr = res.getAttr("Pword");
	vec = new Vector();
	vec.addElement(oinfo.getPass());
	attr.setValue(vec);

	attr = res.getAttr("Table");
	vec = new Vector();
	vec.addElement(oinfo.getTable());
	attr.setValue(vec);

	attr = res.getAttr("MonScript");
	vec = new Vector();
	vec.addElement(oinfo.getMonScript());
	attr.setValue(vec);

	attr = res.getAttr("Encoding");
	vec = new Vector();
	vec.addElement(oinfo.getEncoding());
	attr.setValue(vec);

	attr = res.getAttr("MonitorOption");
	// A resource without MonitorOption ends the update here, which also leaves ContainerName as it
	// was.
	if(attr == null) return;
	vec = new Vector();
	// Unlike every other attribute written here, this value is an Integer object rather than a
	// string.
	vec.addElement(new Integer(oinfo.getMonitorOption()));
	attr.setValue(vec);

	attr = res.getAttr("ContainerName");
	if(attr == null) return;
	String zoneName = oinfo.getZone();

	// Unlike createOracleResource, the global zone actively clears ContainerName to "". A resource
	// that switches from a named zone to global therefore loses the old name.
	if(!zoneName.equals("global"))
	{
	    vec = new Vector();
	    vec.addElement(zoneName);
	    attr.setValue(vec);
	}
	else
	{
	    vec = new Vector();
	    vec.addElement("");
	    attr.setValue(vec);
	}
    }

    /**
     * Creates ResourceLite with Sqlnet attributes from LsnrInfo Object.
     */
    public static ResourceLite createSqlnetResource(LsnrInfo linfo) {
	ResourceLite res = new ResourceLite("netlsnr", NETLSNRTYPE);
	
	// The four attributes not set below (EnvFile, Encoding, MonScript, LsnrPwd) stay empty until
	// updateSqlnetResource fills them.
	String attrs[] = {"Listener", "Owner", "Home", "TnsAdmin",
	    "EnvFile", "Encoding", "MonScript", "LsnrPwd", "ContainerName"};

	// Add attributes to resource (with empty values).
	// The values will be set below.
	for(int i=0; i < attrs.length; i++) {
	    AttributeLite appAttr =
		res.addAttribute(attrs[i], 2, 5, 12);
	    Vector pVec = new Vector();
	    pVec.addElement("");
	    appAttr.setValue(pVec);
	}

	AttributeLite attr;
	Vector vec;

	attr = res.getAttr("Listener");
	vec = new Vector();
	vec.addElement(linfo.getListenerName());
	attr.setValue(vec);

	attr = res.getAttr("Home");
	vec = new Vector();
	vec.addElement(linfo.getHome());
	attr.setValue(vec);

	attr = res.getAttr("Owner");
	vec = new Vector();
	vec.addElement(linfo.getOwner());
	attr.setValue(vec);

	attr = res.getAttr("TnsAdmin");
	vec = new Vector();
	vec.addElement(linfo.getTnsAdmin());
	attr.setValue(vec);
	
	// check to set ContainerName only if zone is not equal to global
	String zoneName = linfo.getZone();
	// Same zone rule as createOracleResource: only a non-global zone is written, and zoneName must
	// be non-null.
	if(!zoneName.equals("global"))
	{
	    attr = res.getAttr("ContainerName");
	    vec = new Vector();
	    vec.addElement(zoneName);
	    attr.setValue(vec);
	}

	return res;
    }

    /**
     * Updates an existing Listener ResourceLite with additional attributes
     * from LsnrInfo object.
     */
    public static void updateSqlnetResource(ResourceLite res, LsnrInfo linfo) {
	AttributeLite attr;
	Vector vec;

	// EnvFile, Encoding, MonScript and LsnrPwd must exist on res, because their getAttr results
	// are used without a null check; only ContainerName is optional.
	attr = res.getAttr("EnvFile");
	vec = new Vector();
	vec.addElement(linfo.getEnvFile());
	attr.setValue(vec);

	attr = res.getAttr("Encoding");
	vec = new Vector();
	vec.addElement(linfo.getEncoding());
	attr.setValue(vec);

	attr = res.getAttr("MonScript");
	vec = new Vector();
	vec.addElement(linfo.getMonScript());
	attr.setValue(vec);

	attr = res.getAttr("LsnrPwd");
	vec = new Vector();
	vec.addElement(linfo.getLsnrPwd());
	attr.setValue(vec);

	attr = res.getAttr("ContainerName");
	if (attr == null) return;

	String zoneName = linfo.getZone();
	// A named zone is written and the global zone clears the value to "", matching
	// updateOracleResource.
	if(!zoneName.equals("global"))
	{
	    vec = new Vector();
	    vec.addElement(zoneName);
	    attr.setValue(vec);
	}
	else
	{
	    vec = new Vector();
	    vec.addElement("");
	    attr.setValue(vec);
	}
    }

    /**
     * Runs OraDiscovery.pl with the given option and returns the first
     * number it prints, or -1 on failure.
     */
    public static int checkOracleConf(String option) {
	// Stays -1 if the command cannot run, exits non-zero or prints nothing.
	int retval = -1;
	AttributeDiscoverer disc = new AttributeDiscoverer();
	String cmd = "/opt/VRTSagents/ha/bin/Oracle/OraDiscovery.pl -";
	cmd += option;

	CommandReturn cr = disc.runLocally(cmd);
	if(cr != null) {
	    if(cr.getReturnValue() == 0) {
		// Only the first line is parsed, so output "3\nextra" yields 3. A first line that is not
		// an integer throws NumberFormatException to the caller.
		String nd = cr.getReturnBuffer().trim();
		StringTokenizer stk = new StringTokenizer(nd, "\n");
		if(stk.hasMoreTokens()) {
		    retval = Integer.parseInt(stk.nextToken());
		}
	    }
	}
	else {
	    // Only a null CommandReturn is reported; a non-zero exit returns -1 without a message.
	    System.err.println(
		"Error in executing /opt/VRTSagents/ha/bin/Oracle/OraDiscovery.pl");
	}

	return retval;
    }

    /**
     * Creates InstanceInfo object from DiscoveredObject setting
     * discovery specific variables.
     */
    public static InstanceInfo getInstanceInfo(DiscoveredObject dobj) {
	InstanceInfo oinfo = new InstanceInfo();

	String sid = (String) dobj.getAttrValue("Sid");
	String owner = (String) dobj.getAttrValue("Owner");
	String home = (String) dobj.getAttrValue("Home");
	String version = (String) dobj.getAttrValue("Version");
	String zone = (String) dobj.getAttrValue("Zone");
	String sysname = dobj.getSystem();

	oinfo.init(sid, owner, home);
	oinfo.setVersion(version);
	oinfo.setSystem(sysname);
	oinfo.setZone(zone);

	// On success the DBFiles vector becomes the mount list. On failure the message is stored and
	// the mounts are emptied, except when the message is "parallel" in any case, which keeps
	// DBFiles. errMsg must then be non-null.
	if(dobj.isDiscoverySuccessful())
	    oinfo.setMounts((Vector) dobj.getAttrValue("DBFiles"));
	else {
	    String errMsg = dobj.getErrMsg();
	    oinfo.setDiscoveryError(dobj.getErrMsg());
	    if(!errMsg.equalsIgnoreCase("parallel")) {
		oinfo.setMounts(new Vector());
	    }
	    else {
		oinfo.setMounts((Vector) dobj.getAttrValue("DBFiles"));
	    }
	}

	String spfile = (String) dobj.getAttrValue("Spfile");
	// Spfile is optional; when absent, InstanceInfo keeps its own default.
	if(spfile != null)
	    oinfo.setSpfile(spfile);

	oinfo.setDiscovered(true);

	return oinfo;
    }

    /**
     * Creates LsnrInfo object from DiscoveredObject setting
     * discovery specific variables.
     */
    public static LsnrInfo getListenerInfo(DiscoveredObject dobj) {
	LsnrInfo linfo = new LsnrInfo();

	String lsnr = (String) dobj.getAttrValue("Listener");
	String owner = (String) dobj.getAttrValue("Owner");
	String home = (String) dobj.getAttrValue("Home");
	String admin = (String) dobj.getAttrValue("TnsAdmin");
	String zonename = (String) dobj.getAttrValue("Zone");
	String sysname = dobj.getSystem();
	Vector ips = (Vector)dobj.getAttrValue("IP");
	
	// Unlike getInstanceInfo, no success check is made: the listener is marked discovered whatever
	// dobj reports.
	linfo.init(lsnr, owner, home, admin);
	linfo.setInstances((Vector) dobj.getAttrValue("Instances"));
	linfo.setListenerIP(ips);
	linfo.setDiscovered(true);

	linfo.setSystem(sysname);
	linfo.setZone(zonename);

	return linfo;
    }

    /* start up options */
    protected static Vector m_startUpOptions = null;
    public static Vector getStartUpOptions() {
	// Built on the first call and then shared, so every caller gets the same Vector, and adding to
	// or removing from it changes the list for all later callers.
	if(m_startUpOptions == null) {
	    m_startUpOptions = new Vector();
	    m_startUpOptions.addElement("STARTUP_FORCE");
	    m_startUpOptions.addElement("STARTUP");
	    m_startUpOptions.addElement("RESTRICTED");
	    m_startUpOptions.addElement("RECOVERDB");
	    m_startUpOptions.addElement("SRVCTLSTART");
	    m_startUpOptions.addElement("CUSTOM");
	}

	return m_startUpOptions;
    }

    /* shut down options */
    protected static Vector m_shutDownOptions = null;
    public static Vector getShutDownOptions() {
	// Same lazy, shared list as getStartUpOptions.
	if(m_shutDownOptions == null) {
	    m_shutDownOptions = new Vector();
	    m_shutDownOptions.addElement("IMMEDIATE");
	    m_shutDownOptions.addElement("TRANSACTIONAL");
	    m_shutDownOptions.addElement("SRVCTLSTOP");
	    m_shutDownOptions.addElement("CUSTOM");
	}

	return m_shutDownOptions;
    }

    /**
     * Returns Vector of Groups that have both Oracle & Netlsnr resources.
     */
    public static Vector getOracleGroups(Repository repos) {
        // Keeps the repository's group order, testing each name with isOracleGroup.
        Vector groups = repos.getGroupList();
        Vector oracleGroups = new Vector();

        Enumeration en = groups.elements();
        while(en.hasMoreElements()) {
            String gname = (String) en.nextElement();
             if(isOracleGroup(gname, repos)) {
                 oracleGroups.addElement(gname);
             }
         }

         return oracleGroups;
     }

    /**
     * Monitor Options.
     */
    protected static Vector m_monitorOptions = null;
    public static Vector getMonitorOptions() {
	// Labels are read from GuiUtil on the first call and cached afterwards. Index 0 holds the
	// process option and index 1 the API option.
	if(m_monitorOptions == null) {
	    m_monitorOptions = new Vector();
	    m_monitorOptions.addElement(
		GuiUtil.getLocalString("monitoroption.process"));
	    m_monitorOptions.addElement(
		GuiUtil.getLocalString("monitoroption.oracleapi"));
	}

	return m_monitorOptions;
    }

    /**
     * Checks if a group has both Oracle & Netlsnr resources in it.
     */
    public static boolean isOracleGroup(String gname,
	Repository repos) 
    {
	// The table is keyed by resource type; a group with no table, or one missing either type, is
	// rejected.
	SortedTable restab = repos.getCluster().getGroupResByType(gname);
	if(restab == null)
		return false;

	if(!restab.exists(ORACLETYPE))
		return false;

	if(!restab.exists(NETLSNRTYPE))
		return false;

	return true;
    }

    /**
     * Execute Detail monitoring perl script.
     */
    public static void execDetailMonitorScript(InstanceInfo info) {
	AttributeDiscoverer disc = new AttributeDiscoverer();

	// Values are appended as they are, with no quoting, each separated by a single space, and a
	// literal 0 sits between the monitor script and the env file.
	StringBuffer strBuf =
	    new StringBuffer("/opt/VRTSagents/ha/bin/Oracle/SqlTest.pl wizres ");

	strBuf.append(info.getSid());
	strBuf.append(" ");

	strBuf.append(info.getOwner());
	strBuf.append(" ");

	strBuf.append(info.getHome());
	strBuf.append(" ");

	strBuf.append(info.getPfile());
	strBuf.append(" ");

	strBuf.append(info.getUser());
	strBuf.append(" ");

	// remember where the password lies so it can be masked in the log
	int passStart = strBuf.length();
	strBuf.append(info.getPass());
	int passEnd = strBuf.length();
	strBuf.append(" ");

	strBuf.append(info.getTable());
	strBuf.append(" ");

	strBuf.append(info.getMonScript());
	strBuf.append(" 0 ");

	strBuf.append(info.getEnvFile());
	strBuf.append(" ");

	strBuf.append(info.getEncoding());

	StringBuffer logBuf = new StringBuffer(strBuf.toString());
	// The mask goes on a copy, so the command that runs keeps the real password, while the log
	// shows "****" whatever the password's length.
	logBuf.replace(passStart, passEnd, "****");
	System.out.println("cmd " + logBuf);
	CommandReturn cr = disc.runLocally(strBuf.toString());
	// The result is only printed; callers get nothing back, and a null return prints nothing.
	if (cr != null) {
	    System.out.println("retval " + cr.getReturnValue());
	    System.out.println("retbuf " + cr.getReturnBuffer());
	}
    }

    /**
     * Returns Detail Monitoring Enabled flag.
     */
    public static boolean isDetailMonitoringEnabled(InstanceInfo info) {
	return info.isDetailMonitorEnabled();
    }
}
