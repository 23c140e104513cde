import java.io.IOException;

/**
 * This interface represents a publisher of messages.
 *
 * Provides a method, publish, that allows messages to be published.
 */
public interface Publisher {
	/**
	 * Publish the supplied message on the topic to which this Publisher is
	 * bound.
	 *
	 * @param msg The message to publish as a String
	 *
	 * @exception IOException Indicates that an error has occurred during
	 *  			publication of the message to the broker
	 *
	 * @see Publisher
	 */
	public void publish(String msg) throws IOException;
}
