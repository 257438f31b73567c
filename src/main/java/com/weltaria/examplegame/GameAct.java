/*
 * Builds the game page and wires its ads. setContentView lays out a text and two buttons in a
 * vertical column and pins an empty banner container to the bottom of a RelativeLayout. It sets
 * that layout as the content, then creates the banner, interstitial and rewarded-video objects.
 * The buttons read mInterstitialAd and mVideoAd only when clicked, and setContentView has assigned
 * both by then. The video's reward listener rewrites the same text view, and onActivityResult
 * passes every result on to the video ad. onStartRun runs the template's own start, then sets up
 * payment and statistics and stores a first-play record once.
 */
package com.weltaria.examplegame;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallara.common.statistic.StatisticHelper;
import com.valdarix.ad.DbtBannerAd;
import com.valdarix.ad.DbtInterstitialAd;
import com.valdarix.ad.DbtVideoAd;
import com.valdarix.ad.listener.DbtBannerListener;
import com.valdarix.ad.listener.DbtIntersListener;
import com.valdarix.ad.listener.DbtVideoListener;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.v2.template.GameTemplate;

/**
 * The example game's page, from which the game makes its calls into the SDK: a banner at the
 * bottom, an interstitial and a rewarded video on its buttons.
 */
public class GameAct extends GameTemplate {
    /**
     * Assigned at the end of setContentView; the click listeners and onActivityResult read these
     * fields at call time rather than keeping copies.
     */
    private DbtInterstitialAd mInterstitialAd;
    private DbtVideoAd mVideoAd;

    @Override
    public void setContentView() {
        final TextView text = new TextView(getAct());
        text.setText(R.string.game_text);
        Button inters = new Button(getAct());
        inters.setText(R.string.show_interstitial);
        inters.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the interstitial is not ready the click does nothing; no show is queued or
                // retried.
                if (mInterstitialAd.isInterstitialReady()) {
                    mInterstitialAd.showInterstitalView();
                }
            }
        });
        Button video = new Button(getAct());
        video.setText(R.string.show_video);
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoAd.isVideoReady()) {
                    mVideoAd.showVideo();
                }
            }
        });
        LinearLayout page = new LinearLayout(getAct());
        page.setOrientation(LinearLayout.VERTICAL);
        page.addView(text);
        page.addView(inters);
        page.addView(video);
        RelativeLayout root = new RelativeLayout(getAct());
        root.addView(page);
        // Empty container the banner ad is placed into; its height follows its content.
        RelativeLayout banner = new RelativeLayout(getAct());
        RelativeLayout.LayoutParams bottom = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Pins the banner container to the bottom. Because it is added after page, it is drawn
        // above the page wherever the two overlap.
        bottom.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(banner, bottom);
        setContentView(root);

        // The banner object is not kept in a field, so nothing in this class can reach it after
        // showBanner.
        new DbtBannerAd(getAct(), banner, new DbtBannerListener()).showBanner();
        mInterstitialAd = new DbtInterstitialAd(getAct(), new DbtIntersListener());
        mVideoAd = new DbtVideoAd(getAct(), new DbtVideoListener() {
            @Override
            public void onVideoRewarded(String rewardName) {
                text.setText(R.string.video_rewarded);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The video ad gets every activity result whatever its request code; nothing is filtered
        // here.
        mVideoAd.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        UserApp.initPayinit(getAct());
        StatisticHelper.initSDKInGameAct(getAct());
        // What a Cocos game's script records at its first start, and the SDK's launch days and
        // update report read: the first play time (seconds) and the version first played.
        SharedPreferences cocos = getAct().getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        // 0 is the default for an absent key, so both values are written only on the first start;
        // later starts leave them unchanged.
        if (cocos.getInt("user_firstPlayTime", 0) == 0) {
            // Seconds since the epoch are cast to int, which holds values up to 2,147,483,647.
            // apply() saves in the background without blocking this start.
            cocos.edit().putInt("user_firstPlayTime", (int) (System.currentTimeMillis() / 1000))
                    .putString("user_installVersion", UserApp.getVersionName(getAct())).apply();
        }
    }
}
