package com.ibm.mq;

/**
 * Stand-in for the queue manager's client classes: an open queue of the stand-in queue manager.
 */
public class MQQueue {
	private MQQueueManager queueManager;
	private String name;

	MQQueue(MQQueueManager queueManager, String name) {
		this.queueManager = queueManager;
		this.name = name;
	}

	/**
	 * Puts the message's descriptor and bytes on the queue.
	 */
	public void put(MQMessage message, MQPutMessageOptions options) throws MQException {
		MQMessage sent = new MQMessage();
		sent.copy(message);
		queueManager.call(new Object[] {"put", name, sent});
	} // end of put

	/**
	 * Takes the oldest message whose correlation id matches the message's (MQCI_NONE matches
	 * any) into the message, with its descriptor. With MQGMO_WAIT it waits up to waitInterval
	 * milliseconds for one.
	 *
	 * @exception MQException 2033 when none came in time
	 */
	public void get(MQMessage message, MQGetMessageOptions options) throws MQException {
		int wait = (options.options & MQC.MQGMO_WAIT) != 0 ? options.waitInterval : 0;
		message.copy((MQMessage)queueManager.call(
				new Object[] {"get", name, message.correlationId, Integer.valueOf(wait)}));
	} // end of get

	/**
	 * Closes the queue. The server keeps nothing open for it.
	 */
	public void close() throws MQException {
	}
} // end of MQQueue
