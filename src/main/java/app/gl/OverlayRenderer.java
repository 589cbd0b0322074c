/*
 * Draws the base class's quad in opaque white under the given matrix. init must run with a current
 * GL context before draw.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES20;

/**
 * Fills the target with the page's plain white ground.
 */
public class OverlayRenderer extends ShaderRenderer {

    public static final String FRAGMENT = "precision mediump float;\n"
            + "void main() {\n"
            + "    gl_FragColor = vec4(1.0, 1.0, 1.0, 1.0);\n"
            + "}\n";

    public OverlayRenderer(Context context, String vertexShader) {
        super(context, vertexShader);
    }

    public void init() {
        // null selects the vertex shader passed to the constructor, or the default one.
        createProgram(null, FRAGMENT);
    }

    public void draw(float[] matrix) {
        useProgram(matrix);
        GLES20.glEnableVertexAttribArray(positionHandle);
        // Only positions are fed, two floats per vertex with an 8-byte stride. The texture
        // coordinate attribute stays disabled because the white shader samples nothing.
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, 8, vertexBuffer);
        // Four vertices drawn as a triangle strip cover the quad with two triangles.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glUseProgram(0);
    }
}
