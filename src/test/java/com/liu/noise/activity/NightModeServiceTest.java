/*
 * Starts the night-mode service under Robolectric after storing a colour in its shared
 * preferences, then inspects the views added to the shadow window manager. It expects one
 * full-width overlay that lets touches through, with the stored colour as its background, removed
 * once the service is destroyed.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NightModeServiceTest {

    private ShadowWindowManagerImpl windows;

    @Before
    public void clearColour() {
        // The colour is held in static fields, which would carry over from a previous test, so
        // they are zeroed before each one.
        NightModeService.red = NightModeService.green = NightModeService.blue = NightModeService.alpha = 0;
        windows = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE));
    }

    private ServiceController<NightModeService> startWith(int red, int green, int blue, int alpha) {
        // commit writes synchronously, so the values are stored before the service is created.
        RuntimeEnvironment.getApplication().getSharedPreferences("night_mode", Context.MODE_PRIVATE).edit()
                .putInt("red", red).putInt("green", green).putInt("blue", blue).putInt("alpha", alpha).commit();
        // Creates the service and delivers one start command with flags 0 and start id 1.
        return Robolectric.buildService(NightModeService.class).create().startCommand(0, 1);
    }

    @Test
    public void coversTheScreenWithTheStoredColourUntilDestroyed() {
        ServiceController<NightModeService> service = startWith(200, 100, 50, 120);
        List<View> views = windows.getViews();
        assertEquals(1, views.size());
        assertEquals(Color.argb(120, 200, 100, 50), ((ColorDrawable) views.get(0).getBackground()).getColor());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) views.get(0).getLayoutParams();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, params.width);
        assertTrue((params.flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0);

        service.destroy();
        assertTrue(windows.getViews().isEmpty());
    }

    @Test
    public void alphaIsCappedAt220() {
        // A stored alpha of 255 comes out as 220, while the colour channels pass through
        // unchanged.
        startWith(0, 0, 255, 255);
        assertEquals(Color.argb(220, 0, 0, 255), ((ColorDrawable) windows.getViews().get(0).getBackground()).getColor());
    }
}
