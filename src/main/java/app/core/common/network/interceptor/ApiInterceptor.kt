package app.core.common.network.interceptor

import app.network.headers.HeaderInterceptor

/**
 * The OkHttp interceptor that adds the session and device headers to every API request.
 */
typealias ApiInterceptor = HeaderInterceptor
