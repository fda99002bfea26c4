/*
 * Stores a to-do delivered by the custom broadcast, then redraws every instance of the widget from
 * that stored copy. The stored JSON is the only state shared between onReceive and onUpdate, so
 * the widget shows the last item saved even after the process restarts. Each button opens
 * StartActivity through its own PendingIntent, told apart by request code and a boolean extra key.
 */
package com.liu.thingtodo.activity;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.liu.phonefreak.R;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.PrefsUtil;

/**
 * 桌面小部件：显示为它选中的一条待办，可新建、从列表选择或编辑这一条。
 * 选中的待办（新建、选择或编辑后由 com.lyl.widget.NEW_OR_CHOOSE 送来）以 JSON 存在 PrefsUtil 里。
 */
public class MemoWidgetProvider extends AppWidgetProvider {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calling super first keeps the standard widget broadcasts, such as updates, routed to
        // onUpdate.
        super.onReceive(context, intent);
        if ("com.lyl.widget.NEW_OR_CHOOSE".equals(intent.getAction())) {
            TodoItem item = (TodoItem) intent.getSerializableExtra("KEY_NEW_OR_CHOOSE_CONTENT");
            // An intent without an item keeps the previously stored to-do but still refreshes
            // every widget.
            if (item != null) {
                PrefsUtil.getInstance().putString("WIDGET_TODO", new Gson().toJson(item));
            }
            AppWidgetManager manager = AppWidgetManager.getInstance(context);
            // Looks up all ids of this provider, so every placed copy is redrawn, not just one.
            onUpdate(context, manager, manager.getAppWidgetIds(new ComponentName(context, MemoWidgetProvider.class)));
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        String json = PrefsUtil.getInstance().getString("WIDGET_TODO");
        // An empty or missing string means nothing has been chosen yet, and the placeholder text
        // is shown instead.
        TodoItem item = TextUtils.isEmpty(json) ? null : new Gson().fromJson(json, TodoItem.class);

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_memo_widget);
        views.setTextViewText(R.id.widget_content_tv,
                item == null ? context.getString(R.string.widget_no_todo) : item.content);
        views.setOnClickPendingIntent(R.id.widget_new_tv,
                startIntent(context, 0, "KEY_IS_FROM_DESKTOP_NEW", null));
        views.setOnClickPendingIntent(R.id.widget_choose_tv,
                startIntent(context, 1, "KEY_IS_FROM_DESKTOP_CHOOSE", null));
        // Edit is hidden when no item is stored, because its intent has to carry the item to edit.
        if (item == null) {
            views.setViewVisibility(R.id.widget_edit_tv, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_edit_tv, View.VISIBLE);
            views.setOnClickPendingIntent(R.id.widget_edit_tv,
                    startIntent(context, 2, "KEY_IS_FROM_DESKTOP_EDIT", item));
        }
        // The same RemoteViews is applied to every id, so all instances show the same to-do.
        for (int id : appWidgetIds) {
            appWidgetManager.updateAppWidget(id, views);
        }
    }

    /**
     * 打开 StartActivity，由它把桌面标记转交给 MainActivityNew
     */
    private PendingIntent startIntent(Context context, int requestCode, String key, TodoItem item) {
        Intent intent = new Intent(context, StartActivity.class);
        // NEW_TASK is required because the activity is started from outside any activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(key, true);
        if (item != null) {
            intent.putExtra("KEY_IS_FROM_DESKTOP_EDIT_ITEM", item);
        }
        // PendingIntent matching ignores extras, so the distinct request codes 0, 1 and 2 keep the
        // three buttons from sharing one PendingIntent whose extras FLAG_UPDATE_CURRENT would
        // overwrite.
        return PendingIntent.getActivity(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }
}
