package com.calrevex.color.chenren;

/**
 * The main screen: the navigation host of the library, colouring and finish pages.
 */
public class Tivitcaemohy extends BaseMainActivity {

    @Override
    public String getGameName() {
        return "color";
    }
}
