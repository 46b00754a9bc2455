/*
 * Stand-in for the EasyHttp library (com.hjq.http), written from this project's callers only:
 * a hook (set in EasyConfig) that adds global headers, such as the login token, to every request.
 */
package com.hjq.http.config;

import java.util.Map;

public interface IRequestInterceptor {

    void interceptHeaders(IRequestApi api, Map<String, String> headers);
}
