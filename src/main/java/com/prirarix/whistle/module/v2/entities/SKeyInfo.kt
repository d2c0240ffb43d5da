/*
 * Holds an skey with its expiry text and a timestamp.
 */
package com.prirarix.whistle.module.v2.entities

data class SKeyInfo(
    val sKey: String?,
    var timestamp: Long,
    val expire: String?
)
