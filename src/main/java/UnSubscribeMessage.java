/*
 * Builds the matching broker unsubscribe request ("DeregSub"), passing true where subscribing
 * passes false, then serialises it.
 */
import java.io.IOException;

public class UnSubscribeMessage extends Message
{
	public UnSubscribeMessage(String topic,
	                          String qManagerName,
	                          String receivingQName)
	                          throws IOException
	{
		super("DeregSub",topic,qManagerName,receivingQName,true);
		this.writeData();
	}
}
