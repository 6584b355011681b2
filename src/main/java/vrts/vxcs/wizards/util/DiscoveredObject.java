/*
 * A holder that discovery code fills: attributes go into a table by name, and setting an error
 * message is what makes isDiscoverySuccessful return false.
 */
package vrts.vxcs.wizards.util;

import java.util.Hashtable;

/**
 * One object found by a discovery program on a system, with its attributes, or the error word
 * the program gave for it.
 */
public class DiscoveredObject {

	private String m_type;
	private String m_name;
	private String m_system;
	/**
	 * A Hashtable rejects null keys and values, so addAttr with either one null throws
	 * NullPointerException; getAttrValue gives null for a name never added.
	 */
	private Hashtable m_attrs = new Hashtable();
	private String m_errMsg;

	public DiscoveredObject() {
	}

	public DiscoveredObject(String type, String name, String system) {
		m_type = type;
		m_name = name;
		m_system = system;
	}

	public String getType() {
		return m_type;
	}

	public void setType(String type) {
		m_type = type;
	}

	public String getName() {
		return m_name;
	}

	public void setName(String name) {
		m_name = name;
	}

	public String getSystem() {
		return m_system;
	}

	public void setSystem(String system) {
		m_system = system;
	}

	public void addAttr(String name, Object value) {
		m_attrs.put(name, value);
	}

	public Object getAttrValue(String name) {
		return m_attrs.get(name);
	}

	public void setErrorMsg(String msg) {
		m_errMsg = msg;
	}

	public String getErrMsg() {
		return m_errMsg;
	}

	public boolean isDiscoverySuccessful() {
		return m_errMsg == null;
	}

	public String toString() {
		// Example: type T, name n on system s with no error prints as "T n on s" followed by the
		// attribute table's own text.
		return m_type + " " + m_name + " on " + m_system + " " + m_attrs
				+ (m_errMsg == null ? "" : " error " + m_errMsg);
	}
}
