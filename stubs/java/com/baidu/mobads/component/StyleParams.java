/*
 * Stand-in for the Baidu mobile ads SDK (com.baidu.mobads, com.baidu.mobad.feeds), which can't be
 * had here: only the members the adapters call, showing the plain placeholder ad of
 * adstandin.Placeholder.
 */
package com.baidu.mobads.component;

public class StyleParams {

    public static class Builder {
        public StyleParams build() {
            return new StyleParams();
        }
    }
}
