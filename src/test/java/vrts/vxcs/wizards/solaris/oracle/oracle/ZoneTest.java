/*
 * Tests groups whose instance and listener are in a zone. The finish adds a Zone resource, linked
 * under Oracle and above the Mounts of the zone path and of the file system the zone uses. It sets
 * ContainerName on the Oracle and Netlsnr resources and makes no IP resource. hazonesetup entries
 * are read from its log. Instances in two different zones keep the selection page with a message.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

import vrts.vxcs.wizards.util.GuiUtil;

public class ZoneTest extends WizardTestSupport {

	private static final String INST = "instance ORA1 oracle " + HOME + " z1 10.2.0.1\n";
	private static final String LSNR = "listener LISTENER oracle " + HOME + " " + HOME + "/network/admin z1 127.0.0.10 ";

	@Test
	public void groupInZoneGetsZoneResourceAndHazonesetup() throws Exception {
		String zonePath = dir("/zones/z1"), data = dir("/oradata"), data2 = dir("/oradata2");
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n/dev/vx/dsk/zonedg/zonevol " + zonePath + " vxfs rw 0\n"
				+ "/dev/vx/dsk/oradg/datavol " + data + " vxfs rw 0\n/dev/vx/dsk/oradg/vol2 " + data2 + " vxfs rw 0\n");
		// The zone maps data in as /oradata and carries the listener's address.
		write("/etc/zones/z1.info", "zonename: z1\nzonepath: " + zonePath + "\nautoboot: false\n"
				+ "fs:\n\tdir: /oradata\n\tspecial: " + data + "\n\traw not specified\n\ttype: lofs\n"
				+ "net:\n\taddress: 127.0.0.10\n\tphysical: lo\n");
		// Datafiles use paths seen inside the zone. /oradata2 has no fs entry in the zone, so
		// data2 gets no Mount.
		write("/var/opt/oracle/node.conf", INST + "datafile ORA1 /oradata/ora1/system01.dbf\n"
				+ "datafile ORA1 /oradata2/ora1/users01.dbf\n" + LSNR + "ORA1\n");
		File log = new File(ROOT + "/var/log/hazonesetup.log");
		// Deleting the log first leaves only this run's lines in it.
		log.delete();
		start("zgrp");
		tick(1);
		tick(2);
		for (int i = 0; i < 7; i++)
			assertNull(next());
		assertNull(finish());
		String conf = clusterFile();
		String mount = mount(zonePath);
		assertTrue(conf.contains("hares -add zone-z1 Zone zgrp\n"));
		assertTrue(conf.contains("hares -modify zone-z1 ZoneName z1\n"));
		assertTrue(conf.contains("hares -modify " + mount + " MountPoint " + zonePath + "\n"));
		assertTrue(conf.contains("hares -link zone-z1 " + mount + "\n"));
		assertTrue(conf.contains("hares -link zone-z1 " + mount(data) + "\n"));
		assertFalse(conf.contains(mount(data2)));
		assertTrue(conf.contains("hares -link Oracle-ORA1 zone-z1\n"));
		assertTrue(conf.contains("hares -modify Oracle-ORA1 ContainerName z1\n"));
		assertTrue(conf.contains("hares -modify Netlsnr-LISTENER ContainerName z1\n"));
		assertFalse(conf.contains(" IP zgrp"));
		// The log holds two identical lines: group, resource, zone, a fixed **** field and both
		// systems.
		assertEquals("zgrp zone-z1 z1 **** sysA sysB\nzgrp zone-z1 z1 **** sysA sysB\n", Files.readString(log.toPath()));
	}

	@Test
	public void instancesOfTwoZonesHaveNoCommonZone() throws Exception {
		cluster();
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n");
		// ORA2 is the ORA1 line moved to z2, and a single listener serves both instances.
		write("/var/opt/oracle/node.conf", INST + INST.replace("ORA1", "ORA2").replace("z1", "z2")
				+ LSNR + "ORA1,ORA2\n");
		start("zgrp");
		tick(1);
		tick(2);
		tick(3);
		assertEquals(GuiUtil.getLocalString("oraippage.nocommonzone"), next());
		assertEquals("INSTANCESELPAGE", current().getPageId());
	}
}
