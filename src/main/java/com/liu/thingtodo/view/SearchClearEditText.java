/*
 * Shows the right compound drawable from the layout only while the text is non-empty, rechecked at
 * construction and after every text change, and clears the text when a touch is released over that
 * drawable's column.
 */
package com.liu.thingtodo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * 搜索框：有文字时右侧显示清除图标（drawableRight），点它清空输入。
 */
public class SearchClearEditText extends AppCompatEditText {

    private Drawable clearDrawable;

    public SearchClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Kept here because updateClearIcon removes the right drawable from the view on empty text
        // and must put this same one back.
        clearDrawable = getCompoundDrawables()[2];
        updateClearIcon();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearIcon();
            }
        });
    }

    private void updateClearIcon() {
        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    /**
     * The accepted x range runs from where the right drawable and its padding begin to where the
     * right padding starts; returning true keeps the base class from handling that release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 抬起手指的位置落在清除图标上时清空
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
