/*
 * Binds the hosting activity to SocketConnService and relays the service's local broadcasts to it.
 * initData must run before onStart, because onStart dereferences the intent, filter and receiver
 * it creates. initData also takes the activity as the callback when it implements
 * SocketServiceCallback. Between onStart and onStop, the receiver is registered and the service is
 * bound. iSocketService is set once the binding connects and is cleared on disconnect.
 * MessageBackReceiver turns each broadcast into a callback and passes the current iSocketService
 * along, which may still be null if a broadcast comes before the connection.
 */
package com.welbelix.baselib.fragment

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.welbelix.baselib.ISocketService
import com.welbelix.baselib.R
import com.welbelix.baselib.interface_.SocketServiceCallback
import com.welbelix.baselib.service.SocketConnService

class SocketConnFragment : BaseSimpleFragment() {
    companion object{
        fun newInstance(host: String, port: Int): SocketConnFragment {

            val args = Bundle()
            args.putString("host", host)
            args.putInt("port", port)
            val fragment = SocketConnFragment()
            fragment.arguments = args
            return fragment
        }

        const val TAG = "SocketConnFragment"
    }

    private var mReceiver: MessageBackReceiver ?= null
    var iSocketService: ISocketService ?= null
    /**
     * The binder is wrapped with the AIDL stub's asInterface, so callers get an ISocketService
     * rather than a raw IBinder.
     */
    private val conn: ServiceConnection = object : ServiceConnection {
        override fun onServiceDisconnected(name: ComponentName) {
            iSocketService = null
        }
        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            iSocketService = ISocketService.Stub.asInterface(service)
        }
    }
    private var mServiceIntent: Intent? = null
    private var mIntentFilter: IntentFilter? = null
    private var mLocalBroadcastManager: LocalBroadcastManager ?= null

    override fun initData() {
        if (requireActivity() is SocketServiceCallback) {
            socketServiceCallback = requireActivity() as SocketServiceCallback
        }
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(requireActivity())
        mReceiver = MessageBackReceiver()
        mServiceIntent = Intent(requireActivity(), SocketConnService::class.java)
        // A missing host is sent as an empty string. A missing port reads as 0, the default of
        // Bundle.getInt.
        mServiceIntent = mServiceIntent?.putExtra("host", requireArguments().getString("host") ?: "")?.putExtra("port", requireArguments().getInt("port"))
        mIntentFilter = IntentFilter()
        mIntentFilter?.addAction(SocketConnService.ACTION_HEART_BEAT)
        mIntentFilter?.addAction(SocketConnService.ACTION_MESSAGE)
        mIntentFilter?.addAction(SocketConnService.ACTION_CONNECT_SUCCESS)
        mIntentFilter?.addAction(SocketConnService.ACTION_CONNECT_FAILED)
    }

    override fun onStart() {
        super.onStart()
        // Registration and binding here are undone in onStop, so both stay active only while the
        // fragment is started. BIND_AUTO_CREATE creates the service if it is not already running.
        mLocalBroadcastManager!!.registerReceiver(mReceiver!!, mIntentFilter!!)
        requireActivity().bindService(mServiceIntent!!, conn, Context.BIND_AUTO_CREATE)
    }

    override fun onStop() {
        super.onStop()
        requireActivity().unbindService(conn)
        mLocalBroadcastManager!!.unregisterReceiver(mReceiver!!)
    }

    override fun layoutContentId(): Int {
        return R.layout.fragment_empty
    }

    override fun initListener() {
    }

    inner class MessageBackReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // A missing extra becomes an empty string. Any action other than the three named
            // branches, which with this filter means ACTION_MESSAGE, is delivered as a message.
            when(intent.action) {
                SocketConnService.ACTION_HEART_BEAT -> socketServiceCallback?.onHeartBreak(if (intent.getStringExtra("heartbeat") == null) "" else intent.getStringExtra("heartbeat").toString())
                SocketConnService.ACTION_CONNECT_SUCCESS -> socketServiceCallback?.onSocketConnectSuccess(iSocketService)
                SocketConnService.ACTION_CONNECT_FAILED -> socketServiceCallback?.onSocketConnectFailed(iSocketService)
                else -> socketServiceCallback?.onReceiveMessage(if (intent.getStringExtra("message") == null) "" else intent.getStringExtra("message").toString(), iSocketService)
            }
        }
    }

    /**
     * Stays null when the activity does not implement SocketServiceCallback, and then every
     * broadcast is dropped unless a caller sets it from outside.
     */
    var socketServiceCallback: SocketServiceCallback ?= null
}
