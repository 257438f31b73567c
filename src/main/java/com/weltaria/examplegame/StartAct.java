package com.weltaria.examplegame;

import android.widget.TextView;

import com.weltaria.common.act.v2.template.StartTemplate;

/**
 * The example game's start page: it runs the SDK's start and then hands over to the game page.
 */
public class StartAct extends StartTemplate {

    @Override
    public void setContentView() {
        TextView text = new TextView(getAct());
        text.setText(R.string.start_text);
        setContentView(text);
    }

    @Override
    public void onStartRun() {
        super.onStartRun();
        notifyPushAction();
    }
}
