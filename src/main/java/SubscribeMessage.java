/*
 * Builds a broker subscribe request ("RegSub") for a topic and its receiving queue, then
 * serialises it.
 */
import java.io.IOException;

public class SubscribeMessage extends Message
{
	public SubscribeMessage(String topic,
	                        String qManagerName,
	                        String receivingQName)
	                        throws IOException
	{
		super("RegSub",topic,qManagerName,receivingQName,false);
		this.writeData();
	}
}
