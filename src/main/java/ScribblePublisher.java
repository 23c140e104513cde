/*
 * Publishes text on one topic by wrapping each string in a PublishMessage and putting it on a
 * queue that the constructor opens once for output. The Connection supplies both the queue manager
 * object and its name.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;

import java.io.IOException;

public class ScribblePublisher implements Publisher{
	Connection connection;
	String qName;
	String topic;
	MQQueue publicationQueue;
	MQPutMessageOptions pmo;
	
	
	ScribblePublisher(Connection connection, String qName, String topic)
	                  throws MQException
	{
		pmo = new MQPutMessageOptions();
	   
		this.connection = connection;
		this.qName = qName;
		this.topic = topic;
		
		// The queue is opened for output only.
		publicationQueue = this.connection.qManager.accessQueue(qName, 
                                                    MQC.MQOO_OUTPUT,
											           connection.qManagerName,
											           null,null);
	}

	public void publish(String text) throws IOException
	{   
		Message msg;

		// A fresh message is built on each call, carrying the topic, queue manager name and queue
		// name.
		msg = new PublishMessage(topic,
			                   connection.qManagerName,
			                   qName);
		
		msg.setMessage(text);
		try
		{
			publicationQueue.put(msg,pmo);
		}
		catch(MQException mex)
		{
			// The MQ failure is turned into an IOException whose message is the exception's string
			// form.
			throw new IOException(mex+"");
		}

	}

}
