package com.ibm.mq;

/**
 * Stand-in for the queue manager's client classes: a failed MQ call and its reason code.
 */
public class MQException extends Exception {
	public int completionCode;
	public int reasonCode;

	public MQException(int completionCode, int reasonCode, Object source) {
		super("MQ call failed: completion code " + completionCode + ", reason " + reasonCode);
		this.completionCode = completionCode;
		this.reasonCode = reasonCode;
	}
} // end of MQException
