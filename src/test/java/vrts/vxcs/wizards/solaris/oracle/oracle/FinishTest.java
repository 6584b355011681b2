/*
 * Runs the Oracle wizard end to end on a test cluster whose received commands are kept in
 * clusterFile, then checks what Finish sends. fill discovers two instances and listeners with
 * their data on one mounted volume, selects everything, fills two table cells and steps to the
 * last page. The tests check the group setup commands and links, that a refused command keeps the
 * window open with no links sent, and the context's group option, link and unlink lines called
 * directly.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.repository.Repository;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;

public class FinishTest extends WizardTestSupport {

	/** Two instances, a listener each, data on one volume mount; all selected, ORA1 given values. */
	private void fill(String... commands) throws Exception {
		cluster(commands);
		// The shared tail of both listener lines; appending 1 and 2 gives the SID list, tying
		// LISTENER to ORA1 and LSNR2 to ORA2.
		String l = " oracle " + HOME + " " + HOME + "/network/admin global 127.0.0.10 ORA";
		// Both data files lie under ROOT/oradata, which the mnttab below puts on volume oravol of
		// disk group oradg.
		write("/var/opt/oracle/node.conf", "instance ORA1 oracle " + HOME + " global 10.2.0.1\n"
				+ "instance ORA2 oracle " + HOME + " global 10.2.0.1\n"
				+ "datafile ORA1 " + dir("/oradata") + "/system01.dbf\n"
				+ "datafile ORA2 " + ROOT + "/oradata/users01.dbf\n"
				+ "listener LISTENER" + l + "1\nlistener LSNR2" + l + "2\n");
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n"
				+ "/dev/vx/dsk/oradg/oravol " + ROOT + "/oradata vxfs rw,largefiles 0\n");
		// Systems are given as sysB and then sysA; the expected SystemList priorities 0 and 1
		// follow that order.
		start("oragrp", "sysB", "sysA");
		// Rows 1 to 4 are ORA1, its listener, ORA2 and its listener.
		for (int row = 1; row <= 4; row++)
			tick(row);
		// next() gives the message shown, so null means the page let Next through.
		assertNull(next());
		// Sets ORA1's Pfile on this page; the next page's table takes ORA1's EnvFile, whose space
		// makes it go out quoted.
		onEdt(() -> find(current(), JTable.class).setValueAt("/p/initORA1.ora", 0, 1));
		assertNull(next());
		onEdt(() -> find(current(), JTable.class).setValueAt("/etc/ora env", 0, 1));
		// Five more pages pass before Finish.
		for (int i = 0; i < 5; i++)
			assertNull(next());
	}

	@Test
	public void finishMakesTheGroup() throws Exception {
		fill();
		// Only the text after this length is what Finish sent.
		int seed = clusterFile().length();
		assertNull(finish());
		assertFalse(m_wizard.isDisplayable());
		List<String> sent = Arrays.asList(clusterFile().substring(seed).split("\n"));
		assertEquals(List.of("haconf -makerw", "hagrp -add oragrp", "hagrp -modify oragrp PreOnline 1",
				"hagrp -modify oragrp SystemList -add sysB 0", "hagrp -modify oragrp SystemList -add sysA 1",
				"hagrp -modify oragrp AutoStartList sysB sysA"), sent.subList(0, 6));
		assertEquals("haconf -dump -makero", sent.get(sent.size() - 1));
		// The mount resource name is the mount point without its leading slash, with each '/'
		// turned into '-'.
		String m = "Mount-" + (ROOT + "/oradata").substring(1).replace('/', '-');
		// links need both ends, so they show the adds
		assertTrue(sent.containsAll(List.of("hares -add Oracle-ORA1 Oracle oragrp",
				"hares -modify Oracle-ORA1 Pfile /p/initORA1.ora", "hares -modify Oracle-ORA1 EnvFile \"/etc/ora env\"",
				"hares -modify " + m + " MountOpt rw,largefiles",
				"hares -modify IP-127_0_0_10 Device lo", "hares -link Oracle-ORA1 Netlsnr-LISTENER",
				"hares -link Oracle-ORA2 " + m, "hares -link " + m + " Volume-oradg-oravol",
				"hares -link Volume-oradg-oravol DG-oradg", "hares -link Netlsnr-LSNR2 IP-127_0_0_10")));

		// Starting again on the existing group reads the saved state back: the system order, the
		// listener selection and the Pfile.
		start("oragrp");
		assertEquals(List.of("sysB", "sysA"), context().getSystemList());
		assertTrue(context().getLsnrInfo("LSNR2").isSelected("ORA2"));
		assertEquals("/p/initORA1.ora", context().getInstanceInfo("ORA1").getPfile());
	}

	@Test
	public void aRefusedCommandStopsFinish() throws Exception {
		// An Oracle ArgList without Encoding makes the cluster refuse the wizard's Encoding line.
		fill("hatype -modify Oracle ArgList Sid Owner Home Pfile StartUpOpt ShutDownOpt EnvFile AutoEndBkup "
				+ "DetailMonitor User Pword Table MonScript MonitorOption ContainerName");
		// Finish runs on a task because the error dialog is modal; answer presses OK and returns
		// the dialog's text.
		Task t = later(() -> m_wizard.getControlBar().getFinishButton().doClick());
		String msg = t.answer(JOptionPane.OK_OPTION);
		t.join();
		assertTrue(msg, msg.matches("resource Oracle-ORA. has no attribute Encoding.*"));
		// The refusal comes before the link lines, so none were sent, and the window is still
		// open.
		assertTrue(m_wizard.isDisplayable());
		assertFalse(clusterFile().contains("hares -link"));
	}

	@Test
	public void writesGroupOptionsAndLinks() throws Exception {
		// The cluster already holds P, C and E, with P linked to C and to E.
		cluster("hagrp -add g", "hares -add P IP g", "hares -add C NIC g", "hares -add E NIC g", "hares -link P C",
				"hares -link P E");
		OracleContext c = new OracleContext();
		c.setRepository(new Repository());
		c.setGroupName("g");
		c.setSystemList(new Vector(List.of("sysB", "sysA")));
		// These options make the Parallel, AutoFailOver and TypeDependencies lines, which come
		// after the add and before the SystemList entries.
		c.setGroupParallel(true);
		c.setAutoFailover(false);
		c.setTypeDependencies("Oracle Netlsnr");
		c.setFireDrill(true);
		// Lines are trimmed before the comparison.
		assertEquals(List.of("haconf -makerw", "hagrp -add g", "hagrp -modify g Parallel 1",
				"hagrp -modify g AutoFailOver 0", "hagrp -modify g TypeDependencies Oracle Netlsnr",
				"hagrp -modify g SystemList -add sysB 0", "hagrp -modify g SystemList -add sysA 1"),
				c.writeCommands().stream().map(s -> ((String) s).trim()).toList());

		for (String r : new String[] { "P", "C", "D", "E", "F", "X" })
			c.addResource(r, "NIC").setGroupName(r.equals("X") ? "h" : "g");
		// F is not required, so its new link is left out.
		c.getResource("F").setResourceRequired(false);
		// C is linked both as existing and as new and needs no command; E is only existing, so it
		// is unlinked.
		c.linkResources("P", "C", Dependency.DEP_TYPE_EXISTING);
		c.linkResources("P", "E", Dependency.DEP_TYPE_EXISTING);
		// Of the new links only P to D is written: C already exists, F is not required, and X
		// belongs to group h.
		for (String child : new String[] { "C", "D", "F", "X" })
			c.linkResources("P", child, Dependency.DEP_TYPE_NEW);
		// The group link is written only while repair mode is off.
		c.linkGroups("g", "h", "online local firm");
		assertEquals(new HashSet<>(List.of("hares -link P D", "hares -unlink P E", "hagrp -link g h online local firm")),
				new HashSet<>(c.writeLinkCommands(new Vector())));
		c.setRepairMode(true);
		assertFalse(c.writeLinkCommands(new Vector()).contains("hagrp -link g h online local firm"));
	}
}
