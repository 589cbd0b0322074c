/*
 * Draws the level's line art as a full quad. init compiles a fragment shader from assets, finds
 * its two sampler uniforms and decodes the line image into a texture of its own. drawLine pairs
 * that texture with one from the caller. SceneRenderer draws it into the framebuffer after the
 * mask pass, with blending still on. init needs a current GL context.
 */
package app.render;

import app.gl.ShaderRenderer;
import app.gl.TextureUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;

import app.colorgame.util.PathUtils;
import app.data.AssetCache;
import app.device.DeviceInfo;
import app.image.BitmapLoader;

import com.model.base.BaseApp;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class VideoLineRenderer extends ShaderRenderer {
    public final String assetPath;

    public int maskSamplerLocation;
    public int imageSamplerLocation;
    /**
     * Stays 0 if the line bitmap fails to decode, and is then bound as texture 0.
     */
    public int imageTextureId;


    public VideoLineRenderer(Context context, String assetPath) {
        super(context, null);

        this.assetPath = assetPath;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void drawLine(float[] identityMatrix, int textureId) {
        super.useProgram(identityMatrix);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // The caller's texture goes on unit 0 for imageSamplerLocation; the line texture goes on
        // unit 1 for maskSamplerLocation.
        GLES20.glUniform1i(imageSamplerLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, this.imageTextureId);
        GLES20.glUniform1i(maskSamplerLocation, 1);

        // 绑定顶点坐标与纹理坐标
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

        // 绘制
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 清除状态
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unit 1 is still active here, so this binding change applies to unit 1.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    // 初始化
    public void init(GL10 gl, EGLConfig config) {
        super.createProgram(null, AssetCache.getInstance().readAssetText(BaseApp.getActivity(), "shader/cr_video_line_f.fsh"));

        maskSamplerLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey5"));
        imageSamplerLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey6"));

        // Uses the same sampling rule as ImageAsset, so the image and the line art decode at
        // matching scale.
        int inSampleSize = DeviceInfo.performanceLevel >= 2 ? 1 : 2;

        Bitmap bitmap = BitmapLoader.decode(PathUtils.getLinePath(this.assetPath), inSampleSize, false);
        if (bitmap != null && !bitmap.isRecycled()) {
            this.imageTextureId = TextureUtils.createTexture(bitmap);
        }
    }

}
