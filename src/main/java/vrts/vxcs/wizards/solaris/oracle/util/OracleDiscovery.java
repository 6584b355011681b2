package vrts.vxcs.wizards.solaris.oracle.util;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.util.Enumeration;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.util.AttributeDiscoverer;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.DiscoveryException;
import vrts.vxcs.wizards.util.LogWriter;

/**
*
* The class for helper methods for discovery for oracle 
*/

public class OracleDiscovery 
{
	/**
	 * These are discovery keys given to AttributeDiscoverer. INSTANCES has the same text but is
	 * used as an attribute key on discovered objects.
	 */
	public static final String SID_HOME_OWNER  = "Instances";
	public static final String LISTENER_HOME_OWNER  = "Listeners";

	public static final String SID = "Sid";
	public static final String HOME = "Home";
	public static final String OWNER = "Owner";
	public static final String ENVFILE = "EnvFile";
    public static final String PFILE = "Pfile";
    public static final String ENCODING = "Encoding";
    public static final String TNSADMIN = "TnsAdmin";

	public static final String LISTENER = "Listener";
	public static final String CRSIP = "crsip";
	public static final String LISTENER_NAMES = "LNames"; 
    public static final String LISTENERS_WITH_NONDEF_TNSADMIN = "NonDefTns";

	public static final String ORACLE = "Oracle";
	public static final String RAC = "RAC";
	
	public static final String DBFILES = "DBFiles";
	public static final String VERSION = "Version";	
	public static final String SPFILE = "Spfile";	
	
	public static final String IP = "IP";

	// For RAC - OPS
	public static final String DBNAME = "DBName";
	public static final String INSTANCES = "Instances";
    public static final String DATABASES = "Databases";
		
	//// Used for parsing values from command output
	public static final String STARTINSTANCE = "STARTINSTANCE";
	public static final String ENDINSTANCE = "ENDINSTANCE";

	public static final String STARTLISTENER = "STARTLISTENER";
	public static final String ENDLISTENER = "ENDLISTENER";

    public static final String STARTDB = "STARTDB";
    public static final String ENDDB = "ENDDB";	

	public static final String ZONE="Zone";
	/**
		Helper method for preparing discovered objects for discovering all SID,
		owner, home and version for a Oracle db on a system using the server agent
		@param system The system(host) on which Oracle db instances are to be discovered
		@param repository Repository reference to be used for look up
		@return  Vector of discovered DiscoveredObject objects   
		@exception vrts.vxcs.wizards.util.DiscoveryException if discovery failed 
	*/
	public static Vector discoverSid_Home_Owner(String system, 
												Repository repository)
		throws ConnectException, IOException, DiscoveryException
	{
		AttributeDiscoverer discoverer = new AttributeDiscoverer(SID_HOME_OWNER,
																 ORACLE, system, 
																 repository);
		discoverer.doDiscovery();
		Vector discoveredValues = discoverer.getDiscoveredValues();

		// Null from the discoverer is passed on as null. Output with no marked blocks gives an
		// empty vector instead.
		if (discoveredValues == null)
			return null;
		
		Vector attrs = new Vector();
		String line = null;
		DiscoveredObject object = null;
		for (Enumeration elements = discoveredValues.elements();
			 elements.hasMoreElements();)
		{
			StringTokenizer st = new StringTokenizer(
				elements.nextElement().toString(), "\r\n");
			// Only the first line of each element is checked for the marker, and elements before a
			// marker are skipped. An element holding only line breaks makes nextToken throw
			// NoSuchElementException, which is not caught here.
			if (!st.nextToken().trim().equalsIgnoreCase(STARTINSTANCE))
			{
				continue;
			}
			// The element right after STARTINSTANCE is the instance line. It is compared with
			// ENDINSTANCE as is, without trimming, and it throws NoSuchElementException if the
			// output ends at the marker.
			line = (String) elements.nextElement();
			if (line.equalsIgnoreCase(ENDINSTANCE))
			{
				continue;
			}
			// If this returns null, the rest of the block is not consumed here. The loop then
			// skips those elements until the next STARTINSTANCE.
			object = parseOracleInfo(line);
			if (object != null)
			{
				// The order matters here. The status line always follows the instance line and is
				// consumed even when it is not an error, so it never lands among the data files.
				getDiscoveryStatus(elements, object);
				parseDatabaseFiles(elements, object);
				object.setSystem(system);
				
				LogWriter.writeLogMsg("OracleDiscovery.discoverSid_Home_Owner(): " +
									  object);
				attrs.addElement(object);				
			}	
		}
		
		return attrs;
	}
	
	/**
		Helper method for parsing out software and instance information
		from a line of output from oracle discovery script
		@param line One text line from output
		@return DiscoveredObject object representing an oracle instance
		on this line
	*/
	private static DiscoveredObject parseOracleInfo(String line)
	{
		String sid = null;
      	String owner = null;
        String home = null;
        String version = null;
        String spfile=null;
		String zone = null;
        
        DiscoveredObject object = new DiscoveredObject();
        try
        {
            StringTokenizer inner = new StringTokenizer(line);
		
            sid = inner.nextToken();
            // Tokens are expected in the order sid, owner, home, zone, version and optional
            // spfile. For example, "db1 ora /opt/h z1 10.2 /opt/h/sp.ora" gives six attributes.
            // With fewer than five tokens the method returns null, and tokens after the sixth are
            // ignored.
            owner = inner.nextToken();
            home = inner.nextToken();
            zone = inner.nextToken();
            version = inner.nextToken();
			if(inner.hasMoreTokens())
				spfile=inner.nextToken();
        }
        catch (NoSuchElementException e)
        {
			LogWriter.writeLogMsg("OracleDiscovery.parseOracleInfo(): " +
                "Exception in parsing oracle discovery output: " + 
                e.getMessage());
			e.printStackTrace();
            return null;
        } 
		object.setName(sid);
		object.setType(ORACLE);
        object.addAttr(SID, sid);
		object.addAttr(OWNER, owner);
		object.addAttr(HOME, home);
		object.addAttr(VERSION, version);
		object.addAttr(ZONE, zone);			
		if(spfile!=null)
			object.addAttr(SPFILE, spfile);
			
		return object;		        
	}

	/**
		Helper method for scanning for discovery status
		@param elements Enumeration of discovery output elements
		@param object DiscoveredObject with which the parsed
		information should be stored
	*/
	public static void getDiscoveryStatus(Enumeration elements, 
										  DiscoveredObject object)
	{
		// This always consumes exactly one element, whatever it holds. It throws
		// NoSuchElementException if none is left.
		String line = (String) elements.nextElement();
		// For "ERROR:a:b" the stored message is "a", the text between the first and second colon.
		// A line of just "ERROR" with no colon makes the second nextToken throw.
		if (line.startsWith("ERROR")) {
			StringTokenizer inner = new StringTokenizer(line, ":");
			inner.nextToken();
			object.setErrorMsg(inner.nextToken());
		}
	}
		
	/**
		Helper method for parsing datafile names from output
		@param elements Enumeration of discovery output elements
		@param object DiscoveredObject with which the parsed
		Data file names should be stored
	*/
	private static void parseDatabaseFiles(Enumeration elements, 
										   DiscoveredObject object)
	{
		// Datafiles
		Vector dbFiles = new Vector();
		String line  = null;
		// Reads until ENDINSTANCE or the end of the output. Only the trimmed first line of each
		// element is kept, and the ENDINSTANCE marker itself is not stored.
		while (elements.hasMoreElements())
		{
			line = elements.nextElement().toString();
			StringTokenizer st = new StringTokenizer(line, "\r\n");
			line = st.nextToken().trim();
			if (!line.equalsIgnoreCase(ENDINSTANCE)) {
				dbFiles.addElement(line);
			}
			else {
				break;
			}
		}
		object.addAttr(DBFILES, dbFiles);		
	}
	
	/**
		Helper method for preparing a vector of discovered DiscoveredObject 
		objects for discovering all the listener, their IP address, owner 
		and home on a system using the server agent
		@param system The System for which Oracle listener needs to be discovered
		@param crsip	CRS vip address or hostname
		@param repository Repository reference to be used for look up  
		@return Vector of discovered DiscoveredObject objects    
		@exception vrts.vxcs.wizards.util.DiscoveryException if discovery failed 
	*/
	public static Vector discoverListener_Home_Owner(String system, 
													 String crsip, 
													 Repository repository)
		throws ConnectException, IOException, DiscoveryException
	{
		AttributeDiscoverer discoverer = 
			new AttributeDiscoverer(LISTENER_HOME_OWNER+crsip, 
									ORACLE, system, repository);
		discoverer.doDiscovery();
		Vector discoveredValues = discoverer.getDiscoveredValues();
		
		if (discoveredValues == null)
			return null;
		
		Vector attrs = new Vector();
		String line = null;
		DiscoveredObject object = null;
		for (Enumeration elements = discoveredValues.elements();
			 elements.hasMoreElements();)
		{
			StringTokenizer st = new StringTokenizer(
				elements.nextElement().toString(), "\r\n");
			if (!st.nextToken().trim().equalsIgnoreCase(STARTLISTENER))
			{
				continue;
			}
			line = (String) elements.nextElement();
			if (line.equalsIgnoreCase(ENDLISTENER))
			{
				continue;
			}
			object = parseLsnrInfo(line);
			if (object != null)
			{
				Vector instances = parseInstances(elements, object);
				object.setSystem(system);
				object.addAttr(INSTANCES, instances);
				
				LogWriter.writeLogMsg("OracleDiscovery.discoverListener_Home_Owner(): " + 
									  object);
				attrs.addElement(object);				
			}	
		}
		
		return attrs;
	}
	
	/**
		Helper method for parsing out listener information
		from a line of output from oracle listeners discovery 
		script
		@param line One single line of output
		@return DiscoveredObject object representing an oracle listener
	*/ 	
	private static DiscoveredObject parseLsnrInfo(String line)
	{
		String listener = null;
      	String owner = null;
        String home = null;
        String ip = null;
        String tns = null;
		String zone = null;
		Vector ips = new Vector();
		
        DiscoveredObject object = new DiscoveredObject();
        try
        {
            StringTokenizer inner = new StringTokenizer(line);
            listener = inner.nextToken();
            owner = inner.nextToken();
            home = inner.nextToken();
			// Tokens are expected as listener, owner, home, TNS admin and zone. With fewer than
			// five tokens the method returns null.
			tns = inner.nextToken();
            zone = inner.nextToken();
			// Every token after the fifth is a host name for the listener. Names that fail to
			// resolve are dropped. Names that resolve to an address already collected are kept
			// once, so the IP vector may be empty.
			while (inner.hasMoreTokens()) {
				ip = resolveIP(inner.nextToken());
				if ((ip != null) && (!ips.contains(ip)))
					ips.addElement(ip);
          	}
        }
        catch (NoSuchElementException e)
        {
			LogWriter.writeLogMsg("OracleDiscovery.parseLsnrInfo(): Exception in parsing listener discovery output: " + e.getMessage());
			e.printStackTrace();
            return null;
        } 
		object.setName(listener);
		object.setType(LISTENER);
        object.addAttr(LISTENER, listener);
		object.addAttr(OWNER, owner);
		object.addAttr(HOME, home);
		object.addAttr(TNSADMIN, tns);
		object.addAttr(IP, ips);
		object.addAttr(ZONE, zone);
			
		return object;		        
	}
	
	
	/**
		Helper method for parsing out echo'd instances for 
		a listener
		@param elements Enumeration of discovery output elements
		@param object Discovered listener object
	*/ 
	private static Vector parseInstances(Enumeration elements,
										 DiscoveredObject object)
	{
		String line = null;
		Vector detailed = new Vector();
		// Same scan as for data files, but it stops at ENDLISTENER. Each stored line is one echoed
		// instance for this listener.
		while (elements.hasMoreElements()) {
			line = elements.nextElement().toString();
			StringTokenizer st = new StringTokenizer(line, "\r\n");
			line = st.nextToken().trim();
			if (!line.equalsIgnoreCase(ENDLISTENER)) {
				detailed.addElement(line);
			}
			else {
				break;
			}
		}
		
		return detailed;
	}

	/**
		Helper method for preparing a vector of discovered oracle RAC databases
      	@param system The System on which RAC is to be discovered
		@param repository Repository reference to be used for look up
		@return Vector of discovered DiscoveredObject objects    
		@exception vrts.vxcs.wizards.util.DiscoveryException if discovery failed 
	*/
	public static Vector discoverRACDatabases(String system, Repository repository)
		throws ConnectException, IOException, DiscoveryException
	{
		AttributeDiscoverer discoverer = new AttributeDiscoverer(DATABASES,
                                                                 ORACLE, 
                                                                 system, 
                                                                 repository);
		discoverer.doDiscovery();
		Vector discoveredValues = discoverer.getDiscoveredValues();

		if (discoveredValues == null)
            return null;
		
		Vector attrs = new Vector();
		String line = null;
		DiscoveredObject object = null;
        
		for (Enumeration elements = discoveredValues.elements();
             elements.hasMoreElements();)
		{
			StringTokenizer st = new StringTokenizer(
				elements.nextElement().toString(), "\r\n");
			if (!st.nextToken().trim().equalsIgnoreCase(STARTDB))
				continue;

			// A RAC block is STARTDB, the database line and then one status line. Anything after
			// that is skipped by the marker check until the next STARTDB.
			line = (String) elements.nextElement();
			if (line.equalsIgnoreCase(ENDDB))
				continue;
			object = parseRACInstances(line);
			if (object != null)
			{
				getDiscoveryStatus(elements, object);
				object.setSystem(system);
				
				LogWriter.writeLogMsg("OracleDiscovery.discoverRACDatabases(): " +
									  object);
				attrs.addElement(object);				
			}	
        }
		
		return attrs;
	}
	
	/**
		Helper method for parsing database name and instances names 
		from a line of output from oracle discovery script
		@param line One single line of output 
		@return DiscoveredObject object representing an oracle instance
	*/
	public static DiscoveredObject parseRACInstances(String line)
	{
        String db = null;
        
        Vector v = new Vector();
        DiscoveredObject object;
        try
        {
            StringTokenizer inner = new StringTokenizer(line);
            // The first token is the database name and every further token is an instance name. A
            // blank line returns null.
            db = inner.nextToken();
            object = new DiscoveredObject();
            object.setName(db);
            object.setType(RAC);
            object.addAttr(DBNAME, db);
            
            while (inner.hasMoreTokens())
            {
                v.addElement(inner.nextToken());
            }
        }
        catch(NoSuchElementException e)
        {
			LogWriter.writeLogMsg("OracleDiscovery.parseRACInstances(): Exception in parsing RAC discovery output: " + 
                     e.getMessage());
			e.printStackTrace();
            return null;
        }
		
		object.addAttr(INSTANCES, v);
        
		return object;
	}
	
	/**
		Resolves the host to its ip address.
		@param host Host whose IP is required
		@return String which is the IP address for the host
	*/
	
	public static String resolveIP (String host)
	{
		String ip = null;
		try {
			// A literal IP address is returned without a lookup. Any failure, such as an unknown
			// host, yields null, and callers treat null as "skip this host".
			ip = InetAddress.getByName(host).getHostAddress();
		} catch (Exception ex) {}
		return ip;
	}

	/**
		Helper method for preparing for discovering 
		all listener names on a system using the server agent
		@param system System name
		@param repository Repository reference
		@return Vector of discovered objects
		@exception vrts.vxcs.wizards.util.DiscoveryException if discovery failed 
	*/
	public static Vector discoverListenerNames(String system, 
											   Repository repository)
		throws ConnectException, IOException, DiscoveryException
	{
		AttributeDiscoverer discoverer = new AttributeDiscoverer(LISTENER_NAMES,
																 ORACLE, 
																 system, 
																 repository);
		discoverer.doDiscovery();
		Vector discoveredValues = discoverer.getDiscoveredValues();

		if (discoveredValues == null)
			return null;
		
		Vector objects = new Vector();		
		String line  = null;		
		for (Enumeration elements = discoveredValues.elements();
			 elements.hasMoreElements();)
		{
			StringTokenizer st = new StringTokenizer(
				elements.nextElement().toString(), "\r\n");
			// Unlike the block-based methods, every element here is one listener and there are no
			// start or end markers.
			line = st.nextToken().trim();
			
			StringTokenizer inner = new StringTokenizer(line);
			String node = null;
			String owner = null;
			String home = null;
			DiscoveredObject object = new DiscoveredObject();
			// Each element's first line is read as owner, home, then listener name. With fewer
			// than three tokens this throws NoSuchElementException, which is not caught here.
			owner = inner.nextToken();
			home = inner.nextToken();
			node = inner.nextToken();
			object.setName(node);
			object.setType(LISTENER);
			object.setSystem(system);
            object.addAttr(LISTENER, node);
			object.addAttr(OWNER, owner);
			object.addAttr(HOME, home);
			objects.addElement(object);				
		}
		
		return objects;		
	}
	
    /**
		Helper method for getting list of listeners having non-default TNS_ADMIN.
		@param system System name
		@param repository Repository reference
		@return Vector of discovered output lines
		@exception vrts.vxcs.wizards.util.DiscoveryException if discovery failed 
	*/
   public static Vector discoverLsnrsWithNonDefTnsAdmin(String system, 
											   Repository repository)
		throws ConnectException, IOException, DiscoveryException {
            
        AttributeDiscoverer discoverer = new AttributeDiscoverer(LISTENERS_WITH_NONDEF_TNSADMIN,
																 ORACLE, 
																 system, 
																 repository);
		discoverer.doDiscovery();
		Vector discoveredValues = discoverer.getDiscoveredValues();

		if (discoveredValues == null)
			return null;
		
		Vector objects = new Vector();	
		String line  = null;		
		for (Enumeration elements = discoveredValues.elements();
			 elements.hasMoreElements();)
		{
            StringTokenizer st = new StringTokenizer(
				elements.nextElement().toString(), "\r\n");
			// Returns plain strings, the trimmed first line of each element, not
			// DiscoveredObjects.
			line = st.nextToken().trim();
            objects.addElement(line);
        }
        return objects;
    }   
}
