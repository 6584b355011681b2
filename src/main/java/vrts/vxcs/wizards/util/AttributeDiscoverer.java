package vrts.vxcs.wizards.util;

import java.io.IOException;
import java.net.ConnectException;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.ipm.ipm.CommandReturn;
import vrts.vxcs.ipm.ipm.GuiCmdClient;
import vrts.vxcs.wizards.repository.Repository;

/**
 * Runs a type's discovery program for one attribute on a system, through that system's command
 * server, and keeps the lines it printed.
 */
public class AttributeDiscoverer {

	private String m_attrName;
	private String m_type;
	private String m_system;
	private Repository m_repository;
	private Vector m_values;

	public AttributeDiscoverer() {
	}

	public AttributeDiscoverer(String attrName, String type, String system, Repository repository) {
		m_attrName = attrName;
		m_type = type;
		m_system = system;
		m_repository = repository;
	}

	public void doDiscovery() throws ConnectException, IOException, DiscoveryException {
		GuiCmdClient client = new GuiCmdClient(m_system,
				m_repository.getCluster().getCmdServerPort(),
				m_repository.getCmdClientCredentials());
		String cmd = "/opt/VRTSvcs/bin/" + m_type + "/discover '" + m_attrName + "'";
		CommandReturn cr = client.sendCommand(cmd, null, true);
		client.cleanup();
		if (cr == null)
			throw new IOException("could not run " + cmd + " on " + m_system);
		if (cr.getReturnValue() != 0)
			throw new DiscoveryException(cr.getReturnBuffer());
		m_values = null;
		StringTokenizer lines = new StringTokenizer(cr.getReturnBuffer(), "\n");
		while (lines.hasMoreTokens()) {
			if (m_values == null)
				m_values = new Vector();
			m_values.addElement(lines.nextToken());
		}
	}

	/**
	 * The lines the program printed, or null when it printed nothing.
	 */
	public Vector getDiscoveredValues() {
		return m_values;
	}

	/**
	 * Runs the command on this machine; null when it cannot be started.
	 */
	public CommandReturn runLocally(String command) {
		try {
			Process proc = new ProcessBuilder("/bin/sh", "-c", command).redirectErrorStream(true).start();
			String out = new String(proc.getInputStream().readAllBytes());
			return new CommandReturn(proc.waitFor(), out);
		}
		catch (Exception e) {
			LogWriter.writeLogMsg("AttributeDiscoverer.runLocally(): " + e.getMessage());
			return null;
		}
	}
}
