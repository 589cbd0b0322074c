/*
 * Startup tests: the launcher ends on the library destination, StartActivity runs its plugin
 * phases in order before opening the main screen, and leaving it early opens nothing. A last test
 * checks that a new PaintRecordStore reads back the records already saved.
 */
package com.calrevex.color.chenren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.navigation.Navigation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;

import app.data.PaintRecordStore;
import cipher.StartReportPlugin;
import config.SplashPlugin;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Each test starts from a reset process, so startup runs from scratch.
        AppTestSupport.resetProcess();
    }

    @Test
    public void launcherEndsOnTheMainScreenWithTheLibrary() {
        Tivitcaemohy main = AppTestSupport.launch();
        assertNotNull(main.findViewById(R.id.nav_host_fragment));
        assertEquals(R.id.Nemgarfbilrct,
                Navigation.findNavController(main, R.id.nav_host_fragment).getCurrentDestination().getId());
    }

    @Test
    public void startPluginsRunPriorityFirstThenTheNormalPhaseThenReady() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // Right after setup, startState is 1.
        assertEquals(1, start.startState);
        // After 200 ms the splash plugin has run alone and exited, and the normal phase holds only
        // the report plugin, but nothing has been opened yet.
        AppTestSupport.idle(200);
        // The splash step ran alone and handed back; the normal step then ran.
        assertTrue(start.priorityPlugins.isEmpty());
        assertEquals(1, start.exitedPlugins.size());
        assertTrue(start.exitedPlugins.get(0) instanceof SplashPlugin);
        assertEquals(1, start.normalPlugins.size());
        assertTrue(start.normalPlugins.get(0) instanceof StartReportPlugin);
        assertNull(Shadows.shadowOf(start).getNextStartedActivity());
        // A further second is enough for the ready step to open Tivitcaemohy and finish the start
        // screen.
        AppTestSupport.idle(1000);
        Intent next = Shadows.shadowOf(start).getNextStartedActivity();
        assertEquals(Tivitcaemohy.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());
    }

    @Test
    public void leavingTheStartScreenBeforeItIsReadyOpensNothing() {
        ActivityController<StartActivity> early = Robolectric.buildActivity(StartActivity.class).setup();
        // Destroyed at once, before the priority phase could hand over, the activity never reaches
        // its normal phase and never opens anything.
        early.pause().stop().destroy();
        AppTestSupport.idle(1500);
        assertTrue(early.get().normalPlugins.isEmpty());
        assertNull(Shadows.shadowOf(early.get()).getNextStartedActivity());
        // This one is destroyed after its normal phase has begun but before it is ready, and it
        // still opens nothing.
        ActivityController<StartActivity> late = Robolectric.buildActivity(StartActivity.class).setup();
        AppTestSupport.idle(200);
        assertEquals(1, late.get().normalPlugins.size());
        late.pause().stop().destroy();
        AppTestSupport.idle(1000);
        assertNull(Shadows.shadowOf(late.get()).getNextStartedActivity());
    }

    @Test
    public void savedRecordsSurviveANewStore() {
        PaintRecordStore store = PaintRecordStore.getInstance();
        String user = store.getUserInfo().getUserId();
        store.setShakeSetting(false);
        // A new store must read back the saved user id and the disabled shake setting rather than
        // start from defaults.
        PaintRecordStore fresh = new PaintRecordStore();
        assertEquals(user, fresh.getUserInfo().getUserId());
        assertFalse(fresh.isShakeEnabled());
    }
}
