/*
 * Pins the first child to the bottom-left corner and places the others on a quarter circle of 100
 * dp around its centre. onFinishInflate wires the clicks and hides the items, onMeasure sizes the
 * view to hold the arc, and onLayout fixes every child's position. toggleMenu then only animates
 * items between those positions and the main button, with the open flag as its sole state.
 */
package com.liu.thingtodo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 弧形悬浮菜单：第0个子View是主按钮，点它展开或收起；其余子View是菜单项，
 * 展开时排在以主按钮为圆心的四分之一圆弧上，点击时回调其位置（从1起）。
 */
public class ArcMenu extends ViewGroup {

    public interface OnMenuItemClickListener {
        void onClick(View view, int pos);
    }

    private OnMenuItemClickListener listener;
    private boolean open = false;
    /**
     * 100 dp converted to pixels once; measuring and layout both rely on it.
     */
    private final int radius;

    public ArcMenu(Context context) {
        this(context, null);
    }

    public ArcMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = (int) (100 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only children present at inflation are wired and hidden here.
        getChildAt(0).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu(300);
            }
        });
        for (int i = 1; i < getChildCount(); i++) {
            // Copied into a final local so each listener reports its own index.
            final int pos = i;
            View item = getChildAt(i);
            // Items start out GONE, matching open = false, so the first toggle opens the menu.
            item.setVisibility(View.GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(v, pos);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Taking the larger side of the biggest child leaves room for any child that reaches
            // past the arc in either direction.
            max = Math.max(max, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
        }
        // 主按钮在左下角，菜单项最远伸出一个半径
        int size = radius + max;
        // For example, a 300 px radius (100 dp at density 3) plus a 150 px child gives 450 px
        // square, unless the parent's spec limits it.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        View main = getChildAt(0);
        int centerX = main.getMeasuredWidth() / 2;
        // The main button's centre, in this view's coordinates, is the arc's centre.
        int centerY = height - main.getMeasuredHeight() / 2;
        main.layout(0, height - main.getMeasuredHeight(), main.getMeasuredWidth(), height);

        int count = getChildCount() - 1;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // 从正上方到正右方均匀排开
            double angle = count == 1 ? 0 : Math.PI / 2 * (i - 1) / (count - 1);
            // sin gives the rightward part and cos the upward part, so angle 0 is straight above.
            // At π/4 with a 300 px radius, the item lands 212 px right of and 212 px above the
            // centre.
            int x = centerX + (int) (radius * Math.sin(angle));
            int y = centerY - (int) (radius * Math.cos(angle));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Places the child so that its measured box is centred on (x, y).
            child.layout(x - w / 2, y - h / 2, x - w / 2 + w, y - h / 2 + h);
        }
    }

    /**
     * 展开或收起菜单项，菜单项从主按钮处飞出或飞回
     */
    public void toggleMenu(int durationMillis) {
        // Flipped first, so each animation and visibility change below follows the new state.
        open = !open;
        View main = getChildAt(0);
        for (int i = 1; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            // Offset from the item's laid-out centre to the main button's centre. For an item 300
            // px straight above the button, dx is 0 and dy is 300.
            float dx = main.getLeft() + main.getWidth() / 2f - (child.getLeft() + child.getWidth() / 2f);
            float dy = main.getTop() + main.getHeight() / 2f - (child.getTop() + child.getHeight() / 2f);
            // Opening plays from the button to the item's slot and closing plays the reverse.
            // TranslateAnimation moves only the drawing, so the view's real position stays on the
            // arc.
            Animation animation = open ? new TranslateAnimation(dx, 0, dy, 0) : new TranslateAnimation(0, dx, 0, dy);
            animation.setDuration(durationMillis);
            if (open) {
                // Made visible before the animation starts so the item shows for the whole flight.
                child.setVisibility(View.VISIBLE);
            } else {
                animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hidden only after the closing flight ends, so the item stays visible
                        // while it flies back.
                        child.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
            child.startAnimation(animation);
        }
    }
}
