package com.weltaria.common.act.v2.template;

import com.weltaria.common.act.v2.itf.StartPublicInterface;

/**
 * The start page's template. It gets the Activity's callbacks first and calls notifyPushAction()
 * when the start is done, which hands the Activity to the game template.
 */
public abstract class StartTemplate extends BaseTemplate implements StartPublicInterface {
}
