import com.ibm.mq.MQMessage;

import java.io.IOException;

/**
 * The ReplyMessage class.  Holds a received reply message.
 */
public class ReplyMessage extends Message {
		private String completionCode;
		private String reason;
	
		/**
		 * Completion and Reason are looked up in the RFH2 folders, not the payload. Either is null
		 * if its tag is absent.
		 */
		ReplyMessage(MQMessage m) throws IOException {
			super(m);
			completionCode = getValue(COMPLETION_TAG);
			reason = getValue(REASON_TAG);
		}
		
		/**
		 * Gets the completion code for the request associated with this reply.
		 * 
		 * @return The completion code for this request, as a String
		 */
		public String getCompletionCode() {
			return completionCode;
		}
		
		/**
		 * Gets the reason code for this request, if completion code is not zero.
		 * 
		 * @return The reason code of this request, as a String
		 */
		public String getReason() {
			return reason;
		}

}
