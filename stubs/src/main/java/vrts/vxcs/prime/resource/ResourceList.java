/*
 * Stand-in for the cluster object model's list of resources (a ThorList of Resource).
 */
package vrts.vxcs.prime.resource;

import java.util.Collection;

import vrts.vxcs.prime.ThorList;

public class ResourceList extends ThorList {
    protected ResourceList(Collection<?> items) {
        super(items);
    }
}
