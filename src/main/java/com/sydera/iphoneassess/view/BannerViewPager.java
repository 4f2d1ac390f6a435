/*
 * A ViewPager that shows one full-size image per VqsAppInfo, loaded from its thumb with Glide, and
 * reports taps through OnItemClickListener. setData must come first: it creates the handler,
 * installs the adapter and page listener, and starts auto-play when there are at least two
 * entries. Auto-play is a self-rescheduling handler message every 5000 ms that moves to the next
 * item. totalCount and mCurrentPositon are static, so every instance shares them. While a gesture
 * is in progress, touch handling asks the parent not to intercept.
 */
package com.sydera.iphoneassess.view;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sydera.iphoneassess.entity.VqsAppInfo;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 无限ViewPager
 */

public class BannerViewPager extends ViewPager {
    private Handler handler;
    private List<VqsAppInfo> appInfos;
    /**
     * Static, so the last setData call on any instance sets the wrap limit that every pager's
     * handler uses.
     */
    private static int totalCount;
    /**
     * Written both by onPageSelected and by the handler, so auto-play continues from the page the
     * user swiped to.
     */
    private static int mCurrentPositon;
    /**
     * Where the last ACTION_DOWN happened; onTouchEvent compares it with currPoint to spot a move
     * that has not changed position.
     */
    PointF downPoint = new PointF();
    PointF currPoint = new PointF();
    private OnItemClickListener mOnItemClickListener;
    /**
     * Set only by initViewPager when there is more than one entry; startAutoPlay does nothing
     * while it is false.
     */
    private boolean runFlag = false;

    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerViewPager(Context context) {
        super(context);

    }

    /**
     * Becomes true when setData gets zero or one entry; nothing in this class sets it back to
     * false.
     */
    private boolean atMostOne = false;

    /**
     * The list must not be null. Each call creates a new handler and sets a new adapter.
     */
    public void setData(List<VqsAppInfo> list) {
        // Zero or one entry sets atMostOne, which keeps auto-play off.
        if (list.size() <= 1)
            atMostOne = true;
        this.appInfos = list;
        handler = new MyHandler(this);
        this.totalCount = list.size();
        initViewPager();
    }

    /**
     * Jumps to item 0 without animation, then starts the 5000 ms loop only for two or more
     * entries.
     */
    public void initViewPager() {
        setAdapter(new MyPageAdapter());
        addOnPageChangeListener(mOnPageChangeListener);
        setCurrentItem(0, false);
        if (!atMostOne) {
            runFlag = true;
            startAutoPlay();
        }
    }

    /**
     * 设置是否拦截
     * 如果不需要将事件传给上面，则可以拦截，
     * 如果需要将事件传给上面则不拦截
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // ViewPager takes the touches once they drag; a tap reaches the page's image and its click.
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * 处理触摸事件，请求父容器不拦截
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no pages attached, the event gets the default ViewPager handling.
        if (getChildCount() < 1)
            return super.onTouchEvent(event);

        currPoint.x = event.getX();
        currPoint.y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                // Asking on DOWN keeps a scrolling parent from taking over the horizontal gesture
                // before it starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_MOVE:
                getParent().requestDisallowInterceptTouchEvent(true);
                // A MOVE or CANCEL at exactly the down coordinates is consumed without going to
                // ViewPager.
                if (downPoint.x == currPoint.x && downPoint.y == currPoint.y) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;

        }
        // Every other event is passed to ViewPager, and the method always reports the event as
        // consumed.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * 监听页面改变的位置，实现循环的变量
     */
    private OnPageChangeListener mOnPageChangeListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            mCurrentPositon = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // On coming to rest on item 0 the pager jumps to item 1 without animation.
            if (state == SCROLL_STATE_IDLE) {//滑动停止后重新设置第一张或者最后一张
                int currentItem = getCurrentItem();
                int realCount = getAdapter().getCount();
                if (currentItem == 0) {
                    setCurrentItem((currentItem + 1), false);
                } else if (currentItem == realCount) {
                    setCurrentItem(0, false);
                }
            }
        }
    };

    /**
     * 将position转化为真实的position
     */
    private int toRealPosition(int position) {
        int realPosition = (position - 1) % appInfos.size();
        if (realPosition < 0)
            realPosition += appInfos.size();
        return realPosition;
    }

    /**
     * 开始实现循环处理
     */
    public void startAutoPlay() {
        // The first switch happens 5000 ms after the call.
        if (runFlag) {
            handler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    /**
     * 停止任务
     */
    public void stopAutoPlay() {
        // Clears pending ticks but leaves runFlag set, so a later startAutoPlay resumes the loop.
        handler.removeMessages(1);
    }

    /**
     * Static and holding the pager only weakly, so a queued message does not keep the view from
     * being collected.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<BannerViewPager> reference;

        public MyHandler(BannerViewPager viewpager) {
            reference = new WeakReference<BannerViewPager>(viewpager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            BannerViewPager pager = reference.get();
            // A pager already collected ends the loop.
            if (pager == null) {
                return;
            }
            // With totalCount 3, the handler steps through 1, 2 and 3, and the next tick (4 > 3)
            // goes back to 0.
            mCurrentPositon++;
            if (mCurrentPositon > totalCount) {
                mCurrentPositon = 0;
                pager.setCurrentItem(mCurrentPositon);
            } else {
                pager.setCurrentItem(mCurrentPositon);
            }
            // Reschedules itself, so the loop runs until stopAutoPlay removes the message or the
            // pager has been collected.
            sendEmptyMessageDelayed(1, 5000);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * One page per entry with no extra wrap-around pages, so getCount equals the list size.
     */
    private class MyPageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return appInfos.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // A new ImageView is built each time a page is created; the click reports this adapter
            // position.
            ImageView imageView = new ImageView(BannerViewPager.this.getContext());

            imageView.setOnClickListener(new OnClickListener() {//点击事件

                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(position);
                    }
                }
            });
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the thumb as a bitmap with no fade, stretched to fill the page (FIT_XY).
            Glide.with(BannerViewPager.this.getContext()).load(appInfos.get(position).getThumb()).asBitmap().dontAnimate().into(imageView);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

}
