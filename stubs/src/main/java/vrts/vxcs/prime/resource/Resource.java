/*
 * Stand-in for the cluster object model's resource; the engine (vrts.vxcs.prime.cluster.Cluster)
 * implements it. getAttr knows its type's ArgList attributes, Enabled and Probed;
 * myChildren gives the resources it depends on, in link order.
 */
package vrts.vxcs.prime.resource;

import vrts.vxcs.prime.SortedTable;
import vrts.vxcs.prime.attr.Attribute;
import vrts.vxcs.prime.graphobj.ThorGraphObject;
import vrts.vxcs.prime.group.Group;
import vrts.vxcs.prime.type.Type;

public abstract class Resource extends ThorGraphObject {
    protected Resource() {
    }

    public abstract String name();

    public abstract Type type();

    public abstract Group group();

    public abstract Attribute getAttr(String name);

    public abstract SortedTable getArgAttrList();

    public abstract ThorGraphObject[] myChildren();
}
