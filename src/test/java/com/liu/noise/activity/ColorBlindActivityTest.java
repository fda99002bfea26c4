/*
 * Starts the activity under Robolectric and checks that the first child of its content root holds
 * a TextView showing the page title.
 */
package com.liu.noise.activity;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ColorBlindActivityTest {

    @Test
    public void showsItsPage() {
        ColorBlindActivity activity = Robolectric.buildActivity(ColorBlindActivity.class).setup().get();
        // Child 0 of android.R.id.content is the root of the layout the activity set.
        ViewGroup page = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("色盲测试", ((TextView) page.getChildAt(0)).getText().toString());
    }
}
