/*
 * Analytics contract obtained through DBTClient: init with a Context, then events as either a Map
 * or a Bundle, and user properties as string pairs.
 */
package com.weltaria.common.managers;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;

/**
 * Firebase Analytics: events and user properties.
 */
public interface FirebaseManager {
    void init(Context ctx);

    void onEventMap(String eventId, Map<String, Object> param);

    void onEventBundle(String eventId, Bundle bundle);

    void setUserProperty(String property, String value);
}
