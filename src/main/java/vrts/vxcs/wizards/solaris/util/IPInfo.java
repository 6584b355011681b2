/*
 * Mutable holder for a NIC name, an IP address and a netmask string, each null until its setter
 * runs.
 */
package vrts.vxcs.wizards.solaris.util;

public class IPInfo 
{
    String m_nic;
    String m_ip;
    String m_netmask;

    public void setNIC(String nic)
    {
	m_nic = nic;
    }
    public String getNIC()
    {
	return m_nic;
    }
    public void setIP(String ip)
    {
	m_ip = ip;
    }
    public String getIP()
    {
	return m_ip;
    }
    public void setNetMask(String netMask)
    {
	m_netmask = netMask;
    }
    public String getNetMask()
    {
	return m_netmask;
    }

}
