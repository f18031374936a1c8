/*
 * Declares a callback that reports whether an unzip finished or failed.
 */
package com.mitanix.common

interface FileOperationCallback {
    fun operated(unZipPath:String)//解压成功
    fun failed()//解压失败
}
