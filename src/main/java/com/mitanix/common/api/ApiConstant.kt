/*
 * Holds a compile-time base URL constant for the API layer.
 */
package com.mitanix.common.api

class ApiConstant {

    companion object{
        const val BASE_URL_PRODUCT=""
    }

}
