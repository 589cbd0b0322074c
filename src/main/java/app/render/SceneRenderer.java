/*
 * A GL renderer that builds up area fills in an offscreen framebuffer and shows the result with a
 * pan and zoom transform. onSurfaceCreated loads the textures and compiles each pass.
 * onSurfaceChanged records the surface size and derives a scale from the image aspect. Each frame
 * draws the overlay and creates the framebuffer lazily, pre-filled with the overlay. It then
 * blends the mask pass, with the two current area colors, and the line pass into the framebuffer,
 * and draws the framebuffer texture through transformMatrix. Because the framebuffer is kept
 * between frames, fills persist until reset. ColorGLView calls the color setters and reset through
 * queueEvent, on the render thread.
 */
package app.render;

import app.gl.Framebuffer;
import app.gl.MatrixStack;
import app.gl.OverlayRenderer;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.calrevex.color.chenren.level.PaintArea;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer {

    // ---------- 网格渲染器 ----------
    public final ImageAsset imageAsset;
    public final MaskRenderer maskRenderer;
    public final VideoLineRenderer lineRenderer;
    public FboRenderer fboRenderer;
    public OverlayRenderer overlayRenderer;

    // ---------- 矩阵堆栈 ----------
    public MatrixStack matrixStack;
    /**
     * The image's decoded pixel size, set in onSurfaceChanged.
     */
    public int viewWidth;
    public int viewHeight;
    public int surfaceWidth;
    public int surfaceHeight;
    
    // ---------- 颜色数据 ----------
    // 第一个区域和第二个区域的颜色（RGBA格式，范围0.0-1.0）
    public float[] firstAreaColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    public float[] secondAreaColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};

    public Framebuffer framebuffer;
    /**
     * Stays identity until the first updateTransform, which runs each frame.
     */
    public float[] transformMatrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    public final float[] identityMatrix = new float[]{1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1};
    
    // ---------- 变换变量 ----------
    public float offsetX = 0.0f;
    public float offsetY = 0.0f;
    public float scale = 1.0f;

    // ---------- 构造 ----------
    public SceneRenderer(Context context, String assetName) {
        imageAsset = new ImageAsset(assetName);
        maskRenderer = new MaskRenderer(context, assetName);
        lineRenderer = new VideoLineRenderer(context, assetName);
        fboRenderer = new FboRenderer(context);
        overlayRenderer = new OverlayRenderer(context, null);
    }

    public void releaseFramebuffer() {
        if (this.framebuffer != null) {
            this.framebuffer.release();
        }
    }

    public void updateTransform() {
        // Push and pop leave the stack as it was, so scale and offset don't build up from frame to
        // frame.
        matrixStack.pushMatrix();
        matrixStack.scale(scale, scale, scale);
        matrixStack.translate(offsetX, offsetY, 0.0f);
        transformMatrix = matrixStack.getMatrix();
        matrixStack.popMatrix();
    }

    /**
     * The eye sits 3.8 units from the origin, between the near plane (3) and far plane (7), so the
     * z=0 plane is visible. Portrait example: a 1080×1920 surface has viewAspect 0.5625; a square
     * image (imageAspect 1) is larger, so the vertical half-extent is (1/0.5625)×1 ≈ 1.778.
     */
    public void updateProjection(int width, int height) {
        // 重新计算投影矩阵
        float viewAspect = (float) width / height;
        if (width > height) {
            float imageAspect = (float) imageAsset.getSize().getWidth() / imageAsset.getSize().getHeight();
            if (imageAspect > viewAspect) {
                matrixStack.frustum(-viewAspect / imageAspect, viewAspect / imageAspect, -1, 1, 3, 7);
            } else {
                matrixStack.frustum(-viewAspect / imageAspect, viewAspect / imageAspect, -1, 1, 3, 7);
            }
        } else {
            float imageAspect = (float) imageAsset.getSize().getWidth() / imageAsset.getSize().getHeight();
            if (imageAspect > viewAspect) {
                matrixStack.frustum(-1, 1, -(1.0f / viewAspect) * imageAspect, (1.0f / viewAspect) * imageAspect, 3, 7);
            } else {
                matrixStack.frustum(-1, 1, -imageAspect / viewAspect, imageAspect / viewAspect, 3, 7);
            }
        }
        matrixStack.setLookAt(0, 0, 3.8f, 0.0f, 0.0f, 0.0f, 0.0f, 1.0f, 0.0f);
    }

    // ---------- 单区域选择 ----------
    // 设置第一个选中的区域
    public void setFirstAreaColor(PaintArea paintArea) {
        // Channels from 0–255 map to 0–1; for example, 255 becomes 1.0 and 128 about 0.502. An
        // existing array is written in place.
        if (this.firstAreaColor == null) {
            this.firstAreaColor = new float[]{
                paintArea.getAreaColor()[0] / 255f,
                paintArea.getAreaColor()[1] / 255f,
                paintArea.getAreaColor()[2] / 255f,
                paintArea.getAreaColor()[3] / 255f
            };
        } else {
            this.firstAreaColor[0] = paintArea.getAreaColor()[0] / 255f;
            this.firstAreaColor[1] = paintArea.getAreaColor()[1] / 255f;
            this.firstAreaColor[2] = paintArea.getAreaColor()[2] / 255f;
            this.firstAreaColor[3] = paintArea.getAreaColor()[3] / 255f;
        }
    }

    // 设置第二个选中的区域
    public void setSecondAreaColor(PaintArea paintArea) {
        if (this.secondAreaColor == null) {
            this.secondAreaColor = new float[]{
                paintArea.getAreaColor()[0] / 255f,
                paintArea.getAreaColor()[1] / 255f,
                paintArea.getAreaColor()[2] / 255f,
                paintArea.getAreaColor()[3] / 255f
            };
        } else {
            this.secondAreaColor[0] = paintArea.getAreaColor()[0] / 255f;
            this.secondAreaColor[1] = paintArea.getAreaColor()[1] / 255f;
            this.secondAreaColor[2] = paintArea.getAreaColor()[2] / 255f;
            this.secondAreaColor[3] = paintArea.getAreaColor()[3] / 255f;
        }
    }

    /**
     * The old framebuffer is released. With framebuffer null, the next frame builds a fresh one
     * pre-filled with the overlay, and the transparent colors mean no area is filled until new
     * ones arrive.
     */
    public void reset() {
        releaseFramebuffer();
        framebuffer = null;

        // 重置颜色数据
        this.firstAreaColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
        this.secondAreaColor = new float[]{0.0f, 0.0f, 0.0f, 0.0f};
    }

    // ---------- GLSurfaceView.Renderer ----------

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Created here; updateProjection, updateTransform and onDrawFrame all use it.
        matrixStack = new MatrixStack();

        overlayRenderer.init();
        // Must run before onSurfaceChanged, which reads the image size.
        imageAsset.load();
        maskRenderer.init(gl, config);
        lineRenderer.init(gl, config);
        fboRenderer.init();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // 清除背景
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glClearColor(1f, 1f, 1f, 1f);

        overlayRenderer.draw(identityMatrix);
        updateTransform();

        // 创建新的fbo
        if (framebuffer == null) {
            framebuffer = new Framebuffer();
            framebuffer.create(this.surfaceWidth, this.surfaceHeight, true);

            framebuffer.bind();
            overlayRenderer.draw(identityMatrix);
            framebuffer.unbind();
        }

        // 绘制网格
        framebuffer.bind();

        GLES20.glEnable(GLES20.GL_BLEND);
        // With these factors, a shader output of all zeros leaves the framebuffer pixel unchanged,
        // so each pass adds to earlier fills.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        maskRenderer.drawMask(identityMatrix,
                firstAreaColor,
                secondAreaColor,
                imageAsset.getMaskTextureId(),
                imageAsset.getTextureId());

        // 绘制线条
        lineRenderer.drawLine(identityMatrix, imageAsset.getTextureId());

        GLES20.glDisable(GLES20.GL_BLEND);

        framebuffer.unbind();

        // 绘制fbo
        fboRenderer.drawFbo(transformMatrix, framebuffer.getTextureId());
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        this.surfaceWidth = width;
        this.surfaceHeight = height;

        GLES20.glViewport(0, 0, width, height);

        maskRenderer.onSurfaceChanged(gl, width, height);
        lineRenderer.onSurfaceChanged(gl, width, height);
        fboRenderer.onSurfaceChanged(gl, width, height);

        // Guards the aspect divisions against a missing size or a zero height.
        if (imageAsset.getSize() != null && imageAsset.getSize().getHeight() != 0) {
            updateProjection(width, height);

            viewWidth = imageAsset.getSize().getWidth();
            viewHeight = imageAsset.getSize().getHeight();

            // 初始化时填满视图
            if (width != height && width != 0 && viewWidth != 0 && viewHeight != 0) {
                // Divides the surface height by the image's height when it is fit to the width.
                // Example: a 1080×1920 surface and a 1000×1000 image give 1920 / (1.08 × 1000) ≈
                // 1.778. A square surface keeps the previous scale.
                scale = height / ((width / (viewWidth * 1F)) * viewHeight);
            }
        }
    }

}
