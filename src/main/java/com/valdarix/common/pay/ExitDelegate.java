package com.valdarix.common.pay;

/**
 * The game's exit UI, asked for by VALDARIXConfigure.exit when the pay channel has no exit of its
 * own.
 */
public interface ExitDelegate {
    void showExit();
}
