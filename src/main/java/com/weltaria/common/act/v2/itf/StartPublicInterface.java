package com.weltaria.common.act.v2.itf;

/**
 * The start template as ActManager hands it to other parts (registerStartAct).
 */
public interface StartPublicInterface {
}
