import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * The Message class.  This provides a simple message structure with only a 
 * message data portion.
 *
 * @see RFH2
 * @see PublishMessage
 */
public class Message extends RFH2 implements IMessage {
	protected String message;                            // The actual message data

	/**
	 * RFH2 parses the header first. Any bytes after the header are then taken as the UTF-8
	 * payload.
	 */
	protected Message(MQMessage m) throws IOException {
		super(m);
		// strucLength is the header length read by RFH2. With nothing after the header the payload
		// stays null. Example: total 300 and strucLength 200 give a 100-byte payload.
		if (m.getTotalMessageLength() > strucLength) {
			m.setDataOffset(strucLength);
			byte[] temp = new byte[m.getTotalMessageLength() - strucLength];
			m.readFully(temp);
			message = new String(temp, "UTF8");
		} else
			message = null;

	}

	/**
	 * Constructor for message with RFH2 header. 
	 */
	protected Message(	String pscCommand,
						String topic,
						String replyQueueManager,
						String replyQ,
						boolean publish) {
		// setCommand, setReplyToQManager and setReplyToQ store values only while sending is true,
		// its initial value.
		setCommand(pscCommand);
		setTopic(topic);
		setReplyToQManager(replyQueueManager);
		setReplyToQ(replyQ);
		setPublishMessage(publish);
	} // end of Message constructor	

	/**
	 * Gets the payload of this Message.
	 * 
	 * @return The payload of this messge, if any
	 */
	public String getMessage() {
		return message;
	} // end of getMessage
	
	/**
	 * Set the payload of this Message and rewrite the message buffer.
	 * 
	 * @param message The new payload
	 */
	public void setMessage(String message) throws IOException {
		this.message = message;
		// Rewrites the whole buffer. In PublishMessage, writeRFH2 also appends this new payload
		// after the header.
		writeData();
	} // end of setMessage	

 	/**
	 * Returns this message's payload.
	 * 
	 * @return The payload of this messge, if any
	 */
	public String toString() {
		return message;
	} // end of toString
	
	/**
	 * Writes the RFH2 header to the message buffer.
	 * 
	 * @exception IOException Thrown by <code>writeUTF()</code>
	 */
	protected void writeData() throws IOException {
		writeRFH2();
	}

} // end of Message class
