import java.io.IOException;

/**
 * This is the interface to be implemented by messages carrying an RFH2 header.
 */

public interface IMessage {
	
	/**
	 * Writes an RFH2 header to this message.
	 */
	public void writeRFH2() throws IOException;
	
	/**
	 * Returns this message's payload as a String.
	 *
	 * @return The String representation of this message's payload, if any
	 */
	public String getMessage();
	
	/**
	 * Replaces the payload. Implementations may rewrite the message buffer as well, hence the
	 * IOException.
	 */
	public void setMessage(String message) throws IOException;

}
