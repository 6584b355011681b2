/*
 * Discovers network interfaces on one system: it runs an AttributeDiscoverer for the Device_IP
 * attribute of the NIC type through the given repository, then turns the first non-empty line of
 * each returned value into a DiscoveredObject. Each line is split on whitespace into device,
 * address and an optional hex netmask, which convertNetMask renders as dotted decimal. The results
 * carry the system name and are named by IP address.
 */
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
 * This class can be used to get informations about NIC cards,
 * IP address etc. It discovers Device, IP and NetMask.
 */

public class NICDiscovery
{
    /**
     * The attribute queried through the discoverer, distinct from the three attribute keys set on
     * each result.
     */
    public static final String DEVICE_IP_NETMASK = "Device_IP";
    public static final String DEVICE = "Device";
    public static final String ADDRESS = "Address";
    public static final String NETMASK = "NetMask";

    public static final String NIC = "NIC";

    /**
     * Discovers Device and IP.
     * 
     * @param	systemName
     *		the system which is being discovered.
     * @param	repository
     *		the repository to use for remote queries.
     * @return	A vector of discovered object containing Device and IP
     */

    public static Vector discoverDevice_IP_NetMask( 
	String systemName, Repository repository) 
    throws ConnectException, IOException, DiscoveryException
    {

	AttributeDiscoverer nicDiscoverer = new AttributeDiscoverer(DEVICE_IP_NETMASK,
				    NIC, systemName,
				    repository);
	nicDiscoverer.doDiscovery();

	Vector discoveredValues = nicDiscoverer.getDiscoveredValues();

	// No values yields null rather than an empty vector, so callers must check for null.
	if (discoveredValues == null)
	    return null;
		
	Vector discoveredObjects = new Vector();
	//vector of discovered objects
     	
	
	for (Enumeration e = discoveredValues.elements(); e.hasMoreElements() ;) {
	
	    String nicInfo = e.nextElement().toString();
	    
	    StringTokenizer tokenizer = 
		new StringTokenizer(nicInfo,"\r\n");
	    // Only the first non-empty line of a value is parsed; StringTokenizer skips blank lines,
	    // and a value made only of line breaks throws NoSuchElementException.
	    String line = tokenizer.nextToken().trim();
		
	    DiscoveredObject disObj = parseNICInfo(line);
		
	    if (disObj != null) {

		disObj.setSystem( systemName);
		LogWriter.writeLogMsg("NICDiscovery.discoverDevice_IP_NetMask(): " + disObj);
		discoveredObjects.addElement( disObj);

	    }
	}
	return discoveredObjects;
    }
    
    
    private static DiscoveredObject parseNICInfo(String line)
    {
	StringTokenizer tokenizer = new StringTokenizer(line);
	String device = null, address = null, netmask = null;
	DiscoveredObject disObj  = new DiscoveredObject();

	// A line needs at least two tokens or nextToken throws NoSuchElementException; tokens after
	// the third are ignored.
	device = tokenizer.nextToken();
	address = tokenizer.nextToken();
	if (tokenizer.hasMoreTokens()) {
	    netmask = tokenizer.nextToken();
	    netmask = convertNetMask(netmask);
	} else {
	    netmask= "255.255.255.0";
	}

 	disObj.setName(address);
	disObj.setType(NIC);
	disObj.addAttr(DEVICE, device);
	disObj.addAttr(ADDRESS, address);
	disObj.addAttr(NETMASK, netmask);
	
	return disObj;
    }

    public static String convertNetMask( String hexNetmask) {

	int intVal = 0;
	String netmask = "255.255.255.0";

	try {

	    intVal = Integer.parseInt(hexNetmask.substring(0,2), 16);
	    netmask = "" + intVal;
	    intVal = Integer.parseInt(hexNetmask.substring(2,4), 16);
	    netmask += "." + intVal;
	    intVal = Integer.parseInt(hexNetmask.substring(4,6), 16);
	    netmask += "." + intVal;
	    intVal = Integer.parseInt(hexNetmask.substring(6,8), 16);
	    netmask += "." + intVal;
	} catch (NumberFormatException nfe) {
	    netmask = "255.255.255.0";
	    System.err.println(nfe.getMessage() + " Returning netmask 255.255.255.0 ");
	} catch (Exception ex) {
	    netmask = "255.255.255.0";
	    System.err.println(ex.getMessage() + " Returning netmask 255.255.255.0 ");
	}
	
	return netmask;

    }

}
