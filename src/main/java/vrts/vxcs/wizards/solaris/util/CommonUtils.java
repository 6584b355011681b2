/*
 * Static helpers for the Solaris cluster wizards. They build lightweight Mount, Volume, Disk, IP
 * and Zone resource descriptions from discovered data, and they check mount points, names, paths
 * and addresses. Remote checks open a GuiCmdClient to one system, send a single shell command,
 * clean the client up, and then judge success by a return value of 0. Local discovery instead runs
 * commands through AttributeDiscoverer.runLocally. Existing cluster groups are copied into a
 * wizard Context along the chain getGroupInformation, convertResource, setValueOfAttribute,
 * getArgs, which turns every attribute value into Vectors or a Hashtable of Vectors.
 */
package vrts.vxcs.wizards.solaris.util;

import java.io.File;
import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.ipm.ipm.CommandReturn;
import vrts.vxcs.ipm.ipm.GuiCmdClient;
import vrts.vxcs.prime.ThorArgs;
import vrts.vxcs.prime.ThorList;
import vrts.vxcs.prime.attr.Assoc;
import vrts.vxcs.prime.attr.AssocList;
import vrts.vxcs.prime.attr.AttrValues;
import vrts.vxcs.prime.attr.Attribute;
import vrts.vxcs.prime.group.Group;
import vrts.vxcs.prime.resource.Resource;
import vrts.vxcs.prime.resource.ResourceList;
import vrts.vxcs.prime.system.CSystem;
import vrts.vxcs.wizards.repository.AttributeLite;
import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.util.AttributeDiscoverer;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.DiscoveryException;
import vrts.vxcs.wizards.util.GuiUtil;
import vrts.vxcs.wizards.util.LogWriter;
import vrts.vxcs.wizards.wizard.Context;

/**
 * Every method is static and works on its arguments, the cluster model reached through a
 * Repository, and the tables declared here.
 */
public class CommonUtils {

	/**
	 * Marker searched for in the "device:" line of "vxprint -l" output; everything after its last
	 * occurrence is taken as the device path.
	 */
	private static final String PATH = "path=";
    /**
     * isPathOnSharedDisk treats a volume whose disk group has exactly this name as not shared.
     */
    public static final String LOCALDGNAME = "rootdg";
	/**
	 * Block devices that start with this prefix are reported as local (not shared) by
	 * isPathOnSharedDisk.
	 */
	public static final String LOCALDISK = "/dev/dsk/c0";
	public static final String RDC = "Replicated Data Cluster";

    public static final String APP = "application";
    public static final String NET = "network";
	public static final String STORAGE = "storage";

	public static final String APPLICATION = "Application";
	public static final String NFS = "NFS";
    public static final String ORACLE = "Oracle";
	public static final String SRDF = "SRDF";
	public static final String RAC = "RAC";
    public static final String RAC10G = "RAC10g";
    public static final String CLUSTERSERVICE = "ClusterService";
	
    public static final String TAG = "Tag"; 
	/**
	 * Attribute name read by allResProbed, whose value maps each system to its probe flag.
	 */
	public static final String PROBED = "Probed"; 

	/**
	 * isNameValid rejects these names with a case-sensitive equals, so "State" is refused while
	 * "STATE" is accepted.
	 */
	public static final String[] resWords = { "ArgListValues", "Cluster", "ConfidenceLevel", "Group", "IState", "MonitorOnly", "Name", "Path", "Probed", "Signaled", "Start", "State", "System", "Type"};

	/**
	 * isNameValid also checks this list, again case-sensitively, so "group" is caught here and
	 * "Group" is caught by resWords.
	 */
	public static final String[] keyWords = {"NameRule", "action", "after", "before", "boolean", "cluster", "condition", "event", "false", "firm", "global", "group", "hard", "int", "keylist", "local", "offline", "online", "remote", "requires", "resource", "set", "soft", "start", "state", "static", "stop", "str", "system", "temp", "true", "type"};

	/**
	 * Builds a resource named "mount" of type "Mount" holding five attributes, each set from one
	 * MountInfo getter. Every attribute is added with the same three numeric arguments.
	 */
	public static ResourceLite createMountResource(MountInfo mi) {

		// create resource object
		ResourceLite mountrl = new ResourceLite("mount", "Mount");

		// add MountPoint attribute
		AttributeLite mountpoint = mountrl.addAttribute("MountPoint", 
				2, 5, 
				12);

		// Values are always wrapped as one-element Vectors; a null getter result is stored as a
		// null element, not skipped.
		Vector emountpoint = new Vector();
		emountpoint.addElement(mi.getMountPoint());
		mountpoint.setValue(emountpoint);

		// add BlockDevice attribute
		AttributeLite blockdev = mountrl.addAttribute("BlockDevice", 
				2, 5, 
				12);

		Vector eblockdev = new Vector();
		eblockdev.addElement(mi.getBlockDev());
		blockdev.setValue(eblockdev);

		// add FSType attribute
		AttributeLite fstype = mountrl.addAttribute("FSType", 
				2, 5, 
				12);

		Vector efstype = new Vector();
		efstype.addElement(mi.getFSType());
		fstype.setValue(efstype);

		// add FsckOpt attribute
		AttributeLite fsckopt = mountrl.addAttribute("FsckOpt", 
				2, 5, 
				12);

		Vector efsckopt = new Vector();
		efsckopt.addElement(mi.getFsckOpt());
		fsckopt.setValue(efsckopt);

		// add MountOpt attribute
		AttributeLite mountopt = mountrl.addAttribute("MountOpt", 
				2, 5, 
				12);

		Vector emountopt = new Vector();
		emountopt.addElement(mi.getMountOpt());
		mountopt.setValue(emountopt);

		return mountrl;
	}

	/**
	 * Only FsckOpt and MountOpt are replaced; MountPoint, BlockDevice and FSType keep their
	 * values. Both attributes must already exist, as in a resource from createMountResource,
	 * because getAttr's result is used directly.
	 */
	public static void updateMountResource(ResourceLite mountrl, MountInfo mi) {

		// update FsckOpt attribute
		AttributeLite fsckopt = mountrl.getAttr("FsckOpt");
		Vector efsckopt = new Vector();
		efsckopt.addElement(mi.getFsckOpt());
		fsckopt.setValue(efsckopt);

		// update MountOpt attribute
		AttributeLite mountopt = mountrl.getAttr("MountOpt");
		Vector emountopt = new Vector();
		emountopt.addElement(mi.getMountOpt());
		mountopt.setValue(emountopt);

	}

	public static ResourceLite createVolumeResource(MountInfo mi) {

		// create resource object
		ResourceLite volumerl = new ResourceLite("volume", "Volume");

		// create Volume attribute
		AttributeLite volume = volumerl.addAttribute("Volume",
				2, 5,
				12);

		// create DiskGroup attribute
		AttributeLite diskgroup = volumerl.addAttribute("DiskGroup",
				2, 5,
				12);

		Vector evolume = new Vector();
        // The block device is expected to start with "/dev/vx/dsk/" or "/dev/vx/rdsk/"; bkprefix
        // is set only in those two cases.
        String bkname = mi.getBlockDev();
        String bkprefix = null;
        String bkrds = null;
        if (bkname.startsWith("/dev/vx/dsk/")) {
            bkprefix = "/dev/vx/dsk/";
        }
		else if (bkname.startsWith("/dev/vx/rdsk/")) {
            bkprefix = "/dev/vx/rdsk/";
        }
        // Example: "/dev/vx/dsk/datadg/vol01" leaves "datadg/vol01" after the prefix is stripped.
        bkrds = bkname.substring(bkprefix.length());
        int pidx = bkrds.indexOf('/');
        String voltmp = bkrds;
        String ediskgroup = null;
        try {
    		// With "datadg/vol01", pidx is 6, which gives disk group "datadg" and volume "vol01".
    		// When there is no slash, pidx is -1 and substring(0,-1) throws, which sends control
    		// to the lookup below with voltmp still the whole remainder.
    		ediskgroup = bkrds.substring(0,pidx);
            voltmp = bkrds.substring(pidx+1);
        }
        catch (Exception eaioobe) {
            // possible because the block device may be in such a form
            // /dev/vx/dsk/vol11
            // in which case it has to be translated to
            // /dev/vx/dsk/shareddg_sharedvol/vol11
            AttributeDiscoverer ad = new AttributeDiscoverer();
            // The lookup asks the volume manager about the bare volume name. If the command yields
            // null or a non-zero status, the disk group stays null and the volume keeps the bare
            // name.
            CommandReturn cr = ad.runLocally("/usr/sbin/vxprint -l "+voltmp);
            if (cr != null) {
                int retval = cr.getReturnValue();
                if (retval == 0) {
                    String buf = cr.getReturnBuffer();
                    StringTokenizer brtok = new StringTokenizer(buf, "\n\r");
                    String dline = brtok.nextToken();
                    // Skips output lines until the first one starting with "device:", which
                    // carries the full device path.
                    while (!dline.startsWith("device:")) {
                        dline = brtok.nextToken();
                    }
                    // Example: for "device: ... path=/dev/vx/dsk/shareddg/vol11", startpos lands
                    // just past "path=", so devpath becomes "/dev/vx/dsk/shareddg/vol11".
                    int pos = dline.lastIndexOf(PATH);
                    int prislen = PATH.length();
                    int startpos = pos+prislen;
                    String devpath = dline.substring(startpos);
                    System.out.println("Found volume..... "+devpath);
                    // Defaults to the prefix of the original block device, used when the reported
                    // path has neither known prefix.
                    String ndprefix = bkprefix;
                    if (devpath.startsWith("/dev/vx/dsk/")) {
                        ndprefix = "/dev/vx/dsk/";
                    }
                    else if (devpath.startsWith("/dev/vx/rdsk/")) {
                        ndprefix = "/dev/vx/rdsk/";
                    }
                    devpath = devpath.substring(ndprefix.length());
                    int ppos = devpath.indexOf('/');
                    // Splits the reported path like the direct case: "shareddg/vol11" gives disk
                    // group "shareddg" and volume "vol11".
                    ediskgroup = devpath.substring(0,ppos);
                    voltmp = devpath.substring(ppos+1);
                }
            }
        }
		evolume.addElement(voltmp);
		volume.setValue(evolume);

		// The disk group element may be null when neither the direct split nor the lookup found
		// one.
		Vector ediskgroup1 = new Vector();
		ediskgroup1.addElement(ediskgroup);
		diskgroup.setValue(ediskgroup1);

		return volumerl;

	}

	/**
	 * Partition is the last path component of the block device, for example "/dev/dsk/c1t0d0s2"
	 * becomes "c1t0d0s2". Without any slash, lastIndexOf returns -1 and the whole string is kept.
	 */
	public static ResourceLite createDiskResource(MountInfo mi) {

		// create resource object
		ResourceLite diskrl = new ResourceLite("disk", "Disk");

		// create Partition attribute
		AttributeLite partition = diskrl.addAttribute("Partition",
				2, 5,
				12);

        String bkname = mi.getBlockDev();
        int pidx = bkname.lastIndexOf('/');
        bkname = bkname.substring(pidx+1);

		Vector epartition = new Vector();
		epartition.addElement(bkname);
		partition.setValue(epartition);

		return diskrl;

	}

	/**
	 * Creates an "ip" resource whose Address, NetMask and Device values come from the IP, netmask
	 * and NIC in the IPInfo, each as a one-element Vector.
	 */
	public static ResourceLite createIPResource(IPInfo ipi) {

		// create resource object
		ResourceLite iprl = new ResourceLite("ip", "IP");

		// create Address attribute
		AttributeLite address = iprl.addAttribute("Address",
				2, 5,
				12);

		// create Device attribute
		AttributeLite device = iprl.addAttribute("Device",
				2, 5,
				12);

		// create NetMask attribute
		AttributeLite netmask = iprl.addAttribute("NetMask",
				2, 5,
				12);

		Vector eaddress = new Vector();
		eaddress.addElement(ipi.getIP());
		address.setValue(eaddress);

		Vector emask = new Vector();
		emask.addElement(ipi.getNetMask());
		netmask.setValue(emask);

		Vector edev = new Vector();
		edev.addElement(ipi.getNIC());
		device.setValue(edev);

		return iprl;

	}

    /**
     * Creates a "zone" resource with a single ZoneName attribute taken from the ZoneInfo's name.
     */
    public static ResourceLite createZoneResource(ZoneInfo ri) {
        ResourceLite zonerl = new ResourceLite("zone", "Zone");
        AttributeLite zonename = zonerl.addAttribute("ZoneName",
                2, 5, 12);
        Vector ezonename = new Vector();
        ezonename.addElement(ri.getName());
        zonename.setValue(ezonename);

        return zonerl;

    }

	/**
	 * The ZoneName attribute must already exist, as in a resource from createZoneResource; only
	 * its value is replaced.
	 */
	public static void updateZoneResource(ResourceLite zonerl, ZoneInfo zi) {
		AttributeLite zonename = zonerl.getAttr("ZoneName");
		Vector ezonename = new Vector();
		ezonename.addElement(zi.getName());
		zonename.setValue(ezonename);
	}

	// check if the path exists in the list of paths
	public static boolean pathExistsInGroup(Vector v, String path) {
		boolean pathExists = false;
		for (int j=0;j<v.size();j++) {
			String paths[] = (String[])v.elementAt(j);
			String cpath = paths[0];
			if (cpath.equalsIgnoreCase(path)) {
				pathExists = true;
				break;
			}
		}
		return pathExists;
	}

	/**
	 * Connects to the command server on sysname using the cluster's port and the repository
	 * credentials, then runs "ls -ld" on the path. The result is true only for a non-null reply
	 * with status 0; a failed connection is logged and gives false.
	 */
	public static boolean checkIfPathExists(String path, String sysname, Repository rep) {
        GuiCmdClient client = null;
		try {
            client = new GuiCmdClient(sysname,
                    rep.getCluster().getCmdServerPort(),
                    rep.getCmdClientCredentials());
        }
        catch(Exception cce) {
            // error
            LogWriter.writeLogMsg("CommonUtils.checkIfPathExists(2): Exception in connecting to system "+sysname);
            cce.printStackTrace();
            return false;
        }
        CommandReturn cr = client.sendCommand("/usr/bin/ls -ld "+path,null,true);
        try {
            // The client is cleaned up before the result is examined, so it is released on both
            // outcomes; a cleanup failure is only logged and does not change the answer.
            client.cleanup();
        }
        catch (Exception ce) {
            LogWriter.writeLogMsg("CommonUtils.checkIfPathExists(2): Exception in closing command client");
            ce.printStackTrace();
        }
        if (cr != null && (cr.getReturnValue() == 0)) {
            return true;
        }
        return false;
    }

    /**
     * Local check through File.exists; any exception, such as a security refusal, is logged and
     * counted as not existing.
     */
    public static boolean checkIfPathExists(String path) {
        boolean exists = false;
        try{
            if (new File(path).exists()) {
                exists = true;
            }
        }
        catch (Exception e) {
            LogWriter.writeLogMsg("CommonUtils.checkIfPathExists(1): "+e.getMessage());
        }
        return exists;
    }

    /**
     * Runs "mkdir -p" on the remote system, so missing parent directories are created and an
     * existing directory still succeeds. Returns true only for status 0, and false at once if the
     * connection cannot be made.
     */
    public static boolean createPath(String path, String sysname, Repository rep) {
        GuiCmdClient client = null;
        try {
            client = new GuiCmdClient(sysname,
                    rep.getCluster().getCmdServerPort(),
                    rep.getCmdClientCredentials());
        }
        catch(Exception cce) {
            // some error
            return false;
        }
        CommandReturn cr = client.sendCommand("/usr/bin/mkdir -p "+path,null,true);
        try {
            client.cleanup();
        }
        catch (Exception ce) {
            System.out.println("Exception in closing command client "+ce.getMessage());
        }
        return cr != null && cr.getReturnValue() == 0;
    }

	// Should not add mount points for / , /tmp
	// and some others
	public static boolean canAddMount(Vector v, String s) {

		boolean canadd = true;
		System.out.println(s+" Call to can add mount ");
		if (s.equals("/")) {
			return false;
		}
		else if (s.equals("/tmp") || s.startsWith("/tmp/")) {
			return false;
		}
		else {
			// check the validity of other types of mount points
			canadd = isMountPointValid(s);
			if (canadd == false) {
				return false;
			}
			// With no existing list, only the fixed-path rules apply.
			if (v == null) {
                return canadd;
            }
            for (int j = 0; j < v.size(); j++) {
				String opath = null;
                Object o = v.elementAt(j);
                // List elements may be ResourceLite objects, whose PathName attribute is read from
                // the first element of its "GLOBAL" entry. They may also be String[] with the path
                // at index 0, or plain Strings.
                if (o instanceof ResourceLite) {
                    ResourceLite rrl = (ResourceLite) v.elementAt(j);
                    AttributeLite apath = rrl.getAttr("PathName");
                    Hashtable ca = (Hashtable) apath.getValue();
                    Vector evect = ((Vector) ca.get("GLOBAL"));
                    opath = evect.firstElement().toString();
				}
                else if (o instanceof String[]) {
					String paths[] = (String[])v.elementAt(j);
					opath = paths[0];
                }
                else if (o instanceof String) {
                    opath = (String)v.elementAt(j);
                }
                // Appending "/" keeps sibling names apart: an existing "/database" does not block
                // adding "/data".
                if (opath.equals(s) || opath.startsWith(s + "/")) {
                    canadd = false;
                    break;
                }
            }
        }
		System.out.println("returning "+canadd);
		return canadd;
	}

	/**
	 * Rejects /opt, /var, /usr, /proc, /dev and anything below them. Because the prefix test uses
	 * a trailing slash, "/optdata" still passes.
	 */
	public static boolean isMountPointValid(String s) {

		boolean ismountvalid = true;

		if (s.equals("/opt") || s.startsWith("/opt/")) {
			ismountvalid = false;
		}
        else if (s.equals("/var") || s.startsWith("/var/")) {
            ismountvalid = false;
        }
        else if (s.equals("/usr") || s.startsWith("/usr/")) {
            ismountvalid = false;
        }
        else if (s.equals("/proc") || s.startsWith("/proc/")) {
            ismountvalid = false;
        }
        else if (s.equals("/dev") || s.startsWith("/dev/")) {
            ismountvalid = false;
        }

		return ismountvalid;
	}

	/**
	 * Returns false when the name exactly equals any reserved resource word or configuration
	 * keyword; both tables are scanned and any hit makes the name invalid.
	 */
	public static boolean isNameValid(String name) {

		boolean isvalid=true;

		// check for resources
		for (int j=0;j<resWords.length;j++) {
			if (resWords[j].equals(name)) {
				isvalid = false;
				break;
			}
		}

		// check for key words
		for (int j=0;j<keyWords.length;j++) {
			if (keyWords[j].equals(name)) {
				isvalid = false;
				break;
			}
		}
		return isvalid;
	}

	/**
	 * Check to see if the address
	 * is already used by another machine.
	 */
	public static boolean isAddressUsed(String addressToCheck) {

		boolean isUsed = false;
		String pingCmd = "/usr/sbin/ping "+addressToCheck;
		String customizedCmd = pingCmd + " 1";
		System.out.println("Ping cmd is "+customizedCmd);
		CommandReturn cr;
		AttributeDiscoverer attrDiscoverer = new AttributeDiscoverer();
		// ping the address using the system ping command
		cr = attrDiscoverer.runLocally(customizedCmd);
		if (cr == null) {
			System.out.println("cr is null");
			return isUsed;
		}
		else {
			int retval = cr.getReturnValue();
			System.out.println("retval is "+retval);
			if (retval != 0) {
				// not used
				return isUsed;
			}
			else {
				// address in use
				return true;
			}
		}
	}

	/**
	 * Returns an empty string when every listed system reports state 11. Otherwise it returns a
	 * localized message naming the first system in a different state. A null list gives the "all
	 * systems not running" message, while an empty list gives "". Each name must be known to the
	 * cluster, since getSystem's result is used directly.
	 */
	public static String allSysRunning(Repository rep, Vector usersystemlist) {

        String notrunsys = "";

        if (usersystemlist == null) {
            notrunsys = GuiUtil.getLocalString("common.allsysnotrunning");
            return notrunsys;
        }

        for (int j = 0; j < usersystemlist.size(); j++) {
            String sysname = (String) usersystemlist.elementAt(j);
            CSystem csys = rep.getCluster().getSystem(sysname);
            System.out.println(csys.name()+" state is "+csys.getSystemState());
            if (csys.getSystemState() != 11) {
                notrunsys = GuiUtil.getLocalString("common.sysnotrunning",
                        new String[] { sysname });
                return notrunsys;
            }
        }

		return notrunsys;
	}

	/**
	 * Opens a GuiCmdClient with only the system name for each system and closes it right away on
	 * success. The first failure stops the loop and sets the matching localized message; an empty
	 * result means every connection succeeded.
	 */
	public static String allCmdServerRunning(Vector usersystemlist) {

		String notrunserver = "";
		GuiCmdClient client = null;

		if (usersystemlist == null) {
			notrunserver = GuiUtil.getLocalString("common.allsysnotrunning");
			return notrunserver;
		}

		for (int j=0;j<usersystemlist.size();j++) {
			String sysname = (String)usersystemlist.elementAt(j);
			try {
				client = new GuiCmdClient(sysname);
				System.out.println("CmdServer on system "+sysname+" is running");
				try {
					client.cleanup();
				}
				catch (Exception e) {
					System.out.println("Exception in closing command client "+e.getMessage());
				}
			}
			catch(ConnectException ce) {
				// failure
				notrunserver = GuiUtil.getLocalString("common.cmdserver.notrunning",
                    new String[]{sysname});
				System.out.println("CmdServer on system "+sysname+" is not running");
				break;
			}
			catch(IOException ioe) {
				// failure
				notrunserver = GuiUtil.getLocalString("common.cmdserver.notaccessible",
                    new String[]{sysname});
				System.out.println("CmdServer on system "+sysname+" is not running");
                break;
			}
		}
		return notrunserver;
	}

	// get the name of the disk group that matches the volume
	public static String getDiskGroup(String blk) {
        // Format
        // /dev/vx/dsk/ediskgroup/volume

        // get the volume name
        StringTokenizer toke = new StringTokenizer(blk, "/");
        // Keeps the last "/" token as the volume name, so "/dev/vx/dsk/datadg/vol01" gives
        // "vol01".
        String lastelem = null;
        while (toke.hasMoreTokens()) {
            lastelem = toke.nextToken();
        }
        String volname = lastelem;

		String ediskgroup = null;
        AttributeDiscoverer adiscover = new AttributeDiscoverer();
        CommandReturn cr = adiscover.runLocally("/usr/sbin/vxprint -l "+volname);
        if (cr != null) {
            int retval = cr.getReturnValue();
            if (retval == 0) {
                // success
				try {
                    String buf = cr.getReturnBuffer();
                    StringTokenizer st = new StringTokenizer(buf, "\n\r");
                    String dline = st.nextToken();
                    while (!dline.startsWith("device:")) {
                        dline = st.nextToken();
                    }
                    int pos = dline.lastIndexOf(PATH);
                    int prislen = PATH.length();
                    int startpos = pos+prislen;
                    String devpath = dline.substring(startpos);
                    System.out.println("Found volume..... "+devpath);
                    String ndprefix = null;
                    if (devpath.startsWith("/dev/vx/dsk/")) {
                        ndprefix = "/dev/vx/dsk/";
                    }
                    else if (devpath.startsWith("/dev/vx/rdsk/")) {
                        ndprefix = "/dev/vx/rdsk/";
                    }
                    devpath = devpath.substring(ndprefix.length());
                    int ppos = devpath.indexOf('/');
                    // Only the disk group is kept: text after the device prefix up to the next
                    // slash, so ".../rdsk/datadg/vol01" yields "datadg".
                    ediskgroup = devpath.substring(0,ppos);
                }
                catch (Exception e) {
                    // could not get diskgroup : error
                    System.out.println("getDiskGroup Error: "+e);
                }
            }
            else {
                // error
                System.out.println("getDiskGroup Error: CommandReturn value is not zero");
            }
        }
        else {
            // error
            System.out.println("getDiskGroup Error: CommandReturn is null");
        }
        return ediskgroup;
    }

	/* Check if the value is in the /etc/vfstab on the system.
	 * Return also the system name associated with the value. 
	 */
	public static boolean isPathInVfstab(String mpoint, Vector systemList, StringBuffer sname, Repository rep) {
		GuiCmdClient client = null;
		for (int j=0;j<systemList.size();j++) {
			String sysname = (String)systemList.elementAt(j);
			try {
				client = new GuiCmdClient(sysname,
	                    rep.getCluster().getCmdServerPort(),
	                    rep.getCmdClientCredentials());
			}
			catch(Exception cce) {
				// some error
				continue;
			}
			CommandReturn cr = client.sendCommand("/usr/bin/cat /etc/vfstab",null,true);
			try {
				client.cleanup();
			}
			catch (Exception ce) {
				System.out.println("Exception in closing command client "+ce.getMessage());
			}
			if (cr != null) {
		        int retval = cr.getReturnValue();
		        if (retval != 0) {
		        	// error
		        	return false;
		        }
		        else {
					String buf = cr.getReturnBuffer();
					if (buf != null) {
						StringTokenizer vfst = new StringTokenizer(buf, "\n");
						String vline = null;
						// search for the mount point in vfstab
						while (vfst.hasMoreTokens()) {
							vline = vfst.nextToken();
							// Lines with fewer than three whitespace-separated fields are skipped;
							// otherwise up to three fields are read, stopping early at one that
							// starts with "#".
							StringTokenizer lineT = new StringTokenizer(vline);
							if (lineT.countTokens() < 3)
								continue;
							String lineElem = null;
							for (int j1=0;j1<3;j1++) {
								lineElem = lineT.nextToken();
								if (lineElem.startsWith("#")) {
									// comment
									break;
								}
							}
							// After three fields lineElem is the third vfstab column, the mount
							// point. Example: "/dev/dsk/c1t0d0s6 /dev/rdsk/c1t0d0s6 /data ufs 2
							// yes -" matches mpoint "/data".
							if (lineElem.equals(mpoint)) {
								// matched
								sname.append(sysname);
								return true;
							}
						}
					}
					else {
						continue;
					}
		        }
			}
		}
		return false;
	}

	/**
	 * Walks the resources of the context's group and returns false on the first system whose
	 * Probed value is not "1". A group with no resource list, or with an empty one, counts as all
	 * probed.
	 */
	public static boolean allResProbed(Context tc) {
		ResourceList rl = tc.getRepository().getCluster().getGroupRes(tc.getGroupName());
		boolean rs = true;
		if (rl != null) {
			for (int j=0;j<rl.count();j++) {
				try {
					Resource res = (Resource)rl.elementAt(j);
					Attribute rprobe = res.getAttr(PROBED);
					Hashtable ht = (Hashtable)rprobe.getValueOfAttribute();
					Enumeration httoke = ht.keys();
					while (httoke.hasMoreElements()) {
						Object oncsys = httoke.nextElement();
						String probeval = (String)ht.get(oncsys);
						if (!probeval.equals("1")) {
							// resource not probed
							System.out.println("Resource "+res.name()+" is not probed on system "+oncsys);
							return false;
						}
						else {
							continue;
						}
					}
				}
				catch (Exception apex) {
					continue;
				}
			}
		}
		else {
			return rs;
		}
		return rs;
	}

	public static boolean isIPAddress(String ip) {
		StringTokenizer st = new StringTokenizer(ip,".");
		if (st.countTokens() != 4) {
			return false;
		}
		else {
			while (st.hasMoreTokens()) {
				String elem = st.nextToken();
				try {
					int octet = Integer.parseInt(elem);
					if (octet < 0 || octet > 255)
						return false;
				}
				catch (NumberFormatException nfe) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Resolves a host name, or normalizes a literal address, to its textual IP; any lookup failure
	 * returns null.
	 */
	public static String resolveIP(String name) {
		InetAddress iad = null;
		String addr = null;
		try {
			iad = InetAddress.getByName(name);
			addr = iad.getHostAddress();
		}
		catch (Exception enhe) {
			// do nothing
		}
		return addr;
	}

	/**
	 * Collects the names of all cluster systems, in the order the cluster's system list holds
	 * them.
	 */
	public static Vector getSystemListForCluster(Repository rep) {
		Vector v = new Vector();
		ThorList tlist = rep.getCluster().getSysList();
		for (int j=0;j<tlist.count();j++) {
			CSystem csys = (CSystem)tlist.elementAt(j);
			v.addElement(csys.name());
		}
		return v;
	}

	/**
	 * A /dev/vx device is shared unless its disk group is the local one or cannot be found. A
	 * LOCALDISK device is not shared, and any other device defaults to shared.
	 */
	public static boolean isPathOnSharedDisk(DiscoveredObject doi) {
		boolean sharedDisk = true;
		String blk = (String)doi.getAttrValue("BlockDevice");
		if (blk.startsWith("/dev/vx")) {
			String diskgroup = getDiskGroup(blk);
			if (diskgroup == null) {
				// error
				// can't say the disk is shared
				sharedDisk = false;
			}
			else {
				if (!diskgroup.equals(LOCALDGNAME)) {
					sharedDisk = true;
				}
				else {
					sharedDisk = false;
				}
			}
		}
		else if (blk.startsWith(LOCALDISK)) {
			sharedDisk = false;
		}
		return sharedDisk;
	}

    /**
     * doDiscovery must run before getDiscoveredValues. Each value is cut to its first line,
     * trimmed, and wrapped in a DiscoveredObject that uses the value both as its name and as the
     * single attribute's value. A null discovery result returns null instead of an empty Vector.
     */
    public static Vector discoverAttr(String type, String attrName, String sysName, Repository rep) throws java.net.ConnectException, java.io.IOException, DiscoveryException {
        AttributeDiscoverer adisco = new AttributeDiscoverer(attrName, type, sysName, rep);
        adisco.doDiscovery();
        Vector attrVec = adisco.getDiscoveredValues();
        Vector fvector = null;
        if (attrVec != null) {
            fvector = new Vector();
            Enumeration ev = attrVec.elements();
            while (ev.hasMoreElements()) {
                String value = ev.nextElement().toString();
                // If the string contains a \r or \n, then it
                // is an indication that it belongs to a multiple
                // line returned from the system. Keep only the first line
                StringTokenizer stok = new StringTokenizer(value,"\r\n");
                // Example: "abc\r\n def" keeps only "abc"; leading CR or LF characters are skipped
                // by the tokenizer before the first token.
                value = stok.nextToken().trim();
                DiscoveredObject doi = new DiscoveredObject(type, value, sysName);
                doi.addAttr(attrName, value);
                LogWriter.writeLogMsg("AttributeDiscoverer.discoverAttr(): "+doi);
                fvector.addElement(doi);
            }
        }
        else {
            fvector = null;
        }
        return fvector;
    }


	/**
	 * Returns false if the group is unknown. Otherwise it fills the context's system list and zone
	 * map first, then adds every group resource marked as required with this group name. Each
	 * resource's argument-list attributes are copied through convertResource.
	 */
	public static boolean getGroupInformation(Context tc, String groupname) {
		Repository rep = tc.getRepository();
		// get the group object (from the repository)
		Group group = rep.getCluster().getGroup(groupname);
		if (group == null) {
			return false;
		}
		ResourceList allrl = rep.getCluster().getGroupRes(groupname);
		// get the system list for this group
		tc.setSystemList(rep.getCluster().getSystemListForGroup(groupname));
		Hashtable ht = CommonUtils.getSystemZones(group);
		tc.setSystemZones(ht);
		for (int j=0;j<allrl.count();j++) {
			Resource res = (Resource)allrl.elementAt(j);
			Vector attrVec = new Vector();
			ResourceLite rl1 = tc.addResource(res.name(), res.type().name());
			rl1.setResourceRequired(true);
			rl1.setGroupName(groupname);
			// get the argument list for the attributes
			Enumeration en2 = res.getArgAttrList().getKeys();
			while (en2.hasMoreElements()) {
				attrVec.addElement(en2.nextElement());
			}
			// get all the attribute values.
			convertResource(rl1,res,attrVec);
		}
		return true;
	}

	/**
	 * Copies every attribute named in attrVec except MonitorOnly, keeping its scope, dimension and
	 * type. Each name must exist on the resource, because getAttr's result is used directly.
	 */
	public static void convertResource(ResourceLite rl, Resource res, Vector attrVec) {
		String str = null;
		Attribute attr = null;
		Enumeration en1 = attrVec.elements();
		while (en1.hasMoreElements()) {
			str = (String)en1.nextElement();
			if (str.equals("MonitorOnly")) {
				continue;
			}
			else {
				attr = res.getAttr(str);
				AttributeLite la = rl.addAttribute(attr.name(), attr.scope(), attr.dimension(), attr.type());
				setValueOfAttribute(attr, la);
			}
		}
	}

	/**
	 * A Hashtable value, such as a per-system or keyed value, keeps its keys and has each entry
	 * converted to a Vector. Any other value becomes a single Vector. Either way the freshly
	 * loaded value is marked not dirty.
	 */
	public static void setValueOfAttribute(Attribute attr, AttributeLite la) {
		Vector vect = null;
		Object value = attr.getValueOfAttribute();
		boolean isBoolean = false;
		// boolean values are stored as 1 or 0
		if (attr.type() == 10) {
			isBoolean = true;
		}
		// If value is a hash table, then the attribute 
		// must be a keylist, assoclist, intkeylist or 
		// intassoclist, or a vector type
		if (!(value instanceof Hashtable)) {
			vect = getArgs(value, isBoolean);
			la.setValue(vect);
			la.setDirty(false);
		}
		else {
			Hashtable ht1 = (Hashtable)value;
			Enumeration enka = ht1.keys();
			Hashtable ht2 = new Hashtable();
			while (enka.hasMoreElements()) {
				String key = (String)enka.nextElement();
				vect = getArgs(ht1.get(key), isBoolean);
				ht2.put(key, vect);
			}
			la.setValue(ht2);
			la.setDirty(false);
		}
	}

	/**
	 * Strings become one-element Vectors; for boolean attributes, "true" in any case maps to "1"
	 * and any other string to "0". Vectors are copied element by element. An AssocList is
	 * flattened to key, value, key, value, and any other type yields an empty Vector.
	 */
	private static Vector getArgs(Object someval, boolean bol) {
		Vector vect = new Vector();
		if (someval instanceof String) {
			String ii = someval.toString();
			if (bol) {
				if (ii.equalsIgnoreCase("true")) {
					ii="1";
				}
				else {
					ii="0";
				}
			}
			vect.addElement(ii);
		}
		else if (someval instanceof Vector) {
			Vector vrr = (Vector)someval;
			int len = vrr.size();
			for (int j=0;j<len;j++) {
				vect.addElement(vrr.elementAt(j));
			}
		}
		else if (someval instanceof AssocList) {
			AssocList lval = (AssocList)someval;
			Enumeration lenum = lval.elements();
			while (lenum.hasMoreElements()) {
				Assoc assoc = (Assoc)lenum.nextElement();
				String key = assoc.getKey();
				String val = assoc.getValue();
				vect.addElement(key);
				vect.addElement(val);
			}
		}
		return vect;
	}

	/**
	 * Returns null when the group has no SystemZones value. Otherwise each system maps to its zone
	 * number, where a null or non-numeric value counts as 0, and is then rescaled to 0 or 1.
	 */
	public static Hashtable getSystemZones(Group group) {
		Hashtable hn = null;
		Attribute attr = group.getAttr("SystemZones");
		AssocList assoclist = (AssocList)attr.getValueOfAttribute();
		if (assoclist == null) {
			return hn;
		}
		int maxzid = Integer.MIN_VALUE;
		int minzid = Integer.MAX_VALUE;
		int val = 0;
		hn = new Hashtable();
		System.out.println("size of sysz "+assoclist.size());
		for (int j=0;j<assoclist.size();j++) {
			Assoc ii = (Assoc)assoclist.elementAt(j);
			String ikey = ii.getKey();
			String value = ii.getValue();
			System.out.println("key="+ikey+":value="+value);
			if (value == null) {
				value = "0";
			}
			val = 0;
			try {
				val = Integer.parseInt(value);
			}
			catch (NumberFormatException nfe) {
				// do nothing
			}
			// Tracks the smallest and largest zone numbers seen, which the remapping below
			// compares against.
			if (val <= minzid) {
				minzid = val;
			}
			if (val >= maxzid) {
				maxzid = val;
			}
			System.out.println("putting "+ikey+ " and "+val);
			hn.put(ikey, new Integer(val));
		}
		System.out.println("maxzid "+maxzid+"minzid"+minzid);
		// map the lowest zone id to 0 and the highest to 1
		Set kset = hn.keySet();
		for (Object abj : kset) {
			Integer vval = (Integer)hn.get(abj);
			if (vval.intValue() == minzid) {
				hn.put(abj, new Integer(0));
			}
			else if (vval.intValue() == maxzid) {
				hn.put(abj, new Integer(1));
			}
			else {
				hn.put(abj, new Integer(0));
			}
		}
		return hn;
	}

	/**
	 * Combines per-system states with precedence 2 over 3 over 1 over 0. Any system in state 2
	 * returns 2 at once; states 3 or 4 give 3; states 5 or 1 give 1 unless 3 was already seen.
	 * Example: [1, 4, 5] goes 1, then 3, and stays 3.
	 */
	public static int groupState(Group group) {
		if (null == group) return 0;
		ThorList sysList = group.getSysList();
		if (null == sysList) return 0;

		// depending on the system states, set the group state
		int gstate = 0;
		for(Iterator i = sysList.valueIterator();i.hasNext(); ) {
			CSystem csys = (CSystem)(i.next());
			String ckey = csys.name();
			int rstate = group.stateBySystem(ckey);
			if (rstate == 2) {
				gstate = 2;
				return gstate;
			}
			else if (rstate == 3 
					|| rstate == 4) {
				gstate = 3;
			}
			else if ((rstate == 5 
					|| rstate == 1)
					&& gstate!=3) {
				gstate = 1;
			}
		}
		return gstate;
	}

	/**
	 * "1" and "true" in any case give true; null and every other string give false.
	 */
	public static Boolean getBooleanValue(String str) {
		if (str == null) {
			return new Boolean(false);
		}
		else if (str.equals("1")) {
			return new Boolean(true);
		}
		else if (str.equalsIgnoreCase("true")) {
			return new Boolean(true);
		}
		else {
			return new Boolean(false);
		}
	}

	/**
	 * The SystemList display value is a flat array of name and priority pairs. Each name is
	 * inserted at its priority index in a Vector padded with nulls, and a name whose slot is
	 * already taken goes to an overflow list appended at the end. Example: [s1,0,s2,1] gives s1,
	 * s2, while [a,0,b,0] gives a, then b from the overflow. A non-numeric priority throws
	 * NumberFormatException.
	 */
	public static Vector getGroupSystemList(Group group) {
		Attribute stList = group.getAttr("SystemList");
		if (null == stList) return null;

		AttrValues value = (AttrValues)(stList.values().get(ThorArgs.argString[2]));
		String[] list = value.dispValue();
		if (null == list) return null;
		Vector systeml = new Vector();
		Vector tsystemL = new Vector();
		for (int i=0;i<list.length;i+=2) {
			int priority = Integer.parseInt(list[i+1]);
			if (systeml.size() < (priority +1))
				systeml.setSize(priority+1);
			if (null == systeml.elementAt(priority))
				systeml.insertElementAt(list[i], priority);
			else
				tsystemL.addElement(list[i]);
		}
		// Drops the null padding left by setSize, so only real system names remain in priority
		// order.
		Vector systemList = new Vector();
		for(int i=0;i<systeml.size();i++) {
			Object o = systeml.elementAt(i);
			if (null != o)
				systemList.addElement(o);
		}
		for(int i=0;i<tsystemL.size();i++)
			systemList.addElement(tsystemL.elementAt(i));
		return systemList;
	}

    /**
     * Runs "zonecfg ... info" locally. Status 0 yields a ZoneInfo parsed from the output, a
     * non-zero status yields null, and a null reply yields a ZoneInfo named "global".
     */
    public static ZoneInfo discoverZone(String zonename) {
        // run zone commands and get the value
        AttributeDiscoverer adiscover = new AttributeDiscoverer();
        String command = "/usr/sbin/zonecfg -z "+zonename+" info";
        CommandReturn cr = adiscover.runLocally(command);
        ZoneInfo zi = null;
        if (cr != null) {
            int retval = cr.getReturnValue();
            if (retval == 0) {
                // zone exists
                // parse cr for different entries
                String buf = cr.getReturnBuffer();
                zi = new ZoneInfo(zonename);
                zi.parseZoneCfg(buf);
            }
        }
        else {
            zi = new ZoneInfo("global");
        }
        return zi;
    }

    public static void setupHaZone(String groupName, String zoneResName, String zoneName, Vector systems) {
        Enumeration en = systems.elements();
        String csv = "";
        while (en.hasMoreElements()) {
            String sn = (String)en.nextElement();
            // Builds a space-separated list; for systems [a, b] the loop produces " a b", and the
            // trim removes the leading space.
            csv = csv+" "+sn;
        }
        csv = csv.trim();
        String cmdPrefix = "/opt/VRTSvcs/bin/hazonesetup "+groupName+" "+zoneResName+" "+zoneName+" ";
        // The random 16-letter password is generated once, before the loop, so every system
        // receives the identical command and password.
        String cmd = cmdPrefix+generateStrongPassword(16)+" "+csv;
        // the generated password is masked in the output
        System.out.println("Zone setup command = "+cmdPrefix+"****"+" "+csv);
        Enumeration ensy = systems.elements();
        while (ensy.hasMoreElements()) {
            String sysname = (String)ensy.nextElement();
            GuiCmdClient client = null;
            try {
                client = new GuiCmdClient(sysname);
            }
            catch(Exception cce) {
                // error
                LogWriter.writeLogMsg("Zone setup: Exception in connecting to system "+sysname);
                cce.printStackTrace();
                continue;
            }
            // Systems that cannot be reached are skipped. Success or failure on each system is
            // only printed, and the caller gets no result.
            CommandReturn cr = client.sendCommand(cmd,null,true);
            try {
                client.cleanup();
            }
            catch (Exception ce2) {
                System.out.println("Zone setup: Exception in closing command client");
                ce2.printStackTrace();
            }
            if (cr != null) {
                int retval = cr.getReturnValue();
                if (retval == 0) {
                    // success
                    System.out.println("Zone setup successful on "+sysname);
                }
                else {
                    System.out.println("Zone setup failed on "+sysname);
                }
            }
            else {
                System.out.println("Zone setup failed on "+sysname);
            }
        }
    }

     private static String generateStrongPassword(int len) {
        char[] pwd = new char[len];
        int index = 0;
        Random rand = new SecureRandom();
        for (int i = 0; i < len; i ++) {
            // The remainder is taken before Math.abs, so it lies between -51 and 51 and the index
            // always falls between 0 and 51.
            index = Math.abs(rand.nextInt() % pwdChars.length);
            pwd[i] = pwdChars[index];
        }
        return new String(pwd);
    }
	
    
    /**
     * The alphabet holds the 52 ASCII letters only, in both cases.
     */
    private static char[] pwdChars =
        "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

}
