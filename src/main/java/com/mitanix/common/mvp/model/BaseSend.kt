/*
 * Turns a request object into a synchronous Retrofit call by reflection. Subclasses are nested
 * inside an outer class that also declares an `ApiService` interface. The chainable setters adjust
 * `callControl` and the routing flags. `apply()` then builds the service, picks the interface
 * method at `methodIndex`, fills its arguments from this object's fields through the Retrofit
 * parameter annotations, and runs the call. The bookkeeping fields are JVM-transient, so they stay
 * out of the object's serialized form.
 */
package com.mitanix.common.mvp.model

import com.mitanix.common.net.RetrofitUtil
import com.mitanix.common.utils.AppGlobalManager
import com.welbelix.baselib.bean.Action
import com.welbelix.baselib.bean.BaseBean
import com.welbelix.baselib.bean.CallControl
import com.welbelix.baselib.net.RetrofitManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.ReflectionTools
import java.lang.reflect.Method
import java.util.Arrays
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.Path
import retrofit2.http.Query

open class BaseSend : Action {
    @Transient
    var hasNext = false
    @Transient
    var reTryCount = 0
    @Transient
    var isNeedAuth = true
    @Transient
    var actionCategory = ""
    @Transient
    override var callControl = CallControl(this.javaClass.name)
    @Transient
    override var actionId = System.currentTimeMillis()
    @Transient
    override var isMainThread = true

    fun isShowLoading(isShowLoading: Boolean): BaseSend {
        callControl.isShowLoading = isShowLoading
        return this
    }

    fun isSuccessDismissLoading(isSuccessDismissLoading: Boolean): BaseSend {
        callControl.isSuccessDismissLoading = isSuccessDismissLoading
        return this
    }

    fun isErrorDismissLoading(isErrorDismissLoading: Boolean): BaseSend {
        callControl.isErrorDismissLoading = isErrorDismissLoading
        return this
    }

    fun delayMills(delayMills: Long): BaseSend {
        callControl.delayMills = delayMills
        return this
    }

    fun actionType(actionType: String): BaseSend {
        callControl.actionType = actionType
        return this
    }

    fun isShowErrorToast(isShowErrorToast: Boolean): BaseSend {
        callControl.isShowErrorToast = isShowErrorToast
        return this
    }

    fun actionCategory(actionCategory: String): BaseSend {
        this.actionCategory = actionCategory
        return this
    }

    fun isNeedLogin(isNeedLogin: Boolean): BaseSend {
        this.isNeedAuth = isNeedLogin
        return this
    }

    fun isNeedCallback(isNeedCallback: Boolean): BaseSend {
        callControl.needCallback = isNeedCallback
        return this
    }

    /**
     * Turns off all three loading flags at once.
     */
    fun cancelLoading(): BaseSend {
        callControl.isShowLoading = false
        callControl.isSuccessDismissLoading = false
        callControl.isErrorDismissLoading = false
        return this
    }

    fun hasNext(hasNext: Boolean): BaseSend {
        this.hasNext = hasNext
        return this
    }

    /**
     * Empty hook that subclasses may override.
     */
    open fun preResult(preResult: BaseBean<*>?) {

    }

    /**
     * Blocks the calling thread, because `call` uses the synchronous `execute`.
     */
    open fun apply(): BaseBean<*>? {
        return reflectInvoke<BaseBean<*>>()
    }

    /**
     * A non-2xx response yields null rather than its error body, and a network failure throws out
     * of `execute`.
     */
    protected fun <T> call(call: Call<T>): T? {
        val response = call.execute()
        return if (response.isSuccessful) {
            response.body()
        } else null
    }

    // Simple class name without the "Bean" suffix, first letter lowercased
    private fun getDefaultMethodName(): String {
        // For com.mitanix.common.mvp.model.CommonBean$Send this gives "CommonBean", drops "Bean" to
        // "Common", then lowercases it to "common".
        return javaClass.name.split(".").let {
            // Keeps only the outer class name and removes every "Bean" in it, not just a trailing
            // one.
            it[it.size - 1].split("$")[0].replace("Bean", "")
        }.run {
            substring(0, 1).toLowerCase() + this.substring(1, this.length)
        }
    }

    private fun getMethodName(): String {
        val apiServiceClassMethod = getApiServiceClassMethod()
        // The method comes from the `ApiService` entry at `methodIndex`.
        return apiServiceClassMethod?.name ?: getDefaultMethodName()
    }

    private fun getParameterTypes(): Array<Class<*>> {
        val apiServiceClassMethod = getApiServiceClassMethod()
        return if (apiServiceClassMethod != null) {
            apiServiceClassMethod.parameterTypes
        } else arrayOf<Class<*>>(javaClass)
    }

    /**
     * Indexes `Class.getMethods()`, whose order the JVM does not fix, so any index other than 0
     * depends on the runtime's ordering.
     */
    protected open val methodIndex = 0

    // Builds the call arguments from this object's fields, matched by the Retrofit parameter annotations
    protected open fun getParameters(methodIndex: Int): Array<Any?>? {
        LogTools.debug(TAG, "parameterAnnotations: " + Arrays.toString(getApiServiceClassMethod()?.parameterAnnotations))
        LogTools.debug(TAG, "declaredFields: " + Arrays.toString(javaClass.declaredFields))
        LogTools.debug(TAG, "getParameterTypes: " + Arrays.toString(getParameterTypes()))
        val arrayList: ArrayList<Any?> = ArrayList()
        run {
            val parameterAnnotations: Array<Array<Annotation>>? = getApiServiceClassMethod()?.parameterAnnotations
            if (parameterAnnotations != null) {
                val length = parameterAnnotations.size
                var i = 0
                while (i < length) {
                    val annotations: Array<Annotation> = parameterAnnotations[i]
                    // A parameter with no annotations adds no argument, so the list can be shorter
                    // than the parameter count.
                    if (annotations.isNotEmpty()) {
                        val annotation: Annotation = annotations[0]
                        val name: String
                        when (annotation) {
                            is Body -> {
                                name = "body"
                                arrayList.add(this)
                            }
                            is Query -> {
                                name = annotation.value
                                // Reads the field named by the annotation, so `@Query("page")`
                                // takes the value of field `page`.
                                arrayList.add(ReflectionTools.getFieldValue(this, annotation.value))
                            }
                            is Field -> {
                                name = annotation.value
                                arrayList.add(ReflectionTools.getFieldValue(this, annotation.value))
                            }
                            is Path -> {
                                name = annotation.value
                                arrayList.add(ReflectionTools.getFieldValue(this, annotation.value))
                            }
                            else -> {
                                name = "body"
                            }
                        }

                        LogTools.debug(TAG, "annotations filed:" + annotation + " name:" + name)
                    }
                    i++
                }
            }
        }
        LogTools.debug(TAG, "arrayList:" + Arrays.toString(arrayList.toTypedArray()))
        val declaredFields = ReflectionTools.getDeclaredFields(this)
        val size = declaredFields.size

        // This loop only logs the fields and does not change the result.
        for (i in 0 until size) {
            val field = declaredFields[i]
            LogTools.debug(TAG, "filed name:" + field.name)
            LogTools.debug(TAG, "filed value:" + ReflectionTools.getFieldValue(this, field.name))
        }

        return arrayList.toTypedArray()
    }

    private fun getApiServiceClass(): Class<*> {
        // For `CommonBean$Send` this loads `CommonBean$ApiService`.
        return Class.forName(this.javaClass.name.split("$")[0] + "$" + "ApiService")
    }

    private fun getApiServiceClassMethod(): Method? {
        val methods = getApiServiceClass().methods
        // An empty interface throws `NullPointerException`, and an index outside `0 until size`
        // throws `IllegalArgumentException`.
        if (methods.isEmpty()) {
            throw NullPointerException("Please declare a fun in ApiService")
        } else if (methods.isEmpty() || methodIndex < 0 || methodIndex >= methods.size) {
            throw IllegalArgumentException("Method index is error")
        }
        return methods[methodIndex]
    }

    /**
     * Evaluated on every access. A `callControl.actionType` containing "GetDomain" selects a
     * different base URL, and the header and sign interceptors are passed in that order.
     */
    protected val apiService: Any?
        get() = RetrofitManager.getRetrofit(AppGlobalManager.getInstance().getBaseUrl(callControl.actionType.contains("GetDomain")),
                arrayListOf<Interceptor>(RetrofitUtil.headerInterceptor, RetrofitUtil.signInterceptor))!!.create(getApiServiceClass())

    private fun <T> reflectInvoke(): T? {
        // Looks up the proxy method by name and parameter types and calls it with the built
        // arguments. A null result throws before the cast.
        val retrofitCall = ReflectionTools.invokeMethod(apiService, getMethodName(),
                getParameterTypes(), getParameters(methodIndex))
                ?: throw NullPointerException("null cannot be cast to non-null type retrofit2.Call<T>")
        return call(retrofitCall as Call<T>)
    }

    companion object {
        const val TAG = "BaseSend_"
    }
}
