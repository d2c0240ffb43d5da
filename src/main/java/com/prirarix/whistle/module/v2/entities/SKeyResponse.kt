/*
 * Server skey response; toSKeyInfo stamps it with the current time when converted.
 */
package com.prirarix.whistle.module.v2.entities

data class SKeyResponse(
    val skey: String?,
    val expires_skey: String?
) {
    fun toSKeyInfo(): SKeyInfo {
        return SKeyInfo(skey, System.currentTimeMillis(), expires_skey)
    }
}
