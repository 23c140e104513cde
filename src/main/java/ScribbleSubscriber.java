/*
 * Subscribes to a broker topic and reads messages from a receiving queue. The constructor opens
 * the broker control queue for output and the receiving queue for shared input. start puts a
 * subscribe request on the control queue and waits for the broker's reply. The receive overloads
 * all end in the three-argument form that does the blocking get. stop sends the matching
 * unsubscribe request and closes both queues.
 */
import com.ibm.mq.MQC;
import com.ibm.mq.MQException;
import com.ibm.mq.MQGetMessageOptions;
import com.ibm.mq.MQMessage;
import com.ibm.mq.MQPutMessageOptions;
import com.ibm.mq.MQQueue;

import java.io.IOException;

public class  ScribbleSubscriber implements Subscriber {

	String topic; 

	MQQueue brokerInputQueue;

	Connection connection;

	String receivingQName;


	MQQueue receivingQueue;

	/**
	 * Shared by every receive call, which overwrites its options and wait interval each time.
	 */
	MQGetMessageOptions gmo  ;

	MQPutMessageOptions pmo  ;


	public ScribbleSubscriber(Connection connection,
	                          String receivingQName,
	                          String topic)
	                          throws MQException
	{
		gmo = new MQGetMessageOptions();
		pmo = new MQPutMessageOptions();

		this.connection = connection;
		this.receivingQName = receivingQName;
		this.topic = topic;
		brokerInputQueue = this.connection.qManager.accessQueue("SYSTEM.BROKER.CONTROL.QUEUE",
															  MQC.MQOO_OUTPUT,
													          this.connection.qManagerName,
													          null,null);
		// Opened shared so other readers can hold the same queue. If it can't be opened, the
		// control queue is closed again.
		try {
			receivingQueue = this.connection.qManager.accessQueue(receivingQName,
																  MQC.MQOO_INPUT_SHARED, 
																  this.connection.qManagerName,
																  null,null);
		} catch (MQException e) {
			brokerInputQueue.close();
			throw e;
		}
	}


    public IMessage receive() throws IOException, MQException {

       // MQWI_UNLIMITED makes the get wait indefinitely for a message.
       return this.receive(MQC.MQWI_UNLIMITED);

    }


    public IMessage receive(byte[] correlationId) throws IOException, MQException {

       return this.receive(correlationId, MQC.MQWI_UNLIMITED);

    }


    public IMessage receive(byte[] correlationId, int timeOut) throws IOException, MQException {

       return this.receive(receivingQueue, correlationId, timeOut);

    }


    public IMessage receive(int timeOut) throws IOException, MQException {

       return this.receive(receivingQueue, timeOut);


    }



	public IMessage receive(MQQueue queue)
									throws IOException, MQException
	{
     return receive(queue, MQC.MQWI_UNLIMITED);
 	}


    public IMessage receive(MQQueue queue,
                            byte[] correlationId,
                            int timeOut)
                            throws  IOException,
                                    MQException
    {
	 	// messageId set to MQMI_NONE means the get does not filter on message id. Only the given
	 	// correlationId can narrow the match.
	 	MQMessage dest = new MQMessage();
        dest.correlationId = correlationId;
        dest.messageId = MQC.MQMI_NONE;

{

		// wait specified amount for response
		gmo.options = MQC.MQGMO_WAIT;
		// The wait interval is in milliseconds, so receive(100) waits at most a tenth of a second
		// before MQ reports that no message is available.
		gmo.waitInterval = timeOut;

		queue.get(dest,gmo);
		}
		// RFH2.createMessage decides the wrapper: true gives a PublishMessage, anything else a
		// ReplyMessage.
		if(RFH2.createMessage(dest))
		{
			return new PublishMessage(dest);
		}
		else
		{
			return new ReplyMessage(dest);
		}

    }

    public IMessage receive(MQQueue queue, int timeOut)
	throws  IOException, MQException
	{
     // MQCI_NONE means the get does not filter on correlation id.
     return receive(queue,MQC.MQCI_NONE,timeOut);
 	}

	public void start() throws IOException{
		ReplyMessage reply = null;
		Message msg;

		msg = new SubscribeMessage(this.topic,
								connection.qManagerName,
								this.receivingQName);
		boolean waiting = true;
		try
		{
			brokerInputQueue.put(msg,pmo);

			while(waiting){
// Create message wrapper and examine it as to its type



 				try
				{
 				  // A publication arriving before the broker's reply fails the cast and is
 				  // skipped. Because the get has already taken it off the queue, it is not read
 				  // again.
 				  reply = (ReplyMessage)receive(100);
				} catch(MQException e) {
					// An empty queue only means keep waiting. The loop has no overall time limit.
					if(e.reasonCode == MQC.MQRC_NO_MSG_AVAILABLE)
					{
						reply = null;
					} else {
						throw new IOException(e.toString());
					}
				} // end received a reply
                catch(ClassCastException cce) {reply = null;}


				if(reply != null)
					waiting = false;
			}
			String returnCode = reply.getCompletionCode();
			// Any completion code other than "OK" (case-insensitive), including a missing one,
			// raises the broker's reason text as an IOException.
			if((returnCode == null) || (!returnCode.equalsIgnoreCase("OK")))
			{
				throw new IOException(reply.getReason());
			}
		} // end try
		catch(MQException mex)
		{
			throw new IOException(mex + "");
		} // end catch
	} // end subscribe

	public void stop() throws IOException{
		Message msg = new UnSubscribeMessage(this.topic,
								connection.qManagerName,
								this.receivingQName);
		// Each step ignores its own MQException, so both queues are still closed even if the
		// unsubscribe put fails.
		try
		{
			brokerInputQueue.put(msg,pmo);
		}
		catch(MQException mex) {
        }
        try
        {
        brokerInputQueue.close();
	    }
        catch(MQException mex) {
        }
		try {
			receivingQueue.close();
		} catch(MQException ee) {
		}
 	}

}
