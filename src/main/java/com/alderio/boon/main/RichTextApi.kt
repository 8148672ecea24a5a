/*
 * Pairs each legal document's title with its request type key.
 */
package com.alderio.boon.main

enum class RichTextApi(val title: String, val type: String) {
    AGREEMENT_YHXY("用户协议", "yhxy_zkx"),
    AGREEMENT_YSZC("隐私协议", "yszc_zkx"),
    AGREEMENT_MZSM("免责声明", "mzsm_zkx"),
}
