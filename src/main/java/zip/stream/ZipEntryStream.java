package zip.stream;

import java.io.IOException;
import java.io.InputStream;

import net.lingala.zip4j.unzip.UnzipEngine;

/**
 * Byte source for one entry that also exposes its unzip engine for CRC handling.
 */
public abstract class ZipEntryStream extends InputStream {

    @Override
    public abstract int read() throws IOException;

    @Override
    public abstract int available() throws IOException;

    public abstract UnzipEngine getUnzipEngine();
}
