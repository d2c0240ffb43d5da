/*
 * Holds CAS ticket data and a password, stamped at creation time by default.
 */
package com.prirarix.whistle.module.v2.entities

import com.prirarix.whistle.common.entity.TGTBean

data class CasInfo(
    val tgtInfo: List<TGTBean>,
    val pword: String?,
    var timestamp: Long = System.currentTimeMillis()
)
