package com.ibm.mq;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the queue manager's client classes: a descriptor with a buffer of bytes. Writes
 * go in at the data offset, overwriting and growing the buffer, and reads move the offset on.
 * Integers follow the encoding: with MQENC_INTEGER_REVERSED set they are little-endian.
 */
public class MQMessage extends MQMD {
	private byte[] data = new byte[0];
	private int offset;

	/**
	 * Writes the bytes at the data offset.
	 */
	public void write(byte[] b) throws IOException {
		write(b, 0, b.length);
	} // end of write

	/**
	 * Writes len bytes of b from off at the data offset.
	 */
	public void write(byte[] b, int off, int len) throws IOException {
		if (offset + len > data.length)
			data = Arrays.copyOf(data, offset + len);
		System.arraycopy(b, off, data, offset, len);
		offset += len;
	} // end of write

	/**
	 * Writes a four-byte integer.
	 */
	public void writeInt4(int v) throws IOException {
		writeInteger(v, 4);
	} // end of writeInt4

	/**
	 * Writes a two-byte length and then the string in modified UTF-8.
	 */
	public void writeUTF(String s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DataOutputStream(bytes).writeUTF(s);
		byte[] b = bytes.toByteArray();
		writeInteger(b.length - 2, 2);
		write(b, 2, b.length - 2);
	} // end of writeUTF

	/**
	 * Fills b from the data offset.
	 *
	 * @exception EOFException The message holds too few bytes
	 */
	public void readFully(byte[] b) throws IOException {
		if (offset + b.length > data.length)
			throw new EOFException();
		System.arraycopy(data, offset, b, 0, b.length);
		offset += b.length;
	} // end of readFully

	/**
	 * Reads a two-byte integer.
	 */
	public short readInt2() throws IOException {
		return (short)readInteger(2);
	} // end of readInt2

	/**
	 * Reads a four-byte integer.
	 */
	public int readInt4() throws IOException {
		return readInteger(4);
	} // end of readInt4

	public int getTotalMessageLength() {
		return data.length;
	}

	public int getDataOffset() {
		return offset;
	}

	public void setDataOffset(int offset) {
		this.offset = offset;
	}

	/**
	 * Empties the buffer. The descriptor stays.
	 */
	public void clearMessage() {
		data = new byte[0];
		offset = 0;
	} // end of clearMessage

	/**
	 * Takes the descriptor and the bytes of m, with the data offset at 0. This is how a message
	 * is handed on to and from the stand-in queue manager.
	 */
	void copy(MQMessage m) {
		format = m.format;
		messageType = m.messageType;
		encoding = m.encoding;
		characterSet = m.characterSet;
		persistence = m.persistence;
		messageId = m.messageId;
		correlationId = m.correlationId;
		replyToQueueName = m.replyToQueueName;
		replyToQueueManagerName = m.replyToQueueManagerName;
		data = m.data;
		offset = 0;
	} // end of copy

	/**
	 * The i-th least significant byte of an integer of size bytes sits at this index.
	 */
	private int place(int i, int size) {
		return (encoding & MQC.MQENC_INTEGER_REVERSED) != 0 ? i : size - 1 - i;
	}

	private void writeInteger(int v, int size) throws IOException {
		byte[] b = new byte[size];
		for (int i = 0; i < size; i++)
			b[place(i, size)] = (byte)(v >> (8 * i));
		write(b);
	} // end of writeInteger

	private int readInteger(int size) throws IOException {
		byte[] b = new byte[size];
		readFully(b);
		int v = 0;
		for (int i = size - 1; i >= 0; i--)
			v = (v << 8) | (b[place(i, size)] & 0xff);
		return v;
	} // end of readInteger
} // end of MQMessage
