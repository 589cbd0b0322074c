/*
 * Reads a text file into one string and unpacks an archive into a folder. After extraction, the
 * entry named by AssetCache param "path8" is renamed to the "path6" name, which is the same name
 * PathUtils.getLinePath appends.
 */
package app.colorgame.util;

import app.data.AssetCache;

import app.zip.FileExtractor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class FileHelper {
    // Lines are concatenated without separators.
    public static String readFileToString(String filePath) {
        File file = new File(filePath);
        StringBuffer sbf = new StringBuffer();
        BufferedReader reader = null;
        try {
            String line;
            reader = new BufferedReader(new FileReader(file));
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                sbf.append(line);
            }
            reader.close();
            // With line breaks dropped, "ab" and "c" read back as "abc", so line structure cannot
            // be recovered from the result.
            return sbf.toString();
        } catch (IOException e) {
            e.printStackTrace();
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return sbf.toString();
        } catch (Throwable th) {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            throw th;
        }
    }

    public static void extractAndRenameFile(File file, String targetPath) throws Exception {
        new FileExtractor(file).extract(targetPath);
        // This runs only after extract returns normally; if extraction throws, the exception
        // propagates and no rename is attempted.
        File fileA = new File(targetPath + "/" + AssetCache.getInstance().getParam("path8"));
        if (fileA.exists()) {
            fileA.renameTo(new File(targetPath + "/" + AssetCache.getInstance().getParam("path6")));
        }
    }
}
