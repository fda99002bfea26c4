package com.liu.thingtodo.activity;

import static com.liu.thingtodo.fragment.MainTodoFragmentTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.fragment.MainTodoFragmentTest;
import com.liu.thingtodo.model.TodoItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class MemoWidgetProviderTest {

    private ShadowAppWidgetManager widgets;
    private int widgetId;

    @Before
    public void setUp() {
        // The statics are reset before the widget is created, so its first render sees the reset
        // state.
        MainTodoFragmentTest.resetStatics();
        widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
        // The provider renders into this layout, and the returned id addresses the widget's view
        // from then on.
        widgetId = widgets.createWidget(MemoWidgetProvider.class, R.layout.layout_memo_widget);
    }

    private String shown() {
        return ((TextView) widgets.getViewFor(widgetId).findViewById(R.id.widget_content_tv)).getText().toString();
    }

    /** Taps a widget button and follows StartActivity to the main screen it opens. */
    private MainActivityNew tap(int buttonId, String extra) {
        widgets.getViewFor(widgetId).findViewById(buttonId).performClick();
        // Each tap asserts that StartActivity was launched with the given flag extra set. It then
        // idles that activity and builds the main screen from the intent it starts next.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra(extra, false));
        StartActivity startActivity = Robolectric.buildActivity(StartActivity.class, start).setup().get();
        idle();
        Intent next = shadowOf(startActivity).getNextStartedActivity();
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, next).setup().get();
        idle();
        return main;
    }

    @Test
    public void newChooseAndEditFromTheWidget() {
        assertEquals("还没有选中待办，点“选择”或“新建”", shown());
        assertEquals(View.GONE, widgets.getViewFor(widgetId).findViewById(R.id.widget_edit_tv).getVisibility());

        MainActivityNew main = tap(R.id.widget_new_tv, "KEY_IS_FROM_DESKTOP_NEW");
        Intent editorIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        NewTodoActivity editor = Robolectric.buildActivity(NewTodoActivity.class, editorIntent).setup().get();
        ((EditText) editor.findViewById(R.id.et)).setText("桌面上新建的待办");
        editor.findViewById(R.id.add_iv).performClick();
        shadowOf(main).receiveResult(editorIntent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        idle();
        assertTrue(main.isFinishing());
        assertEquals("桌面上新建的待办", shown());

        main = tap(R.id.widget_choose_tv, "KEY_IS_FROM_DESKTOP_CHOOSE");
        ListView common = main.findViewById(R.id.common_lv);
        // Row 1 of the common list is chosen. getView builds a fresh row, and a click on its
        // content_rl does the choosing.
        TodoItem chosen = (TodoItem) common.getAdapter().getItem(1);
        common.getAdapter().getView(1, null, common).findViewById(R.id.content_rl).performClick();
        idle();
        assertTrue(main.isFinishing());
        assertEquals(chosen.content, shown());

        main = tap(R.id.widget_edit_tv, "KEY_IS_FROM_DESKTOP_EDIT");
        editorIntent = shadowOf(main).getNextStartedActivityForResult().intent;
        editor = Robolectric.buildActivity(NewTodoActivity.class, editorIntent).setup().get();
        assertEquals(chosen.content, ((EditText) editor.findViewById(R.id.et)).getText().toString());
    }
}
