/*
 * Reads one zip entry's stored bytes from a RandomAccessFile, decrypting them in place when the
 * unzip engine has a decrypter, and moves on to the next part file when a split archive runs short
 * mid-read. For AES, reads are cut to whole blocks, and shorter requests go through a one-block
 * buffer that read() refills. Once length bytes are consumed, the AES authentication bytes that
 * follow are read and handed to the decrypter.
 */
package zip.stream;

import java.io.IOException;
import java.io.RandomAccessFile;

import net.lingala.zip4j.crypto.AESDecrypter;
import net.lingala.zip4j.crypto.IDecrypter;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.unzip.UnzipEngine;
import net.lingala.zip4j.util.InternalZipConstants;
import net.lingala.zip4j.util.Zip4jConstants;

public class DecryptingZipStream extends ZipEntryStream {
    public RandomAccessFile file;
    public IDecrypter decrypter;
    public long length;
    /**
     * Bytes of this entry already taken from the file, counted from zero up to length; the AES
     * buffer may still hold some after it reaches length.
     */
    public long position;
    public byte[] singleByte = new byte[1];

    public boolean aesEncrypted;
    public byte[] aesBlock = new byte[InternalZipConstants.AES_BLOCK_SIZE];
    public int blockPos = 0;
    /**
     * blockPos and blockLen bound the unread part of aesBlock; equal values mean it is empty.
     */
    public int blockLen = 0;
    public int bytesRead = -1;
    public UnzipEngine unzipEngine;

    public DecryptingZipStream(RandomAccessFile file, long position, long length, UnzipEngine unzipEngine) {
        this.file = file;
        this.unzipEngine = unzipEngine;
        decrypter = unzipEngine.getDecrypter();
        this.position = 0;
        this.length = length;
        this.aesEncrypted = unzipEngine.getFileHeader().isEncrypted() && unzipEngine.getFileHeader().getEncryptionMethod() == Zip4jConstants.ENC_METHOD_AES;
    }

    @Override
    public UnzipEngine getUnzipEngine() {
        return unzipEngine;
    }

    @Override
    public int available() {
        long amount = length - position;
        if (amount > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        } else {
            return (int) amount;
        }
    }

    @Override
    public void close() throws IOException {
        file.close();
    }

    /**
     * Reads the 10 stored AES authentication bytes that follow the entry data.
     */
    public void readAesAuthBytes() throws IOException {
        if (!aesEncrypted || decrypter == null) {
            return;
        }
        // A stored MAC that is already set means the bytes were taken, so the two end-of-data
        // paths in read(byte[], int, int) read them only once.
        if (decrypter instanceof AESDecrypter && ((AESDecrypter) decrypter).getStoredMac() == null) {
            byte[] authenticationBytes = new byte[InternalZipConstants.AES_AUTH_LENGTH];
            int bytesRead = file.read(authenticationBytes);
            if (bytesRead != InternalZipConstants.AES_AUTH_LENGTH) {
                // In a single-file archive a short read means the trailing bytes are missing, so
                // it fails rather than store a partial MAC.
                if (!unzipEngine.getZipModel().isSplitArchive()) {
                    throw new IOException("Error occured while reading stored AES authentication bytes");
                }
                file.close();
                file = unzipEngine.startNextSplitFile();
                // A -1 from the exhausted part counts as zero bytes read.
                if (bytesRead < 0) {
                    bytesRead = 0;
                }
                // The rest goes after the bytes already taken: 4 from the old part leaves 6 to
                // read at offset 4 in the new one.
                file.read(authenticationBytes, bytesRead, InternalZipConstants.AES_AUTH_LENGTH - bytesRead);
            }
            ((AESDecrypter) unzipEngine.getDecrypter()).setStoredMac(authenticationBytes);
        }
    }

    @Override
    public int read() throws IOException {
        // Decrypted bytes still in the AES buffer are returned even once position reaches length.
        if (position >= length && (!aesEncrypted || blockPos >= blockLen)) {
            return -1;
        }
        if (aesEncrypted) {
            // A blockPos at blockLen means the buffer is empty or used up, so up to 16 more
            // decrypted bytes are fetched.
            if (blockPos >= blockLen) {
                // This is read(byte[]) with a full-block array, which skips the buffered path and
                // reads and decrypts one block from the file.
                blockLen = read(aesBlock);
                if (blockLen == -1) {
                    return -1;
                }
                blockPos = 0;
            }
            return aesBlock[blockPos++] & 0xff;
        }
        return read(singleByte, 0, 1) != -1 ? singleByte[0] & 0xff : -1;
    }

    @Override
    public long skip(long n) throws IOException {
        if (n < 0) {
            throw new IllegalArgumentException();
        }
        // Skipping is capped at the bytes left in the entry, so the return value can be smaller
        // than n.
        if (n > length - position) {
            n = length - position;
        }
        // The bytes are read and dropped, so the file and the decrypter move past them too.
        byte[] dropped = new byte[(int) Math.min(n, 4096)];
        long left = n;
        while (left > 0) {
            int count = read(dropped, 0, (int) Math.min(left, dropped.length));
            if (count <= 0) {
                break;
            }
            left -= count;
        }
        return n - left;
    }

    @Override
    public int read(byte[] b) throws IOException {
        return read(b, 0, b.length);
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // Bytes left in the AES buffer, and requests too short for a whole block while more data
        // remains, are served one at a time through the buffer.
        if (aesEncrypted && len > 0 && (blockPos < blockLen || len < InternalZipConstants.AES_BLOCK_SIZE && position + len < length)) {
            int value = read();
            if (value == -1) {
                return -1;
            }
            b[off] = (byte) value;
            return 1;
        }
        // At the end of the entry, -1 is returned only after the authentication bytes have been
        // taken.
        if (len > length - position) {
            len = (int) (length - position);
            if (len == 0) {
                readAesAuthBytes();
                return -1;
            }
        }
        // AES data is decrypted in whole 16-byte blocks, except for the last read
        if (unzipEngine.getDecrypter() instanceof AESDecrypter) {
            // Example: a request for 100 bytes at position 0 of a 1000-byte entry reads 96; at
            // position 992 a request for 16 is cut to the 8 remaining and not rounded.
            if (position + len < length) {
                int rem = len % InternalZipConstants.AES_BLOCK_SIZE;
                if (rem != 0) {
                    len = len - rem;
                }
            }
        }
        synchronized (file) {
            bytesRead = file.read(b, off, len);
            // A short read in a split archive switches to the next part and fills the rest of the
            // request from it; bytesRead counts bytes from both parts.
            if (bytesRead < len && unzipEngine.getZipModel().isSplitArchive()) {
                file.close();
                file = unzipEngine.startNextSplitFile();

                if (bytesRead < 0) {
                    bytesRead = 0;
                }
                int tmpReadCount = file.read(b, off + bytesRead, len - bytesRead);
                if (tmpReadCount > 0) {
                    bytesRead += tmpReadCount;
                }
            }
        }
        if (bytesRead > 0) {
            // With no decrypter, the bytes are returned as stored.
            if (decrypter != null) {
                try {
                    decrypter.decryptData(b, off, bytesRead);
                } catch (ZipException e) {
                    throw new IOException(e.getMessage());
                }
            }
            position += bytesRead;
        }
        if (position >= length) {
            readAesAuthBytes();
        }
        return bytesRead;
    }
}
