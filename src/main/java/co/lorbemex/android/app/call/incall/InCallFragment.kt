package co.lorbemex.android.app.call.incall

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import co.lorbemex.android.R
import co.lorbemex.android.api.lib.ApiCallback
import co.lorbemex.android.api.lib.ApiResponse
import co.lorbemex.android.api.lib.HttpRequest
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.common.util.RecordingPermissionUtils
import co.lorbemex.android.data.constant.CallStatus
import co.lorbemex.android.data.model.Call
import co.lorbemex.android.service.UjetBinder
import co.lorbemex.android.service.UjetCallService

/**
 * The in-call screen: the call's state and agent, mute, speaker and end. It binds the call
 * service; a menu chosen while no service is bound waits in pendingMenuId.
 */
internal class InCallFragment : BaseFragment() {
    var callService: UjetCallService? = null
    var pendingMenuId: Int? = null
    private var menuChanged = false
    private var serviceBound = false
    private val handler = Handler(Looper.getMainLooper())
    private val refresh = object : Runnable {
        override fun run() {
            fetchCall()
            handler.postDelayed(this, REFRESH_INTERVAL_MILLIS)
        }
    }

    private val serviceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            val service = (binder as? UjetBinder)?.service as? UjetCallService ?: return
            callService = service
            val menuId = pendingMenuId
            if (menuChanged && menuId != null) {
                pendingMenuId = null
                service.callManager?.createCall(menuId, null, RecordingPermissionUtils.getRecordingPermissionStatus(service))
            }
            updateView()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            callService = null
        }
    }

    fun setMenuChanged(changed: Boolean) {
        menuChanged = changed
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ujet_fragment_in_call, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An error from the activity's intent is shown instead of the call's state.
        view.findViewById<TextView>(R.id.error_message).apply {
            text = arguments?.getString("error_message")
            visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
        view.findViewById<Button>(R.id.mute_button).setOnClickListener {
            callService?.let { it.audioState.isMuted = !it.audioState.isMuted; it.updateMute() }
            updateView()
        }
        view.findViewById<Button>(R.id.speaker_button).setOnClickListener {
            callService?.let { it.audioState.isSpeakerOn = !it.audioState.isSpeakerOn; it.updateSpeaker() }
            updateView()
        }
        view.findViewById<Button>(R.id.end_call_button).setOnClickListener {
            callService?.endCommunication()
            activity?.finish()
        }
    }

    override fun onStart() {
        super.onStart()
        val context = context ?: return
        serviceBound = context.bindService(Intent(context, UjetCallService::class.java), serviceConnection, Context.BIND_AUTO_CREATE)
        handler.post(refresh)
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(refresh)
        if (serviceBound) {
            context?.unbindService(serviceConnection)
            serviceBound = false
        }
    }

    /**
     * The call's state and agent change on the server; the fetched call replaces the service's.
     */
    private fun fetchCall() {
        val service = callService ?: return
        val callManager = service.callManager ?: return
        val callId = callManager.currentCall?.id ?: return
        service.apiManager.getCall(callId, object : ApiCallback<Call> {
            override fun onResponse(request: HttpRequest, response: ApiResponse<Call>) {
                response.body?.let {
                    callManager.currentCall = it
                    updateView()
                }
            }

            override fun onFailure(request: HttpRequest, throwable: Throwable) {}
        })
    }

    private fun updateView() {
        val view = view ?: return
        val service = callService
        val call = service?.callManager?.currentCall
        view.findViewById<TextView>(R.id.call_status).setText(
            when (call?.status) {
                CallStatus.Connected, CallStatus.VaConnected -> R.string.ujet_incall_connected
                CallStatus.Finished, CallStatus.Failed, CallStatus.Canceled -> R.string.ujet_incall_ended
                else -> R.string.ujet_incall_connecting
            }
        )
        view.findViewById<TextView>(R.id.agent_name).text = call?.agent?.displayName
        view.findViewById<Button>(R.id.mute_button).isSelected = service?.audioState?.isMuted == true
        view.findViewById<Button>(R.id.speaker_button).isSelected = service?.audioState?.isSpeakerOn == true
    }

    companion object {
        private const val REFRESH_INTERVAL_MILLIS = 3000L
    }
}
