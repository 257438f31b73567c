package com.weltaria.common.act.v2.itf;

import android.view.View;

/**
 * How a template asks the host Activity to show content or to switch templates.
 */
public interface NotifyStateListener {
    void onContentViewSet(int resId);

    void onContentViewSet(View view);

    void onStatePush();
}
