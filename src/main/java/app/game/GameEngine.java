/*
 * Loads one picture's coloured image, region mask and line art from the material's folder and
 * keeps the pixels in arrays the board reads. Regions are indexed by their ARGB colour in the
 * mask, so regionAt turns a point into a region with one array read and one map lookup. The
 * painting starts white and fill copies each region's coloured pixels into it, both when saved
 * progress is restored and when GameView paints a tap. If any asset or the region list fails to
 * load, the constructor stops early and isLoaded returns false.
 */
package app.game;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import app.colorgame.util.PathUtils;
import app.data.RegionDataManager;
import app.image.BitmapLoader;

/**
 * A picture's data for the colouring board: its coloured picture, region mask, line art and
 * regions, and the painting so far (the regions already touched, in their colours, on white).
 */
public class GameEngine {

    public final String dir;
    public int width;
    public int height;
    public int[] colorPixels;
    public int[] maskPixels;
    public Bitmap line;
    public Bitmap painting;
    public List<PaintArea> regions;
    public final HashMap<Integer, PaintArea> regionByMaskColor = new HashMap<>();
    public final HashSet<Integer> painted = new HashSet<>();
    /**
     * Set when the HD line art is ready while the board is paused; the board swaps it in on
     * resume.
     */
    public boolean pendingHd;
    /**
     * The regions the saved progress lets the user paint first.
     */
    public ArrayList<Integer> touchOrder;

    public GameEngine(MaterialInfo material, PaintProgress progress) {
        this.dir = PathUtils.getColorSourceDir(material.id);
        // This keeps a reference to the progress object's own list, so a change made through
        // either one shows in both.
        this.touchOrder = progress == null ? null : progress.nextTouchItemIds;
        Bitmap color = BitmapLoader.decode(PathUtils.getImagePath(dir), 1, false);
        Bitmap mask = BitmapLoader.decode(PathUtils.getMaskPath(dir), 1, false);
        line = BitmapLoader.decode(PathUtils.getLinePath(dir), 1, false);
        // Loading the groups gives each region its groupId.
        RegionDataManager.getInstance().getGroups(material.id, dir);
        regions = RegionDataManager.getInstance().getRegions(material.id, dir);
        // After this early return, width, height and the pixel arrays stay unset and painting
        // stays null. Callers must check isLoaded before using the engine.
        if (color == null || mask == null || line == null || regions == null) {
            return;
        }
        width = color.getWidth();
        height = color.getHeight();
        // The mask is read at the coloured picture's width and height, so the two files must be
        // the same size.
        colorPixels = new int[width * height];
        color.getPixels(colorPixels, 0, width, 0, 0, width, height);
        maskPixels = new int[width * height];
        mask.getPixels(maskPixels, 0, width, 0, 0, width, height);
        for (PaintArea region : regions) {
            // If two regions share a mask colour, the later one replaces the earlier one, and
            // regionAt only ever finds the later one.
            regionByMaskColor.put(region.areaColorARGB, region);
        }
        painting = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Areas that are not yet painted show as white under the line art.
        painting.eraseColor(Color.WHITE);
        if (progress != null && progress.touchedIds != null) {
            for (PaintArea region : regions) {
                // Restored regions go through fill, so they are also added to painted and GameView
                // draws no number on them.
                if (progress.touchedIds.contains(region.identify)) {
                    fill(region);
                }
            }
        }
    }

    public boolean isLoaded() {
        return painting != null;
    }

    /**
     * The region under a point of the picture, or null outside the picture or any region.
     */
    public PaintArea regionAt(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            return null;
        }
        // The index is row times width plus column: at width 100, point (3, 2) reads
        // maskPixels[203]. A mask colour that no region uses gives null.
        return regionByMaskColor.get(maskPixels[y * width + x]);
    }

    /**
     * Paints a region in its colour from the coloured picture.
     */
    public void fill(PaintArea region) {
        painted.add(region.identify);
        // Every fill copies the whole painting out and back in, so its cost grows with the
        // picture's size, not the region's.
        int[] pixels = new int[width * height];
        painting.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            // Pixels match only on exact ARGB equality with the region's mask colour. Mask pixels
            // of any other colour stay as they are.
            if (maskPixels[i] == region.areaColorARGB) {
                pixels[i] = colorPixels[i];
            }
        }
        painting.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    public void resumeLoad() {
        pendingHd = true;
    }
}
