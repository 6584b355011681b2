/*
 * Holds the state that a wizard's pages share: the repository, the target group name and system
 * list, the repair and read-only flags, and the resources being configured, keyed by name. Pages
 * look resources up here or create them with addResource, which replaces any entry of the same
 * name. Subclasses turn this state into cluster command lines through the abstract write methods.
 * clear() empties the resources and unlink pairs but keeps the group, systems and flags.
 */
package vrts.vxcs.wizards.wizard;

import java.util.Hashtable;
import java.util.Vector;

import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.repository.ResourceLite;

/**
 * Base of the wizard contexts: the repository, the group being configured, its systems and the
 * resources the wizard works on, keyed by name.
 */
public abstract class Context {

	/**
	 * Resource name to ResourceLite; getValidResourceName also checks it so that new names don't
	 * collide.
	 */
	protected Hashtable m_resTable;
	protected Vector m_unlinkPairs;

	private Repository m_repository;
	private String m_groupName;
	private Vector m_systemList = new Vector();
	private boolean m_isRepairMode = false;
	private boolean m_isConfRO = false;

	public Context(Repository repository) {
		m_repository = repository;
		m_resTable = new Hashtable();
		m_unlinkPairs = new Vector();
	}

	public Repository getRepository() {
		return m_repository;
	}

	public void setRepository(Repository repository) {
		m_repository = repository;
	}

	public String getGroupName() {
		return m_groupName;
	}

	public void setGroupName(String groupName) {
		m_groupName = groupName;
	}

	public Vector getSystemList() {
		return m_systemList;
	}

	public void setSystemList(Vector systemList) {
		m_systemList = systemList;
	}

	public boolean isRepairMode() {
		return m_isRepairMode;
	}

	public void setRepairMode(boolean isRepairMode) {
		m_isRepairMode = isRepairMode;
	}

	public boolean isConfRO() {
		return m_isConfRO;
	}

	public void setConfRO(boolean isConfRO) {
		m_isConfRO = isConfRO;
	}

	public void clear() {
		m_resTable.clear();
		m_unlinkPairs.clear();
	}

	public ResourceLite getResource(String name) {
		return (ResourceLite) m_resTable.get(name);
	}

	public Vector getResources() {
		// A new Vector on each call, so callers can change it without touching the table; its
		// order is the hashtable's, not the order in which resources were added.
		return new Vector(m_resTable.values());
	}

	public void addResource(ResourceLite res) {
		m_resTable.put(res.getName(), res);
	}

	public ResourceLite addResource(String name, String type) {
		ResourceLite res = new ResourceLite(name, type);
		addResource(res);
		return res;
	}

	/**
	 * Every character other than a letter, digit, '_' or '-' becomes '_'; a number is added
	 * while this context or the cluster already has a resource of that name.
	 */
	public String getValidResourceName(String name) {
		// For example, "ora db.1" becomes "ora_db_1".
		String valid = name.replaceAll("[^A-Za-z0-9_-]", "_");
		String result = valid;
		// Tries valid, then valid_1, valid_2 and so on, skipping any name taken in this context or
		// in the cluster; this needs a repository whose cluster is set.
		for (int i = 1; m_resTable.containsKey(result)
				|| m_repository.getCluster().getResource(result) != null; i++)
			result = valid + "_" + i;
		return result;
	}

	public void postConfiguration() {
	}

	public abstract boolean isFireDrillGroup();

	public abstract Hashtable getSystemZones();

	public abstract void setSystemZones(Hashtable zones);

	public abstract Hashtable getSortedResList();

	public abstract Vector writeCommands();

	public abstract Vector writeLinkCommands(Vector commands);

	public abstract Vector writeUnlinkCommands(Vector commands);

	public abstract Vector writeDeleteCommands(Vector commands);

	public abstract Vector getChildrenOf(ResourceLite resource);

	public abstract void changeChildName(String oldName, String newName);
}
