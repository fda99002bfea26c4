package com.liu.thingtodo.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.liu.common.view.SwipeLayout;
import com.liu.common.view.SwipeManager;
import com.liu.phonefreak.R;
import com.liu.thingtodo.activity.MemoWidgetProvider;
import com.liu.thingtodo.activity.NewTodoActivity;
import com.liu.thingtodo.database.TodoDatabaseHelper;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.model.TodoPriority;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TodoAdapter extends BaseAdapter {
    /**
     * Caches a row's subviews, found once when the row is inflated, and is stored as the row's tag
     * so that a recycled row skips findViewById.
     */
    public static class ViewHolder {
        ImageView picView;
        TextView importantText;
        RelativeLayout contentLayout;
        TextView contentText;
        TextView urgentText;

        TextView topText;
        TextView finishText;
        TextView deleteText;

        SwipeLayout swipeLayout;
    }


    private LayoutInflater inflater;
    private List<TodoItem> items;
    private Context context;
    private Fragment fragment;
    /**
     * Only its color field is read, and only for rows whose item is not finished.
     */
    private TodoPriority priority;

    public TodoAdapter(Context context, Fragment fragment, List<TodoItem> items, TodoPriority priority) {
        this.context = context;
        this.fragment = fragment;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = items;
        this.priority = priority;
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
        // The id is the position itself, so ids shift whenever an item is removed or moved to the
        // top.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final TodoItem item = items.get(position);
        final View itemView;
        final ViewHolder holder;
        // A null view means a new row must be inflated and a new holder built; otherwise the
        // recycled row's tag holds the holder built on an earlier call.
        if (view == null) {
            itemView = inflater.inflate(R.layout.small_todo_item, null);

            holder = new ViewHolder();
            holder.contentLayout = itemView.findViewById(R.id.content_rl);
            holder.contentText = itemView.findViewById(R.id.content_tv);
            holder.urgentText = itemView.findViewById(R.id.urgent_tv);
            holder.importantText = itemView.findViewById(R.id.important_tv);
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
        // Visibility is set in both branches because a recycled row may still carry the image
        // state of the item it showed before.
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
        // setFlags replaces every paint flag, so the unfinished branch must set anti-aliasing
        // alone to clear a strikethrough left over from a recycled finished row.
        if (item.isFinish == 1) {

            holder.contentText.setTextColor(context.getResources().getColor(R.color.color_aaaaaa));
            holder.contentText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG
                    | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            holder.contentText.setTextColor(
                    context.getResources().getColor(priority.color));
            holder.contentText.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG);
        }
        holder.contentText.setText(item.content);
        // In this adapter both badges are hidden on every bind, whatever the item's urgent and
        // important flags are.
        holder.urgentText.setVisibility(View.GONE);
        holder.importantText.setVisibility(View.GONE);

        holder.swipeLayout.setTag(position);

        // The listeners are set again on every bind so that a recycled row's buttons act on the
        // position it now shows.
        holder.deleteText.setOnClickListener(v -> animateDelete(itemView, position));

        holder.finishText.setOnClickListener(v -> toggleFinish(position));

        holder.topText.setOnClickListener(v -> moveToTop(position));

        //短按编辑
        holder.contentLayout.setOnClickListener(v -> {

            TodoItem todo = items.get(position);
            if (todo != null) {
                // The context is cast to Activity here, so this adapter must be built with an
                // Activity. When that activity was opened with KEY_IS_FROM_DESKTOP_CHOOSE, the
                // tapped item goes back in an explicit broadcast to MemoWidgetProvider and the
                // activity closes.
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
                    intent.putExtra("KEY_OLD_TODO_DATA", todo);
                    // When a fragment is present it starts the editor, so the fragment's
                    // onActivityResult receives request code 2; otherwise the activity does.
                    if (fragment != null) {
                        fragment.startActivityForResult(intent, 2);
                    } else {
                        ((Activity) context).startActivityForResult(intent, 2);
                    }
                }
            }

        });
        //长按弹出操作
        holder.contentLayout.setOnLongClickListener(v -> {
            showActionDialog(itemView, position);
            // Returning true consumes the long press, so lifting the finger opens no editor.
            return true;
        });
        return itemView;
    }

    /**
     * 点击item进行完成状态的切换
     */
    private void toggleFinish(final int position) {
        TodoItem item = items.get(position);
        if (item.isFinish == 0) {
            item.isFinish = 1;
            TodoListAdapter.addRecentDone(item);
        } else {
            item.isFinish = 0;
            TodoListAdapter.markUndone(item);
        }
        notifyDataSetChanged();
        TodoDatabaseHelper.getInstance(context).updateTodo(item);
        if (finishListener != null) {
            finishListener.onFinish(item);
        }

        // This pair runs after every row action in both adapters, so the shared SwipeManager ends
        // each action with no row left open.
        SwipeManager.getInstance().closeOpened();
        SwipeManager.getInstance().clearOpened();

    }

    /*
     * 删除item项
     * */
    private void animateDelete(final View view, final int position) {
        // The item object is captured now, so removal at the end of the animation targets that
        // object rather than an index that may have shifted meanwhile.
        final TodoItem item = items.get(position);

        SwipeManager.getInstance().closeOpened();
        SwipeManager.getInstance().clearOpened();

        Animation animation = AnimationUtils.loadAnimation(view.getContext(),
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
                // The item stays in the list, the database and the listener's view until the
                // animation ends; only then are all three updated.
                items.remove(item);
                notifyDataSetChanged();
                TodoDatabaseHelper.getInstance(context).execSql("delete from todo where (_id = '" + item.todoId + "')", new Object[0]);
                if (deleteListener != null) {
                    deleteListener.onDelete(item);
                }
            }
        });
        view.startAnimation(animation);
    }

    public void setDeleteListener(OnDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    /**
     * Each listener is optional, and a null listener means that callback is skipped.
     */
    private OnDeleteListener deleteListener;
    private OnTopListener topListener;
    private OnFinishListener finishListener;
    private OnUrgencyListener urgencyListener;

    public interface OnDeleteListener {
        void onDelete(TodoItem item);
    }

    public void setTopListener(OnTopListener topListener) {
        this.topListener = topListener;
    }

    public interface OnTopListener {
        void onTop(TodoItem item);
    }

    /**
     * 置顶
     */
    private void moveToTop(int position) {
        TodoItem item = items.get(position);
        item.createTime = String.valueOf(System.currentTimeMillis());
        items.remove(position);
        items.add(0, item);
        notifyDataSetChanged();
        TodoDatabaseHelper.getInstance(context).updateTodo(item);
        if (topListener != null) {
            topListener.onTop(item);
        }

        SwipeManager.getInstance().closeOpened();
        SwipeManager.getInstance().clearOpened();
    }

    public void setFinishListener(OnFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    public interface OnFinishListener {
        void onFinish(TodoItem item);
    }

    public void setUrgencyListener(OnUrgencyListener urgencyListener) {
        this.urgencyListener = urgencyListener;
    }

    public interface OnUrgencyListener {
        void onUrgency(TodoItem item);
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

    /*
     * 长按item弹出操作
     * */
    private void showActionDialog(final View view, final int position) {
        // The dialog is shown before its window is styled; the content view set after show
        // replaces the AlertDialog's default content.
        final Dialog dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.color_00000000)));
        window.setGravity(Gravity.CENTER);
        DisplayMetrics outMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The width is 75% of the screen width in pixels, using integer division; for example 1080
        // gives 810. The height wraps its content.
        window.setLayout(outMetrics.widthPixels * 75 / 100, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setDimAmount(0.3f);

        window.setContentView(R.layout.dialog_item_long_click_action);

        View actionView = window.getDecorView();


        //按截止时间排序
        actionView.findViewById(R.id.sort_by_deadline_tv).setOnClickListener(v -> {
            // Items with a deadline come first, in lexicographic order of the deadline string, and
            // items with an empty deadline come last; for example "b", "", "a" sort to "a", "b",
            // "".
            Collections.sort(items, new Comparator<TodoItem>() {
                @Override
                public int compare(TodoItem t1, TodoItem t2) {
                    if (TextUtils.isEmpty(t1.deadline) && TextUtils.isEmpty(t2.deadline)) {
                        return 0;
                    }
                    if (TextUtils.isEmpty(t1.deadline) && !TextUtils.isEmpty(t2.deadline)) {
                        return 1;
                    }
                    if (!TextUtils.isEmpty(t1.deadline) && TextUtils.isEmpty(t2.deadline)) {
                        return -1;
                    }
                    if (!TextUtils.isEmpty(t1.deadline) && !TextUtils.isEmpty(t2.deadline)) {
                        if (t1.deadline.compareTo(t2.deadline) > 0) {
                            return 1;
                        } else if (t1.deadline.compareTo(t2.deadline) == 0) {
                            return 0;
                        } else {
                            return -1;
                        }
                    }
                    return 0;
                }
            });
            notifyDataSetChanged();
            dialog.dismiss();
        });

        // The four buttons set the important and urgent pair to (1,1), (0,1), (1,0) or (0,0) on
        // the in-memory item; applyUrgency passes the changed item to the listener, if there is
        // one.
        actionView.findViewById(R.id.ur_im_tv).setOnClickListener(v -> {
            TodoItem todoItem = items.get(position);
            todoItem.isImportant = 1;
            todoItem.isUrgent = 1;
            applyUrgency(todoItem, dialog);
        });

        actionView.findViewById(R.id.ur_tv).setOnClickListener(v -> {
            TodoItem todoItem = items.get(position);
            todoItem.isImportant = 0;
            todoItem.isUrgent = 1;
            applyUrgency(todoItem, dialog);
        });

        actionView.findViewById(R.id.im_tv).setOnClickListener(v -> {
            TodoItem todoItem = items.get(position);
            todoItem.isImportant = 1;
            todoItem.isUrgent = 0;
            applyUrgency(todoItem, dialog);
        });

        actionView.findViewById(R.id.common_tv).setOnClickListener(v -> {
            TodoItem todoItem = items.get(position);
            todoItem.isImportant = 0;
            todoItem.isUrgent = 0;
            applyUrgency(todoItem, dialog);
        });

        actionView.findViewById(R.id.move_top_tv).setOnClickListener(v -> {
            moveToTop(position);
            dialog.dismiss();
        });

        actionView.findViewById(R.id.finish_tv).setOnClickListener(v -> {
            toggleFinish(position);
            dialog.dismiss();
        });

        // view is the row that was long-pressed, so the delete animation plays on that row.
        actionView.findViewById(R.id.del_tv).setOnClickListener(v -> {
            animateDelete(view, position);
            dialog.dismiss();
        });
    }

    private void applyUrgency(TodoItem item, Dialog dialog) {
        if (urgencyListener != null) {
            urgencyListener.onUrgency(item);
        }

        dialog.dismiss();
    }
}
