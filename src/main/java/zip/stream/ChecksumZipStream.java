/*
 * Wraps an entry stream so that each byte read through the array reads is added to the unzip
 * engine's running CRC, and close checks that CRC unless asked to skip it. Zip errors from the
 * check reach callers as IOException carrying only the message.
 */
package zip.stream;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.exception.ZipException;

public class ChecksumZipStream extends InputStream {
    public ZipEntryStream stream;

    public ChecksumZipStream(ZipEntryStream stream) {
        this.stream = stream;
    }

    public void closeStream(boolean skipCheckByte) throws IOException {
        try {
            // The underlying stream is closed before the check, so a failed check still leaves it
            // closed.
            stream.close();
            if (!skipCheckByte && stream.getUnzipEngine() != null) {
                stream.getUnzipEngine().checkCRC();
            }
        } catch (ZipException e) {
            throw new IOException(e.getMessage());
        }
    }

    @Override
    public int available() throws IOException {
        return stream.available();
    }

    @Override
    public void close() throws IOException {
        closeStream(false);
    }

    @Override
    public int read() throws IOException {
        int b = stream.read();
        if (b != -1) {
            stream.getUnzipEngine().updateCRC(b);
        }
        return b;
    }

    @Override
    public long skip(long n) throws IOException {
        return stream.skip(n);
    }

    @Override
    public int read(byte[] b) throws IOException {
        // Going through the three-argument read keeps the CRC update in one place.
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int bytesRead = stream.read(b, off, len);
        if (bytesRead > 0 && stream.getUnzipEngine() != null) {
            stream.getUnzipEngine().updateCRC(b, off, bytesRead);
        }
        return bytesRead;
    }
}
