/*
 * Stand-in for the cluster object model's resource type; the engine
 * (vrts.vxcs.prime.cluster.Cluster) implements it. getAttr("ArgList") is a vector attribute of
 * the type's argument attribute names; other names give null.
 */
package vrts.vxcs.prime.type;

import vrts.vxcs.prime.attr.Attribute;

public abstract class Type {
    protected Type() {
    }

    public abstract String name();

    public abstract Attribute getAttr(String name);
}
