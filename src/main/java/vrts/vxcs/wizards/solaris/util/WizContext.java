/*
 * Abstract base for wizard contexts. It collects discovery results, records which resources belong
 * to the current service group, and turns the wizard's state into cluster command strings (haconf,
 * hagrp, hares). Discovery data arrives through the setDiscovered* and addDiscoveredObject
 * methods. Group membership is built by addToMyResources, directly or while restoreLinks walks the
 * live cluster's dependency graph. writeCommands, writeLinkCommands, writeUnlinkCommands and
 * writeDeleteCommands then read the inherited resource table together with that membership and the
 * required flags. In repair mode the existing cluster group is compared against the wizard's
 * settings, and only the differences are emitted as commands.
 */
package vrts.vxcs.wizards.solaris.util;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Vector;

import vrts.vxcs.prime.graphobj.ThorGraphObject;
import vrts.vxcs.prime.group.Group;
import vrts.vxcs.prime.resource.Resource;
import vrts.vxcs.prime.resource.ResourceList;
import vrts.vxcs.wizards.repository.AttributeLite;
import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.repository.ResourceLite;
import vrts.vxcs.wizards.util.DiscoveredObject;
import vrts.vxcs.wizards.util.LogWriter;
import vrts.vxcs.wizards.wizard.Context;

/**
 * 
 * Base WizContext class for the wizards. All wizard contexts 
 * need to extend this class. 
 */
public abstract class WizContext extends Context {
    
	/**
	 * Discovered objects keyed by class name. Each value is a Vector that addDiscoveredObject
	 * appends to.
	 */
	protected Hashtable m_data;	
	/**
	 * Discovered mounts keyed by mount point. A later MountInfo with the same mount point replaces
	 * the earlier one.
	 */
	protected Hashtable m_discMnt;
	/**
	 * Discovered IPs keyed by the string returned by IPInfo.getIP().
	 */
	protected Hashtable m_discIP;
	/**
	 * Group links: parent group name mapped to a Vector of GroupDependency. linkGroups keeps at
	 * most one entry per child group under each parent.
	 */
	protected Hashtable m_grplinks;	
	/**
	 * System name mapped to an Integer zone. setSystemZones may replace this table; a null table
	 * makes writeSystemZoneCommands emit a delete of all zone keys.
	 */
	protected Hashtable m_systemZones;
	protected boolean m_isParallel = false;
	/**
	 * Parent resource type mapped to a Vector of child type names. linkChildren uses it to decide
	 * which cluster children join this group.
	 */
	protected Hashtable m_allowedChTypes;
	/**
	 * Names of the resources that belong to the current group. getSortedResList,
	 * writeDeleteCommands and resetResourcesOfType only act on names in this list.
	 */
	protected Vector m_myRes;
	
	protected boolean m_autoFailover = true;
	/**
	 * TypeDependencies value for the group. While it stays null, writeCommands emits no
	 * TypeDependencies command.
	 */
	protected String m_typeDep = null; 

	/**
	 * When set, getMountPointFor maps paths through this zone before matching them against mount
	 * points.
	 */
	protected ZoneInfo m_zone;

        public ZoneInfo getZone() {
            return m_zone;
        }

        public void setZone(ZoneInfo myZone) {
            m_zone = myZone;
        }

	
	protected String m_eaName;
	protected Vector m_discMounts;
	protected String m_thisHost = null;

	/**
	 * When true, writeCommands skips the PreOnline command and non-repair writeSystemListCommands
	 * skips AutoStartList.
	 */
	private boolean m_isFDGroup = false;	

	// constructor
	public WizContext() {
		// intialize context object
		super(null);

		// init runs here so that every table is non-null before any other method is called.
		init();		
	}

	/**
	 * Replaces every table with a new empty one, which also discards discovery data and allowed
	 * child types. The flags, m_eaName, m_discMounts and the cached host name are left as they
	 * are.
	 */
	public void init() {
		m_data = new Hashtable();
		m_discMnt = new Hashtable();
		m_discIP = new Hashtable();
		m_grplinks = new Hashtable();
		m_allowedChTypes = new Hashtable();

		m_systemZones = new Hashtable();
		m_myRes = new Vector();
	}

	/**
	 * Resets the superclass state, the zones and group membership. Group links, discovered data
	 * and allowed child types survive.
	 */
	@Override
	public void clear() {
		super.clear();	
		m_systemZones = new Hashtable();		
		m_myRes = new Vector();
	}

	/**
	 * Same as clear, but also drops all recorded group links.
	 */
	public void clearAll() {
		super.clear();	
		m_systemZones = new Hashtable();		
		m_myRes = new Vector();
		// Empties the existing table in place instead of allocating a new one.
		m_grplinks.clear();
	}

	public void setGroupParallel(boolean isParallel) {
		m_isParallel = isParallel;
	}

	public boolean isGroupParallel() {
		return m_isParallel;
	}

	public void setAutoFailover(boolean autofailover) {
		m_autoFailover = autofailover;
	}

	public boolean isAutoFailover() {
		return m_autoFailover;
	}

	public void setTypeDependencies(String typeDep) {
		m_typeDep = typeDep;
	}

	public String getTypeDependencies() {
		return m_typeDep;
	}
	
	/**
	 * Get all resources of the specified type. Check and return if there is one
	 * that's the same as the input resource in all aspects defined by the attrs
	 * list. 
	 */
	public ResourceLite checkDuplicateResource(ResourceLite res, String resType, Vector attrs) {	
	    
		// Candidates come from getResourcesOfType, which sorts them by name, so the first matching
		// candidate in name order is returned. A null result means no resource of that type
		// exists.
		Vector vec = getResourcesOfType(resType);
		
		if (vec == null) return null;

		for (int i = 0; i < vec.size(); i++) {
			ResourceLite existRes = (ResourceLite) vec.elementAt(i);

			// don't check itself
			if (existRes.getName().equals(res.getName()))
				continue;

			// get attributes
			Vector attList = null;
			// With attrs null, every attribute of the existing resource is compared; otherwise
			// only the named attributes are.
			if (attrs == null) {
				attList = existRes.getAttrList();
			}
			else {
				attList = new Vector();

				for (int j = 0; j < attrs.size(); j++) 
					attList.addElement(existRes.getAttr(attrs.elementAt(j).toString()));
			}

			// A candidate counts as identical unless some attribute differs. Attributes whose
			// scopes differ between the two resources, or whose scope is neither 1 nor 2, are
			// never compared, so they cannot make the resources differ.
			boolean isSame = true;
			for (int q = 0; q < attList.size(); q++) {
				AttributeLite eaAttr = (AttributeLite) attList.elementAt(q);
				AttributeLite newAttr = res.getAttr(eaAttr.name());
				Hashtable eaVal = eaAttr.getValue();
				Hashtable newVal = newAttr.getValue();
	
				String nv, ev;
				// scope 2: value stored under "GLOBAL", scope 1: value stored per system
				if (newAttr.scope() == 2 && 
						eaAttr.scope() == 2) {
					// Only the first element of each value Vector is compared. For example, GLOBAL
					// values ["x","y"] and ["x"] count as equal.
					nv = (String) ((Vector) newVal.get("GLOBAL")).firstElement();
					ev = (String) ((Vector) eaVal.get("GLOBAL")).firstElement();
 
					if (!ev.equals(nv)) {
						isSame = false;
						break;
					}
				}
				else if (newAttr.scope() == 1 &&
						eaAttr.scope() == 1) {			
					// Per-system values are compared for each system in the context's system list.
					// Example: systems n1 and n2, both resources have "/a" on n1 but differ on n2,
					// so isSame becomes false at n2.
					Vector sysList = getSystemList();

					for (int i1  = 0; i1 < sysList.size(); i1++) {
						nv = (String) ((Vector) newVal.get(sysList.elementAt(i1))).firstElement();
						ev = (String) ((Vector) eaVal.get(sysList.elementAt(i1))).firstElement();
					
						if (!ev.equals(nv)) {
							isSame = false;
							break;
						}
					}

					// The earlier break only leaves the system loop; this one also leaves the
					// attribute loop.
					if (!isSame) 
						break;
				}
			}

			if (isSame)
				return existRes;
		}

		return null;
	}

	/**
	 * Splits the current group's resources into the three categories.
	 */
	@Override
	public Hashtable getSortedResList() {	    
	    return getSortedResList(getGroupName());
	}

	/**
	 * Returns a Hashtable with the keys "application", "network" and "storage". Each value is a
	 * Vector of ResourceLite in alphabetical name order. A resource is included only if it is in
	 * the given group, listed in m_myRes and marked required. Example: a required Mount named "m1"
	 * in the group lands in "storage", and a required IP lands in "network".
	 */
	public Hashtable getSortedResList(String groupname) {
		// hashtable has 3 entries(application, network, storage), containing 
		// corresponding sorted resources list
		// order in list is final order in app group  
		Vector netRes = new Vector();
		Vector storageRes = new Vector();
		Vector appRes = new Vector();
		Hashtable result = new Hashtable();

		Vector resNames = new Vector();
		// Names are copied out and sorted because Hashtable enumeration order is unspecified, and
		// the order of each list is the final order used in the group.
		Enumeration enumer = m_resTable.keys();
		while(enumer.hasMoreElements()) 
			resNames.addElement(enumer.nextElement());	
		
		// sort alphabetically
		Collections.sort(resNames);	

		enumer = resNames.elements();
		while(enumer.hasMoreElements()) {
			String resName = (String) enumer.nextElement();
			ResourceLite res = (ResourceLite) m_resTable.get(resName);			
		
			// check if resource should be included in handler
			if (!res.getGroupName().equals(groupname))
				continue;	

		    	if (!isMyResource(resName)) continue;

			if (!res.isResourceRequired()) continue;
				
			// The listed storage types go to storage, IP and NIC go to network, and every other
			// type goes to application.
			if (res.getType().equals("Disk") || res.getType().equals("Mount") ||
					res.getType().equals("CFSMount") || res.getType().equals("Volume") ||
					res.getType().equals("DiskGroup") || res.getType().equals("CVMVolDg") ||
					res.getType().equals("Share") || res.getType().equals("SRDF")) {

				// add to storage list
				storageRes.addElement(res);
			}
			else if (res.getType().equals("IP") || res.getType().equals("NIC")) {
				// add to network list
				netRes.addElement(res);
			}
			else {
				// add to application list
				appRes.addElement(res);
			}	
		}

		// store vectors into hastable 
		result.put("application", appRes); 		
		result.put("network", netRes); 		
		result.put("storage", storageRes); 		
		
		return result;
	}	

	/**
	 * Get all resources of the specified type and return them.
	 */
	public Vector getResourcesOfType(String resType) {

		// Returns null rather than an empty Vector when there is no resource table or no resource
		// matches; callers test for null.
		if (m_resTable == null)
			return null;

		Vector resNames = new Vector();
		Enumeration enumer = m_resTable.keys();
	
		while(enumer.hasMoreElements()) 
    		resNames.addElement(enumer.nextElement());	
		
		// sort alphabetically
		Collections.sort(resNames);	

		// Created lazily, so a type with no resources leaves this null.
		Vector typeList = null;

		enumer = resNames.elements();
		while(enumer.hasMoreElements()) {
			String resName = enumer.nextElement().toString();
			ResourceLite res = (ResourceLite) m_resTable.get(resName);

			if (res.getType().equals(resType)) {
				if (typeList == null)
					typeList = new Vector();				

				typeList.addElement(res);
	    		}
    	}

		return typeList;
	}

	/**
	 * Returns an empty string when no name has been set, never null.
	 */
	public String getEAName() {
		if (m_eaName != null)
			return m_eaName;
		
		else return "";
	}

	/**
	 * Does nothing if either name is missing from the context's resources. Otherwise the parent
	 * gains a Dependency of the given type on the child.
	 */
	public void linkResources(String parentName, String childName, int dependencyType) {
		ResourceLite parent = getResource(parentName); 
		if (parent != null) {
			ResourceLite child = getResource(childName);

			if (child != null) 
				parent.addChild(new Dependency(child, dependencyType));
		}
	}

	/**
	 * Records a link from parentGroup to childGroup. Linking the same pair again replaces the type
	 * instead of adding a second entry. Example: linking P to C with type t1 and then with t2
	 * leaves one entry of type t2.
	 */
	public void linkGroups(String parentGroup, String childGroup, String depType) {
		// save egrp links
		Vector vec = (Vector) m_grplinks.get(parentGroup);

		if (vec == null)
			vec = new Vector(); 

		// check if link to corresponding eagrp already exists
		GroupDependency grpDep =  getGroupDependency(vec, childGroup);

		if (grpDep == null)
			vec.addElement(new GroupDependency(childGroup, depType));
		else 
			grpDep.setDependencyType(depType);

		// The put is needed when the Vector was newly created; for an existing Vector it stores
		// the same object again.
		m_grplinks.put(parentGroup, vec);
	}

	/**
	 * Emits "hagrp -link parent child type" for each recorded link, unless in repair mode, where
	 * nothing is added. Parents follow Hashtable enumeration order; children under one parent
	 * follow their insertion order.
	 */
	public Vector writeGroupLinkCommands(Vector commands) {
		// now write all group link commands
		if (!isRepairMode()) {
		    Enumeration enumer = m_grplinks.keys();
		    
		    while (enumer.hasMoreElements()) {
				String parentGroup = (String) enumer.nextElement();
				Vector vec = (Vector) m_grplinks.get(parentGroup);				
				
				for (int i = 0; i < vec.size(); i++) {
				    GroupDependency gDep = (GroupDependency) vec.elementAt(i);
				    String child = gDep.getChild();
				    String dep = gDep.getDependencyType();
				    
				    String cmd = "hagrp -link " + parentGroup + " " + child + " " + dep;
				    commands.addElement(cmd);
				}
		    }
		}

		return commands;
	}	

	/**
	 * Linear search on the child group name. Returns null for a null Vector or when no entry
	 * matches.
	 */
	public GroupDependency getGroupDependency(Vector deps, String child) {			
		if (deps != null) {
			Enumeration elemEnum = deps.elements();

			while (elemEnum.hasMoreElements()) {
				GroupDependency eaDep = (GroupDependency) elemEnum.nextElement();
				if (eaDep.getChild().equals(child))
					return eaDep;
			}
		}

		return null;
	}  		

	/**
	 * A null system is ignored. The zone is stored as an Integer so getSystemZone can read it
	 * back.
	 */
	public void setSystemZone(String system, int zone) {
		if (system != null) {
			m_systemZones.put(system, new Integer(zone));
		}
	}

	/**
	 * Define system zones.
	 */
	@Override
	public void setSystemZones(Hashtable systems) {
		// Stores the caller's table by reference, so later setSystemZone calls write into that
		// same table.
		m_systemZones = systems;
	}
	
	/**
	 * A system with no recorded zone reports zone 0.
	 */
	public int getSystemZone(String system) {
		Integer i = (Integer) m_systemZones.get(system);
		if (i != null)
			return i.intValue(); 
		
		return 0;	
	}

	/**
	 * Returns system zones.
	 */
	@Override
	public Hashtable getSystemZones() {
		return m_systemZones;
	}	

	/**
	 * Non-repair example: systems [n1, n2] give "SystemList -add n1 0 ", "SystemList -add n2 1 "
	 * and, unless this is a fire drill group, "AutoStartList n1 n2 ". The list index becomes the
	 * priority.
	 */
	protected Vector writeSystemListCommands(Vector commands) {		
		if (!isRepairMode()) {
			// write system list
			for (int i = 0; i < getSystemList().size(); i++) {
				String cmd = "hagrp -modify " + getGroupName() + " SystemList -add ";
				String sys = getSystemList().elementAt(i).toString();

				commands.addElement(cmd + sys + " " + i + " ");
			}

			System.out.println("is firedrill " + isFireDrillGroup());

			if (!isFireDrillGroup()) {							
				String cmd = "hagrp -modify " + getGroupName() + " AutoStartList ";
	
				for (int i = 0; i < getSystemList().size(); i++) 
					cmd += getSystemList().elementAt(i) + " ";
				
				commands.addElement(cmd);
			}
		}
		else {
			// write system list
			Group group = getRepository().getCluster().getGroup(getGroupName());
			// In this branch oldList holds the wizard's system list (the desired state) and
			// newList holds the cluster group's current list. Example: cluster [a, b], wizard [b,
			// c] gives "-delete a", "-update b 0", "-add c 1" and AutoStartList " b c".
			Vector oldList = getSystemList();
			Vector newList = CommonUtils.getGroupSystemList(group);

			for (int i = 0; i < newList.size(); i++) {
				String sys = (String) newList.elementAt(i);

				if (!oldList.contains(sys)) {
					String cmd = "hagrp -modify " + getGroupName();
					commands.addElement(cmd + " SystemList -delete " + sys);
				}
			}

			// add/update new system list
			for (int i = 0; i < oldList.size(); i++) {
				String eaSys = (String) oldList.elementAt(i);
	
				if (!newList.contains(eaSys)) {
					String cmd = "hagrp -modify " + getGroupName() + " SystemList -add ";
					commands.addElement(cmd + eaSys + " " + i);
				}
				else {
					String cmd = "hagrp -modify " + getGroupName(); 
					commands.addElement(cmd + " SystemList -update " + eaSys + " " + i);
				}
			}	

			// now write ha group auto start list
			String cmd = "hagrp -modify " + getGroupName() + " AutoStartList ";
			// In repair mode AutoStartList is written whether or not this is a fire drill group.
			for (int i = 0; i < oldList.size(); i++) 
				cmd += " " + oldList.elementAt(i);
					
			commands.addElement(cmd);
		}

		return commands;
	}		

	@Override
	public boolean isFireDrillGroup() {
		return m_isFDGroup;
	}

	public void setFireDrill(boolean isFD) {
		m_isFDGroup = isFD;	
	}

	// writes command for adding new and changing existing vcs system zones
	private Vector writeSystemZoneCommands(Vector commands) {
		// With a null zone table, all zone keys are deleted and nothing else is written.
		Hashtable newList = getSystemZones();

		if (newList == null) {
			// delete existing system zones
			String cmd = "hagrp -modify " + getGroupName() + " SystemZones -delete -keys"; 
			commands.addElement(cmd);

			return commands;
		}

		// Repair mode writes only the differences from the live group's zones. Example: cluster
		// {a:0, b:1}, wizard {b:0, c:1} gives "-delete a", "-update b 0" and "-add c 1".
		if (isRepairMode()) {
			Group group = getRepository().getCluster().getGroup(getGroupName());
			Hashtable oldList = CommonUtils.getSystemZones(group);

			if (oldList != null) {
				Iterator iter = oldList.keySet().iterator();
				while (iter.hasNext()) {
					String system = (String) iter.next();
					Integer newZone = (Integer) newList.get(system);

					if (newZone == null) { 
						String cmd = "hagrp -modify " + getGroupName();
						commands.addElement(cmd + " SystemZones -delete " + system);
					}		
					else {
						int oldZone = ((Integer) oldList.get(system)).intValue();
					
						if (oldZone != newZone.intValue()) {
							// update zone in configuration
							String cmd = "hagrp -modify " + getGroupName();
							commands.addElement(cmd + " SystemZones -update " + system + 
									" " + newZone);
						}
					}
				}
			}

			// add zones for this group
			Iterator iter = newList.keySet().iterator();
			// Adds zones for systems that have no zone in the cluster yet; changed zones were
			// already updated in the loop above.
			while (iter.hasNext()) {
				String system = (String) iter.next();
				Integer oldZone = (oldList == null) ? null : (Integer) oldList.get(system);
				Integer newZone = (Integer) newList.get(system);

				if (oldZone == null) { 
					String cmd = "hagrp -modify " + getGroupName();
					commands.addElement(cmd + " SystemZones -add " +
							system + " " + newZone.intValue());
				}
			}
		}
		else {
			// add zones for this group
			Iterator iter = newList.keySet().iterator();
			// Outside repair mode every zone is written as an add.
			while (iter.hasNext()) {
				String system = (String) iter.next();
				Integer zone = (Integer) newList.get(system);

				String cmd = "hagrp -modify " + getGroupName();
				commands.addElement(cmd + " SystemZones -add " +
						system + " " + zone);
			}
		}

		return commands;
	}

	@Override
	public Vector writeCommands() {   
	    // Command order is: make the configuration writable, create the group and set its
	    // attributes, system list, system zones, resource commands, then enable and online other
	    // groups.
	    Vector commands = new Vector();
	    
	    // If the cluster configuration is read-only, "haconf -makerw" goes first and
	    // setConfRO(true) records that the configuration was opened.
	    if (!getRepository().getCluster().isConfigReadWrite()) {
	    	commands.addElement("haconf -makerw");
	    	setConfRO(true);
	    }

	    // Group creation and the PreOnline, Parallel, AutoFailOver and TypeDependencies settings
	    // are emitted only for a new group, not in repair mode.
	    if (!isRepairMode()) {
	    	commands.addElement("hagrp -add " + getGroupName());
		
	    	String cmd = null;

	    	// enable the PreOnline trigger
	    	if (!isFireDrillGroup()) {
	    	    cmd = "hagrp -modify " + getGroupName() + " PreOnline 1";
	    	    commands.addElement(cmd);
	    	}	

	    	// set this group as parallel
	    	if (isGroupParallel()) {
	    	    cmd = "hagrp -modify " + getGroupName() + " Parallel 1";
	    	    commands.addElement(cmd);
	    	}
	    	
	    	System.out.println("auto failover " + isAutoFailover());
	    	
	    	if (!isAutoFailover()) {
	    	    cmd = "hagrp -modify " + getGroupName() + " AutoFailOver " + 0;	
	    	    commands.addElement(cmd);
	    	}
	    	
	    	System.out.println("type dep " + getTypeDependencies());
	    	
	    	if (getTypeDependencies() != null) {
	    	    cmd = "hagrp -modify " + getGroupName() + " TypeDependencies " + getTypeDependencies();
	    	    commands.addElement(cmd);
	    	}
	    }	

	    // write system list commands
	    writeSystemListCommands(commands);

	    // write vcs systemzone commands
	    writeSystemZoneCommands(commands);	
	    
	    // Holds the other groups that own new resources. Each such resource gets "Enabled 1", and
	    // each of those groups is brought online once, after all resource commands.
	    Vector initGroups = new Vector();
	    // write resource commands
	    Enumeration enumer = m_resTable.keys();
	    while(enumer.hasMoreElements()) {
		String resName = enumer.nextElement().toString();
		ResourceLite res = (ResourceLite) m_resTable.get(resName);
		
		if (res.isResourceRequired()) 
		    res.writeCommands(getGroupName(), commands);
		
		if (res.isResourceNew() && !res.getGroupName().equals(getGroupName())) {
		    if (!initGroups.contains(res.getGroupName()))
			initGroups.addElement(res.getGroupName());
		    commands.addElement("hares -modify " + res.getName() + " Enabled 1");
		}
	    }
	    
	    for (int i = 0; i < initGroups.size(); i++) {
		String grp = (String) initGroups.elementAt(i);
		    commands.addElement("hagrp -online " + grp + " -any");
	    }
	    
	    return commands;	
	}
	
	@Override
	public Vector writeLinkCommands(Vector commands) {
	    Enumeration enumer = m_resTable.keys();
	    while(enumer.hasMoreElements()) {
		String resName = enumer.nextElement().toString();
		ResourceLite res = (ResourceLite) m_resTable.get(resName);
		
		Vector children = res.getChildList();
		
		if (children != null) {
		    // create a link
		    Enumeration elemEnum = children.elements();
		    while (elemEnum.hasMoreElements()) {
			Dependency dep = (Dependency) elemEnum.nextElement();			
			ResourceLite child = dep.getChild();
			
			// depExists reflects the live cluster, not the wizard's own dependency list.
			boolean depExists = isDependencyExisting(resName, child.getName());
			
			// A new dependency is linked only if the cluster lacks it, the parent is required and the
			// child is in the same group and required. A dependency still marked existing that is present in the
			// cluster is unlinked.
			if ((dep.getDependencyType() == Dependency.DEP_TYPE_NEW) 
					&& !depExists) {
			    
			    // verify that both resources belong to the same group 
			    if (res.isResourceRequired() && child.getGroupName().equals(res.getGroupName()) &&
				    child.isResourceRequired())
				commands.addElement("hares -link " + res.getName() + " " + child.getName());
			}
			else if (dep.getDependencyType() == Dependency.DEP_TYPE_EXISTING &&
				depExists)
			    commands.addElement("hares -unlink " + res.getName() + " " + child.getName());
		    }
		}
	    }

	    // now write all group link commands
	    writeGroupLinkCommands(commands);

	    // Group links follow all resource link and unlink commands.
	    return commands;
	}   
	    
	/**
	 * Returns true only if both resources exist in the cluster and the parent has a direct child
	 * with the given name. Deeper descendants do not count.
	 */
	public boolean isDependencyExisting(String parentName, String childName) {
	    
	    Resource parent = getRepository().getCluster().getResource(parentName);
	    if (parent == null) return false;
	    
	    Resource child = getRepository().getCluster().getResource(childName);
	    if (child == null) return false;
	   
	    ThorGraphObject[] kids = parent.myChildren();
	    
	    if (kids == null) return false;
	    
	    for (int i = 0; i < kids.length; i++) {
		Resource kid = (Resource)kids[i];
		
		if (kid.name().equals(childName)) return true;
	    }
	    
	    return false;
	}
	
	/**
	 * Write resources unlinking commands. 
	 */
	@Override
	public Vector writeUnlinkCommands(Vector commands) {
	    // Each entry of m_unlinkPairs is a two-element Vector holding the parent name and then the
	    // child name. Entries are emitted in list order, in any mode.
	    for (int i = 0; i < m_unlinkPairs.size(); i++) {
		Vector pair = (Vector) m_unlinkPairs.elementAt(i);
		
		String parent = (String) pair.elementAt(0);
		String child = (String) pair.elementAt(1);
		
		commands.addElement("hares -unlink " + parent + " " + child);
	    }
	    
	    return commands;
	}
	
	@Override
	public Vector writeDeleteCommands(Vector commands) {
	    // A resource is deleted only when it exists in the cluster, is listed in m_myRes and is no
	    // longer marked required. This is how deselecting an existing resource removes it.
	    Enumeration enumer = m_resTable.keys();
	    while(enumer.hasMoreElements()) {
		String resName = enumer.nextElement().toString();
		
		Resource cluRes = getRepository().getCluster().getResource(resName);
		
		if (cluRes == null) continue;
		
		ResourceLite res = (ResourceLite) m_resTable.get(resName);
		
		if (!isMyResource(resName)) continue;
		
		if (!res.isResourceRequired()) {
		    commands.addElement("hares -delete " + resName);
		}
	    }
	    
	    return commands;
	}	
		
	public void setEAName(String eaName){
		m_eaName = eaName;
	}
	
	/**
	 * Skips resources in the current group, so the group's own resources never count as used.
	 */
	public boolean isResourceUsed(String type, String attr, String value) {
	    return isResourceUsed(type, attr, value, getGroupName());
	}
	
	/**
	 * Returns true if a cluster resource of the given type outside excludedGroup has this
	 * attribute value. A String value is compared directly. For a Hashtable value, only the
	 * entries for systems in the context's system list are checked. Values of other kinds never
	 * match.
	 */
	public boolean isResourceUsed(String type, String attr, String value,
			String excludedGroup) {
	    Hashtable resTable = getRepository().getCluster().allResList();
	    
	    if (resTable == null) return false;
	    
	    Enumeration enumer = resTable.keys();
	    
		while(enumer.hasMoreElements()) {
		    Resource vcsRes = (Resource) resTable.get(enumer.nextElement());
		    
		    if (vcsRes.group().name().equals(excludedGroup)) continue;
		    
		    if (vcsRes.type().name().equals(type)) {
			Object attrValue = vcsRes.getAttr(attr).getValueOfAttribute();
			
			if (attrValue instanceof String) {
			    if (((String)attrValue).equals(value))				
				return true;
			}
			else if (attrValue instanceof Hashtable) {
			    Vector sysList = getSystemList();
			    
			    for (int i = 0; i < sysList.size(); i++) {
				String sys = (String) sysList.elementAt(i);
				
				Object val = ((Hashtable) attrValue).get(sys);
				
				if (val instanceof String) {
				    if (((String)val).equals(value)) return true;
				}
			    }
			}
		    }
		}
	    
	    return false;
	}
	
	/**
	 * The name is cached after the first successful lookup. On failure it stays null, is returned
	 * as null, and the lookup runs again on the next call.
	 */
	public String getLocalHostName() {
		if (m_thisHost != null) return m_thisHost;
		
		try {
			m_thisHost = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException uhe) {
			LogWriter.writeLogMsg("WizContext.getLocalHostName(): " + 
					uhe.getMessage());
			uhe.printStackTrace();
		}
		
		return m_thisHost;
	}
	
	public String getBaseIPAddress() {
		String hostName = getLocalHostName();
		return getBaseIPAddress(hostName);
	}
	
	/**
	 * Returns the textual address of the host, or null after logging when the name cannot be
	 * resolved.
	 */
	public String getBaseIPAddress(String hostname) {
		String ipAddr = null;
		
		try {
			InetAddress addr = InetAddress.getByName(hostname);
			ipAddr = addr.getHostAddress();
		}
		catch (UnknownHostException uhe) {
			LogWriter.writeLogMsg("WizContext.getBaseIPAddress(2): " + 
					uhe.getMessage());
			uhe.printStackTrace();
		}
		
		return ipAddr;
	}
	
	/**
	 * For each resource of the given type in the cluster group, marks it as one of this group's
	 * resources and rebuilds the dependency tree below it as existing dependencies.
	 */
	public void restoreLinks(String grpName, String type) {
		ResourceList resList = getRepository().getCluster().getGroupRes(grpName);		
		
		for (int i = 0; i < resList.count(); i++ ) {
			Resource res = (Resource) resList.elementAt(i);
			
			if (res.type().name().equals(type)) {
			    addToMyResources(res.name());
			    linkChildren(res.name());
			}
		}
	}
     
	/**
	 * Recursively copies the cluster's dependency tree under parentName into the context. If
	 * allowed child types are registered for the parent's type, children of any other type are
	 * skipped entirely (neither linked nor descended into), and allowed children join m_myRes. If
	 * none are registered, every child is linked and descended into but none is added to m_myRes.
	 */
	public void linkChildren(String parentName) {
	    Resource parent = getRepository().getCluster().getResource(parentName);
	    Vector allowedTypes = getAllowedChildTypes(parent.type().name());			
	    
	    ThorGraphObject[] kids = parent.myChildren();
	    if (kids != null) {
		int kcount = kids.length;
		
		for (int i = 0; i < kcount; i++) {
		    Resource kid = (Resource) kids[i];
		    
		    if (allowedTypes != null) {
			// ignore if current type of kid is not allowed as a child
			if (!allowedTypes.contains(kid.type().name()))
			    continue;
			
			// add all the resources linking to this app group to group resources list
			addToMyResources(kid.name());
	    	    }
		    
		    // linkResources ignores names missing from the context's table, yet the recursion
		    // below still descends into that child.
		    linkResources(parent.name(), kid.name(), Dependency.DEP_TYPE_EXISTING);
		    
		    if (kid.myChildren() != null && kid.myChildren().length > 0)
			linkChildren(kid.name());
		}
	    }
		
	}	
	
	/**
	 * Each name is added at most once.
	 */
	public void addToMyResources(String resName) {
		if (!m_myRes.contains(resName))
			m_myRes.addElement(resName);
	}

	// checks whether this resource belongs to current group
	public boolean isMyResource(String resName) {
		return m_myRes.contains(resName);
	}	

	/**
	 * Returns null when no child types are registered for the parent type; linkChildren then
	 * accepts every child.
	 */
	public Vector getAllowedChildTypes(String parentType) {
		return (Vector) m_allowedChTypes.get(parentType);
	}	

	public void setAllowedChildTypes(String parentRes, Vector types) {
		m_allowedChTypes.put(parentRes, types);
	}	

	/**
	 * Appends to the list for this class name, creating the list on the first call.
	 */
	public void addDiscoveredObject(String className, DiscoveredObject disObj) {
		Vector objList = (Vector) m_data.get(className); 
		
		if (objList == null)
			objList = new Vector();

		// add to queue
		objList.addElement(disObj);
		m_data.put(className, objList);
	}	

	/**
	 * Copies every element of objList into the saved list; objList itself is not stored.
	 */
	public void addDiscoveredObject(String className, Vector objList) {
		Vector savedList = (Vector) m_data.get(className); 
		
		if (savedList == null)
			savedList = new Vector();

		// add to queue
		savedList.addAll(objList);
		m_data.put(className, savedList);
	}	

	public Vector getDiscoveredObject(String className) {
		return (Vector) m_data.get(className);
	}

	/**
	 * Each entry is stored under its mount point, so repeated mount points keep only the last
	 * MountInfo.
	 */
	public void setDiscoveredMounts(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			MountInfo mntInfo = (MountInfo) vec.elementAt(i);
			m_discMnt.put(mntInfo.getMountPoint(), mntInfo);
		}
	}	

	/**
	 * Returns the mount point names in Hashtable order, unsorted; getMountPointFor sorts its own
	 * copy.
	 */
	public Vector getDiscoveredMounts() {
		Vector list = new Vector();
		Enumeration myEnum = m_discMnt.keys();	

		while (myEnum.hasMoreElements())
			list.addElement((String) myEnum.nextElement());	

		return list;
	}

	public MountInfo getMountInfo(String mntpnt) {
		return (MountInfo) m_discMnt.get(mntpnt);
	}

	public void setDiscoveredIPs(Vector vec) {
		for (int i = 0; i < vec.size(); i++) {
			IPInfo ipInfo = (IPInfo) vec.elementAt(i);
			m_discIP.put(ipInfo.getIP(), ipInfo);
		}
	}	

	public IPInfo getIPInfo(String key) {
		return (IPInfo) m_discIP.get(key);
	}

	/**
	 * A path counts as local if its mount's block device is a /dev/vx volume in disk group rootdg,
	 * or if the device starts with /dev/dsk/c0. Any other device, or a path with no known mount,
	 * gives false.
	 */
	public boolean isPathOnLocalDisk(String path) {
		boolean isOnLocalDisk = false;

		MountInfo info = getMountPointFor(path); 

		if (info != null) {
			String bdev = info.getBlockDev();
                        System.out.println("bdev is " + bdev);
			
			if (bdev.startsWith("/dev/vx")) {
                                System.out.println("under vm");
				String dg = CommonUtils.getDiskGroup(bdev);
				if (dg.equalsIgnoreCase("rootdg")) isOnLocalDisk = true;
			}
			else if (bdev.startsWith("/dev/dsk/c0")) {
                                System.out.println("checking normal dg");
				isOnLocalDisk = true;
                        }

		}

		return isOnLocalDisk;
	}

	// return corresponding mount point info for the given file
	public MountInfo getMountPointFor(String file) {
		// Returns the most specific mount point containing the file. Among mount points that are
		// prefixes of the same path, the longer one sorts later, so scanning backwards finds the
		// longest match first. Example: mounts "/", "/opt" and "/opt/app" with file "/opt/app/bin"
		// return "/opt/app".
		Vector mountList = getDiscoveredMounts();

		if (m_zone != null) {
		    file = m_zone.getAbsolutePath(file); 
		}

		// sort from less to more precise 
		Collections.sort(mountList);

		for (int i = mountList.size() - 1; i >= 0; i--) {
			String mntpnt = (String) mountList.elementAt(i);

			MountInfo info = getMountInfo(mntpnt);
			
			// The trailing slash stops "/opt" from matching "/optx"; "/" already ends in a slash
			// and matches any absolute path.
			String mppath = mntpnt;
			if (mntpnt.endsWith("/") == false)
				mppath = mntpnt + "/";
			
			if (file.equals(mntpnt) || file.startsWith(mppath))
				return info;
		}

		return null;
	}
	
	/**
	 * Checks whether the required types are installed. Returns null if
	 * all are installed, otherwise the list of missing ones. 
	 */
	public abstract String areTypesInstalled();

	/**
	 * Returns the first resource of the type, in name order, whose attribute matches value. A
	 * String value is compared with the first GLOBAL element. For a Hashtable value, every system
	 * key in it must match the resource's first per-system element, so an empty Hashtable matches
	 * the first resource. A resource lacking the needed value ends the search with null, and a
	 * value of any other kind gives null.
	 */
	public ResourceLite getResourceWithAttr(String resType, String attr, Object value) {
	    Vector vec = getResourcesOfType(resType);
	    ResourceLite assRes = null;
	    
	    if (null != vec) {
		for (int i = 0; i < vec.size(); i++) {
		    ResourceLite res = (ResourceLite) vec.elementAt(i);
		    
		    Hashtable attrVal = res.getAttrValue(attr);
		    
		    if (value instanceof String) {
			String resInfo = (String) value;
			
			Vector av = (Vector) attrVal.get("GLOBAL");
			
			if (null == av) 
			    return null;
			
			String val = (String) av.firstElement();
			
			if (val.equals(resInfo)) 
			    return res;
		    }
		    else if (value instanceof Hashtable) {			
			assRes = res;
			Hashtable assValues = (Hashtable) value;
			
			Enumeration enumer = assValues.keys();
			
			boolean allMatch = true;
			
			while (enumer.hasMoreElements()) {
			    String sys = (String)enumer.nextElement();
			    
			    Vector av = (Vector) attrVal.get(sys);

			    if (null == av) 
				return null;
			    
			    String val = (String)av.firstElement();

			    String resInfo = (String)assValues.get(sys);
			    
			    if (!val.equals(resInfo)) {
				assRes = null;
				
				allMatch = false;

				break;
			    }
			}
			
			if (allMatch)
			    return assRes;
		    }
		}
	    }
	    
	    // Reached only when no resource matched; assRes is null at this point.
	    return assRes; 
	}
	
	/**
	 * Marks every resource of the type that belongs to this group as not required. Unless it is
	 * marked required again, it is then left out of sorted lists and resource commands, and
	 * deleted by writeDeleteCommands if it exists in the cluster.
	 */
	public void resetResourcesOfType(String resType) {
		Vector vec = getResourcesOfType(resType);

		if (vec != null) {
			for (int i = 0; i < vec.size(); i++) {
				ResourceLite res = (ResourceLite) vec.elementAt(i);

				if (isMyResource(res.getName()))
					res.setResourceRequired(false);
			}
		}
	}

	/**
	 * Returns the names of children linked by new dependencies that are in the same group and
	 * required. Existing dependencies are ignored. The result is an empty Vector, never null.
	 */
	@Override
	public Vector getChildrenOf(ResourceLite resource){
		Vector chRes = new Vector();

		Vector children = resource.getChildList();
		
		if ( null == children || children.size() == 0)
			return chRes;

		for (int i = 0; i < children.size(); i++) {
			Dependency dep = (Dependency) children.elementAt(i);
			
			if (dep.getDependencyType() == Dependency.DEP_TYPE_NEW) {
				ResourceLite child = dep.getChild();
				
				// verify that both resources belong to the same
				// group
				
				if (
						child.getGroupName().equals(resource.getGroupName()) && child.isResourceRequired()
				   )
					chRes.addElement(child.getName());
			}
		}

		return chRes;
	}

	/**
	 * Renames, via setName, every dependency child called oldName across all resources' child
	 * lists. The result of getResources is used as-is for the scan.
	 */
	@Override
	public void changeChildName(String oldName, String newName) {
		
		Vector resources = getResources(); 

		if ( null == resources )
			return;

		for (int i = 0; i < resources.size(); i++){
			ResourceLite resource = (ResourceLite) resources.elementAt(i);

			Vector children = resource.getChildList();
	
			if ( null != children )

				for (int j = 0; j < children.size(); j++){
					Dependency dep = (Dependency)children.elementAt(j);
					ResourceLite child = dep.getChild();
					if ( child.getName().equals(oldName) )
						child.setName(newName);
				}
		}
	}

}
