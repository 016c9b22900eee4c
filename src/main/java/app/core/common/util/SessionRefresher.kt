package app.core.common.util

import app.api.APIManager

/**
 * Refreshes the signed-in driver's information (fetchInfos).
 */
typealias SessionRefresher = APIManager
