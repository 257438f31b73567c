package com.weltaria.common.act.v2.itf;

/**
 * The game template as ActManager hands it to other parts (registerGameAct).
 */
public interface GamePublicInterface {
}
