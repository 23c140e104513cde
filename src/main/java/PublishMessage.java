import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * The PublishMessage class.  Used to publish messages.
 */
public class PublishMessage extends Message {

	PublishMessage(MQMessage m) throws IOException {
		// The header is parsed first, so the Topic tag can then be copied from the received
		// folders.
		super(m);
		// may as well set the Topic while we are here
		setTopic(super.getValue(RFH2.TOPIC_TAG));
	}

	/**
	 * Constructor used by the publisher.  Creates a message with an RFH2
	 * header.
	 *
	 * @param topic	The topic on which to publish the message, as a String
	 * @param replyToManager The replyToQManager for this message as a String
	 * @param replyToQ The replyToQ for this message as a String
	 *
	 * @see RFH2
	 */
	public PublishMessage(String topic, String replyToManager, String replyToQ) {
		// The true flag turns the message type into a datagram.
		super(PUBLISH_COMMAND, topic, replyToManager, replyToQ, true);

	}

	/**
	 * Order matters here. writeRFH2 clears the buffer and leaves the position at the end of the
	 * header, so the payload lands right after it.
	 */
	public void writeRFH2() throws IOException {
		super.writeRFH2();
		super.writeData(message);
	}

	/**
	 * Retrieves the value of the tag supplied from the message payload.
	 *
	 * @param tag The name of the tag of which to find the value
	 *
	 * @return The String value of the tag supplied, or null if there is
	 * 		   no such tag in the payload.
	 */
	public String getValue(String tag)
			throws StringIndexOutOfBoundsException {
		// This searches the payload, not the RFH2 folders. A null payload or a missing tag gives
		// null.
		return RFH2.getTagValue(message, tag);
	}	// end of getValue   

} // end of PublishMessage class
