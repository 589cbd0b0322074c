/*
 * Moves between navigation destinations through the NavController of nav_host_fragment in the
 * current activity. Level screens receive the MaterialInfo as a Serializable under the key
 * "Titnelairetamy", so receiving screens must read that same key. Each navigation call catches any
 * exception and prints it. The boolean variants return false when the call threw, letting callers
 * fall back. showFirstRunDialog is a one-time gate backed by PaintRecordStore flags.
 */
package app.colorgame.util;

import android.app.Activity;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.navigation.NavController;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigation;

import com.model.base.BaseApp;
import com.calrevex.color.chenren.R;
import com.calrevex.color.chenren.remote.bean.MaterialInfo;

import app.dialog.FirstRunDialog;

import app.data.PaintRecordStore;

public class NavigationHelper {
    public static void showFirstRunDialog() {
        PaintRecordStore store = PaintRecordStore.getInstance();
        // The dialog is skipped once the user has reviewed or it was shown before. The shown flag
        // is stored before display, so a dialog dismissed at once is not offered again.
        if (store.isReviewed() || store.isReviewedShowed()) {
            return;
        }
        store.setReviewedShowed(true);
        new FirstRunDialog(BaseApp.getActivity()).show();
    }

    public static boolean navigateToNextLevel(MaterialInfo level) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Titnelairetamy", level);
            // Throws when the activity has no such view or controller, which lands in the catch
            // and returns false.
            NavController navController = Navigation.findNavController(BaseApp.getActivity(), R.id.nav_host_fragment);
            // navigate also throws when this action is not valid from the current destination, for
            // example on a second tap after the screen already changed; that path also returns
            // false.
            navController.navigate(R.id.action_to_Nemgarfnirolocrct, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean navigateFinishToColorin(MaterialInfo level) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Titnelairetamy", level);
            NavController navController = Navigation.findNavController(BaseApp.getActivity(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_finish_to_colorin, bundle);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void navigateToFinishScreen(MaterialInfo level) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Titnelairetamy", level);
            NavController navController = Navigation.findNavController(BaseApp.getActivity(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_to_Nemgarfhsinifrct, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigateColorinToFinish(MaterialInfo level) {
        try {
            Bundle bundle = new Bundle();
            bundle.putSerializable("Titnelairetamy", level);
            NavController navController = Navigation.findNavController(BaseApp.getActivity(), R.id.nav_host_fragment);
            navController.navigate(R.id.action_colorin_to_finish, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void popBackToHome(AppCompatActivity activity) {
        try {
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            // Pops every destination above Nemgarfbilrct; false keeps that destination itself. If
            // it is not on the stack, nothing is popped.
            navController.popBackStack(R.id.Nemgarfbilrct, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigateSingleTop(AppCompatActivity activity) {
        try {
            // Single-top avoids stacking a second copy of the target, and popUpTo clears
            // destinations above Nemgarfbilrct, which stays, before navigating.
            NavOptions navOptions = new NavOptions.Builder()
                    .setLaunchSingleTop(true)
                    .setPopUpTo(R.id.Nemgarfbilrct, false)
                    .build();
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            navController.navigate(R.id.action_to_Nemgarfenimrct, null, navOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void navigateToSettings() {
        try {
            Activity activity = BaseApp.getActivity();
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            // No arguments are passed, so the settings destination gets no level.
            navController.navigate(R.id.action_to_Nemgarfgnittesrct, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static boolean navigateUpSafely() {
        try {
            Activity activity = BaseApp.getActivity();
            NavController navController = Navigation.findNavController(activity, R.id.nav_host_fragment);
            // true means only that nothing threw: navigateUp's own result, false when nothing
            // could be popped, is not used.
            navController.navigateUp();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
