package com.jallevia.common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevia.common.utils.circle.AngleEvaluator;

/**
 * Items (an icon over a name) placed on a wide arc: a circle as wide as the screen whose top runs
 * through the view. Dragging sideways turns the arc; on release it settles with an item in the
 * middle. A tap on an item is reported through QTItemClickListener.
 */
public class SlidingArcView extends ViewGroup {

    /**
     * Angle between two neighbouring items, in degrees.
     */
    private static final float ITEM_ANGLE = 15f;
    /**
     * Items further than this from the top of the circle are outside the view.
     */
    private static final float VISIBLE_ANGLE = 35f;
    private static final int ICON_DP = 48;

    private QTItemClickListener mListener;
    /**
     * Turn of the arc in degrees: 0 puts the first item in the middle, -ITEM_ANGLE the second.
     * New data starts with the row of items centred.
     */
    private float mOffset = 0;
    private float mLastX;
    private float mDownX;
    private final int mTouchSlop;
    private ValueAnimator mAnimator;

    public interface QTItemClickListener {
        void onClick(View itemView, int pos);
    }

    public SlidingArcView(Context context) {
        this(context, null);
    }

    public SlidingArcView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingArcView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setQtItemClickListener(QTItemClickListener listener) {
        mListener = listener;
    }

    public void setData(String[] names, int[] iconResIds) {
        removeAllViews();
        mOffset = -(names.length - 1) * ITEM_ANGLE / 2;
        int iconSize = dp(ICON_DP);
        for (int i = 0; i < names.length; i++) {
            LinearLayout item = new LinearLayout(getContext());
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER_HORIZONTAL);
            ImageView icon = new ImageView(getContext());
            icon.setImageResource(iconResIds[i]);
            item.addView(icon, new LinearLayout.LayoutParams(iconSize, iconSize));
            TextView name = new TextView(getContext());
            name.setText(names[i]);
            name.setGravity(Gravity.CENTER);
            name.setSingleLine(true);
            item.addView(name, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            final int pos = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(v, pos);
                    }
                }
            });
            addView(item, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int radius() {
        int width = getWidth() > 0 ? getWidth() : ScreenUtils.getScreenW();
        return Math.max(width, 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = ScreenUtils.getScreenW();
        }
        int itemHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
        }
        // Room for the items plus the drop of the arc at the visible ends.
        int drop = (int) (width * (1 - Math.cos(Math.toRadians(VISIBLE_ANGLE))));
        int height = getPaddingTop() + itemHeight + drop + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int r0 = radius();
        float cx = (r - l) / 2f;
        float cy = getPaddingTop() + r0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            double angle = Math.toRadians(mOffset + i * ITEM_ANGLE);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            int x = (int) (cx + r0 * Math.sin(angle) - w / 2f);
            int y = (int) (cy - r0 * Math.cos(angle));
            child.layout(x, y, x + w, y + h);
            child.setVisibility(Math.abs(mOffset + i * ITEM_ANGLE) <= VISIBLE_ANGLE + ITEM_ANGLE ? VISIBLE : INVISIBLE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mAnimator != null) {
                    mAnimator.cancel();
                }
                mDownX = event.getX();
                mLastX = event.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - mLastX;
                mLastX = event.getX();
                // Moving the finger by one radius turns the arc by one radian.
                mOffset += (float) Math.toDegrees(dx / radius());
                requestLayout();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                settle();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Turns the arc to the nearest item, keeping the first and the last item in reach of the middle.
     */
    private void settle() {
        float min = -(getChildCount() - 1) * ITEM_ANGLE;
        float target = Math.round(mOffset / ITEM_ANGLE) * ITEM_ANGLE;
        target = Math.max(min, Math.min(0, target));
        mAnimator = ValueAnimator.ofObject(new AngleEvaluator(), mOffset, target);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mOffset = (float) animation.getAnimatedValue();
                requestLayout();
            }
        });
        mAnimator.start();
    }
}
