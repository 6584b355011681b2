/*
 * Pairs a child group name with a dependency type string, and setChild replaces both together. The
 * static constants spell out dependency type strings; nothing here checks that a stored type is
 * one of them.
 */
package vrts.vxcs.wizards.solaris.util;

public class GroupDependency
{
    /**
     * Package-private, so classes in this package can read and write them directly.
     */
    String m_child;
    String m_depType;

    public static String ONLINE_LOCAL_FIRM = "online local firm";
    public static String ONLINE_LOCAL_SOFT = "online local soft";
    public static String ONLINE_GLOBAL_FIRM = "online global firm";
    public static String ONLINE_GLOBAL_SOFT = "online global soft";
    public static String ONLINE_REMOTE_FIRM = "online remote firm";
    public static String ONLINE_REMOTE_SOFT = "online remote soft";
    public static String OFFLINE_REMOTE = "offline remote";
    public static final String OFFLINE_LOCAL = "offline local";

    public GroupDependency(String child, String depType)
    {
	m_child = child;
	m_depType = depType;
    }

    public void setChild(String child, String depType)
    {
        m_child = child;
	m_depType = depType;
    }

    public String getChild()
    {
	return m_child;
    }

    public String getDependencyType()
    {
	return m_depType;
    }

    public void setDependencyType(String depType)
    {
	m_depType = depType;
    }
}
