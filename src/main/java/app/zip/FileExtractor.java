/*
 * Extracts every entry of the archive into targetPath with zip4j; any zip4j failure propagates to
 * the caller.
 */
package app.zip;

import net.lingala.zip4j.core.ZipFile;

import java.io.File;

/**
 * Unpacks a zip archive into a folder.
 */
public class FileExtractor {

    public final File file;

    public FileExtractor(File file) {
        this.file = file;
    }

    public void extract(String targetPath) throws Exception {
        new ZipFile(file).extractAll(targetPath);
    }
}
