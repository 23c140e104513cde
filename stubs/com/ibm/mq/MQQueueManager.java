package com.ibm.mq;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Stand-in for the queue manager's client classes: a connection to the stand-in queue manager,
 * QueueManagerServer, at MQEnvironment's hostname (blank: this machine) and port. Each call
 * goes over a socket of its own, so a thread stopped in the middle of one leaves the
 * connection fit for the next.
 */
public class MQQueueManager {
	private String host;
	private int port;
	private boolean connected;

	/**
	 * Connects to the named queue manager; a blank name takes the one that answers.
	 *
	 * @exception MQException 2059 when nothing answers, 2058 when the name is not the server's
	 */
	public MQQueueManager(String queueManagerName) throws MQException {
		host = MQEnvironment.hostname;
		if (host == null || host.trim().equals(""))
			host = "localhost";
		port = MQEnvironment.port;
		call(new Object[] {"connect", queueManagerName});
		connected = true;
	} // end of MQQueueManager constructor

	/**
	 * Opens a queue of this queue manager. The options and names beside the queue's are not
	 * looked at.
	 *
	 * @exception MQException 2085 when the queue manager holds no such queue
	 */
	public MQQueue accessQueue(String queueName, int openOptions, String queueManagerName,
	                           String dynamicQueueName, String alternateUserId)
	                           throws MQException {
		call(new Object[] {"open", queueName});
		return new MQQueue(this, queueName);
	} // end of accessQueue

	/**
	 * Ends the connection. No socket stays open between calls, so there is nothing to release.
	 */
	public void close() throws MQException {
	}

	/**
	 * Sends a request to the server and returns its answer, an MQException for a reason code.
	 */
	Object call(Object[] request) throws MQException {
		Object answer;
		Socket socket = null;
		try {
			socket = new Socket(host, port);
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(request);
			out.flush();
			answer = new ObjectInputStream(socket.getInputStream()).readObject();
		} catch (Exception e) {
			answer = Integer.valueOf(connected ? MQC.MQRC_CONNECTION_BROKEN
			                                   : MQC.MQRC_Q_MGR_NOT_AVAILABLE);
		} finally {
			try {
				if (socket != null)
					socket.close();
			} catch (Exception e) {
			}
		}
		if (answer instanceof Integer)
			throw new MQException(MQC.MQCC_FAILED, ((Integer)answer).intValue(), this);
		return answer;
	} // end of call
} // end of MQQueueManager
