package com.ibm.mq;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Stand-in for the queue manager: a server that MQQueueManager connects to, holding its local
 * queues in memory, oldest message first, and running the publish/subscribe broker. The broker
 * takes every message put on its two queues and reads the psc folder of its RFH2 header:
 * RegSub remembers a subscription, DeregSub forgets it, and Publish puts the message on the
 * queue of each subscription whose topic matches, where + stands for one topic level. A request
 * gets a pscr reply on its reply-to queue.
 *
 * Usage: java com.ibm.mq.QueueManagerServer name [port [queue ...]]
 */
public class QueueManagerServer {
	static final String CONTROL_QUEUE = "SYSTEM.BROKER.CONTROL.QUEUE";
	static final String STREAM_QUEUE = "SYSTEM.BROKER.DEFAULT.STREAM";
	/** Reasons of this stand-in's broker for a command it can't do. */
	static final int NO_TOPIC = 3072, NO_QUEUE = MQC.MQRC_UNKNOWN_OBJECT_NAME, BAD_COMMAND = 3008;

	private String name;
	/** Each queue's name and its messages. */
	private Hashtable queues = new Hashtable();
	/** Each subscription as its topic and queue. */
	private Vector subscriptions = new Vector();

	/**
	 * Defines the queues and the broker's, listens on the port (1414 when none is given) and
	 * serves each call on a thread of its own.
	 */
	public static void main(String[] args) throws IOException {
		final QueueManagerServer qm = new QueueManagerServer();
		qm.name = args[0];
		String[] names = Arrays.copyOf(args, args.length + 2);
		names[args.length] = CONTROL_QUEUE;
		names[args.length + 1] = STREAM_QUEUE;
		for (int i = 2; i < names.length; i++)
			qm.queues.put(names[i], new Vector());
		final ServerSocket server = new ServerSocket(args.length > 1 ? Integer.parseInt(args[1]) : 1414);
		System.out.println("Queue manager " + qm.name + " listening on port " + server.getLocalPort());
		new Thread() {
			public void run() {
				while (true) {
					try {
						final Socket socket = server.accept();
						new Thread() {
							public void run() {
								qm.serve(socket);
							}
						}.start();
					} catch (IOException e) {
						return;
					}
				}
			}
		}.start();
	} // end of main

	/**
	 * Reads one request from the socket and writes its answer.
	 */
	private void serve(Socket socket) {
		try {
			Object[] request = (Object[])new ObjectInputStream(socket.getInputStream()).readObject();
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(answer(request));
			out.flush();
			socket.close();
		} catch (Exception e) {
			// the caller went away
		}
	} // end of serve

	/**
	 * Answers connect, open, put and get: Boolean.TRUE, the message got, or a reason code.
	 */
	private synchronized Object answer(Object[] request) throws Exception {
		String target = (String)request[1];
		if (request[0].equals("connect"))
			return target == null || target.trim().equals("") || target.trim().equals(name)
					? (Object)Boolean.TRUE : Integer.valueOf(MQC.MQRC_Q_MGR_NAME_ERROR);
		Vector queue = (Vector)queues.get(target);
		if (queue == null)
			return Integer.valueOf(MQC.MQRC_UNKNOWN_OBJECT_NAME);
		if (request[0].equals("put")) {
			MQMessage m = (MQMessage)request[2];
			if (target.equals(CONTROL_QUEUE) || target.equals(STREAM_QUEUE))
				broker(m);
			else
				deliver(target, m);
		}
		if (!request[0].equals("get"))
			return Boolean.TRUE;
		byte[] correlationId = (byte[])request[2];
		int wait = ((Integer)request[3]).intValue();
		long end = System.currentTimeMillis() + wait;
		while (true) {
			for (int i = 0; i < queue.size(); i++) {
				MQMessage m = (MQMessage)queue.get(i);
				if (Arrays.equals(correlationId, MQC.MQCI_NONE)
						|| Arrays.equals(correlationId, m.correlationId)) {
					queue.remove(i);
					return m;
				}
			}
			long left = end - System.currentTimeMillis();
			if (wait != MQC.MQWI_UNLIMITED && left <= 0)
				return Integer.valueOf(MQC.MQRC_NO_MSG_AVAILABLE);
			wait(wait == MQC.MQWI_UNLIMITED ? 0 : left);
		}
	} // end of answer

	/**
	 * Carries out the command in the message's psc folder, and replies to a request.
	 */
	private void broker(MQMessage m) throws IOException {
		m.setDataOffset(8);
		byte[] folders = new byte[m.readInt4() - 36];
		m.setDataOffset(36);
		m.readFully(folders);
		String psc = new String(folders, "UTF-8");
		String command = tag(psc, "Command");
		String topic = tag(psc, "Topic");
		String queue = tag(psc, "QName");
		int reason = 0;
		int found = -1;
		for (int i = 0; i < subscriptions.size(); i++) {
			String[] s = (String[])subscriptions.get(i);
			if ("Publish".equals(command) && topic != null && matches(s[0], topic))
				deliver(s[1], m);
			if (s[0].equals(topic) && s[1].equals(queue))
				found = i;
		}
		if (topic == null)
			reason = NO_TOPIC;
		else if ("Publish".equals(command))
			reason = 0;
		else if (queue == null || queues.get(queue) == null)
			reason = NO_QUEUE;
		else if ("RegSub".equals(command) && found < 0)
			subscriptions.add(new String[] {topic, queue});
		else if ("DeregSub".equals(command) && found >= 0)
			subscriptions.remove(found);
		else if (!"RegSub".equals(command) && !"DeregSub".equals(command))
			reason = BAD_COMMAND;
		if (m.messageType == MQC.MQMT_REQUEST)
			reply(m, reason);
	} // end of broker

	/**
	 * Puts an RFH2 message with a pscr folder, ok or error with the reason, on the request's
	 * reply-to queue.
	 */
	private void reply(MQMessage request, int reason) throws IOException {
		String folder = "<pscr><Completion>" + (reason == 0 ? "ok</Completion>"
				: "error</Completion><Response><Reason>" + reason + "</Reason></Response>") + "</pscr>";
		while (folder.length() % 4 != 0)
			folder += " ";
		MQMessage reply = new MQMessage();
		reply.format = "MQHRF2  ";
		reply.messageType = MQC.MQMT_REPLY;
		reply.encoding = request.encoding;
		reply.characterSet = 1208;
		reply.correlationId = request.messageId;
		reply.write("RFH ".getBytes());
		reply.writeInt4(2);
		reply.writeInt4(40 + folder.length());
		reply.writeInt4(request.encoding);
		reply.writeInt4(1208);
		reply.write("        ".getBytes());
		reply.writeInt4(0);
		reply.writeInt4(1208);
		reply.writeInt4(folder.length());
		reply.write(folder.getBytes("UTF-8"));
		deliver(request.replyToQueueName, reply);
	} // end of reply

	private void deliver(String queueName, MQMessage m) {
		Vector queue = (Vector)queues.get(queueName);
		if (queue != null) {
			queue.add(m);
			notifyAll();
		}
	} // end of deliver

	/**
	 * The text of the first element named tag, or null.
	 */
	private static String tag(String folder, String tag) {
		int start = folder.indexOf("<" + tag + ">");
		int end = folder.indexOf("</" + tag + ">");
		return start < 0 || end < start ? null : folder.substring(start + tag.length() + 2, end);
	} // end of tag

	/**
	 * Whether a topic matches a subscription's, level by level; + matches any one level.
	 */
	private static boolean matches(String pattern, String topic) {
		String[] p = pattern.split("/", -1);
		String[] t = topic.split("/", -1);
		if (p.length != t.length)
			return false;
		for (int i = 0; i < p.length; i++)
			if (!p[i].equals("+") && !p[i].equals(t[i]))
				return false;
		return true;
	} // end of matches
} // end of QueueManagerServer
