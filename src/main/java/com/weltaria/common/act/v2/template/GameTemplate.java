/*
 * Game-side template: ActManager calls preInit during init, and preOnCreateBeforeSuper and
 * preOnCreate around the start template's onCreate; all three do nothing unless overridden.
 */
package com.weltaria.common.act.v2.template;

import android.os.Bundle;

import com.weltaria.common.act.v2.itf.GameCustomInterface;
import com.weltaria.common.act.v2.itf.GamePublicInterface;

public abstract class GameTemplate extends BaseTemplate implements GameCustomInterface, GamePublicInterface {

    @Override
    public void preInit() {

    }

    @Override
    public void preOnCreateBeforeSuper(Bundle s) {

    }

    @Override
    public void preOnCreate(Bundle s) {

    }
}
