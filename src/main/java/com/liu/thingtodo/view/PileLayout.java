/*
 * Shows up to three stacked child views, the top one drawn last, and never reorders them. Swiping
 * only changes the current index and rebinds every card through the adapter, so card k from the
 * top shows item current + k modulo the item count. Touch handling drags the top card sideways.
 * Past a quarter of the width it flings the card out and then advances; otherwise it springs the
 * card back. A touch that never passed the slop counts as a click.
 */
package com.liu.thingtodo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * 卡片堆：最上面一张显示当前项，下面露出后两项。左滑看下一张，右滑看上一张（循环），点击卡片回调 onItemClick。
 */
public class PileLayout extends FrameLayout {

    public interface Adapter {
        int getItemCount();

        int getLayoutId();

        void bindView(View itemView, int position);

        void displaying(int position);

        void onItemClick(View itemView, int position);
    }

    /**
     * Most cards inflated; fewer when the adapter has fewer items.
     */
    private static final int PILE_SIZE = 3;

    private Adapter adapter;
    private int current = 0;
    private float downX;
    private boolean dragging;
    private final int touchSlop;

    public PileLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        current = 0;
        // With zero items no card is added, bindCards returns before any modulo by zero, and
        // touches are ignored.
        int cards = Math.min(PILE_SIZE, adapter.getItemCount());
        for (int i = 0; i < cards; i++) {
            addView(LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false));
        }
        bindCards();
    }

    /**
     * 最后一个子View在最上面，显示 current，往下依次是 current+1、current+2
     */
    private void bindCards() {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        // Each lower card sits 12 dp further down and 5% smaller, e.g. the third at 24 dp and 0.9
        // scale; translation and rotation left by a swipe are cleared here.
        float offset = 12 * getResources().getDisplayMetrics().density;
        for (int k = 0; k < count; k++) {
            View card = getChildAt(count - 1 - k);
            card.setTranslationX(0);
            card.setRotation(0);
            card.setTranslationY(k * offset);
            card.setScaleX(1 - 0.05f * k);
            card.setScaleY(1 - 0.05f * k);
            adapter.bindView(card, (current + k) % adapter.getItemCount());
        }
        adapter.displaying(current);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getChildCount() == 0) {
            return false;
        }
        final View top = getChildAt(getChildCount() - 1);
        // Computed before the switch, so on ACTION_DOWN it uses the previous downX and is not
        // used.
        final float dx = event.getX() - downX;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(dx) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    top.setTranslationX(dx);
                    top.setRotation(dx / 30);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    adapter.onItemClick(top, current);
                } else if (Math.abs(dx) > getWidth() / 4f) {
                    // 划出去后换下一张（左滑）或上一张（右滑）
                    final int step = dx < 0 ? 1 : adapter.getItemCount() - 1;
                    // step is 1 for a left swipe and count - 1 for a right one, which the modulo
                    // below turns into going back one: with 5 items, current 0 becomes 4.
                    top.animate().translationX(dx < 0 ? -getWidth() : getWidth()).setDuration(200)
                            .withEndAction(new Runnable() {
                                @Override
                                public void run() {
                                    current = (current + step) % adapter.getItemCount();
                                    bindCards();
                                }
                            }).start();
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(200).start();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                top.animate().translationX(0).rotation(0).setDuration(200).start();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
