package com.liu.thingtodo.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.liu.common.view.SwipeLayout;
import com.liu.common.view.SwipeManager;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MemoWidgetProvider;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.DateUtil;
import com.liu.thingtodo.util.PrefsUtil;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Registers itself as the swipe-state listener of each row it binds.
 */
public class TodoListAdapter extends BaseAdapter implements SwipeLayout.SwipeStateListener {

    /**
     * Caches the row's subviews once per inflated row; it is stored as the row's tag for reuse.
     */
    public static class ViewHolder {
        ImageView picView;
        TextView importantText;
        RelativeLayout contentLayout;
        TextView contentText;
        TextView timeText;
        TextView urgentText;
        SwipeLayout swipeLayout;
        TextView deleteText;
        TextView topText;
        TextView finishText;
        View deadlineView;

    }


    private LayoutInflater inflater;
    private List<TodoItem> items;
    private Context context;
    private Fragment fragment;

    public TodoListAdapter(Context context, Fragment fragment, List<TodoItem> items) {
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids change whenever the list is reordered or shrinks.
        return i;
    }

    public static void addRecentDone(TodoItem item) {
        // Each item is stored as its Gson JSON, so the same item with different field values
        // counts as a separate entry, while an identical string is not added twice.
        String json = new Gson().toJson(item);
        Set<String> set = PrefsUtil.getInstance().getStringSet("RECENT_DONE_TODO");
        set.add(json);
        // With 15 stored entries, adding a new one gives 16, and one entry other than the new one
        // is dropped. That entry is whichever the set's iterator yields first, which brings the
        // count back to 15. The break stops iteration right after the set is changed.
        if (set.size() > 15) {
            for (String entry : set) {
                if (!entry.equals(json)) {
                    set.remove(entry);
                    break;
                }
            }
        }
        PrefsUtil.getInstance().putStringSet("RECENT_DONE_TODO", set);
    }


    public static void markUndone(TodoItem item) {
    }


    /**
     * Sent to the editor as the IS_RECENTLY_FINISH extra on each tap.
     */
    private boolean recentlyFinish = false;

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final TodoItem item = items.get(position);
        final View itemView;
        final ViewHolder holder;
        if (view == null) {
            itemView = inflater.inflate(R.layout.todo_item, null);

            holder = new ViewHolder();
            holder.contentLayout = itemView.findViewById(R.id.content_rl);
            holder.contentText = itemView.findViewById(R.id.content_tv);
            holder.timeText = itemView.findViewById(R.id.time_tv);
            holder.urgentText = itemView.findViewById(R.id.urgent_tv);
            holder.importantText = itemView.findViewById(R.id.important_tv);
            holder.deadlineView = itemView.findViewById(R.id.deadline_view);
            holder.picView = itemView.findViewById(R.id.pic_iv);
            holder.swipeLayout = itemView.findViewById(R.id.swipelayout);
            holder.deleteText = itemView.findViewById(R.id.tv_delete);
            holder.finishText = itemView.findViewById(R.id.tv_finish);
            holder.topText = itemView.findViewById(R.id.tv_zhiding);

            itemView.setTag(holder);
        } else {
            itemView = view;
            holder = (ViewHolder) itemView.getTag();
        }
        // Visibility is reset in both branches for recycled rows; only the first comma-separated
        // path is loaded.
        if (TextUtils.isEmpty(item.picPath)) {
            holder.picView.setVisibility(View.GONE);
        } else {
            holder.picView.setVisibility(View.VISIBLE);
            //加载第一张图片
            RequestBuilder<Drawable> requestBuilder = Glide.with(context)
                    .load(new File(item.picPath.split(",")[0]));
            requestBuilder.apply(RequestOptions.bitmapTransform(new CenterCrop()));
            requestBuilder.into(holder.picView);

        }
        holder.contentText.setText(item.content);
        // Finished rows strike through both the content and the time; because setFlags replaces
        // every flag, the else branch clears the strikethrough on both.
        if (item.isFinish == 1) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
            holder.contentText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                    | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.timeText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_191919));
            holder.contentText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
            holder.timeText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        // createTime must parse as a decimal millisecond count, such as the value moveToTop writes
        // with String.valueOf(System.currentTimeMillis()); any other text makes parseLong throw.
        holder.timeText.setText(DateUtil.formatMillis(Long.parseLong(item.createTime), "yyyy-MM-dd HH:mm"));
        if (item.isUrgent == 1) {
            holder.urgentText.setVisibility(View.VISIBLE);
        } else {
            holder.urgentText.setVisibility(View.GONE);
        }
        if (item.isImportant == 1) {
            holder.importantText.setVisibility(View.VISIBLE);
        } else {
            holder.importantText.setVisibility(View.GONE);
        }
        // DateUtil.isOverdue alone decides whether the deadline marker is visible.
        if (DateUtil.isOverdue(item)) {
            holder.deadlineView.setVisibility(View.VISIBLE);
        } else {
            holder.deadlineView.setVisibility(View.GONE);
        }
        //短按编辑
        holder.contentLayout.setOnClickListener(v -> {
            TodoItem todo = items.get(position);
            if (todo != null) {
                // The context is cast to Activity; when opened with KEY_IS_FROM_DESKTOP_CHOOSE,
                // the item goes back to MemoWidgetProvider by broadcast and the activity closes.
                if (((Activity) context).getIntent().getBooleanExtra("KEY_IS_FROM_DESKTOP_CHOOSE", false)) {
                    Intent intent = new Intent("com.lyl.widget.NEW_OR_CHOOSE");
                    intent.setComponent(new ComponentName(context, MemoWidgetProvider.class));
                    intent.putExtra("KEY_NEW_OR_CHOOSE_CONTENT", todo);
                    if (context != null) {
                        context.sendBroadcast(intent);
                    }
                    ((Activity) context).finish();
                } else {
                    Intent intent = new Intent(context, NewTodoActivity.class);
                    intent.putExtra("IS_RECENTLY_FINISH", recentlyFinish);
                    intent.putExtra("KEY_OLD_TODO_DATA", todo);
                    // Starting the editor from the fragment routes result code 2 to the fragment's
                    // onActivityResult.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                }
            }
        });
        //侧滑
        holder.swipeLayout.setTag(position);
        holder.swipeLayout.setOnSwipeStateChangeListener(this);
        //删除
        holder.deleteText.setOnClickListener(v -> {
            SwipeManager.getInstance().closeOpened();
            SwipeManager.getInstance().clearOpened();
            // The item captured at bind time is what the end of the animation removes, so later
            // index shifts do not change which item is deleted.
            Animation animation = AnimationUtils.loadAnimation(v.getContext(),
                    R.anim.list_item_del);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    items.remove(item);
                    notifyDataSetChanged();
                    TodoDatabaseHelper.getInstance(context).execSql("delete from todo where (_id = '" + item.todoId + "')", new Object[0]);
                    if (deleteListener != null) {
                        deleteListener.onDelete(item);
                    }
                }
            });
            itemView.startAnimation(animation);
        });
        //完成
        holder.finishText.setOnClickListener(v -> {
            // Any non-zero isFinish counts as finished and flips to 0; finishing also adds the
            // item to the recent-done set.
            final TodoItem todo = items.get(position);
            if (todo.isFinish == 0) {
                todo.isFinish = 1;
                addRecentDone(todo);
            } else {
                todo.isFinish = 0;
                markUndone(todo);
            }
            notifyDataSetChanged();
            TodoDatabaseHelper.getInstance(context).updateTodo(todo);
            SwipeManager.getInstance().closeOpened();
            SwipeManager.getInstance().clearOpened();
            if (finishListener != null) {
                finishListener.onFinished(todo);
            }
        });
        //置顶
        holder.topText.setOnClickListener(v -> {
            TodoItem todo = items.get(position);
            todo.createTime = String.valueOf(System.currentTimeMillis());
            items.remove(position);
            items.add(0, todo);
            notifyDataSetChanged();
            TodoDatabaseHelper.getInstance(context).updateTodo(todo);
            if (topListener != null) {
                topListener.onTop(todo);
            }

            SwipeManager.getInstance().closeOpened();
            SwipeManager.getInstance().clearOpened();

        });

        return itemView;
    }

    private OnItemDeleteListener deleteListener;
    private OnItemTopListener topListener;
    private OnItemFinishListener finishListener;

    public void setDeleteListener(OnItemDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setFinishListener(OnItemFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public void setTopListener(OnItemTopListener topListener) {
        this.topListener = topListener;
    }

    public void removeItem(TodoItem item) {
        for (TodoItem existing : items) {
            if (item.todoId == existing.todoId) {
                items.remove(existing);
                notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onSwipeClosed(Object id) {
    }

    @Override
    public void onSwipeOpened(Object id) {

    }

    public void moveToTop(TodoItem item) {
        TodoItem toTop = null;
        for (TodoItem existing : items) {
            if (item.todoId == existing.todoId) {
                toTop = existing;
                break;
            }
        }
        if (toTop != null) {
            items.remove(toTop);
            items.add(0, toTop);
            notifyDataSetChanged();
        }
    }

    /**
     * The matching entry is replaced by the given object, which is put at index 0 rather than at
     * the old index. When no entry matches, the item is not added, but the view still refreshes.
     */
    public void replaceItem(TodoItem item) {
        TodoItem match = null;
        for (TodoItem existing : items) {
            if (item.todoId == existing.todoId) {
                match = existing;
                break;
            }
        }
        if (match != null) {
            items.remove(match);
            items.add(0, item);
        }
        notifyDataSetChanged();

    }


    public interface OnItemDeleteListener {
        void onDelete(TodoItem item);
    }


    public interface OnItemTopListener {
        void onTop(TodoItem item);
    }


    public interface OnItemFinishListener {
        void onFinished(TodoItem item);
    }
}
