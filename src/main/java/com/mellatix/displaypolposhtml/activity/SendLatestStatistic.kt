/*
 * Sends only the first statistic row to the socket on the main thread.
 */
package com.mellatix.displaypolposhtml.activity

import com.mellatix.displaypolposhtml.database.entity.StatisticEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun MainActivityKiosk.sendLatestStatistic(rows: List<StatisticEntity>) {
    // An empty list returns without sending anything.
    val latest = rows.firstOrNull() ?: return
    withContext(Dispatchers.Main) {
        sendStatisticToSocket(latest)
    }
}
