package vrts.vxcs.wizards.util;

/**
 * A discovery program ran and failed; the message is its output.
 */
public class DiscoveryException extends Exception {

	public DiscoveryException(String msg) {
		super(msg);
	}
}
