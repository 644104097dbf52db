/*
 * Adds the given interrupt seconds to the statistics row identified by defaultStatRowId.
 */
package com.mellatix.displaypolposhtml.activity

import com.mellatix.displaypolposhtml.database.repository.StatisticRepository

internal suspend fun MainActivityKiosk.recordInterruptTime(interruptSec: Long) {
    val repo = StatisticRepository.getInstance(applicationContext)
    repo.addInterruptTime(defaultStatRowId, interruptSec)
}
