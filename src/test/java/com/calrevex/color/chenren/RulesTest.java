/*
 * Unit rules for code that no screen reaches: MD5 hex output, the replay projection's aspect, the
 * object pools, the zip entry streams, the decoding of asset text and the question rows. The zip
 * tests build archives with java.util.zip for stored entries and zip4j for AES ones. openEntry
 * then reads the headers, seeks a RandomAccessFile to the first data byte and wraps it in
 * DecryptingZipStream and ChecksumZipStream, and readRest drains the stream and closes it to run
 * the integrity check.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.util.Size;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.util.Pools;
import androidx.recyclerview.widget.RecyclerView;

import com.calrevex.color.chenren.adapter.QuestionAdapter;
import com.model.base.BaseApp;

import net.lingala.zip4j.core.HeaderReader;
import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipModel;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.unzip.UnzipEngine;
import net.lingala.zip4j.util.Zip4jConstants;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.data.AssetCache;
import app.gl.MatrixStack;
import app.render.SceneRenderer;
import app.util3.Md5Util;
import entity.QuestionItem;
import pool.PoolFactory;
import pool.PoolState;
import zip.stream.ChecksumZipStream;
import zip.stream.DecryptingZipStream;

/**
 * The rules of the parts no screen reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void md5GivesTheDigestInPaddedUppercaseHex() throws Exception {
        assertEquals("900150983CD24FB0D6963F7D28E17F72", Md5Util.md5Text("abc"));
        // Bytes 0x0a, 0xff, 0 become "0A", "FF", "00": each byte gives two digits with its leading
        // zero kept, and 0xff is read as unsigned.
        assertEquals("0AFF00", Md5Util.toHexString(new byte[]{0x0a, (byte) 0xff, 0}));
    }

    @Test
    public void theReplayProjectionKeepsTheImageAspectOnALandscapeSurface() {
        SceneRenderer renderer = new SceneRenderer(RuntimeEnvironment.getApplication(), "cr1001");
        // The matrix stack and image size are set directly, so no image has to be loaded.
        renderer.matrixStack = new MatrixStack();
        renderer.imageAsset.size = new Size(300, 100);
        // The image is 300 by 100 (3:1) and the surface is 200 by 100 (2:1), so keeping the aspect
        // needs different x and y scales.
        renderer.updateProjection(200, 100);
        float[] projection = renderer.matrixStack.projection;
        // the quad's width over its height on screen
        assertEquals(3f, projection[0] * 200 / (projection[5] * 100), 0.001f);
    }

    /**
     * A minimal Poolable, so the test can watch the pool flip its PoolState and keep its value.
     */
    public static class Item implements PoolFactory.Poolable {
        public final PoolState state = new PoolState();
        public int value;

        @Override
        public PoolState getPoolState() {
            return state;
        }
    }

    @Test
    public void poolsHandBackResetObjects() {
        // A list pool with two slots; the released list comes back as the same object, emptied.
        Pools.Pool<List<String>> lists = PoolFactory.createListPool(2);
        List<String> list = lists.acquire();
        list.add("a");
        assertTrue(lists.release(list));
        List<String> again = lists.acquire();
        assertSame(list, again);
        assertTrue(again.isEmpty());

        Pools.Pool<Item> items = PoolFactory.createSynchronizedPool(1, Item::new);
        Item item = items.acquire();
        assertFalse(item.state.recycled);
        item.value = 7;
        assertTrue(items.release(item));
        // Releasing marks the item recycled, and acquiring it again clears the mark.
        assertTrue(item.state.recycled);
        // The one slot is already taken, so a second release is refused.
        assertFalse(items.release(new Item()));
        Item reused = items.acquire();
        assertSame(item, reused);
        assertFalse(reused.state.recycled);
        // The pool resets only the state flag, not the item's own fields, so value is still 7.
        assertEquals(7, reused.value);
    }

    /**
     * Opens the zip's entry through the entry streams, past its local header and, with a
     * password, its AES salt and check bytes.
     */
    public ChecksumZipStream openEntry(File zip, String password) throws Exception {
        ZipModel model;
        try (RandomAccessFile raf = new RandomAccessFile(zip, "r")) {
            // zip4j's HeaderReader reads the end record and central directory into a ZipModel.
            model = new HeaderReader(raf).readAllHeaders();
        }
        model.setZipFile(zip.getPath());
        // The helper handles the archive's first entry only.
        FileHeader header = (FileHeader) model.getCentralDirectory().getFileHeaders().get(0);
        int aesBytes = 0;
        if (password != null) {
            header.setPassword(password.toCharArray());
            // An AES-256 entry's data is preceded by a 16-byte salt and a 2-byte password check.
            aesBytes = 16 + 2;
        }
        UnzipEngine engine = new UnzipEngine(model, header);
        // Opening the engine's own stream reads the entry's local header into it.
        engine.getInputStream().close(true);
        // In a split archive zip4j names the first part .z01, and that is where this single
        // entry's local header lies.
        File part = model.isSplitArchive() ? new File(zip.getPath().replace(".zip", ".z01")) : zip;
        RandomAccessFile raf = new RandomAccessFile(part, "r");
        // Offset 28 of a local header holds the extra-field length, two bytes little-endian; the
        // second byte is shifted up by 8.
        raf.seek(header.getOffsetLocalHeader() + 28);
        int extra = raf.read() | raf.read() << 8;
        // The data starts after the 30 fixed header bytes, the name, the extra field and, for AES,
        // the 18-byte prefix.
        raf.seek(header.getOffsetLocalHeader() + 30 + header.getFileNameLength() + extra + aesBytes);
        // An AES entry's compressed size also counts the 18 prefix bytes and a 10-byte MAC, so 28
        // bytes come off; a 45-byte stored text gives 73 - 28 = 45.
        long length = header.getCompressedSize() - (password != null ? aesBytes + 10 : 0);
        return new ChecksumZipStream(new DecryptingZipStream(raf, 0, length, engine));
    }

    /**
     * Reads the rest of the entry in reads of at most chunk bytes, then closes it, which checks
     * the CRC (unless bytes were skipped past it) or the AES MAC.
     */
    public byte[] readRest(ChecksumZipStream in, int chunk, boolean skipped) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[chunk];
        while (true) {
            // A chunk of 1 exercises the single-byte read(); any other size exercises the array
            // read.
            int read = chunk == 1 ? in.read() : in.read(buffer, 0, chunk);
            if (read == -1) {
                break;
            }
            if (chunk == 1) {
                out.write(read);
            } else {
                // An array read must return at least one byte until the end of the entry.
                assertTrue("a read makes progress", read > 0);
                out.write(buffer, 0, read);
            }
        }
        // Reading again after the end must still give -1.
        assertEquals(-1, in.read());
        in.closeStream(skipped);
        return out.toByteArray();
    }

    public byte[] readEntry(File zip) throws Exception {
        return readRest(openEntry(zip, null), 4096, false);
    }

    public File storedZip(byte[] content) throws IOException {
        File zip = folder.newFile();
        CRC32 crc = new CRC32();
        crc.update(content);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            ZipEntry entry = new ZipEntry("a.txt");
            // ZipOutputStream requires a STORED entry's size and CRC before putNextEntry.
            entry.setMethod(ZipEntry.STORED);
            entry.setSize(content.length);
            entry.setCrc(crc.getValue());
            // 8 bytes of extra field, so the test knows where the data starts.
            entry.setExtra(new byte[]{(byte) 0xfe, (byte) 0xca, 4, 0, 1, 2, 3, 4});
            out.putNextEntry(entry);
            out.write(content);
            out.closeEntry();
        }
        return zip;
    }

    @Test
    public void zipStreamsReadAStoredEntryAndCheckItsCrc() throws Exception {
        byte[] content = "colour by numbers".getBytes(StandardCharsets.UTF_8);
        File zip = storedZip(content);
        assertTrue(Arrays.equals(content, readEntry(zip)));
        try (RandomAccessFile raf = new RandomAccessFile(zip, "rw")) {
            // The entry's data starts after the local header (30), its name (5) and extra (8).
            raf.seek(30 + 5 + 8 + 3);
            int b = raf.read();
            raf.seek(30 + 5 + 8 + 3);
            // Flipping the lowest bit changes the data, so the CRC no longer matches.
            raf.write(b ^ 1);
        }
        try {
            readEntry(zip);
            fail("a damaged entry must fail its CRC check");
        } catch (IOException expected) {
            // The failure must be reported as an IOException that names the CRC.
            assertTrue(expected.getMessage().toLowerCase().contains("crc"));
        }
    }

    /**
     * Writes content as the single entry of an AES-256 zip, split into parts of splitLength
     * bytes when that is above zero.
     */
    public File aesZip(byte[] content, long splitLength) throws Exception {
        File source = folder.newFile("a.txt");
        Files.write(source.toPath(), content);
        ZipParameters parameters = new ZipParameters();
        // Storing without compression keeps the encrypted data the same length as the content.
        parameters.setCompressionMethod(Zip4jConstants.COMP_STORE);
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
        parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
        parameters.setPassword("secret");
        File zip = new File(folder.getRoot(), "aes.zip");
        // zip4j splits only when the flag is true; -1 is passed as the part size when no split is
        // wanted.
        new ZipFile(zip).createZipFile(new ArrayList<>(Arrays.asList(source)), parameters, splitLength > 0, splitLength > 0 ? splitLength : -1);
        return zip;
    }

    @Test
    public void zipStreamsSkipAndReadAesEntriesByteByByteAndInShortReads() throws Exception {
        byte[] content = "colour by numbers, one region after the other".getBytes(StandardCharsets.UTF_8);
        File stored = storedZip(content);
        ChecksumZipStream in = openEntry(stored, null);
        // A stored entry is skipped three bytes in, so the rest is read with skipped set and no
        // CRC is checked.
        assertEquals(3, in.skip(3));
        assertTrue(Arrays.equals(Arrays.copyOfRange(content, 3, content.length), readRest(in, 4096, true)));
        File aes = aesZip(content, 0);
        // The whole AES entry is read one byte at a time, and its MAC is checked on close.
        assertTrue(Arrays.equals(content, readRest(openEntry(aes, "secret"), 1, false)));
        in = openEntry(aes, "secret");
        assertEquals(content[0], in.read());
        // One byte read plus 20 skipped leaves the 45-byte text from index 21, so 24 bytes remain:
        // four reads of 5 and one of 4.
        assertEquals(20, in.skip(20));
        assertTrue(Arrays.equals(Arrays.copyOfRange(content, 21, content.length), readRest(in, 5, false)));
    }

    @Test
    public void anAesEntryWhoseCheckBytesStartTheNextPartReadsWhole() throws Exception {
        // The split signature (4), local header (30), name (5), AES extra field (11), salt (16)
        // and password check (2) come first, so the data ends exactly at the end of the part.
        byte[] content = new byte[65536 - 4 - 30 - 5 - 11 - 16 - 2];
        Arrays.fill(content, (byte) 'c');
        File zip = aesZip(content, 65536);
        // The first part is exactly 65536 bytes long, which confirms that the boundary falls where
        // the test intends.
        assertEquals(65536, new File(folder.getRoot(), "aes.z01").length());
        assertTrue(Arrays.equals(content, readRest(openEntry(zip, "secret"), 4096, false)));
    }

    @Test
    public void assetTextKeepsACharacterThatStraddlesTwoReads() throws Exception {
        BaseApp.activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // 1023 ASCII bytes put the two UTF-8 bytes of é at offsets 1023 and 1024, on either side
        // of a 1024-byte boundary.
        String text = new String(new char[1023]).replace('\0', 'a') + "\u00e9 end";
        AssetCache cache = AssetCache.getInstance();
        // The text is XOR-coded with the local assets key, the way readAssetText expects to find
        // it.
        byte[] coded = cache.xorCrypt(text.getBytes(StandardCharsets.UTF_8), cache.localAssetsKey());
        File apk = folder.newFile("extra.apk");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/text.txt"));
            out.write(coded);
        }
        // A new AssetManager is given the zip as an asset path by reflection, so its
        // assets/text.txt can be opened as "text.txt".
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        // Wraps the activity so readAssetText reads through this asset manager.
        Context context = new ContextWrapper(BaseApp.activity) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        assertEquals(text, cache.readAssetText(context, "text.txt"));
    }

    @Test
    public void questionRowsShowText_backEntry_orNothing() {
        BaseApp.activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ArrayList<QuestionItem> items = new ArrayList<>(Arrays.asList(
                new QuestionItem("Which colour?"), new QuestionItem("-1"), new QuestionItem("")));
        List<String> clicked = new ArrayList<>();
        QuestionAdapter adapter = new QuestionAdapter(items);
        adapter.setListener(clicked::add);
        FrameLayout parent = new FrameLayout(BaseApp.activity);
        // Each row lists the expected visibility of bg, title and back: a text row shows bg and
        // title, the "-1" row shows bg and back, and the empty row hides all three.
        int[][] expected = {{View.VISIBLE, View.VISIBLE, View.INVISIBLE}, {View.VISIBLE, View.INVISIBLE, View.VISIBLE},
                {View.INVISIBLE, View.INVISIBLE, View.INVISIBLE}};
        for (int i = 0; i < items.size(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            QuestionAdapter.ItemViewHolder row = (QuestionAdapter.ItemViewHolder) holder;
            assertEquals(expected[i][0], row.bgView.getVisibility());
            assertEquals(expected[i][1], row.titleView.getVisibility());
            assertEquals(expected[i][2], row.backView.getVisibility());
            app.colorgame.util.GameUtils.lastTapTime = 0;
            row.bgView.performClick();
        }
        // Only the first two rows reached the listener; clicking the empty row reported nothing.
        assertEquals(Arrays.asList("Which colour?", "-1"), clicked);
    }
}
