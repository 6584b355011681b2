/*
 * Tests starting the wizard on an existing group. A group that is not Oracle is refused. An Oracle
 * group's resources are read back into the pages. The finish writes only the changes: the system
 * list, edited attributes, zones, and unlinks and deletes of resources that no page makes again.
 * The cluster is seeded with hagrp and hares commands built by res. The last test calls the
 * context directly instead of going through the pages.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JTable;

import org.junit.Test;

import vrts.vxcs.wizards.repository.Dependency;
import vrts.vxcs.wizards.solaris.oracle.util.OracleContext;

public class RepairModeTest extends WizardTestSupport {

	/** An Oracle group on sysA, sysB: Oracle, Netlsnr, IP, NIC, Mount, Volume, DiskGroup, linked. */
	private void oracleGroup(String... more) throws Exception {
		// sysC joins the cluster but not oragrp's SystemList, so a start that names it has to add
		// it.
		cluster("hasys -add sysC", "hagrp -add oragrp", "hagrp -modify oragrp SystemList -add sysA 0",
				"hagrp -modify oragrp SystemList -add sysB 1",
				res("Oracle-ORA1 Oracle", "Sid ORA1", "Owner oracle", "Home " + HOME, "Pfile /p/init.ora",
						"StartUpOpt STARTUP", "ShutDownOpt IMMEDIATE", "AutoEndBkup 0", "DetailMonitor 0", "MonitorOption 1"),
				res("Netlsnr-LISTENER Netlsnr", "Listener LISTENER", "Owner oracle", "Home " + HOME,
						"TnsAdmin " + HOME + "/network/admin"),
				res("IP-1 IP", "Address 127.0.0.10", "Device net0", "NetMask 255.255.0.0"),
				res("Mount-1 Mount", "MountPoint " + dir("/oradata"), "BlockDevice /dev/vx/dsk/oradg/oravol",
						"FSType vxfs", "MountOpt rw", "FsckOpt -y"),
				res("Volume-1 Volume", "Volume oravol", "DiskGroup oradg"), res("DG-1 DiskGroup", "DiskGroup oradg"),
				res("NIC-1 NIC", "Device lo"),
				"hares -link Oracle-ORA1 Netlsnr-LISTENER", "hares -link Netlsnr-LISTENER IP-1",
				"hares -link Oracle-ORA1 Mount-1", "hares -link Mount-1 Volume-1", "hares -link Volume-1 DG-1",
				"hares -link IP-1 NIC-1",
				String.join("\n", more));
		// mnttab mounts Mount-1's block device at Mount-1's mount point.
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n"
				+ "/dev/vx/dsk/oradg/oravol " + ROOT + "/oradata vxfs rw 0\n");
	}

	/** Adds "NAME TYPE" to oragrp and sets each "ATTR VALUE". */
	private static String res(String nameType, String... attrs) {
		// Example: res("IP-1 IP", "Device net0") gives "hares -add IP-1 IP oragrp", then "hares
		// -modify IP-1 Device net0" on the next line.
		String name = nameType.split(" ")[0], text = "hares -add " + nameType + " oragrp";
		for (String a : attrs)
			text += "\nhares -modify " + name + " " + a;
		return text;
	}

	@Test
	public void modifiesTheGroupItWasStartedOn() throws Exception {
		oracleGroup();
		write("/var/opt/oracle/node.conf", "instance ORA1 oracle " + HOME + " global 10.2.0.1\n"
				+ "datafile ORA1 " + ROOT + "/oradata/system01.dbf\n");
		// The file length before the start lets the test compare only the commands the finish
		// appends.
		int seed = clusterFile().length();
		// Starts on oragrp with systems sysC then sysA. ORA1 and its listener come out selected
		// with no ticks.
		start("oragrp", "sysC", "sysA");
		assertTrue(context().getInstanceInfo("ORA1").isSelected());
		assertTrue(context().getLsnrInfo("LISTENER").isSelected("ORA1"));
		assertNull(next());
		JTable conf = find(current(), JTable.class);
		// The configuration page shows the Pfile and startup option read from Oracle-ORA1.
		assertEquals(List.of("/p/init.ora", "STARTUP"), List.of(conf.getValueAt(0, 1), conf.getValueAt(0, 2)));
		onEdt(() -> conf.setValueAt("/p/new.ora", 0, 1));
		for (int i = 0; i < 4; i++)
			assertNull(next());
		JTable mounts = find(current(), JTable.class);
		assertEquals(List.of(ROOT + "/oradata", "rw", "-y"),
				List.of(mounts.getValueAt(0, 1), mounts.getValueAt(0, 2), mounts.getValueAt(0, 3)));
		assertNull(next());
		assertNull(next());
		assertNull(finish());
		// Runs of spaces are squeezed before the lines are split. sysB is removed, sysC is added
		// at 0, sysA is moved to 1, and AutoStartList becomes the two systems in start order.
		// Pfile is the only attribute written, being the only one edited.
		assertEquals(List.of("haconf -makerw", "hagrp -modify oragrp SystemList -delete sysB",
				"hagrp -modify oragrp SystemList -add sysC 0", "hagrp -modify oragrp SystemList -update sysA 1",
				"hagrp -modify oragrp AutoStartList sysC sysA", "hagrp -modify oragrp SystemZones -delete -keys",
				"hares -modify Oracle-ORA1 Pfile /p/new.ora", "haconf -dump -makero"),
				Arrays.asList(clusterFile().substring(seed).replaceAll(" +", " ").split("\n")));
	}

	@Test
	public void refusesAGroupThatIsNotOracle() throws Exception {
		cluster("hagrp -add other", "hares -add ip IP other");
		// createWizard runs through later so that its refusal box can be answered. m_wizard stays
		// null afterwards.
		String msg = later(() -> m_wizard = OracleWizard.createWizard(new String[] { "other" }))
				.answer(JOptionPane.OK_OPTION);
		assertTrue(msg, msg.contains("other exists and is not an Oracle"));
		assertNull(m_wizard);
	}

	/** Zones that changed, went or came; a mount chain no page makes again is unlinked and deleted. */
	@Test
	public void writesTheDiffOfZonesAndDroppedMounts() throws Exception {
		// oragrp starts with zone 0 for sysA and zone 1 for sysB.
		oracleGroup("hagrp -modify oragrp SystemZones -add sysA 0", "hagrp -modify oragrp SystemZones -add sysB 1");
		onEdt(() -> m_wizard = OracleWizard.createWizard(new String[] { "oragrp" }));
		OracleContext c = context();
		// New zones: sysA moves to 1, sysB goes and sysC comes with 0, giving one update, one
		// delete and one add.
		c.setSystemZones(new Hashtable(Map.of("sysA", 1, "sysC", 0)));
		// Resetting these types leaves the mount chain with no page that makes it again. Only the
		// listener and IP links are made anew.
		List.of("Mount", "Volume", "DiskGroup").forEach(c::resetResourcesOfType);
		c.linkResources("Oracle-ORA1", "Netlsnr-LISTENER", Dependency.DEP_TYPE_NEW);
		c.linkResources("Netlsnr-LISTENER", "IP-1", Dependency.DEP_TYPE_NEW);
		Vector<String> sent = c.writeCommands();
		assertTrue(sent.containsAll(List.of("hagrp -modify oragrp SystemZones -delete sysB",
				"hagrp -modify oragrp SystemZones -update sysA 1", "hagrp -modify oragrp SystemZones -add sysC 0")));
		// Counts what was sent before the link and delete commands, so only those are compared.
		// They are sorted, which leaves their order out of the check.
		int n = sent.size();
		c.writeLinkCommands(sent);
		c.writeDeleteCommands(sent);
		assertEquals(List.of("hares -delete DG-1", "hares -delete Mount-1", "hares -delete Volume-1",
				"hares -unlink Mount-1 Volume-1", "hares -unlink Oracle-ORA1 Mount-1", "hares -unlink Volume-1 DG-1"),
				sent.subList(n, sent.size()).stream().sorted().toList());
	}
}
