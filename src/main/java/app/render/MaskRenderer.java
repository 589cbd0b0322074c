/*
 * Draws a full quad with a mask shader from assets that combines two textures and two RGBA color
 * uniforms. SceneRenderer calls it each frame with the colors of the two areas most recently
 * replayed. init compiles the program and finds the four uniform locations by names from
 * AssetCache. It must run on the GL thread before drawMask.
 */
package app.render;

import app.gl.ShaderRenderer;

import android.content.Context;
import android.opengl.GLES20;

import app.data.AssetCache;

import com.model.base.BaseApp;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MaskRenderer extends ShaderRenderer {

    // 片段着色器中遮罩所在纹理单元
    public int maskSamplerLocation;
    public int imageSamplerLocation;

    // 第一个和第二个选中区域颜色的位置
    public int firstColorLocation;
    public int secondColorLocation;

    public MaskRenderer(Context context, String maskAsset) {
        super(context, null);
    }

    /**
     * firstColor and secondColor are each read as one vec4, so each must hold at least four floats
     * in the 0–1 range.
     */
    public void drawMask(float[] identityMatrix, float[] firstColor,
                         float[] secondColor,
                         int textureId,
                         int imageTextureId) {
        super.useProgram(identityMatrix);

        // 绑定纹理

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // textureId goes on unit 0 and feeds imageSamplerLocation; imageTextureId goes on unit 1
        // and feeds maskSamplerLocation.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(imageSamplerLocation, 0);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, imageTextureId);
        GLES20.glUniform1i(maskSamplerLocation, 1);

        // 顶点坐标
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        // 主纹理坐标
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

        // 区域颜色
        GLES20.glUniform4fv(firstColorLocation, 1, firstColor, 0);
        GLES20.glUniform4fv(secondColorLocation, 1, secondColor, 0);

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
        super.createProgram(null, AssetCache.getInstance().readAssetText(BaseApp.getActivity(), "shader/cr_video_mask.fsh"));

        imageSamplerLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey10"));
        maskSamplerLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey15"));

        // 获取两个区域颜色的位置（向量）
        firstColorLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey16"));
        secondColorLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey20"));
    }

}
