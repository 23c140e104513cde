import com.ibm.mq.MQC;
import com.ibm.mq.MQMD;
import com.ibm.mq.MQMessage;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The RFH2 class.  Contains constants specifying RFH2 header fields 
 * and tags.
 *
 * This class functions as a container for the MQMD descriptor, the
 * RFH2 header and the payload of the message.
 *
 * @see Message
 */
public class RFH2 extends MQMessage {
	static public final String PUBLISH_COMMAND = "Publish";
	static public final String SUBSCRIBE_COMMAND = "RegSub";
	static public final String UNSUBSCRIBE_COMMAND = "DeregSub";
	
	/** 
	 * The MQFMT_RFH2 constant, padded with blanks to eight characters 
	 */
	static public final String MQFMT_RFH2 = "MQHRF2  ";

	static public final String COMMAND_TAG = "Command";
	static public final String TOPIC_TAG = "Topic";
	static public final String QMGRNAME_TAG = "QMgrName";
	static public final String QUEUE_TAG = "QName";

	static public final String PSCR_FOLDER = "pscr";
	static public final String PSC_FOLDER = "psc";
	static public final String MCD_FOLDER = "mcd";
	static public final String COMPLETION_TAG = "Completion";
	static public final String REASON_TAG = "Reason";

	/**
	 * Byte offsets of the fixed header fields. Each is four bytes wide except Format, which takes
	 * 20 to 27.
	 */
	static public final int VERSION_POSITION = 4;
	static public final int LENGTH_POSITION = 8;
	static public final int ENCODING_POSITION =12;
	static public final int CCSID_POSITION = 16;
	static public final int FORMAT_POSITION = 20;
	static public final int FLAGS_POSITION = 28;
	static public final int NAME_VALUE_POSITION = 32;
	/**
	 * 32 + 4 = 36, where the first folder length field starts.
	 */
	static public final int STANDARD_HEADER_LENGTH = RFH2.NAME_VALUE_POSITION + 4;

	// Before any fields specified in RFH2 header
	private byte[] strucId = "RFH ".getBytes();
	private int version = 2;
	protected int strucLength;
	private int encoding = 546; 			// little-endian for Intel
	private int codedCharSetId;
	private byte[] format = "        ".getBytes();
	private int flags;
	private int nameValueCCSID = 1208; 		// UTF-8

	// Subscription coordinates for the message
	protected String pubSubCommand;
	protected String topic;
	protected String replyToQManager;
	protected String replyToQName;
	// the RFH2 data in this case is a PSC folder (containing pub/sub commands)
	protected String rfh2Data;

	/**
	 * Gates setCommand, setReplyToQ and setReplyToQManager.
	 */
	protected boolean sending = true;
	

/**
 * RFH2 constructor for creating messages to send. 
 */
protected RFH2() {
	super();
	super.format = MQFMT_RFH2;
	messageType = MQC.MQMT_REQUEST;
	super.encoding = 546; // little-endian for Intel
	messageId = MQC.MQMI_NONE;
	persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;		
	characterSet = 1208;
} // end of RFH2 constructor	

/**
 * RFH2 constructor for message we have received.
 * 
 */
public RFH2(MQMessage m) throws IOException {
	super();
	super.format = m.format;
	messageType = m.messageType;
	super.encoding = m.encoding;
	messageId = m.messageId;
	persistence = m.persistence;
	characterSet = m.characterSet;
	int savePos;
	// The reads below move the buffer position. It is restored on the error path and at the end,
	// so the caller gets the buffer back where it was.
	savePos = m.getDataOffset();
	m.readFully(strucId);
	version = m.readInt4(); // version == 2 for RFH2
	m.setDataOffset(LENGTH_POSITION);
	strucLength = m.readInt4();
	// The length must hold the 36 fixed bytes plus one folder length field (40 in all) and must
	// not exceed the whole message. It is checked before any array is sized from it.
	if (strucLength < STANDARD_HEADER_LENGTH + 4
			|| strucLength > m.getTotalMessageLength()) {
		m.setDataOffset(savePos);
		throw new IOException("Invalid RFH2 structure length: " + strucLength);
	}
	m.setDataOffset(ENCODING_POSITION);
	encoding = m.readInt4();
	m.setDataOffset(CCSID_POSITION);
	codedCharSetId = m.readInt4();
	m.setDataOffset(FORMAT_POSITION);
	m.readFully(format);
	m.setDataOffset(FLAGS_POSITION);
	flags = m.readInt4();
	m.setDataOffset(NAME_VALUE_POSITION);
	nameValueCCSID = m.readInt4(); // should be UTF-8 = 1208
	m.setDataOffset(STANDARD_HEADER_LENGTH);
	m.readInt2(); // name/value length, not used
	m.setDataOffset(STANDARD_HEADER_LENGTH + 4);
	// Everything from the first folder length field to strucLength is kept as one UTF-8 string, so
	// getValue searches all folders at once. Example: strucLength 136 gives 96 bytes.
	if (encoding == MQC.MQENC_INTEGER_NORMAL) {
		byte[] temp = new byte[strucLength-STANDARD_HEADER_LENGTH-4];
		m.readFully(temp);
		rfh2Data = new String(temp, "UTF8");			
	} else {
		byte[] temp = new byte[strucLength-STANDARD_HEADER_LENGTH-4];
		m.readFully(temp);
		rfh2Data = new String(temp, "UTF8");
	}
	m.setDataOffset(savePos);
} // end of RFH2 constructor	

/**
 * Checks if this message is published data
 * 
 * @param m A received MQ message with an RFH2 header
 * @return <code>true</code> if this is published data, <code>false</code> if
 *		   RFH2 <code>pscr</code> folder is found
 */
static boolean createMessage(MQMessage m) throws IOException {
	// Only the header is parsed. A pscr folder marks a broker reply, and anything else counts as
	// published data. An invalid header length throws IOException.
	RFH2 r = new RFH2(m);
	if (r.getValue(PSCR_FOLDER) != null) {
		return false;
	}
	return true;
} // end of createMessage
	
/**
 * This writes out the RFH2 header to the message buffer. The position in the
 * message buffer is initially at zero. When this call returns, the position
 * is at the end of the RFH2 header.
 */
public void writeRFH2() throws IOException {
	// Both folders come back padded to a multiple of four UTF-8 bytes.
	String psc = getPsc();
	String mcd = getMcd();
	// The 36 fixed bytes, both folders, and a four-byte length field before each folder (the 8).
	// Lengths are counted in UTF-8 bytes, as writeUTF writes the folders.
	int pscLength = psc.getBytes(StandardCharsets.UTF_8).length;
	int mcdLength = mcd.getBytes(StandardCharsets.UTF_8).length;
	int headerLength = STANDARD_HEADER_LENGTH +
					pscLength + mcdLength + 8;
	// The buffer is rebuilt from empty and zero-filled to headerLength so that the seeks below
	// land inside it.
	clearMessage(); // get rid of any previous data
	write(new byte[headerLength]);	// expand message to correct size
	setDataOffset(0);
	write(strucId);
	setDataOffset(VERSION_POSITION);
	writeInt4(version);
	setDataOffset(LENGTH_POSITION);
	writeInt4(headerLength);
	setDataOffset(ENCODING_POSITION);
	writeInt4(encoding);
	setDataOffset(CCSID_POSITION);
	writeInt4(codedCharSetId);
	setDataOffset(FORMAT_POSITION);
	write(format);
	setDataOffset(FLAGS_POSITION);
	writeInt4(flags);
	setDataOffset(NAME_VALUE_POSITION);
	writeInt4(nameValueCCSID);
 	// writeUTF emits a two-byte length before the text. Starting two bytes in puts that length in
 	// the low half of the four-byte field, which is overwritten next.
 	setDataOffset(STANDARD_HEADER_LENGTH + 2); // skip past the psc length field
	writeUTF(psc);
	// writeUTF put a two byte length in front of the folder, go back and write the four byte length 
	int savePosition = getDataOffset();
	// savePosition is the end of the psc folder, where the mcd length field begins.
	setDataOffset(STANDARD_HEADER_LENGTH);	// length of psc folder
	writeInt4(pscLength);
	// The same trick again: the two-byte length from writeUTF falls inside the four-byte mcd
	// length field.
	setDataOffset(savePosition + 2);		// return where we were plus space for MCD header
	writeUTF(mcd);
	setDataOffset(savePosition);					// return to mcd length section
	writeInt4(mcdLength);
	// Leaves the position at the end of the header so that a payload written next follows it.
	setDataOffset(headerLength);
} // end of writeRFH2 

/**
 * Gets the <code>psc</code> folder to send.
 * 
 * @return	The psc folder to send in RFH2 header
 */
protected String getPsc() {
	// A tag is added only for a non-null field, in the fixed order Command, Topic, QMgrName,
	// QName. Values are inserted as they are.
	String pscString =
		new StringBuffer().append("<psc>").append(
			(pubSubCommand != null)
				? new StringBuffer().append("<").append(COMMAND_TAG).append(
					">").append(pubSubCommand).append("</").append(COMMAND_TAG).append(
					">").toString()
				: "").append(
			(topic != null)
				? new StringBuffer().append("<").append(TOPIC_TAG).append(
					">").append(topic).append("</").append(TOPIC_TAG).append(
					">").toString()
				: "").append(
			(replyToQManager != null)
				? new StringBuffer().append("<").append(QMGRNAME_TAG).append(
					">").append(replyToQManager).append("</").append(
					QMGRNAME_TAG).append(">").toString()
				: "").append(
			(replyToQName != null)
				? new StringBuffer().append("<").append(QUEUE_TAG).append(
					">").append(replyToQName).append("</").append(QUEUE_TAG).append(
					">").toString()
				: "").append(
			"</").append(PSC_FOLDER).append(
			">").toString();
	return lengthen(pscString);
	
} // end of getPsc	

/**
 * Gets the <code>mcd</code> folder to send.
 * 
 * @return	The mcd folder to send in RFH2 header
 */
protected String getMcd() {
	// The folder is 60 bytes, already a multiple of four, so no padding is added.
	return lengthen("<mcd><Msd>xml</Msd><Set></Set><Type></Type><Fmt></Fmt></mcd>");
} // end of getMcd

/**
 * This method is used to receive an RFH2 folder and extract the value of 
 * specified tag. Can also be used by subclasses.
 * 
 * @param folder The XML RFH2 folder
 * @param tagName The name of the value tag to locate
 * 
 * @return The contents of the value tag supplied
 */
protected static final String getTagValue(String folder, String tagName) {
	// Returns the text between the first opening tag and the first closing tag, or null when the
	// opening tag is absent. A null folder or a misplaced or missing closing tag also gives null.
	// Example: "<x1>5</x1>" with tag x1 gives "5".
	try {
		return folder.indexOf(
			new StringBuffer().append("<").append(tagName).append(
				">").toString()) > -1
			? folder.substring(
				folder.indexOf(
					new StringBuffer().append("<").append(tagName).append(
						">").toString())
					+ new StringBuffer().append("<").append(tagName).append(
						">").toString().length(),
				folder.indexOf(
					new StringBuffer().append("</").append(tagName).append(
						">").toString()))
			: null;
	} catch (Exception e) { 
		return null;
	}
} // end of getTagValue
	
/**
 * Gets the Topic.
 *
 * @return The name of the Topic for this message
 */
public String getTopic() {
	return topic;
} // end of getTopic	

/**
 * Retrieves the value of the tag supplied.
 *
 * @param tag The name of the tag of which to find the value
 *
 * @return The String value of the tag supplied, or null if there is
 * 		   no such tag in the RFH2 header.
 */
protected String getValue(String tag) {
	if (rfh2Data == null)
		return null;
	else
		return getTagValue(rfh2Data, tag);
} // end of getValue

/**
 * Ensures that the UTF-8 length of the specified string is a multiple of four,
 * rounding up as necessary.
 * 
 * @param s The string to be lengthened, if necessary
 * @return A string whose UTF-8 length is a multiple of four
 */
private static String lengthen(String s) {
	int target;
	target = s.getBytes(StandardCharsets.UTF_8).length;
	String ret = s;
	// Example: length 61 leaves remainder 1, so three spaces bring it to 64. Length 60 gets none.
	int rem = target % 4;	// find remainder and add in to payload
	int add = (4 - rem) % 4;
	if (add != 0) {
		StringBuffer buff = new StringBuffer(ret);
		while (add-- > 0)
			buff.append(' ');
		ret = buff.toString();
	}
	return ret;
} // end of lengthen

/**  
 * Sets the Publication Subscription Command. 
 */ 
public void setCommand(String s) {
	if (sending)
		pubSubCommand = s;
} // end of setCommand

/** 
 * Sets the <i>ReplyTo</i> queue for this message.
 * 
 * @param  s The name of the queue  as a String
 * 
 */ 
public void setReplyToQ(String s) {
	if (sending) {
		replyToQName = s;
		// Also sets the MQMD reply-to field, so the descriptor and the psc folder carry the same
		// queue.
		this.replyToQueueName = s;
	}
} // end of setReplyToQ
  
/**  
 * Sets the <i>ReplyToQMgr</i> for this message.  
 *  
 * @param s The name of the Queue Manager as a String  
 * 
 */ 
public void setReplyToQManager(String s) {
	if (sending) {
		replyToQManager = s;
		this.replyToQueueManagerName = s;
	}
} // end of setReplyToQManager
  
/**  
 * Sets the Topic.  
 *  
 * @param s The topic as a string  
 *  
 * @see Publisher
 */
public void setTopic(String s) {
	topic = s;
} // end of setTopic
  
/**  
 * Used to set the message type to <i>Publish</i>.
 *
 * @param b Indicates if this is a Published message
 * 
 * @see PublishMessage  
 */ 
public void setPublishMessage(boolean b) {
	// Only ever switches to datagram. False leaves messageType unchanged.
	if (b)
		messageType = MQC.MQMT_DATAGRAM;
} // end of setPublishMessage

/**
 * Write String data to this message's buffer.
 * 
 * @param s The string to be written
 * 
 * @exception IOException A string over 65535 encoded bytes, which writeUTF refuses
 */
public void writeData(String s) throws IOException {
	// Writes at the current position without the two-byte length that writeUTF puts in front. A
	// string over 65535 encoded bytes makes writeUTF throw, and then nothing is written and the
	// caller gets the exception.
	ByteArrayOutputStream baos = new ByteArrayOutputStream();
	DataOutputStream out = new DataOutputStream(baos);
	baos.reset();
	out.writeUTF(s);
	byte[] b = baos.toByteArray();
	// skip the two byte length written by writeUTF
	write(b, 2, b.length-2);

} // end of writeData
	
} // end of RFH2 class
