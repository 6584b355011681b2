/*
 * Checks which hares lines ResourceLite writes. A new resource gets an add line, and changed
 * attributes get modify lines, with empty or spaced values quoted. A per-system attribute also
 * gets a local line and a modify line for each system. An attribute whose dirty flag was cleared
 * before an equal value was set gets nothing.
 */
package vrts.vxcs.wizards.repository;

import static org.junit.Assert.assertEquals;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.junit.Test;

public class ResourceLiteTest {

	private static Vector<Object> v(Object... values) {
		return new Vector<>(List.of(values));
	}

	@Test
	public void writesOnlyWhatChanged() {
		ResourceLite r = new ResourceLite("ora", "Oracle");
		r.setResourceNew(true);
		r.addAttribute("Sid", 2, 5, 12).setValue(v("ORA1"));
		r.addAttribute("EnvFile", 2, 5, 12).setValue(v(""));
		r.addAttribute("Home", 2, 6, 12).setValue(v("/a b", 7));
		AttributeLite pfile = r.addAttribute("Pfile", 1, 5, 12);
		pfile.setValue(new Hashtable<>(Map.of("sysA", v("x"))));
		AttributeLite owner = r.addAttribute("Owner", 2, 5, 12);
		owner.setValue(v("oracle"));
		// Setting the same value again leaves Owner clean, so it is missing from the first list.
		owner.setDirty(false);
		owner.setValue(v("oracle"));
		assertEquals(List.of("hares -add ora Oracle grp", "hares -modify ora Sid ORA1",
				"hares -modify ora EnvFile \"\"", "hares -modify ora Home \"/a b\" 7", "hares -local ora Pfile",
				"hares -modify ora Pfile x -sys sysA"), r.writeCommands("grp", new Vector()));

		// one that exists: no -add, no -local; a new one with a group of its own goes there
		for (Object a : r.getAttrList())
			((AttributeLite) a).setDirty(false);
		// As an existing resource it gets no add or local line; only the two attributes changed
		// since then are written.
		r.setResourceNew(false);
		owner.setValue(v("dba"));
		pfile.setValue(new Hashtable<>(Map.of("sysA", v("y"))));
		assertEquals(List.of("hares -modify ora Pfile y -sys sysA", "hares -modify ora Owner dba"),
				r.writeCommands("grp", new Vector()));
		ResourceLite ip = new ResourceLite("ip", "IP");
		ip.setResourceNew(true);
		// The resource's own group wins over the group passed to writeCommands.
		ip.setGroupName("net");
		assertEquals(List.of("hares -add ip IP net"), ip.writeCommands("grp", new Vector()));
	}
}
