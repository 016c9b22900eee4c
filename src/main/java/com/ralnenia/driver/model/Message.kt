/*
 * ObjectBox entity for one stored message; sentBy holds SENT_BY_DRIVER, the default, or
 * SENT_BY_CUSTOMER.
 */
package com.ralnenia.driver.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
class Message
{

    @Id
    var id: Long = 0
    var content: String?=null
    var sentBy = SENT_BY_DRIVER

    companion object {
        const val SENT_BY_DRIVER = 0
        const val SENT_BY_CUSTOMER = 1
    }
}
