package com.weltaria.common.act.v2.itf;

import android.os.Bundle;

/**
 * Game hooks that ActManager runs around the start template's onCreate.
 */
public interface GameCustomInterface {
    void preInit();

    void preOnCreateBeforeSuper(Bundle s);

    void preOnCreate(Bundle s);
}
