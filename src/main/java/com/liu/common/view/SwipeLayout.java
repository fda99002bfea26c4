/*
 * Makes a row that slides horizontally to reveal a second child: the first child is the front view
 * and the second sits just past its right edge. A ViewDragHelper captures either child and clamps
 * its travel. It moves the other child by the same amount, and on release settles the pair fully
 * open or fully closed, with computeScroll driving the animation. Reaching either end updates the
 * state, notifies an optional listener with the view's tag, and records the row in the shared
 * SwipeManager, which blocks touches on other rows while one stays open.
 */
package com.liu.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

public class SwipeLayout extends RelativeLayout {

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDragHelper();
    }

    //处于关闭状态
    private SwipeState state = SwipeState.Close;
    /**
     * Previous touch point, used in onTouchEvent to tell horizontal moves from vertical ones.
     */
    private float lastTouchX;
    private float lastTouchY;
    private SwipeStateListener stateListener;

    private ViewDragHelper dragHelper;
    private View frontView;
    private View backView;//水平方向上

    /**
     * Child sizes are cached in onSizeChanged and used by onLayout and the drag clamps; they
     * refresh only when this layout's own size changes.
     */
    private int backWidth;
    private int backHeight;
    private int frontHeight;
    private int frontWidth;

    private void initDragHelper() {
        //和纵向滑动不一样 这里既可以拖动frontView  也可以是backView
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    /**
     * Only starts the slide; the posted invalidation calls computeScroll, which keeps advancing
     * the slide frame by frame.
     */
    public void smoothClose() {
        dragHelper.smoothSlideViewTo(frontView, 0, frontView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void smoothOpen() {
        dragHelper.smoothSlideViewTo(frontView, -backWidth, frontView.getTop());
        ViewCompat.postInvalidateOnAnimation(this);
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling returns true while the slide is still moving, so redraws are requested
        // until it ends.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        //默认always left-right
        frontView = getChildAt(0);
        backView = getChildAt(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean interceptTouchEvent = dragHelper.shouldInterceptTouchEvent(ev);
        // When another row is open, this gesture closes that row and is kept from this row's
        // children.
        if(!SwipeManager.getInstance().allowsTouch(this)){
            //autoClose
            SwipeManager.getInstance().closeOpened();
            interceptTouchEvent = true;
        }
        return interceptTouchEvent;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The parent's bounds are ignored: the front view sits at the origin and the back view
        // starts at the front's right edge.
        frontView.layout(0, 0, frontWidth, frontHeight);
        backView.layout(frontView.getRight(), 0, frontView.getRight() + backWidth, backHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        frontHeight = frontView.getMeasuredHeight();
        frontWidth = frontView.getMeasuredWidth();
        backHeight = backView.getMeasuredHeight();
        backWidth = backView.getMeasuredWidth();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While another row is open, this row consumes the events without dragging and keeps
        // ancestors from taking them.
        if(!SwipeManager.getInstance().allowsTouch(this)){
           //不能处理 touch请求
            requestDisallowInterceptTouchEvent(true);
            return true;
        }
        //处理滑动事件冲突
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float dx = moveX - lastTouchX;
                float dy = moveY - lastTouchY;
                // Once horizontal travel exceeds vertical travel, ancestors such as a scrolling
                // list are told not to intercept the rest of the gesture.
                if (Math.abs(dx) > Math.abs(dy)) {
                    //这里要注明最终的目标是为横向滑动的
                    requestDisallowInterceptTouchEvent(true);
                }
                lastTouchX = moveX;
                lastTouchY = moveY;
                break;
        }
        // Every event reaches the helper, including the down event it needs to begin a drag.
        dragHelper.processTouchEvent(event);
        return true;
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {//每次触摸的时候回调
            //child == frontView || child == backView  返回true
            return child == frontView || child == backView;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            //范围
            return backWidth;//只在水平方向上滑动
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            //控制滑动范围
            //child 是frontView 或者backView
            if (child == frontView) {
                if (left > 0) {//向右滑动  目标left > 0
                    left = 0;
                }
                if (left < -backWidth) {//向左滑动
                    //也就是我们往左滑动 算左滑动的时候 frontView的left 为负值
                    left = -backWidth;
                }

            } else if (child == backView) {
                // The back view is held between frontWidth - backWidth and frontWidth, the front
                // view's range shifted by frontWidth.
                if (left > frontWidth) {
                    left = frontWidth;
                }

                if (left < frontWidth - backWidth) {
                    left = frontWidth - backWidth;
                }
            }
            return left;
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            //相当于view的移动 也同步移动其他的View
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == frontView) {
                // Relayouts the other child by the same dx and dy so both children move as one
                // strip.
                backView.layout(backView.getLeft() + dx, backView.getTop() + dy,
                        backView.getRight() + dx, backView.getBottom() + dy);
            } else if (changedView == backView) {
                frontView.layout(frontView.getLeft() + dx, frontView.getTop() + dy,
                        frontView.getRight() + dx, frontView.getBottom() + dy);
            }

            // State flips only at the exact end positions, and the state check keeps the listener
            // and the manager from firing again on later frames there.
            if (frontView.getLeft() == 0 && state != SwipeState.Close) {
                //已经关闭
                state = SwipeState.Close;
                if (stateListener != null) {
                    stateListener.onSwipeClosed(getTag());
                }
                SwipeManager.getInstance().clearOpened();
            } else if (frontView.getLeft() == -backWidth && state != SwipeState.Open) {
                //已打开
                state = SwipeState.Open;
                if (stateListener != null) {
                    stateListener.onSwipeOpened(getTag());
                }
                SwipeManager.getInstance().setOpened(SwipeLayout.this);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            //松开手时开始执行
            super.onViewReleased(releasedChild, xvel, yvel);

            // Opens once more than half the back view shows: with backWidth 200, a front left of
            // -120 opens and -80 closes.
            if (frontView.getLeft() < -backWidth / 2) {
                //打开
                smoothOpen();
            } else {
                smoothClose();
            }
        }
    };

    enum SwipeState {
        Open, Close
    }


    public interface SwipeStateListener {
        void onSwipeOpened(Object tag);

        void onSwipeClosed(Object tag);
    }

    public void setOnSwipeStateChangeListener(SwipeStateListener listener) {
        this.stateListener = listener;
    }
}
