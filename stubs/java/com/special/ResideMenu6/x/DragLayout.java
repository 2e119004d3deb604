/*
 * Stand-in for the outside drag menu layout. Child 0 is the menu, child 1 the main view.
 * open() slides the main view aside to show the menu, close() brings it back; while it is
 * open, a tap on the main view closes it.
 */
package com.special.ResideMenu6.x;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DragLayout extends FrameLayout {

    public interface DragListener {
        void onOpen();

        void onClose();

        void onDrag(float percent);
    }

    private DragListener dragListener;
    private boolean opened = false;

    public DragLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        getChildAt(0).setVisibility(View.INVISIBLE);
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        opened = true;
        getChildAt(0).setVisibility(View.VISIBLE);
        getChildAt(1).setTranslationX(getWidth() * 0.7f);
        if (dragListener != null) {
            dragListener.onDrag(1f);
            dragListener.onOpen();
        }
    }

    public void close() {
        opened = false;
        getChildAt(1).setTranslationX(0);
        getChildAt(0).setVisibility(View.INVISIBLE);
        if (dragListener != null) {
            dragListener.onDrag(0f);
            dragListener.onClose();
        }
    }

    private boolean onMainView(MotionEvent event) {
        return opened && event.getX() >= getChildAt(1).getTranslationX();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return onMainView(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!onMainView(event)) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            close();
        }
        return true;
    }
}
