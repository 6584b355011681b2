package vrts.vxcs.wizards.solaris.util;

import java.io.IOException;
import java.net.ConnectException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.util.AttributeDiscoverer;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.DiscoveryException;
import vrts.vxcs.wizards.util.LogWriter;

/**
 * This class can be used to get informations about mount points,
 * block devices etc. It discovers MOUNTPOINT, BLOCKDEVICE, FSTYPE
 * and MOUNTOPTIONS.
 */

public class MountDiscovery
{
    /**
     * Same value as MOUNTPOINT. It is the attribute name passed to the discoverer.
     */
    public static final String MOUNTPOINT_BLOCKDEVICE_FSTYPE = "MountPoint";
    public static final String MOUNTPOINT = "MountPoint";
    public static final String BLOCKDEVICE = "BlockDevice";
    public static final String FSTYPE = "FSType";
    public static final String MOUNTOPTIONS = "MountOptions";
    public static final String MOUNT = "Mount";
    

    /**
     * Discovers mount point, block device and file system 
     * 
     * @param	systemName
     *		the system which is being discovered.
     * @param	repository
     *		the repository to use for remote queries.
     * @return	A vector of discovered object containing mount point,
     *		block device and filesystem.
     */

    public static Vector discoverMountPoint_BlockDevice_FSType( 
	String systemName, Repository repository) 
    throws ConnectException, IOException, DiscoveryException
    {

	AttributeDiscoverer mountDiscoverer = new AttributeDiscoverer(MOUNTPOINT_BLOCKDEVICE_FSTYPE,
				    MOUNT, systemName,
				    repository);
	mountDiscoverer.doDiscovery();

	Vector discoveredValues = mountDiscoverer.getDiscoveredValues();

	// Null means the discoverer returned nothing. Callers must handle null as well as an empty
	// vector.
	if (discoveredValues == null)
	    return null;
		
	Vector discoveredObjects = new Vector();
	//vector of discovered objects

	for (Enumeration e = discoveredValues.elements(); e.hasMoreElements() ;) {
	
	    String mountInfo = e.nextElement().toString();
	    
	    StringTokenizer tokenizer = 
		new StringTokenizer(mountInfo,"\r\n");
	    // Only the first line of each value is parsed. A value with no text except line breaks
	    // throws NoSuchElementException.
	    String line = tokenizer.nextToken().trim();
		
	    DiscoveredObject disObj = parseMountInfo(line);
		
	    if (disObj != null) {

		disObj.setSystem( systemName);
		LogWriter.writeLogMsg("MountDiscovery.discoverMountPoint_BlockDevice_FSType(): " + disObj);
		discoveredObjects.addElement( disObj);

	    }
	}
	return discoveredObjects;
    }
    
    
    /*
     * Parses a line of the form
     *   mountpoint blockdevice fstype mountoptions
     * Lines with any other number of fields are ignored.
     */
    
    private static DiscoveredObject parseMountInfo(String line)
    {
	StringTokenizer tokenizer = new StringTokenizer(line);
	String mountPoint = null, blockDevice = null, fsType = null, mountOptions = null;
	DiscoveredObject disObj  = new DiscoveredObject();
	
	// Exactly four fields are required. A line without mount options, or with spaces inside them,
	// is dropped.
	if (tokenizer.countTokens() != 4)
	    return null;
	
	mountPoint = tokenizer.nextToken();
	blockDevice = tokenizer.nextToken();	
	fsType = tokenizer.nextToken();
	if (tokenizer.hasMoreTokens()) {
	    mountOptions = tokenizer.nextToken();
	} else {
	    mountOptions = "";
	}

 	// The discovered object is named by its mount point.
 	disObj.setName(mountPoint);
	disObj.setType(MOUNT);
	disObj.addAttr(MOUNTPOINT, mountPoint);
	disObj.addAttr(BLOCKDEVICE, blockDevice);
	disObj.addAttr(FSTYPE, fsType);
	disObj.addAttr(MOUNTOPTIONS, mountOptions);
	
	return disObj;
    }
    
}
