/*
 * A compound view that inflates its layout into itself and switches among an idle state with the
 * start button, a loading state with the score, and a finished state with the speed-up link.
 * start(score) shows the score, starts the two image animations unless the first is still running,
 * and picks a gradient background from ten colour pairs by score band. Callers attach click
 * behaviour through the two listener setters and call finish or Scorefinish to end a run.
 */
package com.sydera.iphoneassess.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sydera.iphoneassess.R;

import java.util.ArrayList;
import java.util.List;

public class CleanView extends RelativeLayout {

    private Context context;
    private ImageView small_iv;
    private ImageView big_iv;
    private TextView score_tv;
    private TextView finish;
    private TextView start;
    private View view;
    private TextView clean_up_start;
    private TextView clean_loading;
    private Animation small_anim;
    private Animation big_anim;
    /**
     * True until the small animation starts and again after it ends; only that animation's
     * listener updates it.
     */
    private boolean isAnimStop = true;
    /**
     * Ten start/end colour pairs, built by initColors from twenty values.
     */
    private List<Mcolor> colorPairs = new ArrayList<>();

    public CleanView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public CleanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CleanView(Context context) {
        super(context);
        initView(context);
    }

    @SuppressLint("NewApi")
    public CleanView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with this as the root attaches the layout's children here and returns this
        // view itself, so setColor changes this view's own background.
        view = LayoutInflater.from(context).inflate(R.layout.cleanview_layout,this);
        small_iv = view.findViewById(R.id.small_iv);
        big_iv = view.findViewById(R.id.big_iv);
        score_tv = view.findViewById(R.id.score_tv);
        finish = view.findViewById(R.id.clean_finish);
        start = view.findViewById(R.id.clean_start);
        clean_up_start = view.findViewById(R.id.clean_up_start);
        clean_loading = view.findViewById(R.id.clean_loading);
        initColors();
        initAnims();
    }

    /**
     * 开始按钮点击监听
     */
    public void setStartListener(OnClickListener listener) {
        start.setOnClickListener(listener);
    }

    /**
     * 加速链接点击监听
     */
    public void setStartUpListener(OnClickListener listener) {
        clean_up_start.setOnClickListener(listener);
    }

    /**
     * Back to idle: the start button is shown and the loading text is reset for the next run.
     */
    public void finish() {
        finish.setVisibility(View.INVISIBLE);
        clean_loading.setVisibility(View.GONE);
        start.setVisibility(View.VISIBLE);
        clean_up_start.setVisibility(View.GONE);
        clean_loading.setText("正在加速...");
    }
    /**
     * End of a run: the finish label and the speed-up link are shown, and the start button is
     * hidden.
     */
    public void Scorefinish() {
        finish.setVisibility(View.VISIBLE);
        clean_loading.setVisibility(View.GONE);
        start.setVisibility(View.GONE);
        clean_up_start.setVisibility(View.VISIBLE);
    }
    public void start(int score) {
        clean_loading.setVisibility(View.VISIBLE);
        start.setVisibility(View.INVISIBLE);
        finish.setVisibility(View.INVISIBLE);
        clean_up_start.setVisibility(View.GONE);
        // Does not restart the animations while one is still running, so repeated calls during a
        // run do not jump back to the beginning.
        if (isAnimStop) {
            startAnims();
        }
        score_tv.setText(score + "");
        // Maps scores 1 to 90 onto ten bands. Score 50 gives 49 * 10 / 90 = 5; score 1 gives 0;
        // score 90 gives 9; score 91 gives 900 / 90 = 10.
        int pairIndex = ((score - 1) * colorPairs.size()) / 90;

        // Only the upper end is checked: an index of 10 or more keeps the current background.
        if (colorPairs.size() > pairIndex) {
            setColor(colorPairs.get(pairIndex).getColor1(), colorPairs.get(pairIndex).getColor2());
        }

    }

    @SuppressLint("NewApi")
    private void setColor(int color1, int color2) {
        int[] colors = {color1, color2};

        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR,
                colors);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(gd);
        } else {
            view.setBackgroundDrawable(gd);
        }
    }

    private void initColors() {
        // 渐变色，每两个为一组（起始色、结束色）
        int[] colors = {
                -354468, -388517, -80325, -517031, -407716, -446713, -409764, -433657, -81891, -353274,
                -7940568, -11940289, -8401345, -13842367, -16652397, -14100948, -16652327, -14100796, -16723481,
                -16671246
        };
        Mcolor pair=null;
        for (int i = 0; i < colors.length; i++) {
            // An even index starts a new pair and the following odd index completes it and adds
            // it. With an odd count, the last start colour would never be added.
            if(i%2==0){
                pair = new Mcolor();
                pair.setColor1(colors[i]);
            }else{
                pair.setColor2(colors[i]);
                colorPairs.add(pair);
            }
        }
    }

    /**
     * Plain holder for one gradient's start and end colours.
     */
    class Mcolor {
        int color1;
        int color2;

        public int getColor1() {
            return color1;
        }

        public void setColor1(int color1) {
            this.color1 = color1;
        }

        public int getColor2() {
            return color2;
        }

        public void setColor2(int color2) {
            this.color2 = color2;
        }
    }


    private void startAnims() {
        small_iv.startAnimation(small_anim);
        big_iv.startAnimation(big_anim);

    }

    /**
     * Loads both animations from resources; only the small one has a listener, so isAnimStop
     * follows that animation alone.
     */
    private void initAnims() {
        small_anim = AnimationUtils.loadAnimation(context, R.anim.clean_small_anim);
        big_anim = AnimationUtils.loadAnimation(context, R.anim.clean_big_anim);
        small_anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                isAnimStop = false;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                isAnimStop = true;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        small_iv.setAnimation(small_anim);
        big_iv.setAnimation(big_anim);

    }

}
