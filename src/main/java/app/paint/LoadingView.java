/*
 * Fills in the loading screen for a material; bindViews looks up the views in a container and must
 * run before the other methods, which use those fields directly. showCover shows one of two cover
 * views: a 485 by 862 one for wallpaper levels, or a 485 by 485 one otherwise. The hidden cover
 * keeps its layout space because it is set INVISIBLE. showCover also adds a caption formatted with
 * the material's tab name.
 */
package app.paint;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;
import com.calrevex.color.chenren.view.AdCoverLayout;

import app.colorgame.util.GameUtils;
import app.colorgame.util.StringUtils;

import app.material.MaterialManager;

public class LoadingView {
    public View loadingBar;
    public AdCoverLayout coverView;
    public AdCoverLayout coverWhiteView;
    public LottieAnimationView lottieView;
    public TextView loadingText;

    public void hideLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    public void showCover(MaterialInfo material) {
        boolean isWallpaper = GameUtils.isWallpaperLevel(material);
        if (isWallpaper) {
            coverWhiteView.setVisibility(View.VISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            coverWhiteView.bind(material, 485, 862);
        } else {
            coverWhiteView.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.VISIBLE);
            coverView.bind(material, 485, 485);
        }

        String tabName = MaterialManager.getInstance().getTabName(material);
        // With an empty tab name, the caption's visibility and text are left as they were.
        if (!TextUtils.isEmpty(tabName)) {
            loadingText.setVisibility(View.VISIBLE);
            loadingText.setText(StringUtils.getResourceFormatted(R.string.string_1042, tabName));
        }

    }

    public void bindViews(View container) {
        this.loadingBar = container.findViewById(R.id.colorin_loading_bar);
        this.coverView = container.findViewById(R.id.colorin_loading_cover);
        this.coverWhiteView = container.findViewById(R.id.colorin_loading_cover_w);
        this.lottieView = container.findViewById(R.id.colorin_loading_lottie);
        this.loadingText = container.findViewById(R.id.colorin_loading_tv);
    }
}
