/*
 * Wraps an input stream so that bytes read through it are also passed to a Digest through
 * updateInput, but only while ConfigFlags.flag is zero. Each read goes to the wrapped source
 * either way.
 */
package app.net.endpoint;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

class DigestInputStream extends FilterInputStream {

	private InputStream source;
	
	private Digest digest;

	public DigestInputStream(InputStream source, Digest digest) {
		super(source);
		this.source = source;
		this.digest = digest;
	}

	public int read(byte[] b, int off, int len) throws IOException {
		int r = source.read(b, off, len);
		if (ConfigFlags.flag == 0){
			// Only the r bytes actually read are fed to the digest; an r of -1 at end of stream,
			// or 0, feeds nothing.
			if (r > 0){
				digest.updateInput(b, off, r);
			}
		}
		return r;
	}

	public int read() throws IOException {
		int b = source.read();
		if (ConfigFlags.flag == 0){
			// A negative value marks end of stream rather than a byte, so it never reaches the
			// digest.
			if (b >= 0){
				digest.updateInput(b);
			}
		}	
		return b;
	}

	public int read(byte[] b) throws IOException {
		int r = source.read(b);
		if (ConfigFlags.flag == 0){
			if (r > 0){
				digest.updateInput(b, 0, r);
			}
		}
		return r;
	}
	

}
