/*
 * Uploads bitmaps as GL textures with clamp-to-edge wrapping and a chosen filter. It also compiles
 * and links shader programs, throwing IllegalStateException with GL's log on failure, and wraps
 * float arrays in direct native-order buffers for vertex attributes. Every GL call here needs a
 * current context on the calling thread.
 */
package app.gl;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * GL helpers: textures from bitmaps (flipped to GL's bottom-up rows), shader programs, buffers.
 */
public class TextureUtils {

    public static int createTexture(Bitmap bitmap) {
        return upload(bitmap, GLES20.GL_LINEAR);
    }

    /**
     * A mask is sampled with nearest filtering, so its region colours stay exact.
     */
    public static int createMaskTexture(Bitmap bitmap) {
        return upload(bitmap, GLES20.GL_NEAREST);
    }

    public static int upload(Bitmap bitmap, int filter) {
        int[] ids = new int[1];
        GLES20.glGenTextures(1, ids, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, ids[0]);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // Bitmap rows run from top to bottom, but GL treats the first uploaded row as the
        // texture's bottom. Flipping the copy makes texture coordinate (0, 0) land on the bitmap's
        // bottom-left, so the picture stands upright on the quad.
        Matrix flip = new Matrix();
        flip.postScale(1, -1);
        // A new bitmap is made for the upload, and the caller's bitmap is left as it was.
        Bitmap flipped = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), flip, false);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, flipped, 0);
        // Unbinding stops later texture calls from changing this texture by accident.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
        return ids[0];
    }

    public static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        // On a compile error the shader is deleted before the throw, and the message carries GL's
        // info log.
        if (compiled[0] == 0) {
            String log = GLES20.glGetShaderInfoLog(shader);
            GLES20.glDeleteShader(shader);
            throw new IllegalStateException("Shader does not compile: " + log);
        }
        return shader;
    }

    public static int createProgram(String vertex, String fragment) {
        int program = GLES20.glCreateProgram();
        // loadShader compiles each stage first, so a compile error throws here before any linking.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertex));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragment));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Link errors surface as IllegalStateException with GL's program log, the same way compile
        // errors do in loadShader.
        if (linked[0] == 0) {
            throw new IllegalStateException("Program does not link: " + GLES20.glGetProgramInfoLog(program));
        }
        return program;
    }

    public static FloatBuffer floatBuffer(float... values) {
        // 4 bytes per float, in direct native-order memory for glVertexAttribPointer. position(0)
        // rewinds after put so GL reads from the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
