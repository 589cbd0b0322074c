/*
 * Drives the screen shown after a level is done. initView wires the back, delete, share, save and
 * redraw buttons, then builds an AdContainer bound to the level in action.item. Each click handler
 * returns early when GameUtils.isDoubleTap() reports a repeated tap. Delete and redraw first ask
 * for confirmation in a dialog; on a yes, they call action.report() to reset the level's stored
 * record before navigating. The page lifecycle is passed on to the AdContainer: onShow starts the
 * delayed replay, onPause and onResume toggle its paused flag, and onDestroy shuts the view down.
 */
package app.finish;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;

import app.base.BaseViewComponent;
import callback.Callback;
import app.colorgame.util.CrQuestionConfig;
import app.colorgame.util.GameUtils;
import app.colorgame.util.NavigationHelper;
import app.dialog.ConfirmDeleteDialog;
import app.dialog.ConfirmRedrawDialog;
import app.init.AppInitializer;
import config.ConfigManager;

public class FinishPage extends BaseViewComponent<View> {
    /**
     * Supplies the level item that every button acts on, and the report() reset used by delete and
     * redraw.
     */
    public final ItemClickTask action;
    /**
     * Set at the end of initView. The lifecycle methods check for null, so a call that comes
     * before initView does nothing.
     */
    public AdContainer adContainer;

    public FinishPage(Handler handler, String page, ItemClickTask action) {
        super(handler, page);
        this.action = action;
    }

    public static ItemClickTask getAction(FinishPage fragment) {
        return fragment.action;
    }

    @Override
    public void initView() {
        this.findView(R.id.finish_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                // Navigation happens first. The finishBack event is then reported only when
                // CrQuestionConfig.isFeatureOff() returns true.
                NavigationHelper.navigateUpSafely();

                if(CrQuestionConfig.isFeatureOff()){
                    ConfigManager.getInstance().reportEvent(BaseApp.getActivity(), AppInitializer.eventId,"finishBack");
                }

            }
        });
        this.findView(R.id.finish_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                handleDelete(FinishPage.this);
            }
        });
        this.findView(R.id.finish_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                handleShare(FinishPage.this);
            }
        });
        this.findView(R.id.finish_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                handleSave(FinishPage.this);
            }
        });
        this.findView(R.id.finish_redraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (GameUtils.isDoubleTap()) {
                    return;
                }

                handleRedraw(FinishPage.this);
            }
        });
        // Built after the listeners are set, using rootView, which must already hold the
        // finish_gl_* views that bindView looks up.
        this.adContainer = new AdContainer();
        this.adContainer.bindView(this.rootView, this.action.item);
    }

    @Override
    public void onDestroy() {
        if (this.adContainer != null) {
            this.adContainer.destroy();
        }
    }

    @Override
    public void onShow() {
        if (this.adContainer != null) {
            // The base-class handler carries the 1000 ms delayed replay that AdContainer posts.
            this.adContainer.showAfterDelay(this.getHandler());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.adContainer != null) {
            this.adContainer.resume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.adContainer != null) {
            this.adContainer.pause();
        }
    }

    /**
     * The static handle* methods only forward to the matching instance method; the click listeners
     * call them with FinishPage.this.
     */
    public static void handleDelete(FinishPage fragment) {
        fragment.confirmDelete();
    }

    public final void confirmDelete() {
        Activity act = BaseApp.getActivity();
        ConfirmDeleteDialog dlg = new ConfirmDeleteDialog(act);
        dlg.show();
        dlg.setCallback(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                // Only a true result acts; a false result leaves the page as it is.
                if (result) {
                    // The record is reset before leaving, so deleting a finished picture clears
                    // its done mark and its paint progress, then returns to the previous screen.
                    FinishPage.this.action.report();
                    NavigationHelper.navigateUpSafely();
                }

            }
        });
    }

    /**
     * On a yes, resets the level's record, then opens the coloring screen for the same level.
     */
    public final void confirmRedraw() {
        Activity act = BaseApp.getActivity();
        ConfirmRedrawDialog dlg = new ConfirmRedrawDialog(act);
        dlg.show();
        dlg.setCallback(new Callback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                if (result) {
                    FinishPage.this.action.report();
                    NavigationHelper.navigateFinishToColorin(FinishPage.this.action.item);
                }
            }
        });
    }

    public static void handleShare(FinishPage fragment) {
        fragment.shareImage();
    }

    public final void shareImage() {
        GameUtils.shareLevelImage(this.action.item);
    }

    public static void handleSave(FinishPage fragment) {
        fragment.saveImage();
    }

    public final void saveImage() {
        GameUtils.saveLevelImage(this.action.item);
    }

    public static void handleRedraw(FinishPage fragment) {
        fragment.confirmRedraw();
    }
}
