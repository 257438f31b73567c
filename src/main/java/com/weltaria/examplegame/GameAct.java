package com.weltaria.examplegame;

import android.widget.TextView;

import com.tallara.common.statistic.StatisticHelper;
import com.weltaria.common.UserApp;
import com.weltaria.common.act.v2.template.GameTemplate;

/**
 * The example game's page, from which the game makes its calls into the SDK.
 */
public class GameAct extends GameTemplate {

    @Override
    public void setContentView() {
        TextView text = new TextView(getAct());
        text.setText(R.string.game_text);
        setContentView(text);
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        UserApp.initPayinit(getAct());
        StatisticHelper.initSDKInGameAct(getAct());
    }
}
