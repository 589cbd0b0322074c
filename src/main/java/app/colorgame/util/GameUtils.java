/*
 * Shared helpers for the coloring screens: analytics parameters, unit and device queries, image
 * loading and saving, and the level tap flow. onLevelClick asks PaintRecordStore whether a level
 * is usable. If so, it opens the finish screen for a fully painted level or the coloring screen
 * otherwise; if not, it shows a rewarded video whose success marks the level unlocked and posts a
 * LevelUnlockEvent. Most helpers act on BaseApp.getActivity(), and work coming back from pool
 * threads goes through runOnUiThread, which drops it once the activity is finishing.
 */
package app.colorgame.util;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.Toast;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import state.OfflineAssets;

import config.ConfigManager;

import app.init.AppInitializer;
import app.image.BitmapLoader;

import reward.RewardCallback;

import bus.MessageBus;

import app.event.LevelUnlockEvent;

import app.data.PaintRecordStore;

import app.util.PermissionHelper;
import app.util.ShareHelper;
import app.util.ThreadPoolHelper;
import app.util.ToastHelper;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class GameUtils {
    /**
     * Read and written only by isDoubleTap; holds the time of the last tap that was not reported
     * as a double tap.
     */
    public static long lastTapTime;

    public static HashMap<String, Object> buildEventParams(MaterialInfo level) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("game_name", AppInitializer.gameName);
        params.put("mode_name", "color");
        // level must be non-null. A new map is returned each call, so callers add their own keys
        // without affecting other events.
        params.put("mode_level", level.id);
        return params;
    }

    public static int dpToPx(float dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) ((dp * Resources.getSystem().getDisplayMetrics().density) + 0.5f);
    }

    public static long getTotalMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ActivityManager service = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        service.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem;
    }

    public static float getTotalMemoryGb(Context context) {
        long totalMemory;
        try {
            totalMemory = getTotalMemory(context);
        } catch (Exception e) {
            // -1 signals that the memory query threw, so callers can tell it apart from a real
            // size.
            return -1.0f;
        }
        // Divides by 1024 twice and then by 1000: 4,294,967,296 bytes gives 4096 and then 4.096.
        return totalMemory / 1024.0f / 1024.0f / 1000.0f;
    }

    public static int getScreenWidth(Activity activity) {
        Reference<Activity> reference = new WeakReference<>(activity);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        reference.get().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    // Returns true when called again within 200 ms of the last recorded tap.
    public static boolean isDoubleTap() {
        long currentTime = System.currentTimeMillis();
        long elapsed = currentTime - lastTapTime;
        // An elapsed time of 0 or less counts as a fresh tap. A true result leaves lastTapTime
        // unchanged, so taps at 1000, 1150 and 1250 ms give false, true, false, because the third
        // is measured against 1000.
        if (0 < elapsed && elapsed < 200) {
            return true;
        }
        lastTapTime = currentTime;
        return false;
    }

    public static boolean isWallpaperLevel(MaterialInfo level) {
        return "Wallpaper".equals(level.materialLabel) || level.isWallpaper;
    }

    /**
     * Nothing loads for a null level or an empty URL. A cover listed in OfflineAssets.coverList replaces
     * the remote URL. The list must wrap each name in commas, as in ",a.jpg,b.jpg,".
     */
    public static void loadLevelImage(MaterialInfo level, String imageUrl, ImageView imageView) {
        // resolveUrl keeps null and prefixes relative paths, so the empty check below also covers
        // a null imageUrl.
        String url = ImageLoader.resolveUrl(imageUrl);
        if (!TextUtils.isEmpty(url)) {
            String trimmed = url.trim();
            if (level != null) {
                String imageName = level.materialName + ".jpg";
                // For example, materialName "cat" matches only if coverList contains ",cat.jpg,";
                // the bundled asset URL then replaces the remote one.
                if (OfflineAssets.coverList.contains("," + imageName + ",")) {
                    trimmed = PathUtils.getCoverAssetPath(imageName);
                }
                // Wallpaper levels, identified by label or flag, are requested at 485x862; others
                // are requested square at 485x485.
                if (isWallpaperLevel(level)) {
                    ImageLoader.loadImage(imageView, trimmed, 485, 862);
                } else {
                    ImageLoader.loadImage(imageView, trimmed, 485, 485);
                }
            }
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        Activity activity = BaseApp.getActivity();
        // Nothing runs when there is no current activity or it is finishing, so callers cannot
        // rely on the runnable executing.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(runnable);
        }
    }

    public static void saveLevelImage(MaterialInfo level) {
        Activity activity = BaseApp.getActivity();
        // From API level S on, no storage permission is checked; below it, WRITE_EXTERNAL_STORAGE
        // must already be granted.
        boolean hasPermission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                || PermissionHelper.hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!hasPermission) {
            Toast.makeText(activity, R.string.string_allow_storage, Toast.LENGTH_SHORT).show();
            // Request code 500 tags this request for the activity's permission result handling; no
            // save is attempted here after the request.
            PermissionHelper.requestPermission(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 500);
        } else {
            // Decoding and writing run on the pool thread, and the result toast is posted back
            // through runOnUiThread, which skips it if the activity finished meanwhile.
            ThreadPoolHelper.getInstance().executeNormal(new Runnable() {
                @Override
                public void run() {
                    String imagePath = PathUtils.getImagePath(PathUtils.getColorSourceDir(level.id));
                    // Reads the finished image from the level's source folder. A null bitmap
                    // counts as failure, and the saved name is the current time in milliseconds.
                    Bitmap bitmap = BitmapLoader.decode(imagePath, 1, false);
                    boolean isSuccess = false;
                    if (bitmap != null) {
                        isSuccess = BitmapLoader.saveImage(activity, String.valueOf(System.currentTimeMillis()), bitmap);
                    }
                    final boolean finalIsSuccess = isSuccess;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (finalIsSuccess) {
                                Toast.makeText(activity, R.string.string_save_ok, Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(activity, R.string.string_save_fail, Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                }
            });
        }
    }

    public static void vibrate() {
        // getSystemService is outside the try, so a missing activity throws here; only the 40 ms
        // vibrate call itself is guarded.
        Vibrator vibrator = (Vibrator) BaseApp.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        try {
            vibrator.vibrate(40);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareLevelImage(MaterialInfo level) {
        String imagePath = PathUtils.getImagePath(PathUtils.getColorSourceDir(level.id));
        ShareHelper.share(BaseApp.getActivity(), imagePath);
    }

    public static void onLevelClick(final MaterialInfo level, String unlockType) {
        // Usability is judged from level.unlockType; the unlockType argument is used only for the
        // reward video request.
        if (PaintRecordStore.getInstance().canUseItem(level.id, level.unlockType)) {
            PaintProgress paintProgress = PaintRecordStore.getInstance().findPaintInfo(level.id);
            // A progress of 1.0 or more counts as fully painted and opens the finish screen; no
            // record or lower progress opens the coloring screen.
            if (paintProgress != null && paintProgress.progress >= 1.0F) {
                NavigationHelper.navigateToFinishScreen(level);
            } else {
                NavigationHelper.navigateToNextLevel(level);
            }
            return;
        }
        ConfigManager.getInstance().showRewardVideo(BaseApp.getActivity(), unlockType, buildEventParams(level),
                new RewardCallback() {
                    @Override
                    public void onResult(int status) {
                        // Status 1 unlocks the level and notifies subscribers through MessageBus
                        // without opening it. Status 2 shows an error toast, and any other status
                        // does nothing.
                        if (status == 1) {
                            PaintRecordStore.getInstance().markVideoUnlocked(level.id);
                            MessageBus.getInstance().post(new LevelUnlockEvent(level));
                        } else if (status == 2) {
                            ToastHelper.getInstance().showShort(BaseApp.app(), BaseApp.app().getString(R.string.string_video_err));
                        }
                    }
                });
    }
}
