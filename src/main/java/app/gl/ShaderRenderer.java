/*
 * Holds a shader program and its locations for subclasses. createProgram compiles and links the
 * two shaders and looks up aPosition, aTexCoord and uMatrix by name. useProgram makes the program
 * current and uploads the matrix. The quad spans -1 to 1 on both axes, with texture coordinates
 * from 0 to 1 listed in the same vertex order.
 */
package app.gl;

import android.content.Context;
import android.opengl.GLES20;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A shader program that draws one full-screen quad: positions and texture coordinates in
 * buffers, and a matrix uniform applied to the positions.
 */
public abstract class ShaderRenderer {

    public static final String DEFAULT_VERTEX_SHADER = "attribute vec2 aPosition;\n"
            + "attribute vec2 aTexCoord;\n"
            + "uniform mat4 uMatrix;\n"
            + "varying vec2 vTexCoord;\n"
            + "void main() {\n"
            + "    gl_Position = uMatrix * vec4(aPosition, 0.0, 1.0);\n"
            + "    vTexCoord = aTexCoord;\n"
            + "}\n";
    public final Context context;
    public final String vertexShader;
    /**
     * The corner order is bottom-left, bottom-right, top-left, top-right, which suits a triangle
     * strip. texCoordBuffer pairs each corner with the matching texture corner, so (-1, -1)
     * samples (0, 0).
     */
    public final FloatBuffer vertexBuffer = TextureUtils.floatBuffer(-1, -1, 1, -1, -1, 1, 1, 1);
    public final FloatBuffer texCoordBuffer = TextureUtils.floatBuffer(0, 0, 1, 0, 0, 1, 1, 1);
    public int programHandle;
    public int positionHandle;
    public int texCoordHandle;
    public int matrixHandle;

    /**
     * vertexShader null uses the default one.
     */
    public ShaderRenderer(Context context, String vertexShader) {
        this.context = context;
        this.vertexShader = vertexShader;
    }

    /**
     * vertex null takes the renderer's own vertex shader, or the default one.
     */
    public void createProgram(String vertex, String fragment) {
        if (vertex == null) {
            vertex = vertexShader == null ? DEFAULT_VERTEX_SHADER : vertexShader;
        }
        programHandle = TextureUtils.createProgram(vertex, fragment);
        // Locations are looked up by name, so a custom shader must use exactly the names
        // aPosition, aTexCoord and uMatrix.
        positionHandle = GLES20.glGetAttribLocation(programHandle, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(programHandle, "aTexCoord");
        // If uMatrix is missing or unused, its location is -1 and the upload in useProgram is
        // silently ignored.
        matrixHandle = GLES20.glGetUniformLocation(programHandle, "uMatrix");
    }

    public void useProgram(float[] matrix) {
        GLES20.glUseProgram(programHandle);
        // transpose is false, so the array is read as column-major, the layout
        // android.opengl.Matrix produces. It must hold at least 16 floats.
        GLES20.glUniformMatrix4fv(matrixHandle, 1, false, matrix, 0);
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
    }
}
