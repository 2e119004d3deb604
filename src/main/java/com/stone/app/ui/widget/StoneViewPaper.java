/*
 * A ViewPager whose swipe paging can be switched off. When scrollable is false it neither
 * intercepts nor handles touches, so touches reach the children and pages change only from code.
 */
package com.stone.app.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可关闭滑动翻页的 ViewPager
 */
public class StoneViewPaper extends ViewPager {

    private boolean scrollable = true;

    public StoneViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With scrolling off, the && short-circuits and the parent's handler never runs, so it
        // sees no part of the gesture.
        return scrollable && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return scrollable && super.onTouchEvent(event);
    }
}
