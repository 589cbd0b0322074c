/*
 * Runs one coloring level screen. onInit wires the back button, cover and progress bar, then
 * onLoad downloads the material and, on success, startGrid attaches a GameController to the
 * canvas. The tip views, plate menu, zoom icon, HD line download, auto player and star effect are
 * built only after that controller reports a successful onEnd. Board touches go through onTouch to
 * model.judgeTouch, whose result decides whether the level ends, a group is completed or one item
 * is painted; the progress text is refreshed after each touch. The shared locked flag is set once
 * the picture is finished, and most board, tip and menu callbacks return early once it is true.
 */
package app.paint;

import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.level.PaintArea;
import com.calrevex.color.chenren.level.PaintProgress;
import com.calrevex.color.chenren.view.HorizontalProgressBar;
import com.calrevex.color.chenren.view.TipView;
import com.calrevex.color.chenren.view.XuanfuTipView;

import config.ConfigManager;
import app.base.BaseViewComponent;
import app.callback.AnimationCallback;
import app.callback.GameCallback;
import app.callback.TipCallback;
import app.callback.XuanfuListener;
import app.colorgame.util.CrQuestionConfig;
import app.colorgame.util.GameAnalytics;
import app.colorgame.util.GameUtils;
import app.colorgame.util.ImageLoader;
import app.colorgame.util.NavigationHelper;
import app.config.AppSettings;
import app.data.PaintRecordStore;
import app.data.RegionDataManager;
import app.data.SoundManager;
import app.init.AppInitializer;
import callback.ResultCallback;
import app.util.ThreadPoolHelper;
import app.util.ToastHelper;
import app.xuanfu.XuanfuHelper;

import java.util.ArrayList;

public class ColorinPresenter extends BaseViewComponent<View> {

	public final PaintTask model;
	public PlatePanel menuHelper;
	public GameController boardHelper;
	public TipView djView;
	public XuanfuTipView xuanfuDjView;
	public LoadingView loadingView;
	public View bigIcon;

	public HorizontalProgressBar progressView;
	public TextView progressText;

	/**
	 * Set only when judgeTouch reports the whole picture finished and never cleared here, so every
	 * callback that checks it goes inert for the rest of the screen.
	 */
	public boolean locked = false;
	public ItemFlowTimer autoPlayer;
	public XuanfuHelper xuanfuHelper;
	public StarFlyer starFlyer;

	public ColorinPresenter(Handler handler, String ref, PaintTask task) {
		super(handler, ref);
		this.model = task;
	}

	/**
	 * startGame runs only for a finished level with a built board; releaseSound, which also
	 * navigates up, is posted 200 ms later on the component's handler rather than run at once.
	 */
	public void exitLevel() {
		if (boardHelper != null && model.finished) {
			boardHelper.startGame();
		}

		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				releaseSound();
			}
		}, 200);
	}

	/**
	 * Shows the toast and leaves the screen one second later through releaseSound.
	 */
	public void showDownError() {
		ToastHelper.getInstance().showShort(BaseApp.app(), BaseApp.getActivity().getString(R.string.string_down_error));
		getHandler().postDelayed(new Runnable() {

			@Override
			public void run() {
				releaseSound();
			}
		}, 1000);
	}

	/**
	 * touched is consumed here, so music stop and the ad shown under the feature-off config happen
	 * at most once per touched session; navigating up happens on every call.
	 */
	public final void releaseSound() {
		if (model.touched) {
			model.touched = false;
			if (CrQuestionConfig.isFeatureOff()) {
				ConfigManager.getInstance().stopMusic();
				ConfigManager.getInstance().showAd(BaseApp.getActivity(), AppInitializer.adUnitId, "colorinBack");
			}
		}
		NavigationHelper.navigateUpSafely();
	}

	public void showXuanfu() {
		xuanfuDjView.setVisibility(View.VISIBLE);
		xuanfuDjView.setData(model.material, model.colorStore);
		xuanfuDjView.startAnimation();
	}

	/**
	 * Does nothing without saved progress or when auto play is disabled; the auto view then stays
	 * untouched.
	 */
	public final void initAutoPlayer() {
		if (model.progress == null) {
			return;
		}

		if (AppSettings.autoPlayEnabled) {
			autoPlayer = new ItemFlowTimer(model.progress, model.material);
			TipView autoView = (TipView) findView(R.id.colorin_auto_view);
			autoView.showAutoText();
			autoView.setVisibility(View.VISIBLE);

			autoView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (GameUtils.isDoubleTap()) {
						return;
					}
					autoPlayer.start(getHandler());
				}
			});

			autoPlayer.setListener(new ItemFlowTimer.ItemFlowListener() {

				@Override
				public void onStart() {
					// hdPending stays true and plate clicks stay disabled between onStart and
					// onFinish of the auto run.
					model.hdPending = true;
					if (menuHelper != null) {
						menuHelper.setClickEnabled(false);
					}
				}

				@Override
				public void onItem(PaintArea item, float progress) {
					if (boardHelper == null) {
						return;
					}
					if (!isAlive()) {
						return;
					}
					if (locked) {
						return;
					}
					// Position is passed as ratios of the item's own size, e.g. x 50 with w 200
					// gives 0.25.
					boardHelper.hideItem(item, item.getX() * 1.0f / (item.getW() * 1.0f), item.getY() * 1.0f / (item.getH() * 1.0f));
				}

				@Override
				public void onFinish() {
					model.hdPending = false;
					if (menuHelper != null) {
						menuHelper.setClickEnabled(true);
					}
				}
			});
		}
	}

	public final void initBackButton() {
		findView(R.id.back_iv).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameUtils.isDoubleTap()) {
					return;
				}
				exitLevel();
			}
		});
	}

	/**
	 * The Boolean tag mirrors the icon's visibility so setBigIconVisible can skip redundant
	 * changes; both must be updated together.
	 */
	public final void initBigIcon() {
		bigIcon = findView(R.id.colorin_big_iv);
		bigIcon.setVisibility(View.GONE);
		bigIcon.setTag(false);

		bigIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (GameUtils.isDoubleTap()) {
					return;
				}
				bigIcon.setTag(false);
				bigIcon.setVisibility(View.GONE);

				if (boardHelper != null) {
					boardHelper.restartGame();
				}
			}
		});
	}

	/**
	 * onTip shows one hint item per tap from the model's next-touch id list, remembering the list
	 * and a cursor across taps.
	 */
	public final void initDjView() {
		djView = (TipView) findView(R.id.colorin_dj_view);
		djView.setCallback(new TipCallback() {

			private int cursor = 0;
			private ArrayList<Integer> lastItemIds;

			@Override
			public void onTip(int groupIndex, int itemIndex) {
				if (locked || boardHelper == null || model.progress == null) {
					return;
				}

				ArrayList<Integer> itemIds = model.progress.nextTouchItemIds;

				// repeated taps on the same list cycle through its items
				if (lastItemIds != itemIds) {
					// The list is compared by reference, so a new list object from the model
					// restarts at its first item even with equal contents.
					cursor = 0;
					lastItemIds = itemIds;
				}
				else {
					cursor++;
				}

				// A null or empty list is still recorded as the last list, so the next tap
				// compares against it.
				if (lastItemIds == null || lastItemIds.isEmpty()) {
					return;
				}

				// Wraps the cursor: with three ids, successive taps pick indexes 0, 1, 2, then 0
				// again.
				if (cursor > lastItemIds.size() - 1) {
					cursor = 0;
				}

				Integer itemId = lastItemIds.get(cursor);
				PaintArea item = RegionDataManager.getInstance().findRegion(model.material.id, itemId, model.sourceDir);
				if (item != null) {
					float xRatio = item.getX() * 1.0f / (item.getW() * 1.0f);
					float yRatio = item.getY() * 1.0f / (item.getH() * 1.0f);
					boardHelper.showItem(item, xRatio, yRatio);
					// A hint also reveals the zoom icon, which restarts the board when tapped.
					setBigIconVisible(true);
				}
			}
		});
		refreshDjView();
	}

	public final void initColorPanel() {
		loadingView = new LoadingView();
		loadingView.bindViews(rootView);
		loadingView.showCover(model.material);
	}

	/**
	 * onEnd(true) is the point where the rest of the UI is built; onEnd(false) leaves the screen
	 * through showDownError.
	 */
	public void startGrid() {
		findView(R.id.colorin_parent).setVisibility(View.VISIBLE);

		FrameLayout canvasParent = (FrameLayout) findView(R.id.colorin_gl_parent);
		boardHelper = new GameController();
		boardHelper.attachTo(canvasParent, model, new GameCallback() {

			@Override
			public void onEnd(boolean success) {
				if (locked) {
					return;
				}
				if (!isAlive()) {
					return;
				}
				if (success) {
					// Nonzero saved progress is logged as a continued game, otherwise as a new
					// start.
					if (model.progress != null && model.progress.progress != 0f) {
						GameAnalytics.logGameContinue(model.material);
					}
					else {
						GameAnalytics.logGameStart(model.material);
					}
					model.startTiming();
					// djView must exist before initXuanfuDj, because the floating tip's state
					// callback calls refreshDjView.
					initDjView();
					initXuanfuDj();
					initMenu();
					initBigIcon();
					checkAndContinue();
					initAutoPlayer();
					initStarFlyer();
				}
				else {
					showDownError();
				}
			}

			@Override
			public void onTouch(int groupIndex, int itemIndex) {
				if (locked) {
					return;
				}
				if (model.progress == null) {
					return;
				}
				if (!isAlive()) {
					return;
				}

				// -1: picture finished, 1: group finished, otherwise a single item
				int ok = model.judgeTouch(itemIndex);

				// ok == -1 means the picture is done: locking first stops further touches, the
				// finish-screen navigation is handed to the board as a callback, and the finish
				// sound plays on a pool thread only when the sound setting is on.
				if (ok == -1) {
					locked = true;
					GameAnalytics.logGameComplete(model.material, model.addPlayTime());
					xuanfuDjView.setVisibility(View.GONE);
					menuHelper.hide();
					boardHelper.setHovering(true);
					boardHelper.setCallback(new Runnable() {

						@Override
						public void run() {
							if (CrQuestionConfig.isFeatureOff()) {
								ConfigManager.getInstance().stopMusic();
							}
							NavigationHelper.navigateColorinToFinish(model.material);
						}
					});

					ThreadPoolHelper.getInstance().executeNormal(new Runnable() {

						@Override
						public void run() {
							if (PaintRecordStore.getInstance().isBeeEnabled()) {
								SoundManager.getInstance().playSound(R.raw.game_finsh);
							}
						}
					});
				}
				else if (ok == 1) {
					// The board receives the next group's touch ids before the menu refreshes to
					// that group.
					boardHelper.setTouchOrder(model.progress.nextTouchItemIds);

					if (PaintRecordStore.getInstance().isShakeEnabled()) {
						GameUtils.vibrate();
					}

					model.markGroupPainted(menuHelper.getPlateItems(), groupIndex);
					// The menu gets nextTouchGroupId plus one, and true marks a completed group
					// rather than a single item.
					menuHelper.refreshAfterPaint(true, model.progress.nextTouchGroupId + 1);

					ThreadPoolHelper.getInstance().executeNormal(new Runnable() {

						@Override
						public void run() {
							if (PaintRecordStore.getInstance().isBeeEnabled()) {
								SoundManager.getInstance().playSound(R.raw.group_finsh);
							}
						}
					});
				}
				else {
					model.markGroupPainted(menuHelper.getPlateItems(), groupIndex);
					menuHelper.refreshAfterPaint(false, model.progress.nextTouchGroupId + 1);
					boardHelper.resumeGame();
				}
				// Runs after each of the three outcomes so the bar and percentage follow every
				// accepted touch.
				refreshProgress();
			}

			@Override
			public void onTouchStart(int x, int y) {
				if (locked) {
					return;
				}
				if (!isAlive()) {
					return;
				}
				// Each touch start releases the model and stops the board before the star
				// animation starts.
				model.release();
				boardHelper.stopGame();

				if (starFlyer != null) {
					// Default target is the screen's right edge at 45 dp; with a progress bar at x
					// 100, width 600 and progress 0.5 the star aims at x 400, the end of the fill.
					int targetX = GameUtils.getScreenWidth(BaseApp.getActivity());
					int targetY = GameUtils.dpToPx(45f);
					if (progressView != null) {
						targetX = (int)(progressView.getX() + progressView.getWidth() * progressView.getProgress());
						targetY = (int)(progressView.getY() + progressView.getHeight() / 2);
					}
					starFlyer.launchStar(targetX, targetY, x, y);
				}
			}

			@Override
			public void onTouchEnd() {
				if (locked) {
					return;
				}

				// The menu, disabled in initMenu, becomes clickable after the first completed
				// touch.
				if (isAlive()) {
					loadingView.hideLoading();
				}
				if (menuHelper != null) {
					menuHelper.setClickEnabled(true);
				}
			}

			@Override
			public void onZoom(float scale) {
				if (locked) {
					return;
				}
				if (isAlive()) {
					// Zooming past 1.2 shows the icon; e.g. scale 1.5 shows it and 1.0 hides it.
					setBigIconVisible(scale > 1.2f);
				}
			}
		});
	}

	/**
	 * Plate clicks start disabled and are enabled by the first onTouchEnd or when an auto run
	 * finishes.
	 */
	public final void initMenu() {
		menuHelper = new PlatePanel();
		menuHelper.bindViews(rootView);

		menuHelper.setClickEnabled(false);
		menuHelper.updatePlateItems(model.getPlateItems());

		menuHelper.setOnPlateItemClickListener(new PlatePanel.OnPlateItemClickListener() {

			@Override
			public void onItemClick(int group, int originColor) {
				// A group below 1 is ignored.
				if (isAlive() && !locked && group >= 1) {
					boardHelper.setTouchOrder(model.loadNextTouchIds(group));
				}
			}
		});
	}

	/**
	 * Only when enough plays have been recorded; a null or false download result is ignored, and
	 * success re-prepares the board on the UI thread if the screen is still alive.
	 */
	public void checkAndContinue() {
		if (CrQuestionConfig.isEnoughPlays()) {
			model.downloadHdLine(new ResultCallback<Boolean>() {

				@Override
				public void onResult(Boolean result) {
					if (result == null || !result.booleanValue()) {
						return;
					}
					GameUtils.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							if (isAlive()) {
								boardHelper.prepareGame();
							}
						}
					});
				}
			});
		}
	}

	public final void initStarFlyer() {
		starFlyer = new StarFlyer();
		starFlyer.bindViews(rootView);
	}

	public void bindProgress() {
		progressView = (HorizontalProgressBar) findView(R.id.colorin_progress);
		progressText = (TextView) findView(R.id.colorin_progress_tv);
		refreshProgress();
	}

	/**
	 * The helper exists only under the feature-off config; its onReady shows the floating tip, and
	 * both animation callbacks hide the tip and restart the helper so the cycle repeats.
	 */
	public final void initXuanfuDj() {
		xuanfuDjView = (XuanfuTipView) findView(R.id.colorin_xuanfu_dj);
		xuanfuDjView.setVisibility(View.GONE);

		xuanfuDjView.setCallback(new AnimationCallback() {

			@Override
			public void onStateChanged(int index) {
				if (locked) {
					return;
				}
				if (isAlive()) {
					// After a state change the main tip view re-reads material and colorStore
					// before the floating tip hides.
					refreshDjView();
					xuanfuDjView.setVisibility(View.GONE);
					if (xuanfuHelper != null) {
						xuanfuHelper.start();
					}
				}
			}

			@Override
			public void onFinish() {
				if (locked) {
					return;
				}
				if (isAlive()) {
					xuanfuDjView.setVisibility(View.GONE);
					if (xuanfuHelper != null) {
						xuanfuHelper.start();
					}
				}
			}
		});

		if (CrQuestionConfig.isFeatureOff()) {
			xuanfuHelper = new XuanfuHelper();
			xuanfuHelper.start();
			xuanfuHelper.setListener(new XuanfuListener() {

				@Override
				public void onReady() {
					showXuanfu();
				}
			});
		}
	}

	/**
	 * Safe to call before initBigIcon; a tag equal to the requested state returns without touching
	 * visibility.
	 */
	public final void setBigIconVisible(boolean visible) {
		if (bigIcon == null) {
			return;
		}
		Object tag = bigIcon.getTag();
		if (tag instanceof Boolean && ((Boolean)tag).booleanValue() == visible) {
			return;
		}
		bigIcon.setTag(visible);

		if (visible) {
			bigIcon.setVisibility(View.VISIBLE);
		}
		else {
			bigIcon.setVisibility(View.GONE);
		}
	}

	public final void refreshDjView() {
		djView.setData(model.material, model.colorStore);
	}

	public void refreshProgress() {
		PaintProgress progress = model.progress;
		if (progress == null) {
			return;
		}
		progressView.setProgress(progress.progress);

		// Truncates the fraction to a whole percent: 0.5 shows 50%, while 0.004 truncates to 0 and
		// is raised to 1% by the next check.
		int percent = (int)(progress.progress * 100);
		// show at least 1% once anything has been painted
		if (progress.progress > 0 && percent == 0) {
			percent = 1;
		}
		progressText.setText(percent + "%");
	}

	@Override
	public void onInit() {
		initBackButton();
		initColorPanel();
		bindProgress();
	}

	@Override
	public void onHide() {
		ImageLoader.clearCache();
		if (boardHelper != null) {
			boardHelper.pauseGame();
		}
	}

	@Override
	public void onLoad() {
		// Elapsed load time in milliseconds is measured from this point and logged with the
		// success or failure event.
		GameAnalytics.logGameLoadStart(model.material);
		final long startTime = System.currentTimeMillis();

		model.downloadMaterial(new ResultCallback<Boolean>() {

			@Override
			public void onResult(Boolean result) {
				// A result arriving after the screen is gone is dropped without logging.
				if (!isAlive()) {
					return;
				}
				
				int elapsed = (int)(System.currentTimeMillis() - startTime);

				if (result) {
					GameAnalytics.logGameLoadOver(model.material, elapsed);
					startGrid();
				}
				else {
					GameAnalytics.logGameLoadFail(model.material, elapsed);
					showDownError();
				}
			}
		});
	}

	@Override
	public void onStop() {
		super.onStop();
		if (xuanfuHelper != null) {
			xuanfuHelper.pause();
		}
		if (boardHelper != null) {
			boardHelper.onStop();
		}
		// Play time is flushed on stop and timing restarted on resume only while the model is
		// dirty, pairing the two.
		if (model.dirty) {
			model.flushPlayTime();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		if (xuanfuHelper != null) {
			xuanfuHelper.resume();
		}
		if (boardHelper != null) {
			boardHelper.onResume();
		}
		if (model.dirty) {
			model.startTiming();
		}
	}
}
