/*
 * Defines two OkHttp interceptors that rewrite outgoing requests before they are sent.
 * headerInterceptor trims a trailing slash from the URL and adds app, access-token and language
 * headers, read from UserManager and AppGlobalManager on each call. signInterceptor builds an MD5
 * signature over the request path, method, sorted JSON body keys, app credentials and a timestamp,
 * and attaches it as X-Authentification. Each interceptor builds a new Request and hands it to
 * chain.proceed.
 */
package com.mitanix.common.net

import com.mitanix.common.utils.AppGlobalManager
import com.mitanix.common.utils.UserManager
import com.welbelix.baselib.utils.LogTools
import com.welbelix.baselib.utils.Md5
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Request
import okio.Buffer
import org.json.JSONObject
import java.nio.charset.Charset

class RetrofitUtil {
    companion object {
        const val TAG = "RetrofitUtil"
        //header interceptor
        val headerInterceptor =
            Interceptor { chain ->
                val originalRequest = chain.request()
                LogTools.debug("RetrofitManager", "originalRequest:${originalRequest.url()}")
                // For a GET with a query, only the part before "?" loses a trailing slash, so
                // /api/list/?a=1 becomes /api/list?a=1. Any other URL just loses its final slash.
                var changeUrl = originalRequest.url().toString()
                if (originalRequest.method() == "GET" && changeUrl.contains("?")) {
                    val urls = changeUrl.split("?")
                    var urlGET = urls[0]
                    if (urlGET.endsWith("/")) urlGET = urlGET.substring(0, urlGET.length - 1)
                    changeUrl = """$urlGET?${urls[1]}"""
                } else if (changeUrl.endsWith("/")) changeUrl =
                    changeUrl.substring(0, changeUrl.length - 1)
                LogTools.debug("RetrofitManager", "changeUrl:${changeUrl}")
                //拦截请求，重新构造添加头部信息
                val request: Request = originalRequest.newBuilder().url(changeUrl)
                    .addHeader("X-App", "eProSmart")
                    .addHeader("X-AccessToken", UserManager.instance.accessToken)
                    .addHeader("X-Lang", AppGlobalManager.instance.languageCode2)
                    .method(originalRequest.method(), originalRequest.body()).build()
                // The forwarded request keeps the original method and body. The token and language
                // are read again for every request.
                chain.proceed(request)
            }

        val signInterceptor =
            Interceptor { chain ->
                val originalRequest = chain.request()
                LogTools.debug(TAG, "SignData url:${originalRequest.url()}")
                LogTools.debug(TAG, "SignData method:${originalRequest.method()}")
                LogTools.debug(TAG, "SignData body:${originalRequest.body()?.toString()}")
                // The path is the full URL with the base URL cut out, after any ":80" suffix is
                // removed from the base URL, so any query string stays in the path.
                val path = originalRequest.url().toString().replace(
                    AppGlobalManager.instance.getBaseUrl()
                        .removeSuffix(":80"), ""
                )
                LogTools.debug(TAG, "SignData domain:${AppGlobalManager.instance.getBaseUrl()}")
                val method = originalRequest.method()
                var params = ""
                val isMultipartFormData = originalRequest.body() is MultipartBody
                val body = originalRequest.body()
                // Multipart requests and requests without a body sign no parameters. Any other
                // body is read into a Buffer and must parse as a JSON object. Only its key names
                // are signed, never the values.
                if (!isMultipartFormData && body != null) {
                    val buffer = Buffer()
                    body.writeTo(buffer)
                    val charset = Charset.forName("UTF-8")
                    val contentType = body.contentType()
                    val bodyString = buffer.readString(contentType?.charset(charset) ?: charset)
                    LogTools.debug(TAG, "SignData bodyStr:${bodyString}")
                    val bodyObj = JSONObject(bodyString)
                    val names: MutableList<String> = mutableListOf()
                    for (name in bodyObj.keys()) {
                        names.add(name)
                    }
                    val keyList = names.toTypedArray()
                    keyList.sort()
                    LogTools.debug(TAG, "SignData keys:${keyList.contentToString()}")
                    // The sorted keys are joined with ":". For example, keys b and a give "[a, b]"
                    // and then "a:b", so paramsToken becomes ":a:b".
                    params = keyList.contentToString()
                    params = params.replace("[", "")
                    params = params.replace("]", "")
                    params = params.replace(" ", "")
                    params = params.replace(",", ":")
                }
                val paramsToken = if (params.isNotEmpty()) ":${params}" else ""
                //当前时间加30秒
                val timestamp = (System.currentTimeMillis() + 30000).toString()
                //生成signData的算法
                val signData = """$path:$method$paramsToken:${AppGlobalManager.instance.appID}:${AppGlobalManager.instance.appSecret}:$timestamp"""
                // The signed string is path:method[:keys]:appID:appSecret:timestamp. The timestamp
                // is the current epoch milliseconds plus 30 seconds.
                val originalDigest = Md5.digest32(signData)
                // In this raw string a $ that is not followed by a name or brace is literal, so
                // the header value is "0$", then the digest, then "$", then the timestamp.
                val authentication = """0$${originalDigest}$$timestamp"""
                LogTools.debug(TAG, "SignData target:${authentication}")
                val request = originalRequest.newBuilder().addHeader("X-Authentification", authentication).build()
                chain.proceed(request)
            }
    }


}
