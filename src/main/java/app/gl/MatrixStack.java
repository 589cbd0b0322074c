/*
 * Keeps a projection, a camera and a model matrix as 16-float column-major arrays, the layout
 * android.opengl.Matrix uses, all starting as identity. scale and translate change only the model
 * matrix. pushMatrix and popMatrix save and restore the model matrix around nested changes, while
 * frustum and setLookAt replace the other two matrices whole.
 */
package app.gl;

import android.opengl.Matrix;

import java.util.ArrayDeque;

/**
 * A projection, a camera and a model matrix with a push and pop stack; getMatrix gives their
 * product.
 */
public class MatrixStack {

    public final float[] projection = new float[16];
    public final float[] view = new float[16];
    public final float[] model = new float[16];
    public final ArrayDeque<float[]> stack = new ArrayDeque<>();

    public MatrixStack() {
        Matrix.setIdentityM(projection, 0);
        Matrix.setIdentityM(view, 0);
        Matrix.setIdentityM(model, 0);
    }

    public void pushMatrix() {
        // A copy is pushed, so later scale and translate calls leave the saved matrix untouched.
        stack.push(model.clone());
    }

    public void popMatrix() {
        // Popping an empty ArrayDeque throws NoSuchElementException, so every popMatrix needs an
        // earlier pushMatrix.
        System.arraycopy(stack.pop(), 0, model, 0, 16);
    }

    public void scale(float x, float y, float z) {
        // scaleM and translateM multiply on the right, so the transform added last is the first
        // one applied to vertices.
        Matrix.scaleM(model, 0, x, y, z);
    }

    public void translate(float x, float y, float z) {
        Matrix.translateM(model, 0, x, y, z);
    }

    public void frustum(float left, float right, float bottom, float top, float near, float far) {
        Matrix.frustumM(projection, 0, left, right, bottom, top, near, far);
    }

    public void setLookAt(float eyeX, float eyeY, float eyeZ, float centerX, float centerY, float centerZ,
                          float upX, float upY, float upZ) {
        Matrix.setLookAtM(view, 0, eyeX, eyeY, eyeZ, centerX, centerY, centerZ, upX, upY, upZ);
    }

    public float[] getMatrix() {
        float[] projectionView = new float[16];
        // The result is projection times view times model: a vertex is moved by the model matrix,
        // then by the camera, then projected. Each call returns a new array.
        Matrix.multiplyMM(projectionView, 0, projection, 0, view, 0);
        float[] result = new float[16];
        Matrix.multiplyMM(result, 0, projectionView, 0, model, 0);
        return result;
    }
}
