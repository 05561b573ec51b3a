/*
 * A FrameLayout row whose content child slides left under a horizontal drag to reveal a menu child
 * laid out just past its right edge. Drags move the scroll offset directly, clamped between 0 and
 * the menu width. On release the row snaps fully open or closed through a Scroller, which
 * computeScroll advances frame by frame. The children are looked up once after inflation and their
 * measured sizes are cached for layout and clamping. The listener hears onMove at each touch down,
 * and onOpen or onClose when a snap starts.
 */
package com.jallevia.common.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Scroller;

import com.jallevia.R;

public   class SlideLayout extends FrameLayout {
    /**
     * Reference X for the next incremental drag step, moved forward after every move event; downX
     * and downY keep the press origin instead.
     */
    private float startX;
    private float startY;
    private View contentView;
    private View menuView;
    private Scroller scroller;
    private int contentWidth;
    private int menuWidth;
    private int viewHeight;
    /**
     * Press origin, used only to decide whether a gesture is horizontal enough to claim.
     */
    private float downX;
    private float downY;
    public OnStateChangeListener onStateChangeListener;

    /**
     * When false, onTouchEvent still consumes events but never scrolls or snaps.
     */
    boolean isTouchAble=true;

    public SlideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Both children must exist under these ids, since findViewById returns null otherwise and
        // onMeasure would then fail.
        contentView=findViewById(R.id.message_content_layout);
        menuView=findViewById(R.id.iv_left_delete);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached sizes feed onLayout and the drag clamp, so they must be read after
        // super.onMeasure has run.
        viewHeight = getMeasuredHeight();
        contentWidth=contentView.getMeasuredWidth();
        menuWidth=menuView.getMeasuredWidth();

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The menu sits off screen to the right at scrollX 0; with content 1080 and menu 200 wide
        // it spans 1080 to 1280, and scrollX 200 brings it fully into view.
        menuView.layout(contentWidth, 0, contentWidth + menuWidth, viewHeight);
    }


    public void setTouchAble(boolean touchAble){
        isTouchAble=touchAble;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super result is ignored and true is always returned, so this view keeps receiving
        // the move and up events of the gesture.
        super.onTouchEvent(event);

        if(!isTouchAble){
            return true;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The origin is reset here too, because a down that lands on a child is recorded
                // in onInterceptTouchEvent instead.
                startX = event.getX();
                downX=startX;

                startY = event.getY();
                downY=startY;
                break;

            case MotionEvent.ACTION_MOVE:

                float moveX = event.getX();
                float moveY = event.getY();
                //计算偏移量
                float scrollX = moveX - startX;
                // A left move makes scrollX negative, which grows the scroll: at scroll 50, moving
                // from 300 to 260 gives 50 - (-40) = 90, then clamped to 0..menuWidth.
                int toScroll = (int) (getScrollX()-scrollX);
                if (toScroll < 0) {
                    toScroll = 0;
                } else if (toScroll > menuWidth) {
                    toScroll = menuWidth;
                }
                System.out.println("toScroll-->"+toScroll+"-->"+getScrollX());
                scrollTo(toScroll, getScrollY());
                // Resetting the reference makes each move add only its own delta.
                startX = event.getX();

                float dx=Math.abs(event.getX()-downX);
                float dy=Math.abs(event.getY()-downY);
                // A mostly horizontal drag past 6 px stops the parent, such as a vertical list,
                // from intercepting the rest of the gesture.
                if(dx>dy){
                    if(dx>6){
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }

                break;

            case MotionEvent.ACTION_UP:
                // Snap by half the menu width: with a menu 200 wide, scrollX 101 opens and 100
                // closes.
                if (getScrollX() > menuWidth/2) {
                    openMenu();
                } else {
                    closeMenu();
                }
                break;

        }

        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startX = ev.getX();
                downX=startX;

                startY = ev.getY();
                downY=startY;


                // Fired on every press, before it is known whether a drag follows, so a listener
                // can close other open rows early.
                if(onStateChangeListener!=null){
                    onStateChangeListener.onMove(this);
                }

                break;
            case MotionEvent.ACTION_MOVE:
                //X轴上的滑动距离
                float x=Math.abs(ev.getX()-downX);
                //Y轴上的滑动距离
                float y=Math.abs(ev.getY()-downY);

                //滑动X轴超过6个像素
                if(x>6){
                    // Horizontal travel over 6 px steals the gesture from the children, and later
                    // events arrive in onTouchEvent.
                    return true;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void openMenu() {
        // Distance left to the fully open offset; the Scroller only computes positions, and
        // computeScroll applies them.
        int toScroll = (int) (menuWidth - getScrollX());
        scroller.startScroll(getScrollX(), getScrollY(), toScroll, getScrollY());
        // The redraw triggers computeScroll, which starts stepping the animation.
        invalidate();

        if(onStateChangeListener!=null){
            // The listener is told when the animation starts, not when it ends.
            onStateChangeListener.onOpen(this);
        }
    }

    public void closeMenu() {
        int toScroll = (int) (0 - getScrollX());
        // Negative distance back to offset 0, stepped the same way as in openMenu.
        scroller.startScroll(getScrollX(), getScrollY(), toScroll, getScrollY());
        invalidate();

        if(onStateChangeListener!=null){
            onStateChangeListener.onClose(this);
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // While the Scroller still runs, each frame applies its position and invalidates again to
        // request the next frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }


    public void setOnStateChangeListener(OnStateChangeListener onStateChangeListener) {
        this.onStateChangeListener = onStateChangeListener;
    }

    /**
     * Callbacks receive the row itself, so a holder can track which row is open or moving.
     */
    public interface OnStateChangeListener{
        void onOpen(SlideLayout menuHolder);
        void onClose(SlideLayout menuHolder);
        void onMove(SlideLayout menuHolder);
    }

}
