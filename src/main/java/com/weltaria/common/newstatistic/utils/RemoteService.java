package com.weltaria.common.newstatistic.utils;

import com.tallara.common.statistic.ServiceUnavailableException;

import java.io.IOException;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;

/**
 * The transport the host hands in: posts params to endpointUrl and returns the answer; throws
 * when the data was not accepted, so the caller keeps it for a retry.
 */
public interface RemoteService {
    String performRequest(String endpointUrl, String params, boolean debug, SSLSocketFactory sslSocketFactory)
            throws ServiceUnavailableException, IOException, JSONException;
}
