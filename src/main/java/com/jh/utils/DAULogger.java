/*
 * Sends ad-SDK log messages to the app logger under fixed tags, and can mirror debug messages into
 * an on-screen overlay. Each method checks UserApp.isDebugVersion() or isShowLog(); when both are
 * false, the message is logged encrypted between "#$#" markers, or dropped entirely for the AdMob
 * tag. The overlay uses the static mContext, mTextView and type. It works only after setLogView
 * has been given an Activity and only while IFTEST is true. Its buttons change type, which decides
 * which later LogDByDebug messages appear.
 */
package com.jh.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.weltaria.common.UserApp;
import com.weltaria.common.utils.EncryptUtil;

public class DAULogger {
    /**
     * Turns on both the DAU-TEST output of LogDForTest and the mirroring of LogDByDebug messages
     * into the overlay; it is false by default.
     */
    public static boolean IFTEST = false;
    static final String TAG = "DAU";
    static final String DEBUGTAG = "DAU-DEBUG";
    static final String DEBUGADMOB = "ADMOB-DEBUG";
    static final String TESTTAG = "DAU-TEST";
    static final String CONFIGTAG = "DAU-CONFIG";
    /**
     * Set only by setLogView; until then, or once the Activity is finishing, LogDByDebug skips the
     * overlay.
     */
    private static TextView mTextView;
    private static Context mContext;
    /**
     * The overlay's current filter: "splash", "banner", "inters", "video", "native" or "close";
     * setTextView and containType read it, and the button listeners write it.
     */
    private static String type = "splash";

    public static void LogE(String msg) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogE(TAG, msg);
        } else {
            UserApp.LogE(TAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(msg) + "#$#");
        }
    }

    /**
     * Unlike the other methods, this one has no encrypted fallback: outside debug or show-log mode
     * the message is not logged at all.
     */
    public static void LogDByAdMobDebug(String msg) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(DEBUGADMOB, msg);
        }
    }

    public static void LogD(String msg) {
        LogDByDebug(msg);
    }


    public static void LogDByDebug(final String msg) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(DEBUGTAG, msg);
        } else {
            UserApp.LogD(DEBUGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(msg) + "#$#");
        }
        if (IFTEST) {
            // The cast requires setLogView to have been given an Activity.
            if (mContext == null || ((Activity) mContext).isFinishing()) {
                return;
            }
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    setTextView(msg);
                }
            });
        }
    }

    public static void LogDForTest(String msg) {
        if (IFTEST) {
            UserApp.LogD(TESTTAG, msg);
        }
    }

    public static void LogDForConfig(String msg) {
        if (UserApp.isDebugVersion() || UserApp.isShowLog()) {
            UserApp.LogD(CONFIGTAG, msg);
        } else {
            UserApp.LogD(CONFIGTAG, "#$#" + EncryptUtil.DBT_EasyEncrypt(msg) + "#$#");
        }
    }

    /**
     * Drops null messages and those not matching type. In "close" mode the next message replaces
     * the whole text and switches to "banner". For example, pressing the close button logs its
     * message, which clears the view. The nested LogDByDebug call then posts a note whose text
     * contains "banner", so it is appended as the first banner line.
     */
    private static void setTextView(String msg) {
        if (msg == null || !containType(msg, type)) {
            return;
        }
        if (mTextView != null) {
            if (type.equals("close")) {
                mTextView.setText(msg);
                type = "banner";
                LogDByDebug("开始显示banner日志");
            } else {
                mTextView.setText(mTextView.getText() + "\n" + msg);
            }

            // Estimated text height is lines times line height; e.g. 30 lines of 40px give 1200
            // against a 700px view, so it scrolls by 500 to keep the newest line visible.
            int areaHeight = mTextView.getLineCount() * mTextView.getLineHeight();
            if (areaHeight > mTextView.getHeight()) {
                mTextView.scrollTo(0, areaHeight - mTextView.getHeight());
            }
        }
    }

    /**
     * Matching is a case-sensitive substring test on the lowercase type or its capitalised form;
     * "close" accepts everything and any other type value accepts nothing.
     */
    private static boolean containType(String msg, String type) {
        if (type.equals("banner")) {
            return msg.contains(type) || msg.contains("Banner");
        } else if (type.equals("inters")) {
            return msg.contains(type) || msg.contains("Inters");
        } else if (type.equals("video")) {
            return msg.contains(type) || msg.contains("Video");
        } else if (type.equals("close")) {
            return true;
        } else if (type.equals("splash")) {
            return msg.contains(type) || msg.contains("Splash");
        } else if (type.equals("native")) {
            return msg.contains(type) || msg.contains("Native");
        }
        return false;
    }


    /**
     * Builds a 700px-tall panel over the Activity's content: a full-width TextView plus a
     * right-hand column of category buttons. Each button sets type and logs a notice through
     * LogDByDebug, which shows in the overlay only if IFTEST is true.
     */
    public static void setLogView(Context context) {
        UserApp.LogD(DEBUGTAG,"setLogView");
        mContext = context;
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams relLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                700);

        mTextView = new TextView(context);
        mTextView.setText("右侧按钮切换其他日志");
        mTextView.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams param1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                700);
        rl.addView(mTextView, param1);

        Button splash = new Button(context);
        splash.setText("splash");
        // Ids 1 to 5 are what the BELOW rules of the following buttons refer to, so they must stay
        // unique within this layout.
        splash.setId(1);
        splash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "splash";
                LogDByDebug("开始显示splash日志");
            }
        });
        RelativeLayout.LayoutParams splashparam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        splashparam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        splashparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        // The 300px right margin shifts the top button left of the column that the other buttons
        // form below it.
        splashparam.setMargins(0, 0, 300, 0);
        rl.addView(splash, splashparam);

        Button banner = new Button(context);
        banner.setText("banner");
        banner.setId(2);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "banner";
                LogDByDebug("开始显示banner日志");
            }
        });

        RelativeLayout.LayoutParams bannerparam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        bannerparam.addRule(RelativeLayout.BELOW, 1);
        bannerparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(banner, bannerparam);

        Button inters = new Button(context);
        inters.setText("inters");
        inters.setId(3);
        inters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "inters";
                LogDByDebug("开始显示inters日志");
            }
        });

        RelativeLayout.LayoutParams intersparam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        intersparam.addRule(RelativeLayout.BELOW, 2);
        intersparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(inters, intersparam);

        Button video = new Button(context);
        video.setText("video");
        video.setId(4);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "video";
                LogDByDebug("开始显示video日志");
            }
        });

        RelativeLayout.LayoutParams videoparam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        videoparam.addRule(RelativeLayout.BELOW, 3);
        videoparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(video, videoparam);

        Button nativ = new Button(context);
        nativ.setText("native");
        nativ.setId(5);
        nativ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "native";
                LogDByDebug("开始显示native日志");
            }
        });

        RelativeLayout.LayoutParams nativparam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        nativparam.addRule(RelativeLayout.BELOW, 4);
        nativparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(nativ, nativparam);

        // Has no id because no button is placed below it.
        Button close = new Button(context);
        close.setText("关闭log");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = "close";
                LogDByDebug("清空日志");
            }
        });

        RelativeLayout.LayoutParams closeparam = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        closeparam.addRule(RelativeLayout.BELOW, 5);
        closeparam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rl.addView(close, closeparam);

        // 0x55 in the alpha byte makes the panel's black background partly transparent, so the
        // content beneath stays visible.
        rl.setBackgroundColor(0x55000000);
        ((Activity) context).addContentView(rl, relLayoutParams);
    }
}
