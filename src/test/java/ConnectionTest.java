/*
 * Starts queue manager QM1, with queues Q1 and Q2, on a free port before all tests, and drives
 * Connection, Publisher and Subscriber against it. One test reads publications back in order
 * through a wildcard subscription until the subscriber stops. The other checks the MQ reason code
 * or IOException that each bad name, port, queue, size or missing topic ends in.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.mq.MQException;
import com.ibm.mq.QueueManagerServer;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Publishing and subscribing through Connection, against the stand-in queue manager.
 */
class ConnectionTest {
	static int port;

	/**
	 * A port that nothing listens on.
	 */
	static int freePort() throws IOException {
		// Port 0 lets the system pick an unused port, and getLocalPort still reports that port
		// after close.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return socket.getLocalPort();
	}

	/**
	 * Starts a queue manager QM1 with the queues Q1 and Q2 on a free port.
	 */
	static int startQueueManager() throws IOException {
		int port = freePort();
		// The server adds the broker's control and stream queues to the queues named here, and
		// main returns once its accept thread is running.
		QueueManagerServer.main(new String[] {"QM1", "" + port, "Q1", "Q2"});
		return port;
	}

	@BeforeAll
	static void start() throws IOException {
		port = startQueueManager();
	}

	/**
	 * A connection to the queue manager on this machine.
	 */
	static Connection local(String queueManager) throws MQException {
		return new Connection(Scribble.localhost, port, "", queueManager);
	}

	@Test
	void subscriberReceivesWhatIsPublishedUntilItStops() throws Exception {
		Connection connection = new Connection("127.0.0.1", port, "SYSTEM.DEF.SVRCONN", "QM1");
		// In a topic pattern, + matches exactly one topic level, so both scribble/coords and
		// scribble/clear reach Q1.
		Subscriber subscriber = connection.createSubscriber("Q1", "scribble/+");
		subscriber.start();
		Connection publishing = local("QM1");
		Publisher coords = publishing.createPublisher("SYSTEM.BROKER.DEFAULT.STREAM", "scribble/coords");
		coords.publish("<x1>10</x1><y1>10</y1><x2>200</x2><y2>150</y2>");
		coords.publish("<x1>200</x1><y1>10</y1><x2>10</x2><y2>150</y2>");
		publishing.createPublisher("SYSTEM.BROKER.DEFAULT.STREAM", "scribble/clear").publish("");

		PublishMessage first = (PublishMessage)subscriber.receive(1000);
		assertEquals("scribble/coords", first.getTopic());
		assertEquals("10", first.getValue("x1"));
		assertEquals("150", first.getValue("y2"));
		assertEquals("200", ((PublishMessage)subscriber.receive(1000)).getValue("x1"));
		// Q1 hands messages out oldest first, which is the order they were published.
		assertEquals("scribble/clear", ((RFH2)subscriber.receive(1000)).getTopic());

		subscriber.stop();
		coords.publish("<x1>1</x1><y1>1</y1><x2>2</x2><y2>2</y2>");
		// This new subscriber is not started, so receive only waits 300 ms on what Q1 already
		// holds; 2033 is MQRC_NO_MSG_AVAILABLE.
		MQException none = assertThrows(MQException.class,
				() -> connection.createSubscriber("Q1", "scribble/+").receive(300));
		assertEquals(2033, none.reasonCode);
		connection.close();
		publishing.close();
	}

	@Test
	void mistakesEndAsTheCallerExpects() throws Exception {
		// The server is named QM1, so QM9 gets 2058 (MQRC_Q_MGR_NAME_ERROR); a port with nothing
		// listening gets 2059 (MQRC_Q_MGR_NOT_AVAILABLE).
		assertEquals(2058, assertThrows(MQException.class, () -> local("QM9")).reasonCode);
		assertEquals(2059, assertThrows(MQException.class,
				() -> new Connection("127.0.0.1", freePort(), "SYSTEM.DEF.SVRCONN", "QM1")).reasonCode);
		// No host or port of the failed remote connection is left for the local one.
		Connection connection = local("");
		assertThrows(IOException.class, () -> connection.createPublisher("SYSTEM.BROKER.DEFAULT.STREAM",
				"scribble/coords").publish("x".repeat(70000)));
		assertEquals(2085, assertThrows(MQException.class,
				() -> connection.createSubscriber("NO.SUCH.QUEUE", "scribble/+")).reasonCode);
		Subscriber noTopic = connection.createSubscriber("Q2", null);
		// Registering with no topic gets a broker reply with reason 3072, and start reports that
		// reason as the IOException's message.
		assertEquals("3072", assertThrows(IOException.class, () -> noTopic.start()).getMessage());
	}
}
