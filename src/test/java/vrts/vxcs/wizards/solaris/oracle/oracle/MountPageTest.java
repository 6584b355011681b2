/*
 * Tests the mount page, whose table lists the mount point, mount options and fsck options for each
 * selected instance's data files. It also tests the Mount, Volume, DiskGroup and Disk resources
 * that the finish adds, links, renames or reuses for those rows. A helper rebuilds the cluster and
 * node files for each case, ticks rows and walks five pages to reach the table. Tests then edit
 * cells, answer the checks that keep the page, and search the cluster file for the commands the
 * finish appended. Resource names are matched through the support class's mount helper.
 */
package vrts.vxcs.wizards.solaris.oracle.oracle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.Test;

public class MountPageTest extends WizardTestSupport {

	private static final String PAGE = "ORACLEMOUNTPAGE";
	/**
	 * The mount points must exist as directories, so they are created when each test object is
	 * built.
	 */
	private final String d1 = dir("/oradata/ora1"), d2 = dir("/oradata/ora2"), arch = dir("/oraarch");

	/** Starts on this cluster and these mounts and instances (listener L serves ORA1 and ORA2), ticks rows 1..ticks and goes to the mount page. */
	private JTable toMountPage(String mnttab, String instances, int ticks, String... commands) throws Exception {
		// Closes any wizard from an earlier call, because one test can reach the page several
		// times.
		closeWizard();
		cluster(commands);
		write("/etc/mnttab", "/dev/dsk/c0t0d0s0 / ufs rw 0\n" + mnttab);
		write("/var/opt/oracle/node.conf", instances
				+ "listener L oracle " + HOME + " " + HOME + "/network/admin global 127.0.0.10 ORA1,ORA2\n");
		start("oragrp");
		for (int row = 1; row <= ticks; row++)
			tick(row);
		// Five Next presses with no message box end on the mount page, as the following check
		// confirms.
		for (int i = 0; i < 5; i++)
			assertEquals(null, next());
		assertEquals(PAGE, current().getPageId());
		return find(current(), JTable.class);
	}

	/**
	 * Example: ora1(d1, d1) gives the ORA1 instance line and two identical datafile lines on d1.
	 */
	private static String ora1(String... mountPoints) {
		StringBuilder sb = new StringBuilder("instance ORA1 oracle " + HOME + " global 10.2.0.1\n");
		for (String mp : mountPoints)
			sb.append("datafile ORA1 " + mp + "/f.dbf\n");
		return sb.toString();
	}

	/**
	 * Joins the four columns of each row with "|", one row per line, so that a whole table
	 * compares as one string.
	 */
	private static String rows(JTable t) {
		StringBuilder sb = new StringBuilder();
		for (int r = 0; r < t.getRowCount(); r++)
			sb.append(t.getValueAt(r, 0) + "|" + t.getValueAt(r, 1) + "|" + t.getValueAt(r, 2) + "|" + t.getValueAt(r, 3) + "\n");
		return sb.toString();
	}

	@Test
	public void storageOfTheInstancesBecomesResources() throws Exception {
		// d1 is a vxfs volume of oradg, d2 a vxfs volume of datadg and arch a ufs slice. ORA2 also
		// names a raw volume on its instance line.
		JTable t = toMountPage("/dev/vx/dsk/oradg/ora1vol " + d1 + " vxfs rw,largefiles 0\n"
				+ "/dev/vx/dsk/datadg/ora2vol " + d2 + " vxfs rw,delaylog 0\n"
				+ "/dev/dsk/c1t1d0s6 " + arch + " ufs rw,logging 0\n",
				ora1(d1, d1) + "instance ORA2 oracle " + HOME + " global 10.2.0.1 /dev/vx/rdsk/oradg/spvol\n"
				+ "datafile ORA2 " + d2 + "/f.dbf\ndatafile ORA2 " + arch + "/f.dbf\ndatafile ORA2 " + d1 + "/g.dbf\n", 4);
		// ORA1's two files on d1 make a single row. Each instance's name shows only on its first
		// row. d1 comes back under ORA2, and the raw volume row has empty options. Every row
		// starts with fsck option -n.
		assertEquals("ORA1|" + d1 + "|rw,largefiles|-n\n" + "ORA2|" + d2 + "|rw,delaylog|-n\n"
				+ "|" + arch + "|rw,logging|-n\n" + "|" + d1 + "|rw,largefiles|-n\n"
				+ "|/dev/vx/rdsk/oradg/spvol||-n\n", rows(t));
		onEdt(() -> t.setValueAt("rw,shared", 0, 2));
		// Rows 0 and 3 are both d1, so options set on one are seen on the other.
		assertEquals("rw,shared", t.getValueAt(3, 2));
		// This edit is left open and has surrounding spaces. The "MountOpt rw,edited\n" line
		// checked later shows that it is stored trimmed.
		onEdt(() -> {
			t.editCellAt(1, 2);
			((JTextField) t.getEditorComponent()).setText(" rw,edited ");
		});
		assertEquals(null, next());
		assertEquals(null, next());
		assertEquals(null, finish());
		String conf = clusterFile();
		for (String line : new String[] { "hares -modify " + mount(d2) + " MountOpt rw,edited",
				"hares -modify " + mount(d1) + " MountOpt rw,shared",
				"hares -modify " + mount(d2) + " FsckOpt -n", "hares -modify " + mount(arch) + " BlockDevice /dev/dsk/c1t1d0s6",
				"hares -link Oracle-ORA1 " + mount(d1), "hares -link Oracle-ORA2 " + mount(d1),
				"hares -link " + mount(d1) + " Volume-oradg-ora1vol", "hares -link Volume-oradg-ora1vol DG-oradg",
				"hares -link Oracle-ORA2 " + mount(d2), "hares -link " + mount(d2) + " Volume-datadg-ora2vol",
				"hares -link Volume-datadg-ora2vol DG-datadg", "hares -modify Volume-datadg-ora2vol Volume ora2vol",
				"hares -link Oracle-ORA2 " + mount(arch), "hares -link " + mount(arch) + " Disk-c1t1d0s6",
				"hares -modify Disk-c1t1d0s6 Partition c1t1d0s6", "hares -link Oracle-ORA2 Volume-oradg-spvol",
				"hares -link Volume-oradg-spvol DG-oradg" })
			assertTrue(line, conf.contains(line + "\n"));
		// The root slice holds no datafile, so no command may name it.
		assertFalse(conf, conf.contains("c0t0d0s0"));
		// d1 serves both instances, yet its Mount is added exactly once.
		assertEquals(1, conf.split("hares -add " + mount(d1) + " Mount oragrp\n").length - 1);
	}

	/** Names already held by resources of other types get a number. */
	@Test
	public void derivedNamesInUseGetANumber() throws Exception {
		// Each name the wizard would derive is first taken by a NIC resource in group other, so
		// the new resources must get the suffix _1.
		String[] used = { mount(d1), "Volume-oradg-ora1vol", "DG-oradg", "Disk-c1t1d0s6" };
		String[] setup = new String[used.length + 1];
		setup[0] = "hagrp -add other";
		for (int i = 0; i < used.length; i++)
			setup[i + 1] = "hares -add " + used[i] + " NIC other";
		toMountPage("/dev/vx/dsk/oradg/ora1vol " + d1 + " vxfs rw 0\n/dev/dsk/c1t1d0s6 " + arch + " ufs rw 0\n",
				ora1(d1, arch), 2, setup);
		assertEquals(null, next());
		assertEquals(null, next());
		assertEquals(null, finish());
		String conf = clusterFile();
		for (String line : new String[] { "hares -add " + mount(d1) + "_1 Mount oragrp",
				"hares -add Volume-oradg-ora1vol_1 Volume oragrp", "hares -add DG-oradg_1 DiskGroup oragrp",
				"hares -add Disk-c1t1d0s6_1 Disk oragrp", "hares -link " + mount(arch) + " Disk-c1t1d0s6_1" })
			assertTrue(line, conf.contains(line + "\n"));
	}

	@Test
	public void aMountOfTheGroupIsReused() throws Exception {
		// oragrp already holds ORA1, listener L and a Mount named oradata on d1, with options
		// rw,old and fsck -y, all linked.
		String[] setup = { "hagrp -add oragrp", "hagrp -modify oragrp SystemList -add sysA 0",
				"hagrp -modify oragrp SystemList -add sysB 1",
				"hares -add Oracle-ORA1 Oracle oragrp", "hares -modify Oracle-ORA1 Sid ORA1",
				"hares -modify Oracle-ORA1 Owner oracle", "hares -modify Oracle-ORA1 Home " + HOME,
				"hares -add Netlsnr-L Netlsnr oragrp", "hares -modify Netlsnr-L Listener L",
				"hares -add oradata Mount oragrp", "hares -modify oradata MountPoint " + d1,
				"hares -modify oradata BlockDevice /dev/vx/dsk/oradg/ora1vol", "hares -modify oradata FSType vxfs",
				"hares -modify oradata MountOpt rw,old", "hares -modify oradata FsckOpt -y",
				"hares -link Oracle-ORA1 Netlsnr-L", "hares -link Oracle-ORA1 oradata" };
		JTable t = toMountPage("/dev/vx/dsk/oradg/ora1vol " + d1 + " vxfs rw,largefiles 0\n", ora1(d1), 0, setup);
		// With no ticks, the table still has ORA1's row. Its options come from the existing Mount,
		// not from mnttab's rw,largefiles.
		assertEquals("ORA1|" + d1 + "|rw,old|-y\n", rows(t));
		onEdt(() -> t.setValueAt("rw,new", 0, 2));
		assertEquals(null, next());
		assertEquals(null, next());
		assertEquals(null, finish());
		String conf = clusterFile();
		// Setup lines before haconf -makerw also add to oragrp, so only the text after it is
		// searched.
		conf = conf.substring(conf.indexOf("haconf -makerw"));
		assertTrue(conf, conf.contains("hares -modify oradata MountOpt rw,new\n"));
		// The existing Mount is modified in place: it is neither added again nor deleted.
		assertFalse(conf, conf.contains(" Mount oragrp") || conf.contains("-delete oradata"));
	}

	@Test
	public void checksKeepThePage() throws Exception {
		String gone = ROOT + "/gone", rootdg = dir("/rootvx"), local = dir("/local"), used = dir("/used");
		// gone is removed so that the first check fails. rootdg is on disk group rootdg, local is
		// on a plain slice, and used is the MountPoint of resource m in group other.
		new File(gone).delete();
		toMountPage("/dev/vx/dsk/oradg/gonevol " + gone + " vxfs rw 0\n/dev/vx/dsk/rootdg/rootvol " + rootdg
				+ " vxfs rw 0\n/dev/dsk/c0t0d0s7 " + local + " ufs rw 0\n/dev/vx/dsk/datadg/usedvol " + used + " vxfs rw 0\n",
				ora1(gone, rootdg, local, used), 2, "hagrp -add other", "hares -add m Mount other", "hares -modify m MountPoint " + used);
		// A missing mount point keeps the page with a single message.
		assertEquals("Mount point " + gone + " does not exist on system sysA.", next());
		assertEquals(PAGE, current().getPageId());
		dir("/gone");
		// Once gone exists, Next asks about rootdg, and YES moves on to local. NO on local stops
		// the press and keeps the page.
		Task t = later(() -> m_wizard.getControlBar().getNextButton().doClick());
		assertTrue(t.answer(JOptionPane.YES_OPTION).startsWith("Mount point " + rootdg + " is on a local disk."));
		assertTrue(t.answer(JOptionPane.NO_OPTION).startsWith("Mount point " + local + " is on a local disk."));
		t.join();
		assertEquals(PAGE, current().getPageId());
		// A new press asks about local again. YES reaches the check on used, whose box is answered
		// with OK, and the page stays.
		t = later(() -> m_wizard.getControlBar().getNextButton().doClick());
		assertTrue(t.answer(JOptionPane.YES_OPTION).startsWith("Mount point " + local + " is on a local disk."));
		assertEquals("Mount point " + used + " is already configured in another group.", t.answer(JOptionPane.OK_OPTION));
		t.join();
		assertEquals(PAGE, current().getPageId());

		String shared = dir("/shared"), slice = dir("/slice");
		// Each later case restarts through toMountPage. A disk group or a partition already held
		// by a resource of another group also keeps the page.
		toMountPage("/dev/vx/dsk/shdg/vol " + shared + " vxfs rw 0\n", ora1(shared), 2,
				"hagrp -add other", "hares -add g DiskGroup other", "hares -modify g DiskGroup shdg");
		assertEquals("Disk group shdg is already configured in another group.", next());
		assertEquals(PAGE, current().getPageId());
		toMountPage("/dev/dsk/c2t0d0s1 " + slice + " ufs rw 0\n", ora1(slice), 2,
				"hagrp -add other", "hares -add d Disk other", "hares -modify d Partition c2t0d0s1");
		assertEquals("Partition c2t0d0s1 is already configured in another group.", next());
		assertEquals(PAGE, current().getPageId());
	}
}
