/*
 * Loads one level image and its mask into GL textures. load decodes the image, records its decoded
 * size, then decodes and uploads the mask. Devices with performanceLevel below 2 decode with a
 * sample size of 2. A texture id stays 0 when its bitmap can't be decoded, and getSize returns
 * null until load has run. Texture creation needs a current GL context, so SceneRenderer calls
 * load from onSurfaceCreated.
 */
package app.render;

import app.gl.TextureUtils;

import android.graphics.Bitmap;
import android.util.Size;

import app.colorgame.util.PathUtils;
import app.device.DeviceInfo;
import app.image.BitmapLoader;

import java.io.File;

public class ImageAsset {

    public final String assetName;
    public int textureId = 0;
    public int maskTextureId = 0;

    public Size size;

    public ImageAsset(String assetName) {
        this.assetName = assetName;
    }

    public final void uploadMaskTexture() {
        Bitmap asset = decodeAssetBitmap();

        if (asset != null && !asset.isRecycled()) {
            maskTextureId = TextureUtils.createMaskTexture(asset);
        }
    }

    public final Size loadAssetSize() {
        Bitmap asset;
        // The size returned is that of the decoded bitmap, so it follows this sampling choice.
        int inSampleSize = DeviceInfo.performanceLevel >= 2 ? 1 : 2;

        String path = PathUtils.getImagePath(this.assetName);
        asset = BitmapLoader.decode(path, inSampleSize, false);

        int width = 0;
        int height = 0;

        if (asset != null && !asset.isRecycled()) {
            width = asset.getWidth();
            height = asset.getHeight();

            textureId = TextureUtils.createTexture(asset);
        }

        // Gives 0×0 when decoding fails; SceneRenderer checks for a zero height before dividing by
        // it.
        return new Size(width, height);
    }

    public Bitmap decodeAssetBitmap() {
        Bitmap asset = null;

        File maskFile = new File(PathUtils.getMaskPath(this.assetName));
        // With no mask file the result is null and maskTextureId stays 0.
        if (maskFile.exists()) {

            int inSampleSize = DeviceInfo.performanceLevel >= 2 ? 1 : 2;
            asset = BitmapLoader.decode(PathUtils.getMaskPath(this.assetName), inSampleSize, false);
        }

        return asset;
    }




    public int getMaskTextureId() {
        return this.maskTextureId;
    }

    public int getTextureId() {
        return this.textureId;
    }

    public Size getSize() {
        return this.size;
    }


    public void load() {
        this.size = loadAssetSize();

        this.uploadMaskTexture();
    }
}
