/*
 * Holds one file system's mount point, block device and type, fixed at construction, plus mount
 * and fsck options that can be set later.
 */
package vrts.vxcs.wizards.solaris.util;

public class MountInfo 
{
    private String m_mountpoint;
    private String m_blockdev;
    private String m_fstype;
    /**
     * Options start as empty strings, so their getters return "" rather than null when never set.
     */
    private String m_mountopt = "";
    private String m_fsckopt = "";

    public MountInfo(String mountPoint, String blockdev, String fstype)
    {
	m_mountpoint = mountPoint;
	m_blockdev = blockdev;
	m_fstype = fstype;
    }
    public void setMountOpt(String mountOpt)
    {
	m_mountopt = mountOpt;
    }
    public void setFsckOpt(String fsckOpt)
    {
	m_fsckopt = fsckOpt;
    }
    public String getMountPoint()
    {
	return m_mountpoint;
    }
    public String getBlockDev()
    {
	return m_blockdev;
    }
    public String getFSType()
    {
	return m_fstype;
    }
    public String getMountOpt()
    {
	return m_mountopt;
    }
    public String getFsckOpt()
    {
	return m_fsckopt;
    }
    /**
     * String conversion shows only the mount point.
     */
    public String toString()
    {
	return m_mountpoint;
    }
}
