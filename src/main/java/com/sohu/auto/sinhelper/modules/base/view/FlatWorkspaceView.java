/*
 * A horizontal pager whose children are each measured to its full size and laid side by side,
 * drawn flat, as a cube fold or as a turntable rotation. Touch moves scroll the view directly. On
 * release, snapToScreen starts a Scroller animation and posts a delayed end message. computeScroll
 * then steps the animation and, in circular mode, moves one child from one end to the other and
 * shifts mDataIndex, so onLayout keeps a child on each side of the current screen. Screen indices
 * are absolute positions in units of the view width, and a SlideListener hears about drags, a
 * snap's first frame and the snap's end.
 */
package com.sohu.auto.sinhelper.modules.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Scroller;

import com.sohu.auto.debug.Print;
import com.sohu.auto.sinhelper.R;

/**
 * 横向滑动的工作区视图，支持默认、立方体和转盘三种绘制模式。
 */
public class FlatWorkspaceView extends ViewGroup {

    /** 当前位置 */
    private int mScrollX = 0;

    /** 数据起始index */
    private int mDataIndex = 0;

    /** 当前index */
    private int mCurrentScreen = 0;

    /** 最大旋转角度 */
    private int mRotateMaxDegree = 90;

    /**
     * Degrees of rotation per pixel of scroll: mRotateMaxDegree over the display width, e.g. 90 /
     * 1080 ≈ 0.083.
     */
    private float mDegreeBase = 0;
    /**
     * Scroll position in degrees, set by scrollTo; each child's angle is this minus its position
     * times mRotateMaxDegree.
     */
    private int mCurrentDegree;

    /**
     * Last scroll x applied through scrollTo.
     */
    private int mX = 0;

    /**
     * Pending snap direction: -1 none, 1 toward a higher screen, 2 toward a lower one;
     * computeScroll consumes it and resets it to -1.
     */
    private int mDirection = -1;

    /** 屏幕宽度 */
    private int mScreenWidth = 0;
    /** 是否为初始加载 */
    private boolean mFlagOnLayoutFirst = true;
    private boolean mFlagonMeasureFirst = true;
    /** 是否为循环 */
    private boolean mFlagCirculate = true;

    /**
     * Last screen reported through onProcessListener, so that callback fires only when the nearest
     * screen changes during a drag.
     */
    private int mCurrentScreenTemp = 0;
    /** 延迟时间 */
    private int mDelay = 0;
    /** 是否能滑动 */
    private boolean mOnTouchEnable = true;

    private Camera mCamera;
    private Matrix mMatrix;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * X of the previous touch event; each move scrolls by the difference and then replaces it.
     */
    private float mLastMotionX;
    /**
     * REST while idle; SCROLLING once a drag passes the touch slop or a touch lands on a running
     * animation. Interception follows this state.
     */
    private int mTouchState = TOUCH_STATE_REST;

    /** 速度 */
    private static final int SNAP_VELOCITY = 1000;

    /** 滑动监听器 */
    private SlideListener mSlideListener;

    private Context mContext;

    public enum Model {
        CUBE, DEFAULT, TURNTABLE;
    }

    /** 模式 */
    private Model mModel = Model.DEFAULT;

    private int mTouchSlop;
    private static final int TOUCH_STATE_REST = 0;
    private static final int TOUCH_STATE_SCROLLING = 1;
    /**
     * what value of the delayed message posted by snapToScreen and handled by mHandler.
     */
    private static final int SEND0_SCROLLER_EDN = 0;
    /**
     * Starting data and screen index in circular mode; backward snaps count down from here, so
     * positions stay above 0.
     */
    private static final int DATE_LEFT_INDEX = 100000;

    public FlatWorkspaceView(Context context) {
        super(context);
        init(context, null);
    }

    public FlatWorkspaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Reads the circulate flag first, because it sets the starting indices. mDegreeBase comes from
     * the display width, not the view width, so angles reach whole steps at screen boundaries only
     * when the view spans the display.
     */
    private void init(Context context, AttributeSet attrs) {
        getAttrs(context, attrs);

        this.mContext = context;

        mScroller = new Scroller(mContext);

        mCamera = new Camera();
        mMatrix = new Matrix();

        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        mDegreeBase = (float) mRotateMaxDegree / dm.widthPixels;
        mScreenWidth = dm.widthPixels;
        System.out.println("mDegreeBase = " + mDegreeBase);
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();

        setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /** 获取attrs中的属性 */
    private void getAttrs(Context context, AttributeSet attrs) {
        // Only the attribute at index 0 of the styleable is read, as the circulate flag,
        // defaulting to true.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FlatWorkspaceView);
        mFlagCirculate = a.getBoolean(0, true);
        a.recycle();
        if (mFlagCirculate) {
            mDataIndex = DATE_LEFT_INDEX;
            mCurrentScreen = DATE_LEFT_INDEX;
        } else {
            mDataIndex = TOUCH_STATE_REST;
            mCurrentScreen = 0;
        }
    }

    /**
     * Adds one full-size ImageView per resource id, in array order, each inserted at its own index
     * and then given its image.
     */
    public void addView(Integer[] ids) {

        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        for (int index = 0; index < ids.length; index++) {
            addView(new ImageView(getContext()), index, params);
            ImageView image = (ImageView) getChildAt(index);
            image.setImageResource(ids[index]);
        }

    }

    /**
     * 设置是否为循环
     * 
     * @param flag
     */
    public void setCirculate(boolean flag) {
        // Resets both indices but not the scroll. The jump to mDataIndex * width happens in
        // onLayout, on the first layout that runs in circular mode.
        this.mFlagCirculate = flag;

        if (mFlagCirculate) {
            mDataIndex = DATE_LEFT_INDEX;
            mCurrentScreen = DATE_LEFT_INDEX;
        } else {
            mDataIndex = TOUCH_STATE_REST;
            mCurrentScreen = 0;
        }
    }

    /**
     * 设置模式
     * 
     * @param model
     */
    public void setModel(Model model) {
        // DEFAULT keeps the previous angle settings. CUBE allows 90 degrees per screen and
        // TURNTABLE 45, each recomputing degrees per pixel from the display width.
        this.mModel = model;
        DisplayMetrics dm = mContext.getApplicationContext().getResources().getDisplayMetrics();
        switch (mModel) {
            case DEFAULT:

                break;
            case CUBE:
                this.mRotateMaxDegree = 90;
                mDegreeBase = (float) mRotateMaxDegree / dm.widthPixels;
                break;
            case TURNTABLE:
                this.mRotateMaxDegree = 45;
                mDegreeBase = (float) mRotateMaxDegree / dm.widthPixels;
                break;
            default:

                break;
        }

    }

    /**
     * Maps the absolute screen to a child slot; with 100000 and 3 children it gives 100000 % 3 =
     * 1. Needs at least one child, since the modulo divides by the count.
     */
    public int getCurrentScreenIndex() {
        return mCurrentScreen % this.getChildCount();
    }

    public void setSlideListener(SlideListener slideListener) {
        this.mSlideListener = slideListener;
    }

    /**
     * 精确定位
     * 
     * @param whichScreen
     */
    public void snapToScreen(int whichScreen) {
        // The direction is taken before mCurrentScreen changes; computeScroll uses it to rotate
        // children in circular mode and to report onEndUpDirectionListener.
        if (mCurrentScreen == whichScreen) {
            mDirection = -1;
        } else if (mCurrentScreen > whichScreen) {
            mDirection = 2;
        } else if (mCurrentScreen < whichScreen) {
            mDirection = 1;
        }
        mCurrentScreen = whichScreen;

        final int newX = whichScreen * getWidth();
        final int delta = newX - mScrollX;
        // Animation lasts 4 ms per pixel, so one screen on a 1080-pixel view takes 4320 ms. The
        // end message is delayed by the same amount so that onEndListener fires as the scroll
        // finishes.
        mDelay = 4 * Math.abs(delta);
        mScroller.startScroll(mScrollX, 0, delta, 0, mDelay);
        invalidate();

        mHandler.sendEmptyMessageDelayed(SEND0_SCROLLER_EDN, mDelay);
    }

    /**
     * Jumps in 100 ms without setting mDirection or posting an end message, so no children rotate
     * and no listener is told. Negative screens are ignored.
     */
    public void setToScreen(int whichScreen) {
        System.out.println("setToScreen whichScreen : " + whichScreen);
        if (0 <= whichScreen) {
            mCurrentScreen = whichScreen;
            final int newX = whichScreen * getWidth();
            final int delta = newX - mScrollX;
            int time = 100;
            mScroller.startScroll(mScrollX, 0, delta, 0, time);
            invalidate();
        }
    }

    public int getDelay() {
        return mDelay;
    }

    public void setOnTouchEnable(boolean mOnTouchEnable) {
        this.mOnTouchEnable = mOnTouchEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        final int childCount = getChildCount();
        if (0 == childCount) {
            return false;
        }

        final int action = ev.getAction();
        final float x = ev.getX();

        // Once a drag has started, every further move is taken from the children without
        // re-checking the slop.
        if (action == MotionEvent.ACTION_MOVE && mTouchState != TOUCH_STATE_REST) {
            return true;
        }

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                // A move starts a drag only after exceeding the touch slop, and only while touch
                // is enabled.
                final int xDiff = (int) Math.abs(x - mLastMotionX);
                boolean xMoved = xDiff > mTouchSlop;
                if (xMoved) {
                    // Scroll if the user moved far enough along the X axis
                    if (mOnTouchEnable) {
                        mTouchState = TOUCH_STATE_SCROLLING;
                    }
                }
                break;

            case MotionEvent.ACTION_DOWN:
                // Remember location of down touch
                mLastMotionX = x;
                // A touch on a running animation is intercepted at once, so that onTouchEvent
                // receives the down and stops the animation.
                mTouchState = mScroller.isFinished() ? TOUCH_STATE_REST : TOUCH_STATE_SCROLLING;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release the drag
                mTouchState = TOUCH_STATE_REST;
                break;
        }

        /*
         * The only time we want to intercept motion events is if we are in the drag mode.
         */
        return mTouchState != TOUCH_STATE_REST;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Returning false with no children or with touch disabled lets the event pass back to the
        // parent.
        if (getChildCount() == 0 || !mOnTouchEnable) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);

        final int action = event.getAction();
        final float x = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                /*
                 * If being flinged and user touches, stop the fling. isFinished will be false if
                 * being flinged.
                 */
                if (!mScroller.isFinished()) {
                    mScroller.abortAnimation();
                }

                // Remember where the motion event started
                mLastMotionX = x;
                break;
            case MotionEvent.ACTION_MOVE:
                // A positive delta means the finger moved left, which scrolls toward higher
                // screens.
                int deltaX = (int) (mLastMotionX - x);
                mLastMotionX = x;
                if (deltaX < 0) {
                    // Backward scrolling is clamped so that mScrollX never goes below 0.
                    if (mScrollX > 0) {
                        if (null != mSlideListener) {
                            // Nearest screen, rounded at half a width: with width 1080 and
                            // mScrollX 1700, (1700 + 540) / 1080 = 2.
                            int whichScreen = (mScrollX + (getWidth() / 2)) / getWidth();
                            if (mCurrentScreenTemp != whichScreen) {
                                mCurrentScreenTemp = whichScreen;
                                mSlideListener.onProcessListener(whichScreen);
                            }
                        }
                        scrollBy(Math.max(-mScrollX, deltaX), 0);
                    }
                } else if (deltaX > 0) {
                    // Room left before the last child's right edge meets the view's right edge.
                    // After a circular snap this is one width, because the last child sits one
                    // screen past the current one.
                    final int availableToScroll = getChildAt(getChildCount() - 1).getRight() - mScrollX - getWidth();
                    if (availableToScroll > 0) {
                        if (null != mSlideListener) {
                            int whichScreen = (mScrollX + (getWidth() / 2)) / getWidth();
                            if (mCurrentScreenTemp != whichScreen) {
                                mCurrentScreenTemp = whichScreen;
                                mSlideListener.onProcessListener(whichScreen);
                            }
                        }
                        scrollBy(Math.min(availableToScroll, deltaX), 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = mVelocityTracker;
                // Velocity in pixels per second; a positive value means the finger moved right.
                velocityTracker.computeCurrentVelocity(1000);
                int velocityX = (int) velocityTracker.getXVelocity();

                // A fling of more than 1000 px/s to the right goes back one screen unless already
                // at 0. A fling to the left goes forward when circular, or when not yet at the
                // last child. Anything slower snaps to the nearest screen.
                if ((velocityX > SNAP_VELOCITY) && (mCurrentScreen > 0)) {
                    // Fling hard enough to move left
                    snapToScreen(mCurrentScreen - 1);
                } else if ((velocityX < -SNAP_VELOCITY) && (mFlagCirculate || mCurrentScreen < (getChildCount() - 1))) {
                    // Fling hard enough to move right
                    snapToScreen(mCurrentScreen + 1);
                } else {
                    snapToDestination();
                }

                if (mVelocityTracker != null) {
                    mVelocityTracker.recycle();
                    mVelocityTracker = null;
                }
                mTouchState = TOUCH_STATE_REST;
                break;
            case MotionEvent.ACTION_CANCEL:
                mTouchState = TOUCH_STATE_REST;
                break;
        }
        // Cached after every event, because the clamps above and the snap delta read mScrollX
        // rather than getScrollX().
        mScrollX = getScrollX();
        return true;
    }

    /**
     * Settles on whichever screen lies within half a width of the current scroll, using the same
     * rounding as the drag callback.
     */
    private void snapToDestination() {
        final int screenWidth = getWidth();
        int whichScreen = (mScrollX + (screenWidth / 2)) / screenWidth;
        snapToScreen(whichScreen);
    }

    /** 滑动至下一个分组 */
    private void scrollToNext(int whichScreen) {
        // Moves the first child to the end and advances mDataIndex. The view changes request a
        // layout, and onLayout then places the moved child one screen past the rest; e.g. children
        // at 99999..100001 with mDataIndex 100000 end up at 100000..100002.
        System.out.println("scrollToNext");
        // 数据的起始值下标加1
        mDataIndex++;
        // 从中取出第一个容器
        View view = getChildAt(0);
        // 将第一个容器移除
        removeViewAt(0);
        // 把该容器加到末尾
        addView(view, getChildCount());
        // 刷新
        invalidate();
    }

    /** 滑动至上一个分组 */
    private void scrollToPrev(int whichScreen) {
        // Moves the last child to the front and decrements mDataIndex, so the next layout places
        // it one screen before the others, the mirror of scrollToNext.
        System.out.println("scrollToPrev");
        // 数据的起始值下标减1
        mDataIndex--;
        // 获得最后一个容器
        View view = getChildAt(getChildCount() - 1);
        // 将最后一个容器移除
        removeViewAt(getChildCount() - 1);
        // 将尾部容器加到最前端，这样下次才能正常显示
        addView(view, 0);
        // 需要手动刷新
        invalidate();
    }

    /** 在duration时长内滚动到dataIndex * width的位置 */
    private void snapToScreen(int dataIndex, int width, int duration) {
        // Targets an absolute x of dataIndex * width. onLayout calls this with duration 0, so
        // computeScroll applies the position on the next frame.
        int delta = dataIndex * width - getScrollX();
        mScroller.startScroll(getScrollX(), 0, delta, 0, duration);
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childLeft = 0;
        final int childCount = getChildCount();
        int w = 0;
        for (int i = 0; i < childCount; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != View.GONE) {
                final int childWidth = child.getMeasuredWidth();
                // w ends as the width of the last visible child, which is used for the first
                // circular snap.
                w = childWidth;
                if (mFlagCirculate) {
                    // Circular mode puts child i at position mDataIndex + i - 1, so three children
                    // with mDataIndex 100000 sit at 99999, 100000 and 100001 widths.
                    childLeft = (mDataIndex + i - 1) * childWidth;
                } else {
                    childLeft = i * childWidth;
                }
                child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
            }
        }
        if (mFlagCirculate) {
            if (mFlagOnLayoutFirst) {
                System.out.println("mFlagOnLayoutFirst = " + mFlagOnLayoutFirst);
                mFlagOnLayoutFirst = false;
                // Only the first circular layout jumps the scroll to mDataIndex; later layouts
                // leave the scroll that the animation is driving.
                snapToScreen(mDataIndex, w, 0);
            } else {
                System.out.println("mFlagOnLayoutFirst = " + mFlagOnLayoutFirst);
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Both dimensions must be EXACTLY, else an IllegalStateException is thrown.
        if (widthMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }

        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.EXACTLY) {
            throw new IllegalStateException("error mode.");
        }

        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            // Each child receives this view's own specs, so every child is exactly as wide as the
            // view; the screen math relies on this by using getWidth() as the child width.
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // The rotation runs on the first frame only, because mDirection is reset at the end of
            // every call. It puts a spare child beyond the snap target before the scroll reaches
            // it.
            if (mFlagCirculate) {
                // 1是向左
                if (1 == mDirection) {
                    scrollToNext(0);
                } else if (2 == mDirection) {
                    scrollToPrev(0);
                }
            }

            mScrollX = mScroller.getCurrX();

            scrollTo(mScrollX, 0);
            postInvalidate();

            // Reported once per snap, on that same first frame.
            if (-1 != mDirection && null != mSlideListener) {
                mSlideListener.onEndUpDirectionListener(mCurrentScreen, mDirection);
            }
        }
        mDirection = -1;
    }

    @Override
    public void scrollTo(int x, int y) {
        // we rely on the fact the View.scrollBy calls scrollTo.
        if (getScrollX() != x || getScrollY() != y) {
            int oldX = getScrollX();
            int oldY = getScrollY();
            super.scrollTo(x, y);
            // Angle from scroll: with 90 degrees over 1080 pixels, x = 1620 gives 135, so screen 1
            // is drawn at 45 degrees and screen 2 at -45.
            this.mCurrentDegree = (int) (x * mDegreeBase);
            onScrollChanged(x, y, oldX, oldY);
            invalidate();
            mX = x;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Replaces the default child drawing; each model draws the children itself.
        switch (mModel) {
            case DEFAULT:
                defaultDrawScreens(canvas);
                break;
            case CUBE:

                cubeDrawScreens(canvas);
                break;
            case TURNTABLE:
                turntableDrawScreens(canvas);
                break;
            default:

                break;
        }

    }

    @Override
    public boolean dispatchUnhandledMove(View focused, int direction) {
        Print.println("dispatchUnhandledMove");
        // A focus move snaps one screen when the modulo slot has a neighbour in that direction;
        // otherwise the default handling decides.
        if (direction == View.FOCUS_LEFT) {
            if (getCurrentScreenIndex() > 0) {
                Print.println("getCurrentScreenIndex() > 0");
                snapToScreen(mCurrentScreen - 1);
                return true;
            }
        }
        else if (direction == View.FOCUS_RIGHT) {
            if (getCurrentScreenIndex() < getChildCount() - 1) {
                Print.println("getCurrentScreenIndex() < getChildCount() - 1");
                snapToScreen(mCurrentScreen + 1);
                return true;
            }
        }
        boolean ret = super.dispatchUnhandledMove(focused, direction);
        return ret;
    }

    private void crossDrawScreens(Canvas canvas, int screen) {
        // Alpha falls linearly as mX passes screen * 320: at 160 past it, 255 - 160 * 255 / 320 =
        // 128.
        int alpha = 255 - (mX - screen * 320) * 255 / 320;
        ImageView image = (ImageView) getChildAt(screen);
        image.setAlpha(alpha);
    }

    private void turntableDrawScreens(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            turntableDrawScreen(canvas, i, drawingTime);
        }
    }

    private void defaultDrawScreens(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            drawChild(canvas, getChildAt(i), drawingTime);
        }
    }

    protected void cubeDrawScreens(Canvas canvas) {
        final long drawingTime = getDrawingTime();
        int count = getChildCount();

        for (int i = 0; i < count; i++) {
            cubeDrawScreen(canvas, i, drawingTime);
        }

    }

    /** Position index of a child as placed by onLayout. */
    private int screenPosition(int screen) {
        // Must match the formula in onLayout, or the drawing angles and the culling will differ
        // from where the children actually sit.
        return mFlagCirculate ? mDataIndex + screen - 1 : screen;
    }

    protected void turntableDrawScreen(Canvas canvas, int screen, long drawingTime) {
        if (screen >= 0 && screen < getChildCount()) {
            final int width = getWidth();
            final int currentCanvas = screenPosition(screen) * width;
            final int oY = getScrollX();
            // Children lying wholly outside the visible window are skipped.
            if (currentCanvas > oY + width || currentCanvas + width < oY) {
                return;
            } else {
                final View child = getChildAt(screen);
                final float centerY = getHeight();
                final Camera camera = mCamera;
                int degrees = 0;
                int number = screenPosition(screen);
                int type = mRotateMaxDegree;
                // Angle relative to this child; children more than one step away are not drawn.
                degrees = mCurrentDegree - number * type;
                if (degrees > mRotateMaxDegree || degrees < -mRotateMaxDegree) {
                    return;
                }
                final Matrix matrix = mMatrix;

                canvas.save();
                // The camera state is saved and restored so that each child's rotation starts from
                // zero; getMatrix overwrites the shared matrix.
                camera.save();
                camera.rotateZ(degrees);
                camera.getMatrix(matrix);
                camera.restore();

                // The pivot is the child's left edge when the child is at or left of the scroll,
                // otherwise its right edge, taken on the view's bottom edge.
                int canvasScrollX = currentCanvas;
                if (canvasScrollX > oY) {
                    canvasScrollX += width;
                }
                // The pre- and post-translation move the pivot to the origin and back, so the
                // rotation turns about the pivot.
                matrix.preTranslate(-canvasScrollX, -centerY);
                matrix.postTranslate(canvasScrollX, centerY);
                canvas.concat(matrix);
                drawChild(canvas, child, drawingTime);
                canvas.restore();
            }

        }
    }

    protected void cubeDrawScreen(Canvas canvas, int screen, long drawingTime) {
        if (screen >= 0 && screen < getChildCount()) {
            final int width = getWidth();
            final int currentCanvas = screenPosition(screen) * width;
            final int oY = getScrollX();
            if (currentCanvas > oY + width || currentCanvas + width < oY) {
                return;
            } else {
                final View child = getChildAt(screen);
                final float centerY = getHeight() / 2;
                final Camera camera = mCamera;
                int degrees = 0;
                int number = screenPosition(screen);
                int type = mRotateMaxDegree;
                degrees = mCurrentDegree - number * type;
                if (degrees > mRotateMaxDegree || degrees < -mRotateMaxDegree) {
                    return;
                }
                final Matrix matrix = mMatrix;

                canvas.save();
                camera.save();
                camera.rotateY(-degrees);
                camera.getMatrix(matrix);
                camera.restore();

                // The pivot is the edge shared with the neighbouring screen, taken at the vertical
                // centre. For a child left of the scroll that is its right edge, otherwise its
                // left edge, so two adjacent faces fold about one line.
                int canvasScrollX = currentCanvas;
                if (canvasScrollX < oY) {
                    canvasScrollX += width;
                }
                matrix.preTranslate(-canvasScrollX, -centerY);
                matrix.postTranslate(canvasScrollX, centerY);
                canvas.concat(matrix);
                drawChild(canvas, child, drawingTime);
                canvas.restore();
            }
        }
    }

    /**
     * 滑动监听事件接口
     */
    public interface SlideListener {
        /**
         * 翻转结束监听器
         * 
         * @param index
         *            当前在第几块
         */
        public void onEndListener(int index);

        /**
         * Called from computeScroll on a snap's first animation frame, with the target screen and
         * mDirection as 1 or 2.
         */
        public void onEndUpDirectionListener(int index, int direction);

        /**
         * 滑动过程监听器
         * 
         * @param index
         */
        public void onProcessListener(int index);

    }

    /**
     * Marks the end of a snap. onEndListener fires only when mCurrentScreen differs from the
     * screen last seen here, which starts at 0.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        private int currentIndex = 0;

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {

                case SEND0_SCROLLER_EDN:
                    if (currentIndex != mCurrentScreen && mSlideListener != null) {
                        mSlideListener.onEndListener(mCurrentScreen);
                    }
                    currentIndex = mCurrentScreen;
                    break;
                default:

                    break;
            }
            return false;
        }
    });
}
