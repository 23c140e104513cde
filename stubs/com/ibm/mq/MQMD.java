package com.ibm.mq;

import java.io.Serializable;

/**
 * Stand-in for the queue manager's client classes: the message descriptor fields the project
 * uses. It travels to and from the stand-in queue manager with the message.
 */
public class MQMD implements Serializable {
	public String format = "        ";
	public int messageType = MQC.MQMT_DATAGRAM;
	public int encoding = MQC.MQENC_INTEGER_NORMAL;
	public int characterSet;
	public int persistence = MQC.MQPER_PERSISTENCE_AS_Q_DEF;
	public byte[] messageId = new byte[24];
	public byte[] correlationId = new byte[24];
	public String replyToQueueName = "";
	public String replyToQueueManagerName = "";
} // end of MQMD
