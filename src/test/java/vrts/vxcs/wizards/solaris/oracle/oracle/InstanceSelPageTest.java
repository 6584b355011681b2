/*
 * Drives the instance selection page with one instance and one listener that serves it. The tree
 * shows three rows. Ticking rows 1 and 2 marks the listener as chosen for that instance. Next then
 * reaches the instance configuration page with no message box.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JTree;

import org.junit.Before;
import org.junit.Test;

public class InstanceSelPageTest extends WizardTestSupport {

	@Before
	public void node() throws Exception {
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n");
	}

	@Test
	public void selectsAnInstanceAndItsListener() throws Exception {
		write("/var/opt/oracle/node.conf",
				"instance ORA1 oracle " + HOME + " global 10.2.0.1\n"
				+ "listener LISTENER oracle " + HOME + " " + HOME + "/network/admin global 127.0.0.10 ORA1\n");
		start("oragrp");
		JTree tree = find(m_wizard.getPage("INSTANCESELPAGE"), JTree.class);
		assertEquals(3, tree.getRowCount());
		// Row 2's user object is the context's own listener object, so a tick on that row is seen
		// through context().
		assertEquals(context().getLsnrInfo("LISTENER"),
				((javax.swing.tree.DefaultMutableTreeNode) tree.getPathForRow(2).getLastPathComponent()).getUserObject());
		// Rows 1 and 2 are the instance and its listener. A listener's selection is held per
		// instance name.
		tick(1);
		tick(2);
		assertTrue(context().getLsnrInfo("LISTENER").isSelected("ORA1"));
		assertNull(next());
		assertEquals("INSTANCECONFPAGE", current().getPageId());
	}
}
