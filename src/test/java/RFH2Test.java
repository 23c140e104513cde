/*
 * Round-trips an RFH2 header through PublishMessage in both integer byte orders. It also checks
 * that the header's lengths count UTF-8 bytes, and that a pscr folder is read as a ReplyMessage
 * rather than as a publication.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.MQC;
import com.ibm.mq.MQMessage;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * The RFH2 header as a message writes it and a received one is read.
 */
class RFH2Test {

	@Test
	void publicationIsReadBackInEitherEncodingAndABadLengthRefused() throws IOException {
		// 546 has the MQENC_INTEGER_REVERSED bit (2) set, so its integers are little-endian, while
		// MQENC_INTEGER_NORMAL gives big-endian integers.
		for (int encoding : new int[] {546, MQC.MQENC_INTEGER_NORMAL}) {
			PublishMessage sent = new PublishMessage("scribble/coords", "QM1", "Q1");
			((MQMessage)sent).encoding = encoding;
			sent.setMessage("<x1>5</x1>");
			// Reading must start from the header's first byte.
			sent.setDataOffset(0);
			assertTrue(RFH2.createMessage(sent));
			PublishMessage got = new PublishMessage(sent);
			assertEquals("scribble/coords", got.getTopic());
			assertEquals("<x1>5</x1>", got.getMessage());
			assertEquals("5", got.getValue("x1"));

			// Rewriting the length field to one byte past the buffer's end must make reading the
			// message fail.
			sent.setDataOffset(RFH2.LENGTH_POSITION);
			sent.writeInt4(sent.getTotalMessageLength() + 1);
			sent.setDataOffset(0);
			assertThrows(IOException.class, () -> new PublishMessage(sent));
		}
	}

	@Test
	void lengthsCountTheBytesOfANonAsciiTopic() throws IOException {
		// The é takes two bytes in UTF-8, so a length counted in characters would come out one
		// short.
		PublishMessage sent = new PublishMessage("scribble/\u00e9", "QM1", "Q1");
		sent.setMessage("");
		sent.setDataOffset(RFH2.LENGTH_POSITION);
		assertEquals(sent.getTotalMessageLength(), sent.readInt4());
		sent.setDataOffset(RFH2.STANDARD_HEADER_LENGTH);
		int pscLength = sent.readInt4();
		// The folder lengths must stay multiples of four.
		assertEquals(0, pscLength % 4);
		sent.setDataOffset(RFH2.STANDARD_HEADER_LENGTH + 4 + pscLength);
		assertEquals(60, sent.readInt4());
	}

	@Test
	void pscrFolderMakesAReply() throws IOException {
		// Overriding getPsc gives a message whose psc folder is a pscr error reply with reason
		// 3072.
		Message reply = new Message(null, null, null, null, false) {
			protected String getPsc() {
				return "<pscr><Completion>error</Completion><Response><Reason>3072</Reason></Response></pscr>";
			}
		};
		reply.writeRFH2();
		reply.setDataOffset(0);
		// createMessage returns false for this reply, whereas it returns true for a publication.
		assertFalse(RFH2.createMessage(reply));
		ReplyMessage read = new ReplyMessage(reply);
		assertEquals("error", read.getCompletionCode());
		assertEquals("3072", read.getReason());
	}
}
