package com.fa13.data.file;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Output stream that calculate hash sum for output content.
 * The hash byte is appended to the stream on close.
 */
public class HashingOutputStream extends BufferedOutputStream {
	/**
	 * Cp1251 is the encoding of the written form files.
	 */
	public final static Charset WIN_CHARSET = Charset.forName("Cp1251");

	/**
	 * A single byte holding the XOR of the bytes passed to the write methods.
	 */
	private byte hash = 0;

	public HashingOutputStream(OutputStream out) {
		super(out);
	}

	public HashingOutputStream(OutputStream out, int size) {
		super(out, size);
	}

	/* (non-Javadoc)
	 * @see java.io.BufferedOutputStream#write(int)
	 */
	@Override
	public synchronized void write(int oneByte) throws IOException {
		super.write(oneByte);
		this.hash ^= (byte)oneByte;
	}

	/* (non-Javadoc)
	 * @see java.io.BufferedOutputStream#write(byte[], int, int)
	 */
	@Override
	public synchronized void write(byte[] buffer, int offset, int length) throws IOException {
		super.write(buffer, offset, length);
		for (int i = 0; i < length; i++) {
			// Only the local offset advances. The caller's buffer is not touched.
			this.hash ^= buffer[offset++];
		}
	}

	/* (non-Javadoc)
	 * @see java.io.FilterOutputStream#write(byte[])
	 */
	@Override
	public void write(byte[] buffer) throws IOException {
		// super.write passes the bytes to write(byte[], int, int), which hashes them.
		super.write(buffer);
	}

	/* (non-Javadoc)
	 * @see java.io.BufferedOutputStream#close()
	 */
	@Override
	public void close() throws IOException {
		// Calls super.write so the hash byte is not folded into itself. It must come before
		// super.close, because the stream is closed afterwards.
		super.write(hash);
		super.close();
	}
}
