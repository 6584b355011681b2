package vrts.vxcs.wizards.repository;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A resource as the wizard holds it: its attributes in the order added and its child links. It
 * writes the ha commands that make the cluster's resource match it.
 */
public class ResourceLite {

	private String m_name;
	private String m_type;
	private String m_groupName;
	private boolean m_isRequired = true;
	private boolean m_isNew = false;
	private Vector m_attrs = new Vector();
	private Vector m_children = new Vector();

	public ResourceLite(String name, String type) {
		m_name = name;
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getType() {
		return m_type;
	}

	public String getGroupName() {
		return m_groupName;
	}

	public void setGroupName(String groupName) {
		m_groupName = groupName;
	}

	public boolean isResourceRequired() {
		return m_isRequired;
	}

	public void setResourceRequired(boolean required) {
		m_isRequired = required;
	}

	public boolean isResourceNew() {
		return m_isNew;
	}

	public void setResourceNew(boolean isNew) {
		m_isNew = isNew;
	}

	public AttributeLite addAttribute(String name, int scope, int dimension, int type) {
		AttributeLite attr = new AttributeLite(name, scope, dimension, type);
		addAttribute(attr);
		return attr;
	}

	public void addAttribute(AttributeLite attr) {
		AttributeLite old = getAttr(attr.name());
		if (old != null)
			m_attrs.removeElement(old);
		m_attrs.addElement(attr);
	}

	public AttributeLite getAttr(String name) {
		for (int i = 0; i < m_attrs.size(); i++) {
			AttributeLite attr = (AttributeLite) m_attrs.elementAt(i);
			if (attr.name().equals(name))
				return attr;
		}
		return null;
	}

	public Vector getAttrList() {
		return m_attrs;
	}

	public Hashtable getAttrValue(String name) {
		AttributeLite attr = getAttr(name);
		return (attr == null) ? null : attr.getValue();
	}

	/**
	 * A dependency on a child of the same name replaces the earlier one.
	 */
	public void addChild(Dependency dep) {
		for (int i = 0; i < m_children.size(); i++) {
			Dependency old = (Dependency) m_children.elementAt(i);
			if (old.getChild().getName().equals(dep.getChild().getName())) {
				m_children.setElementAt(dep, i);
				return;
			}
		}
		m_children.addElement(dep);
	}

	public Vector getChildList() {
		return m_children;
	}

	/**
	 * A new resource is added to its own group, else to groupName; then each dirty attribute is
	 * modified, a local one per system.
	 */
	public Vector writeCommands(String groupName, Vector commands) {
		if (m_isNew)
			commands.addElement("hares -add " + m_name + " " + m_type + " "
					+ (m_groupName != null ? m_groupName : groupName));
		for (int i = 0; i < m_attrs.size(); i++) {
			AttributeLite attr = (AttributeLite) m_attrs.elementAt(i);
			if (!attr.isDirty())
				continue;
			String cmd = "hares -modify " + m_name + " " + attr.name();
			Hashtable value = attr.getValue();
			if (attr.scope() == 1) {
				if (m_isNew)
					commands.addElement("hares -local " + m_name + " " + attr.name());
				Enumeration systems = value.keys();
				while (systems.hasMoreElements()) {
					String sys = (String) systems.nextElement();
					commands.addElement(cmd + values((Vector) value.get(sys)) + " -sys " + sys);
				}
			}
			else
				commands.addElement(cmd + values((Vector) value.get("GLOBAL")));
		}
		return commands;
	}

	// each value after a blank; an empty one as "", one with blanks in double quotes
	private static String values(Vector vals) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < vals.size(); i++) {
			String val = (vals.elementAt(i) == null) ? "" : vals.elementAt(i).toString();
			if (val.length() == 0 || val.indexOf(' ') >= 0)
				val = "\"" + val + "\"";
			buf.append(" ").append(val);
		}
		return buf.toString();
	}
}
