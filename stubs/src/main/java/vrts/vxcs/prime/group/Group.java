/*
 * Stand-in for the cluster object model's service group; the engine
 * (vrts.vxcs.prime.cluster.Cluster) implements it. getAttr knows SystemList, AutoStartList,
 * SystemZones, Parallel, PreOnline, AutoFailOver and TypeDependencies; getSysList gives the
 * CSystem objects of its SystemList by priority; stateBySystem: 1 offline, 2 online.
 */
package vrts.vxcs.prime.group;

import vrts.vxcs.prime.ThorList;
import vrts.vxcs.prime.attr.Attribute;

public abstract class Group {
    protected Group() {
    }

    public abstract String name();

    public abstract Attribute getAttr(String name);

    public abstract ThorList getSysList();

    public abstract int stateBySystem(String system);
}
