/*
 * Adapts ZlibStream to the Compression interface; the constructor, initCompressor or
 * initDecompressor decides whether update deflates or inflates. Each update points the stream's
 * input at the caller's slice and its output at one reused 131072-byte buffer, makes a single
 * deflate or inflate call, then copies out the bytes produced. The stream and buffer belong to the
 * instance, so each instance works in one direction at a time and its calls must not overlap.
 */
package com.elrorio.inet.ssh.transport.compression.zlib;

import com.elrorio.inet.ssh.transport.compression.Compression;

public class ZlibCompression extends Compression {
    public static final String ALGORITHM = "".intern();
    private static final int BUFFER_SIZE = 131072;
    private boolean compressing = false;
    private final ZlibStream stream = new ZlibStream();
    private final byte[] outputBuffer = new byte[BUFFER_SIZE];
    private static final String errorMessage = "".intern();

    public ZlibCompression(boolean compressMode) {
        super(ALGORITHM);
        int mode = ZlibStream.mode;
        this.compressing = compressMode;
        if (mode == 0) {
            if (this.compressing) {
                this.stream.deflateInit(-1);
                return;
            }

            this.stream.inflateInit();
        }
    }

    public void initCompressor() {
        this.stream.deflateInit(-1);
        this.compressing = true;
    }

    public void initDecompressor() {
        this.stream.inflateInit();
        this.compressing = false;
    }

    @Override
    public String getAlgorithm() {
        return ALGORITHM;
    }

    @Override
    public byte[] update(byte[] buffer) {
        return this.update(buffer, 0, buffer.length);
    }

    @Override
    public byte[] update(byte[] buffer, int offset, int length) {
        int mode = ZlibStream.mode;
        this.stream.next_in = buffer;
        this.stream.next_in_index = offset;
        this.stream.avail_in = length;
        // Output restarts at the front of the shared buffer on every call, so at most BUFFER_SIZE
        // bytes come out of one update.
        this.stream.next_out = this.outputBuffer;
        this.stream.next_out_index = 0;
        this.stream.avail_out = BUFFER_SIZE;
        int status;
        if (mode == 0) {
            if (this.compressing) {
                status = this.stream.deflate(1);
            } else {
                status = this.stream.inflate(1);
            }
        } else {
            status = this.stream.inflate(1);
        }

        int size = status;
        if (mode == 0) {
            if (status != 0) {
                throw new RuntimeException(errorMessage);
            }
            // Bytes produced equal the buffer space used: if the stream leaves avail_out at
            // 131000, 72 bytes are returned.
            size = BUFFER_SIZE - this.stream.avail_out;
        }
        // Copied out so the next update can overwrite outputBuffer without changing arrays already
        // handed back.
        byte[] result = new byte[size];
        System.arraycopy(this.outputBuffer, 0, result, 0, size);
        return result;
    }
}
