package vrts.vxcs.wizards.repository;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * An attribute of a resource as the wizard holds it: a table of values, under "GLOBAL" for a
 * global attribute (scope 2) or under each system for a local one (scope 1). Setting a value
 * that differs from the one held marks the attribute dirty, so only changes are written.
 */
public class AttributeLite {

	private String m_name;
	private int m_scope;
	private int m_dimension;
	private int m_type;
	private Hashtable m_value = new Hashtable();
	private boolean m_dirty = false;

	public AttributeLite(String name, int scope, int dimension, int type) {
		m_name = name;
		m_scope = scope;
		m_dimension = dimension;
		m_type = type;
	}

	public String name() {
		return m_name;
	}

	public int scope() {
		return m_scope;
	}

	public int dimension() {
		return m_dimension;
	}

	public int type() {
		return m_type;
	}

	public Hashtable getValue() {
		return m_value;
	}

	public void setValue(Vector value) {
		Hashtable table = new Hashtable();
		table.put("GLOBAL", value);
		setValue(table);
	}

	public void setValue(Hashtable value) {
		if (m_value.isEmpty() || !m_value.toString().equals(value.toString()))
			m_dirty = true;
		m_value = value;
	}

	public void setDirty(boolean dirty) {
		m_dirty = dirty;
	}

	public boolean isDirty() {
		return m_dirty;
	}

	public AttributeLite duplicate() {
		AttributeLite copy = new AttributeLite(m_name, m_scope, m_dimension, m_type);
		Enumeration keys = m_value.keys();
		while (keys.hasMoreElements()) {
			Object key = keys.nextElement();
			copy.m_value.put(key, new Vector((Vector) m_value.get(key)));
		}
		copy.m_dirty = m_dirty;
		return copy;
	}
}
