/*
 * Wires the home bar's two buttons and shows the bar only while the navigation controller is on
 * destination Nemgarfbilrct or Nemgarfenimrct, hiding it everywhere else.
 */
package com.calrevex.color.chenren;

import android.os.Bundle;
import android.view.View;

import androidx.navigation.fragment.NavHostFragment;

import app.colorgame.util.NavigationHelper;

/**
 * The main screen: the navigation host of the library, colouring and finish pages, with the home
 * bar between the library and my works on the top-level pages.
 */
public class Tivitcaemohy extends BaseMainActivity {

    @Override
    public String getGameName() {
        return "color";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each button hands this activity to NavigationHelper, which performs the navigation.
        findViewById(R.id.home_lib).setOnClickListener(v -> NavigationHelper.popBackToHome(this));
        findViewById(R.id.home_mine).setOnClickListener(v -> NavigationHelper.navigateSingleTop(this));
        View bar = findViewById(R.id.home_bar);
        NavHostFragment host = (NavHostFragment) getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment);
        // NavController also calls a newly added listener for its current destination, so the
        // bar's visibility is set as soon as the listener is added.
        host.getNavController().addOnDestinationChangedListener(
                (controller, destination, arguments) -> bar.setVisibility(
                        destination.getId() == R.id.Nemgarfbilrct || destination.getId() == R.id.Nemgarfenimrct
                                ? View.VISIBLE : View.GONE));
    }
}
