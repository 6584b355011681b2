package vrts.vxcs.wizards.repository;

import java.util.Vector;

import vrts.vxcs.prime.cluster.Cluster;

/**
 * The connection to the cluster on this host.
 */
public class Repository {

	private Cluster m_cluster;

	public Repository() {
		m_cluster = new Cluster();
	}

	public Cluster getCluster() {
		return m_cluster;
	}

	/**
	 * The user the node command servers are asked to run commands for.
	 */
	public Object getCmdClientCredentials() {
		return System.getProperty("user.name");
	}

	public Vector getGroupList() {
		return m_cluster.getGroupList();
	}
}
