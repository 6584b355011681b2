/*
 * Describes one zone: its name, zone path, inherited package directories, a map from fs dir to
 * special and a map from IP address to physical interface. parseZoneCfg fills these from
 * line-based configuration text, getAbsolutePath uses the fs map and zone path to turn a path seen
 * inside the zone into its location under a special or the zone root, and the zone2Reslite methods
 * build a ResourceLite of type Zone whose ZoneName attribute holds the zone name.
 */
package vrts.vxcs.wizards.solaris.util;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import vrts.vxcs.wizards.repository.AttributeLite;
import vrts.vxcs.wizards.repository.ResourceLite;

public class ZoneInfo
{
    protected String name;
    protected String zonePath;
    protected Vector inheritedPkgDir;
    protected Hashtable specialFs;
    protected Hashtable ipAddresses;
    public static final String GLOBAL_ZONE = "global";
    

    /**
     * When true the zone already exists as a resource, so zone2Reslite marks the resource not new
     * and its attribute not dirty.
     */
    private boolean isResource;
    /**
     * Identifier of the resource built by zone2Reslite; separate from name, which becomes the
     * ZoneName value, and empty until setZoneName runs.
     */
    private String zoneResName;

    //resource zone details
    public static final String TYPE = "Zone";
    public static final String ZONENAME = "ZoneName";

    public ZoneInfo(String name){
	this.name = name;
	this.zonePath = "";
	this.inheritedPkgDir = new Vector();
	this.specialFs =  new Hashtable();
	this.ipAddresses =  new Hashtable();
	this.isResource = false;
	this.zoneResName = "";
	
    }

    public String getName(){
	return this.name;
    }
    
    public void setName(String name){
	this.name = name;
    }
    
    public String getZonePath(){
	return this.zonePath;
    }

     public void setZonePath(String zonepath){
	this.zonePath = zonepath;
    }

    /**
     * Returns the field itself, so callers share and can change the stored vector; getIpAddresses
     * behaves the same way.
     */
    public Vector getInheritedPkgDir(){
	return this.inheritedPkgDir;
    }

    public void setInheritedPkgDir(Vector inheritedPkgDir){
	this.inheritedPkgDir = inheritedPkgDir;
    }


    public Hashtable getIpAddresses(){
	return this.ipAddresses;
    }

    public void setIpAddresses(Hashtable ipAddresses){
	this.ipAddresses = ipAddresses;
    }

    public boolean isResource(){
	return isResource;
    }

    public void setResource(boolean value){
	this.isResource = value;
    }

    public void setZoneName(String name){
	this.zoneResName = name;
    }

    public String zoneName(){
	return this.zoneResName ;
    }

    /**
     * Reads lines split on CR and LF, skipping empty ones, and trims only the line being matched.
     * A header line makes the parser take the following lines by position: inherit-pkg-dir takes
     * one dir line, net takes address then physical, and fs takes dir then special and discards
     * the next two lines; zonepath is read from its own line. Example: fs:, dir: /data, special:
     * /export/d and two more lines put /data mapped to /export/d in specialFs. Results add to
     * earlier calls, other lines are ignored, and text ending inside a block throws
     * NoSuchElementException.
     */
    public void parseZoneCfg(String data){

	
	StringTokenizer tokenizer = new StringTokenizer(data, "\n\r");
	while(tokenizer.hasMoreTokens()){
	    String token = tokenizer.nextToken();
	    token = token.trim();
	    if (token.startsWith("inherit-pkg-dir:")){
		String token2 = tokenizer.nextToken();
		// replaceFirst removes the first dir: anywhere in the line, then trim drops the
		// surrounding spaces.
		token2 = token2.replaceFirst("dir:","").trim();
		this.inheritedPkgDir.addElement(token2);
	    } else
	    if (token.startsWith("fs:")){
		String dir = tokenizer.nextToken();
		dir = dir.replaceFirst("dir:","").trim();
		String special = tokenizer.nextToken(); 
		special = special.replaceFirst("special:","").trim();
	 	this.specialFs.put(dir, special);
		//skip next 2 tokens
		tokenizer.nextToken(); tokenizer.nextToken();
	    } else
	    if (token.startsWith("net:")){
		String address = tokenizer.nextToken(); 
		address = address.replaceFirst("address:","").trim();
		String physical = tokenizer.nextToken();
		physical = physical.replaceFirst("physical:","").trim();
		this.ipAddresses.put(address, physical);
	    } else
	    if (token.startsWith("zonepath:")){
	      this.zonePath = token.replaceFirst("zonepath:", "").trim();
	    }
	    
	}
    }

    /**
     * Prints to standard output; entries from the two maps come in Hashtable order, which is
     * unspecified.
     */
    public void display(){

	System.out.println("=========Discoevered Zone========");
	System.out.println("Zone = "+this.name);
	System.out.println("ZonePath = "+this.zonePath);
	Enumeration elements = this.inheritedPkgDir.elements();
	while(elements.hasMoreElements()){
	    String val = (String)elements.nextElement();
	    System.out.println("Inherited PkgDir = "+val);
	}
	elements = this.specialFs.keys();
	while(elements.hasMoreElements()){
	    String dir = (String)elements.nextElement();
	    String special = (String)this.specialFs.get(dir);
	    System.out.println("dir="+dir+" Special = "+special);
	}

	elements = this.ipAddresses.keys();
	while(elements.hasMoreElements()){
	    String ip = (String)elements.nextElement();
	    String device = (String)this.ipAddresses.get(ip);
	    System.out.println("IP Adress="+ip+" Device = "+device);
	}


    }

    /**
     * Paths in the global zone are returned unchanged. Otherwise the first fs dir that is the path
     * or a parent directory of it is swapped for its special. If none matches, the path goes under
     * zonePath/root: with zonePath "/zones/z1", "/opt/a" gives "/zones/z1/root/opt/a".
     */
    public String getAbsolutePath(String path){
	// Uses the zone name, not zoneResName, to recognise the global zone.
	if (this.name.equals(GLOBAL_ZONE)) return path;
	String absPath = null;

	Enumeration dirEnum = this.specialFs.keys();
	while(dirEnum.hasMoreElements()){
	    String dir = (String)dirEnum.nextElement();
	    String special = (String)this.specialFs.get(dir);
	    // Matching on dir plus "/" keeps /data from matching /data2; when nested fs dirs both
	    // match, which one wins follows Hashtable enumeration order.
	    if (path.equals(dir) || path.startsWith(dir + "/")){
		 // Swaps the leading dir for its special: /data/x with /data mapped to /export/d becomes
		 // /export/d/x.
		 absPath = path.replaceFirst(dir, special);
		 break;
	    }
	}
	// No separator is inserted, so path must begin with /.
	if (absPath == null) 
	    absPath = zonePath+"/root"+path;
	
	System.out.println("Absolue path conversion: "+path+"="+absPath);
	return absPath;

    }
    
    /**
     * Returns null when the zone name is null or empty. The resource is identified by zoneResName,
     * its single ZoneName attribute holds the zone name, and both are flagged new and dirty unless
     * isResource is set.
     */
    public ResourceLite zone2Reslite(){

	ResourceLite res = null;

	String resName = this.getName();
	String resIdentifier = zoneName(); 
	if((null != resName) && !(resName.equals(""))){
	    res = new ResourceLite(resIdentifier,TYPE);
	    res.setResourceNew(!this.isResource());
	    
	    
	    String[] attrNames = new String[1];
	    
	    attrNames[0] = ZONENAME;     
	    
	    for(int i=0; i< attrNames.length; i++)
	    {
		AttributeLite attr =new AttributeLite(attrNames[i],
						      2,
						      5,
						      12);
		Vector value1 = new Vector();
			
		if(i == 0 ){	
		    value1.addElement(resName);
		    attr.setValue(value1);
		    res.addAttribute(attr);
		}

		attr.setDirty(!this.isResource());

	    }
	}
		
	return res;	   
	
	
    }
    /**
     * Builds the same resource from a bare name used as both identifier and ZoneName value, always
     * flagged new and dirty; a null or empty name gives null.
     */
    public static ResourceLite zone2Reslite(String name){

	ResourceLite res = null;
	String resIdentifier = name;

	if((null != resIdentifier) && (!resIdentifier.equals(""))){
	    res = new ResourceLite(resIdentifier,TYPE);
	    res.setResourceNew(true);
		
		
	    String[] attrNames = new String[1];
		
	    attrNames[0] = ZONENAME;     
		
	    for(int i=0; i< attrNames.length; i++)
	    {
		AttributeLite attr =new AttributeLite(attrNames[i],
						      2,
						      5,
						      12);
		Vector value1 = new Vector();
			
		if(i == 0 ){	
		    value1.addElement(resIdentifier);
		    attr.setValue(value1);
		    res.addAttribute(attr);
		}

		attr.setDirty(true);

	    }
	}
		
	return res;	   
	
	
    }

}
