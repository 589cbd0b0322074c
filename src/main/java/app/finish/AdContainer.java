/*
 * Builds a GL replay view of a finished level from its saved paint progress and places it in one
 * of two frame layouts, chosen by whether the level is a wallpaper level. bindView must run first,
 * because it calls showAd, which sets adView and container; showAfterDelay, pause and destroy all
 * read adView and do nothing while it is null. The paused flag is set by pause and cleared by
 * resume, and the delayed task in showAfterDelay reads it when it fires. A play button in the
 * chosen layout stays hidden until the view's onFinish callback, and tapping it reloads the view.
 */
package app.finish;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.level.PaintProgress;

import app.colorgame.util.GameUtils;
import app.data.PaintRecordStore;
import app.render.ColorGLView;
import app.render.RenderCallback;

public class AdContainer {
    /**
     * Null until showAd runs. The delayed task in showAfterDelay reads this field when it fires,
     * not when it is posted, so it acts on whichever view is current at that moment.
     */
    public ColorGLView adView;
    public FrameLayout container;
    /**
     * Only pause and resume change this flag. The task posted by showAfterDelay checks it to
     * choose between startReplay and markFinished.
     */
    public boolean paused = false;

    public AdContainer() {
    }

    public static ColorGLView getAdView(AdContainer adContainer) {
        return adContainer.adView;
    }

    public void bindView(View root, MaterialInfo item) {
        FrameLayout wallpaperParent = root.findViewById(R.id.finish_gl_w_parent);
        FrameLayout squareParent = root.findViewById(R.id.finish_gl_parent);

        boolean isWallpaperLevel = GameUtils.isWallpaperLevel(item);
        // Wallpaper levels use finish_gl_w_parent with finish_gl_w_play, and other levels use
        // finish_gl_parent with finish_gl_play. The unused parent is made INVISIBLE rather than
        // GONE, so it keeps its space in the layout.
        if (isWallpaperLevel) {
            wallpaperParent.setVisibility(View.VISIBLE);
            squareParent.setVisibility(View.INVISIBLE);
            showAd(wallpaperParent, root.findViewById(R.id.finish_gl_w_play), item);
        } else {
            wallpaperParent.setVisibility(View.INVISIBLE);
            squareParent.setVisibility(View.VISIBLE);
            showAd(squareParent, root.findViewById(R.id.finish_gl_play), item);
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public void resume() {
        paused = false;
    }

    /**
     * A view that has already finished replays while the page is paused.
     */
    public void pause() {
        paused = true;
        if (adView != null && adView.finished) {
            adView.startReplay();
        }
    }

    public void destroy() {
        if (adView != null) {
            adView.shutdown();
        }
    }

    /**
     * container and adView are both set in showAd, so the adView check also covers container.
     * After 1000 ms a showing page replays the picture; a paused page marks the view finished
     * instead, and pause replays it later.
     */
    public void showAfterDelay(Handler handler) {
        if (adView != null) {
            container.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AdContainer.this.isPaused()) {
                        AdContainer.this.adView.startReplay();
                    } else {
                        AdContainer.this.adView.markFinished();
                    }
                }
            }, 1000);
        }
    }

    /**
     * The play button stays hidden until the view reports the end of a replay.
     */
    public void showAd(FrameLayout parentView, ImageView playView, MaterialInfo item) {
        playView.setVisibility(View.GONE);
        container = parentView;
        PaintProgress paintProgress = PaintRecordStore.getInstance().findPaintInfo(item.id);
        adView = new ColorGLView(BaseApp.getActivity(), item.id, paintProgress, new RenderCallback() {
            @Override
            public void onFinish() {
                playView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onStart() {

            }
        });
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Index 0 puts the GL view below any children the parent already holds, so they draw over
        // it.
        parentView.addView(adView, 0, layoutParams);
        playView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                // The button is hidden again before reload, so it comes back only when onFinish
                // fires for the new run.
                playView.setVisibility(View.GONE);
                parentView.setVisibility(View.VISIBLE);
                AdContainer.this.adView.reload();
            }
        });
    }
}
