/*
 * Defines the subscription lifecycle: start and stop around blocking or time-limited receives.
 */
import com.ibm.mq.MQException;

import java.io.IOException;

public interface Subscriber
{
   IMessage receive() 
		throws IOException, MQException;
   IMessage receive(int timeOut) 
       throws IOException, MQException;
   void start()
       throws IOException;
   void stop()
       throws IOException;
}
