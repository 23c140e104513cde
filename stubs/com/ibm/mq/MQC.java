package com.ibm.mq;

/**
 * Stand-in for the queue manager's client classes: the MQ constants that the project uses.
 */
public interface MQC {
	int MQOO_INPUT_AS_Q_DEF = 1;
	int MQOO_INPUT_SHARED = 2;
	int MQOO_OUTPUT = 16;

	int MQMT_REQUEST = 1;
	int MQMT_REPLY = 2;
	int MQMT_DATAGRAM = 8;

	int MQPER_PERSISTENCE_AS_Q_DEF = 2;

	int MQENC_INTEGER_NORMAL = 1;
	/** Set in an encoding, this bit means little-endian integers. */
	int MQENC_INTEGER_REVERSED = 2;

	int MQWI_UNLIMITED = -1;
	int MQGMO_WAIT = 1;

	byte[] MQMI_NONE = new byte[24];
	byte[] MQCI_NONE = new byte[24];

	int MQCC_FAILED = 2;

	int MQRC_CONNECTION_BROKEN = 2009;
	int MQRC_NO_MSG_AVAILABLE = 2033;
	int MQRC_Q_MGR_NAME_ERROR = 2058;
	int MQRC_Q_MGR_NOT_AVAILABLE = 2059;
	int MQRC_UNKNOWN_OBJECT_NAME = 2085;
} // end of MQC
