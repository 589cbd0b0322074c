/*
 * Copies a texture to the screen as a four-vertex triangle strip through a given matrix, using a
 * fragment shader read from assets. init compiles the program and finds the sampler uniform. It
 * must run with the GL context current, before any drawFbo call. SceneRenderer uses drawFbo to
 * show its offscreen framebuffer with the pan and zoom transform.
 */
package app.render;

import app.gl.ShaderRenderer;

import android.content.Context;
import android.opengl.GLES20;

import app.data.AssetCache;

import com.model.base.BaseApp;

import javax.microedition.khronos.opengles.GL10;

public class FboRenderer extends ShaderRenderer {

    // 片段着色器中纹理所在纹理单元
    public int samplerLocation;

    public FboRenderer(Context context) {
        super(context, null);
    }

    /**
     * Left empty because nothing here depends on the surface size.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }

    public void drawFbo(float[] identityMatrix, int textureId) {
        super.useProgram(identityMatrix);

        // 绑定纹理
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        // Points the sampler at unit 0, the unit just made active.
        GLES20.glUniform1i(samplerLocation, 0);

        // 顶点坐标
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Stride 8 is two 4-byte floats per vertex.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);

        // 主纹理坐标
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 8, texCoordBuffer);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 清除状态
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Unbinding the texture and program leaves a neutral state for the next pass.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        GLES20.glUseProgram(0);
    }

    // 初始化
    public void init() {
        super.createProgram(null, AssetCache.getInstance().readAssetText(BaseApp.getActivity(), "shader/cr_video_fbo.fsh"));

        // 获取采样器的位置
        samplerLocation = GLES20.glGetUniformLocation(programHandle, AssetCache.getInstance().getParam("GLKey6"));
    }

}
