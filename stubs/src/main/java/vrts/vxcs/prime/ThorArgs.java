/*
 * Stand-in for the cluster object model's argument names; argString[2] is the key under which
 * Attribute.values() holds an attribute's AttrValues.
 */
package vrts.vxcs.prime;

public final class ThorArgs {
    public static final String[] argString = {"object", "attribute", "values"};

    private ThorArgs() {
    }
}
