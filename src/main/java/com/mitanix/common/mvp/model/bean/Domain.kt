/*
 * Describes a serializable server domain with its addresses, protocols and priority.
 */
package com.mitanix.common.mvp.model.bean

import java.io.Serializable

/**
 * Description  域名模型
 *
 */
data class Domain(val svr_domain: String,
                  val svr_ipv4: String,
                  val svr_ipv6: String,
                  val protocols: String,
                  val priority: Int,
                  var regionCode: String?) : Comparable<Domain> ,Serializable{
    /**
     * Sorts by ascending priority, e.g. priority 1 against 3 gives -2.
     */
    override fun compareTo(other: Domain): Int = priority - other.priority
}
