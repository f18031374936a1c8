/*
 * Refresh event whose tag string stays empty until it is set.
 */
package com.welbelix.baselib.listener

class RefreshEvent {
    var tag = ""
}
