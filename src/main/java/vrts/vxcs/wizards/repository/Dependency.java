package vrts.vxcs.wizards.repository;

/**
 * A link from a resource to one of its children: new (to be linked) or existing (found in the
 * cluster; unlinked unless a page makes it again).
 */
public class Dependency {

	public static final int DEP_TYPE_NEW = 1;
	public static final int DEP_TYPE_EXISTING = 2;

	private ResourceLite m_child;
	private int m_type;

	public Dependency(ResourceLite child, int type) {
		m_child = child;
		m_type = type;
	}

	public ResourceLite getChild() {
		return m_child;
	}

	public int getDependencyType() {
		return m_type;
	}
}
