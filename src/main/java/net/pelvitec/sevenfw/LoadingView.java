/*
 * Loading screen view showing a spinning indicator, a tip line, and a "Now Loading" line with one
 * to three dots. Two daemon timers drive it: each second the dot count advances, and every five
 * seconds the next tip is shown. Touching the tips area shows the next tip and restarts the
 * five-second wait. The timer tasks post their changes to this view's handler, so text updates run
 * on the thread that built the view. The timers keep firing until stopTimers is called.
 */
package net.pelvitec.sevenfw;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.util.Timer;
import java.util.Vector;

import jp.quadenor.next.asn0026.R;

import junit.framework.Assert;

public final class LoadingView extends FrameLayout {

    /**
     * Created in the constructor's thread, so posted ticks run on that thread's looper.
     */
    Handler handler = new Handler();

	/**
	 * Index into tips of the tip on screen. The tick and touch handlers wrap it back to 0 past the
	 * last tip.
	 */
	int tipIndex;
	/**
	 * Tip texts, each cast to CharSequence when shown.
	 */
	Vector tips;
    private View rootView;
	private TextView tipsText;
    private Timer tipsTimer;
	/**
	 * Number of dots after "Now Loading". DotTickRunnable keeps it in the range 1 to 3.
	 */
	int dotCount;
	private TextView loadingText;
    private Timer dotTimer;

	public LoadingView(Context context, Vector tips, int leftMargin, int width, int height, float tipsTextSize, float loadingTextSize) {
		super(context);
        // The size and left margin come from the caller in pixels and are applied as FrameLayout
        // params.
        LayoutParams params = new LayoutParams(width, height);
        params.leftMargin = leftMargin;
        setLayoutParams(params);
        // Inflated without a parent. It is attached below with addView only when inflation
        // returned a view.
        rootView = ((LayoutInflater)context.getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.loading_screen_layout, null);
        if(rootView != null) {
            ImageView imageView = (ImageView)rootView.findViewById(R.id.load_indicator);
            if(imageView != null) {
                imageView.setBackgroundResource(R.drawable.indicator_anim);
                ((AnimationDrawable)imageView.getBackground()).start();
            }
            addView(rootView);
        }
        this.tips = tips;
        tipIndex = 0;
        dotCount = 1;
        // Besides setting text, these two calls find and store tipsText and loadingText, which the
        // typeface and size code below relies on.
        updateTipText();
        updateLoadingText();
        Typeface tp = null;
        // Tries three system font files in order and uses the first one that exists. If none
        // exists, the default font stays, and in a debug build the assertion fails.
        File tmpfile = new File("/system/fonts/MTLc3m.ttf");
        if(tmpfile.exists()) {
            tp = Typeface.createFromFile(tmpfile);
        } else {
            tmpfile = new File("/system/fonts/MTLmr3m.ttf");
            if(tmpfile.exists()) {
                tp = Typeface.createFromFile(tmpfile);
            } else {
                tmpfile = new File("/system/fonts/Roboto-Regular.ttf");
                if(tmpfile.exists()) {
                    tp = Typeface.createFromFile(tmpfile);
                } else {
                    Assert.assertTrue(!Debug.DEBUG);
                }
            }
        }

        if(tp != null) {
            tipsText.setTypeface(tp);
            loadingText.setTypeface(tp);
        }
        // Both sizes are raw pixels, not scaled units.
        tipsText.setTextSize(TypedValue.COMPLEX_UNIT_PX, tipsTextSize);
        loadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, loadingTextSize);
        ((LinearLayout)rootView.findViewById(R.id.tips_layout)).setOnTouchListener(new TipsTouchListener(this));

        // A daemon timer, so it does not keep the process alive. The first tick comes after one
        // second, then one every second.
        dotTimer = new Timer(true);
        dotTimer.scheduleAtFixedRate(new DotTimerTask(this), 1000L, 1000L);
        restartTipTimer();
    }

    /**
     * Cancels any running tip timer and starts a new one. The next automatic tip therefore comes a
     * full five seconds after this call.
     */
    final void restartTipTimer() {
        if(tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
        tipsTimer = new Timer(true);
        tipsTimer.scheduleAtFixedRate(new TipTimerTask(this), 5000L, 5000L);
    }

    /**
     * Looks up the loading text again on each call and returns quietly if the view or the layout
     * lacks it. With dotCount 2, the text reads "Now Loading..".
     */
    final void updateLoadingText() {
        if(rootView != null) {
            loadingText = (TextView)rootView.findViewById(R.id.loading_text);
            if(loadingText == null) {
                return;
            }
        } else {
            return;
        }

        StringBuilder builder = new StringBuilder("Now Loading");
        for(int i = 0; i < dotCount; i++) {
            builder.append(".");
        }
        loadingText.setText(builder.toString());
    }

    /**
     * Shows tips[tipIndex], so tipIndex must stay below tips.size(). An empty list leaves the text
     * as the layout set it.
     */
    final void updateTipText() {
        if(rootView != null) {
            tipsText = (TextView)rootView.findViewById(R.id.tips_text);
            if(tipsText != null && tips.size() > 0) {
                tipsText.setText((CharSequence)tips.get(tipIndex));
            }
        }
    }

    /**
     * Cancels both timers and nulls them, so calling it again does nothing. Ticks already posted
     * to the handler can still run once.
     */
    public final void stopTimers() {
        if(dotTimer != null) {
            dotTimer.cancel();
            dotTimer = null;
        }
        if(tipsTimer != null) {
            tipsTimer.cancel();
            tipsTimer = null;
        }
    }
}
