package com.ibm.mq;

import java.util.Hashtable;

/**
 * Stand-in for the queue manager's client classes: where the next MQQueueManager connects.
 * A blank hostname means this machine.
 */
public class MQEnvironment {
	public static Hashtable properties = new Hashtable();
	public static String hostname;
	public static String channel;
	public static int port = 1414;
} // end of MQEnvironment
