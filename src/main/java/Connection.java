import com.ibm.mq.MQEnvironment;
import com.ibm.mq.MQException;
import com.ibm.mq.MQQueueManager;

/**
 * This class represents a connection to a WebSphere MQ queue manager.
 *
 * You should call close() when you no longer want a connection to be usable.
 *
 * Connections allow you to create Publishers and Subscribers.
 *
 * @see BrokerConnection
 * @see Publisher
 * @see Subscriber
 */
public class Connection implements BrokerConnection {

  public String qManagerName;
  public MQQueueManager qManager;
  /**
   * Connects to the named queue manager. For the local machine the host and
   * channel are cleared; the port is set for every connection.
   */
  public Connection(String host, int port, String channel, String qm)
  throws MQException
  {
    qManagerName = qm;
    // MQEnvironment is static. The transport property and the host, channel and port set below
    // apply to every queue manager opened in this JVM afterwards, not just this one.
    MQEnvironment.properties.put("transport",
       "MQSeries");
 
    // For the local host the host and channel are cleared and the port set, so no values an
    // earlier Connection left in the static environment stay in effect.
    if (!host.equals(Scribble.localhost)) {
      MQEnvironment.hostname = host;
      MQEnvironment.channel = channel;
    } else {
      MQEnvironment.hostname = null;
      MQEnvironment.channel = null;
    }
    MQEnvironment.port = port;
    // The connect comes last so the environment values above are already in place when the queue
    // manager is opened.
    qManager = new MQQueueManager(qManagerName);
  }

	/**
	 * You should call this explicitly if you no longer want a connection.
	 * Closes the queue manager connection.
	 */
	public void close() throws MQException {
		qManager.close();
	}
	
	/**
	 * Returns a Publisher that may be used to publish on the specified
	 * topic.
	 *
	 * @param queue The queue that the Publisher will send its messages to.
	 * @param topicString The topic that the Publisher will send its messages on.
	 *
	 * @see Publisher
	 * @see Subscriber
	 */
	public Publisher createPublisher(String queue, String topicString)
	throws Exception {
		return new ScribblePublisher(this, queue, topicString);
	}
	
	/**
	 * Returns a Subscriber object that may be used to subscribe to the
	 * topic specified.
	 *
	 * @param queue The queue on which the Subscriber will subscribe.
	 * @param topicString The topic on which to subscribe.
	 *
	 * @see Publisher
	 * @see Subscriber
	 */
	public Subscriber createSubscriber(String queue, String topicString)
	throws Exception {
		return new ScribbleSubscriber(this, queue, topicString);
	}


}
