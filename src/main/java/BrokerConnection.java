import com.ibm.mq.MQException;

/**
 * This interface represents a connection to a WebSphere MQ queue manager.
 *
 * You should call close when you no longer want a connection to be usable.
 *
 * Connections allow you to create Publishers and Subscribers.
 *
 * @see Connection
 * @see Publisher
 * @see Subscriber
 */
interface BrokerConnection {

	/**
	 * You should call this explicitly if you no longer want a connection.
	 */
	public void close() throws MQException;
	
	/**
	 * Returns a Publisher that may be used to publish on the specified
	 * Topic.
	 *
	 * @param queue The queue that the Publisher will send its messages to.
	 * @param topicString The topic that the Publisher will send its messages on.
	 *
	 * @see Publisher
	 * @see Subscriber
	 */
	public Publisher createPublisher(String queue, String topicString) throws Exception;
	
	/**
	 * Returns a Subscriber object that may be used to subscribe on the
	 * Topic specified.
	 *
	 * @param queue The queue on which the Subscriber will subscribe.
	 * @param topicString The topic on which to subscribe.
	 *
	 * @see Publisher
	 * @see Subscriber
	 */
	public Subscriber createSubscriber(String queue, String topicString) throws Exception;

}
