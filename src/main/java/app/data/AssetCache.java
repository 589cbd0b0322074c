/*
 * Loads two JSON string maps from XOR-scrambled assets when the singleton is built, then uses them
 * to read other assets. localParamsMap supplies the XOR keys by name, and infoMap turns a
 * requested asset name into the name stored in the package. The constructor must fill
 * localParamsMap first, because the key for the info asset comes from it. Text, bitmaps and whole
 * files are read by opening the resolved asset, XOR-ing each buffer with the chosen key, and then
 * decoding or writing the result; url image bytes use the same XOR in both directions.
 */
package app.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.model.base.BaseApp;

import callback.ResultCallback;
import app.util.GsonHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

public class AssetCache {

    /**
     * Created on the first getInstance call; copyAssetWithCallback does its work through this
     * shared instance, not through its own receiver.
     */
    public static AssetCache instance = null;

    /**
     * Maps a logical asset name to its stored name; while it is empty, resolveAssetName returns
     * every name unchanged.
     */
    public HashMap<String, String> infoMap = new HashMap<>();
    /**
     * Holds named parameters such as the XOR keys read by localAssetsKey and urlImageKey; getParam
     * returns null for a name that is not present.
     */
    public HashMap<String, String> localParamsMap = new HashMap<>();

    public static AssetCache getInstance() {
        if (instance == null) {
            synchronized (AssetCache.class) {
                if (instance == null) {
                    instance = new AssetCache();
                }
            }
        }
        return instance;
    }

    public AssetCache() {
        // Order matters: loadInfo takes both its file name and its XOR key from localAssetsKey,
        // which reads localParamsMap.
        loadLocalParams();
        loadInfo();
    }

    public void loadLocalParams() {
        if (localParamsMap.isEmpty()) {
            // The params asset cannot be read with a key taken from the params themselves, so both
            // its hashed name and its XOR key come from keyPart.
            String txt = readAssetTextDecrypted(null, buildFileName("localParams", keyPart()) + ".json", keyPart());
            localParamsMap = GsonHelper.getGson().fromJson(txt, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
    }

    public void loadInfo() {
        // isEncrypted returns true, so as the code stands this guard never returns early.
        if (!isEncrypted()) {
            return;
        }
        if (infoMap.isEmpty()) {
            // readAssetText resolves the name through infoMap, which is still empty, so the hashed
            // name is used as is and decrypted with localAssetsKey.
            String txt = readAssetText(null, buildFileName("info", infoKey()) + ".json");
            infoMap = GsonHelper.getGson().fromJson(txt, new TypeToken<HashMap<String, String>>() {
            }.getType());
        }
    }

    /**
     * Reads the stream to its end in 1024-byte chunks and returns every byte; the finally block
     * closes the stream even when a read throws.
     */
    public byte[] readAll(InputStream source) throws IOException {
        ByteArrayOutputStream outputStream;
        byte[] buffer;
        int n;
        try {
            outputStream = new ByteArrayOutputStream();
            buffer = new byte[1024];
            n = source.read(buffer);
            while (n != -1) {
                outputStream.write(buffer, 0, n);
                n = source.read(buffer);
            }
            outputStream.flush();
            return outputStream.toByteArray();
        } finally {
            if (source != null) {
                source.close();
            }
        }
    }

    /**
     * Creates or truncates the file at pathName and copies the whole array into it through a
     * 1024-byte buffer.
     */
    public void writeBytes(byte[] un, String pathName) throws IOException {
        File file = new File(pathName);
        OutputStream outputStream = new FileOutputStream(file);
        InputStream in = new ByteArrayInputStream(un);
        byte[] buff = new byte[1024];
        int read = in.read(buff);
        while (read != -1) {
            outputStream.write(buff, 0, read);
            read = in.read(buff);
        }
        in.close();
        outputStream.close();
    }

    // 简单异或
    public byte[] xorCrypt(byte[] plainBytes, String key) {
        // Works in place on plainBytes and returns the same array; byte i is XOR-ed with key byte
        // i modulo the key length, so applying it twice with one key restores the input. Example:
        // with a 4-byte key, byte 5 uses key byte 1.
        for (int i = 0; i < plainBytes.length; i++) {
            plainBytes[i] ^= key.getBytes(StandardCharsets.UTF_8)[i % key.length()];
        }
        return plainBytes;
    }

    /**
     * Opens the asset under its resolved name, decrypts it with the local assets key and writes
     * the plain bytes to encryptFilePath, creating missing parent folders and replacing any
     * existing contents.
     */
    public void decryptAssetToFile(String assetFile, String encryptFilePath) throws Exception {
        FileOutputStream defOutputStream = null;
        InputStream defInputStream = null;

        File defDataFile = new File(encryptFilePath);
        if (!defDataFile.getParentFile().exists()) {
            defDataFile.getParentFile().mkdirs();
        }

        try {
            if (!defDataFile.exists()) {
                defDataFile.createNewFile();
            }

            assetFile = resolveAssetName(assetFile);
            defInputStream = BaseApp.app().getAssets().open(assetFile);
            defOutputStream = new FileOutputStream(defDataFile);

            byte[] tmp = new byte[1024];
            int len;
            while ((len = defInputStream.read(tmp)) > 0) {
                // xorCrypt changes tmp in place and restarts the key index at 0 for every buffer;
                // only the first len bytes, the ones just read, are written.
                defOutputStream.write(decryptLocal(tmp), 0, len);
            }

        } finally {
            if (defInputStream != null) {
                defInputStream.close();
            }
            if (defOutputStream != null) {
                defOutputStream.close();
            }
        }
    }

    /**
     * Same copy loop as decryptAssetToFile, but it reads from a plain file path, uses urlImageKey
     * and does not resolve names.
     */
    public void decryptFileToFile(String encryptFilePath, String desEncryptFilePath) throws Exception {
        FileOutputStream defOutputStream = null;
        InputStream defInputStream = null;

        File des = new File(desEncryptFilePath);
        if (!des.getParentFile().exists()) {
            des.getParentFile().mkdirs();
        }

        try {
            if (!des.exists()) {
                des.createNewFile();
            }

            defInputStream = new FileInputStream(encryptFilePath);
            defOutputStream = new FileOutputStream(des);

            byte[] tmp = new byte[1024];
            int len;
            while ((len = defInputStream.read(tmp)) > 0) {
                defOutputStream.write(decryptUrlImage(tmp), 0, len);
            }

        } finally {
            if (defInputStream != null) {
                defInputStream.close();
            }
            if (defOutputStream != null) {
                defOutputStream.close();
            }
        }
    }

    public byte[] decryptLocal(byte[] plainBytes) {
        return xorCrypt(plainBytes, localAssetsKey());
    }

    public byte[] decryptUrlImage(byte[] plainBytes) {
        return xorCrypt(plainBytes, urlImageKey());
    }

    /**
     * Identical to decryptUrlImage because XOR is its own inverse; both change the passed array.
     */
    public byte[] encryptUrlImage(byte[] plainBytes) {
        return xorCrypt(plainBytes, urlImageKey());
    }

    /**
     * Reads in 2048-byte chunks, XOR-ing each buffer with key and keeping the first l bytes; a
     * read of 0 ends the loop just as end of stream does. The stream is closed in every case.
     */
    public byte[] readDecrypted(InputStream inputStream, String key) throws IOException {
        ByteArrayOutputStream baos;
        byte[] buffer;
        int l;
        try {
            baos = new ByteArrayOutputStream();
            buffer = new byte[2048];
            l = inputStream.read(buffer);
            while (l > 0) {
                baos.write(xorCrypt(buffer, key), 0, l);
                l = inputStream.read(buffer);
            }
            baos.flush();
            return baos.toByteArray();
        } finally {
            if (inputStream != null) {
                inputStream.close();
            }
        }
    }

    public byte[] readLocalDecrypted(InputStream inputStream) throws IOException {
        return readDecrypted(inputStream, localAssetsKey());
    }

    public final String localAssetsKey() {
        return getParam("localAssetsKey");
    }

    public final String urlImageKey() {
        return getParam("urlImageKey");
    }

    public final String infoKey() {
        // The info asset shares the local assets key, which is null until localParamsMap has been
        // loaded.
        return localAssetsKey();
    }

    public final String keyHead() {
        return "rftg";
    }

    public final String keyTail() {

        return "yhuj";
    }

    /**
     * Serves as both the file-name seed and the XOR key for the params asset, because no loaded
     * key exists yet at that point.
     */
    public final String keyPart() {
        return keyHead() + keyTail();
    }

    public boolean isEncrypted() {
        return true;
    }

    /**
     * Returns the first character of file followed by the absolute hash of mKey + file, so file
     * must be non-null and non-empty. Math.abs leaves Integer.MIN_VALUE negative, so that one hash
     * would keep its minus sign.
     */
    public String buildFileName(String mKey, String file) {
        return file.substring(0, 1) + Math.abs((mKey + file).hashCode());
    }

    public String resolveAssetName(String raw) {
        String hit = infoMap.get(raw);
        // An absent or empty mapping falls back to the requested name.
        return TextUtils.isEmpty(hit) ? raw : hit;
    }

    public String getParam(String key) {
        return localParamsMap.get(key);
    }

    // 文件头不是 JPEG、PNG 或 ZIP 时返回 true
    public boolean isNotImage(byte[] srcData) {
        // Joins the first two bytes as unsigned decimals with no separator, so bytes 0x0A and 0x0B
        // give "1011"; the array needs at least two bytes.
        String mType = "" + (srcData[0] & 0xFF) + (srcData[1] & 0xFF);
        if ("255216".equals(mType) || "13780".equals(mType) || "8075".equals(mType)) {
            return false;
        }
        return true;
    }

    public byte[] readFileBytes(String filename) throws IOException {

        File f = new File(filename);
        long len = f.length();
        // Files longer than Integer.MAX_VALUE bytes return null, since one array cannot hold them.
        if (len > Integer.MAX_VALUE) {
            return null;
        }

        FileInputStream fs = new FileInputStream(f);
        int dataLen = (int) len;
        byte[] data = new byte[dataLen];
        int offset = 0;
        int read;

        // read may return fewer bytes than asked, so the loop runs until the array is full or the
        // stream ends; a file that shrinks meanwhile leaves trailing zeros.
        while (offset < dataLen && (read = fs.read(data, offset, dataLen - offset)) >= 0) {
            offset += read;
        }
        fs.close();
        return data;
    }

    /**
     * Runs synchronously. The listener receives targetPath after a successful decrypt, or null
     * after any exception, and the listener itself may be null.
     */
    public void copyAssetWithCallback(String assetName, String targetPath, ResultCallback<String> listener) {
        try {
            File f = new File(targetPath);
            File parent = f.getParentFile();
            if (!parent.exists()) {
                parent.mkdirs();
            }

            AssetCache.getInstance().decryptAssetToFile(assetName, targetPath);

        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onResult(null);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(targetPath);
        }
    }

    /**
     * Returns null when the asset cannot be opened, memory runs out, or BitmapFactory cannot
     * decode the data.
     */
    public Bitmap decodeAssetBitmap(Context context, String name) {
        Bitmap bitmap = null;
        try {
            if (context == null) {
                // Falls back to the app's current activity when no context is given.
                context = BaseApp.getActivity();
            }

            // Accepts asset URLs as well as bare names by stripping the asset-URL prefix.
            name = name.replaceAll("file:///android_asset/", "");
            InputStream open = context.getResources().getAssets().open(resolveAssetName(name));

            if (isEncrypted()) {
                // The whole asset is decrypted into memory, and readLocalDecrypted closes the
                // asset stream, so the close below only closes the in-memory copy.
                byte[] bytes = readLocalDecrypted(open);
                open = new ByteArrayInputStream(bytes);
            }

            bitmap = BitmapFactory.decodeStream(open);
            open.close();
        } catch (IOException | OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public String readAssetText(Context context, String raw) {
        // Resolves raw through infoMap and decrypts with the local assets key.
        return readAssetTextWithKey(context, raw, localAssetsKey());
    }

    public String readAssetTextWithKey(Context context, String raw, String key) {
        return readAssetTextDecrypted(context, resolveAssetName(raw), key);
    }

    public String readAssetTextDecrypted(Context context, String raw, String key) {
        // Any exception, including a missing asset, leaves the builder empty, so callers get an
        // empty string rather than null.
        final StringBuilder builder = new StringBuilder();
        try {
            context = context != null ? context : BaseApp.getActivity();
            InputStream in = context.getAssets().open(raw);
            // All bytes are decoded at once, so a character split between reads stays whole, and
            // readDecrypted closes the stream.
            builder.append(new String(readDecrypted(in, key), StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

}
