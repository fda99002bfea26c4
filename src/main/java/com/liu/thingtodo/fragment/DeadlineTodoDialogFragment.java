package com.liu.thingtodo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.liu.phonefreak.R;
import com.liu.thingtodo.adapter.GridItemHolder;
import com.liu.thingtodo.base.BaseDialogFragment;
import com.liu.thingtodo.model.TodoItem;
import com.liu.thingtodo.util.PrefsUtil;
import com.liu.thingtodo.view.PileLayout;

import java.util.List;

public class DeadlineTodoDialogFragment extends BaseDialogFragment {
    private ImageView closeIv;
    private PileLayout deadlinePileLayout;
    private ImageView handIv;
    /**
     * Shared static list that the adapter reads on every count and bind. It must be assigned
     * before initData runs, because with null no adapter is attached to the pile.
     */
    public static List<TodoItem> todayTodos;
    PileLayout.Adapter pileAdapter;

    private void prepareData() {

    }

    /**
     * The flag defaults to true, so the hint shows until the user taps it once.
     */
    private void updateHandVisibility() {
        boolean isShowHand = PrefsUtil.getInstance().getBoolean("DISPLAY_HAND_LEFT_RIGHT", true);
        handIv.setVisibility(isShowHand ? View.VISIBLE : View.GONE);
    }

    private void setupPileAdapter() {
        if (todayTodos == null) return;
        pileAdapter = new PileLayout.Adapter() {
            @Override
            public int getItemCount() {
                return todayTodos.size();
            }

            @Override
            public int getLayoutId() {
                return R.layout.item_layout;
            }

            @Override
            public void bindView(View itemView, int position) {
                // The holder is cached in the view's tag, so the two findViewById lookups run only
                // the first time a given item view is bound.
                GridItemHolder holder = (GridItemHolder) itemView.getTag();
                if (holder == null) {
                    holder = new GridItemHolder();
                    holder.container = itemView.findViewById(R.id.fl);
                    holder.title = itemView.findViewById(R.id.tv);
                    itemView.setTag(holder);
                }
                TodoItem item = todayTodos.get(position);
                // 按位置轮换三种背景
                if (position % 3 == 0) {
                    holder.container.setBackgroundResource(R.drawable.bg_pile_today0);
                } else if (position % 3 == 1) {
                    holder.container.setBackgroundResource(R.drawable.bg_pile_today1);
                } else if (position % 3 == 2) {
                    holder.container.setBackgroundResource(R.drawable.bg_pile_today2);
                }
                holder.title.setText(item.content);
            }

            @Override
            public void displaying(int position) {

            }

            @Override
            public void onItemClick(View itemView, int position) {
            }
        };
        deadlinePileLayout.setAdapter(pileAdapter);
    }

    public static DeadlineTodoDialogFragment newInstance() {
        return new DeadlineTodoDialogFragment();
    }

    @Override
    public void initData() {
        setupPileAdapter();
        prepareData();
        updateHandVisibility();
    }

    @Override
    public void initView(View root) {
        closeIv = root.findViewById(R.id.close_iv);
        deadlinePileLayout = root.findViewById(R.id.deadline_todo_pl);
        handIv = root.findViewById(R.id.hand_left_right_iv);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_fragment_today_deadline_todo;
    }

    @Override
    public void initListener() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        handIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Persisting false makes updateHandVisibility hide the hint on every later
                // opening, and hiding it here covers the dialog already on screen.
                PrefsUtil.getInstance().putBoolean("DISPLAY_HAND_LEFT_RIGHT", false);
                handIv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the dialog has been created, so its window exists and can take the
        // enter/exit animation style.
        getDialog().getWindow().getAttributes().windowAnimations = R.style.FragmentDialogAnimation;
    }
}
