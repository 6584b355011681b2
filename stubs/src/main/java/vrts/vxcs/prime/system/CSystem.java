/*
 * Stand-in for the cluster object model's cluster system (node); the engine
 * (vrts.vxcs.prime.cluster.Cluster) implements it. getSystemState(): 11 is running.
 */
package vrts.vxcs.prime.system;

public abstract class CSystem {
    protected CSystem() {
    }

    public abstract String name();

    public abstract int getSystemState();
}
