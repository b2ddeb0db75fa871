/*
 * Wraps an output stream so that every byte is written to the sink first and then passed to the
 * Digest through update, whatever ConfigFlags.flag holds.
 */
package app.net.endpoint;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

class DigestOutputStream extends FilterOutputStream {

	private OutputStream sink;

	private Digest digest;

	public DigestOutputStream(OutputStream sink, Digest digest) {
		super(sink);
		this.sink = sink;
		this.digest = digest;
	}

	public void write(byte[] b, int off, int len) throws IOException {
		// If the sink throws, the digest line is never reached, so the digest covers only bytes
		// the sink accepted.
		sink.write(b, off, len);
		digest.update(b, off, len);
	}

	public void write(int b) throws IOException {
		sink.write(b);
		digest.update(b);
	}

	public void write(byte[] b) throws IOException {
		sink.write(b);
		digest.update(b);
	}

}
