/*
 * Checks that the privacy policy screen shows its policy text and that the back button finishes
 * it.
 */
package com.liu.thingtodo.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.liu.phonefreak.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PrivacyPolicyActivityTest {

    @Test
    public void showsThePolicyAndBackCloses() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        ArrayList<View> found = new ArrayList<>();
        // Searches the whole view tree for views whose text contains the policy string; exactly
        // one must match.
        activity.getWindow().getDecorView().findViewsWithText(found, activity.getString(R.string.privacy_policy_text),
                View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
        activity.findViewById(R.id.back_iv).performClick();
        assertTrue(activity.isFinishing());
    }
}
