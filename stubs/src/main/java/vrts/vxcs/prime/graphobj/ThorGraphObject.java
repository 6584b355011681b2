/*
 * Stand-in for the cluster object model's graph node: the base class of Resource.
 */
package vrts.vxcs.prime.graphobj;

public abstract class ThorGraphObject {
    protected ThorGraphObject() {
    }
}
