package com.ibm.mq;

/**
 * Stand-in for the queue manager's client classes: how a get waits.
 */
public class MQGetMessageOptions {
	public int options;
	/** Milliseconds to wait with MQGMO_WAIT, MQWI_UNLIMITED for ever. */
	public int waitInterval;
} // end of MQGetMessageOptions
