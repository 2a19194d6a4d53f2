package co.lorbemex.android.service.call.push

import co.lorbemex.android.data.constant.CallStatus

/**
 * A push about the call [callId].
 */
sealed class CallPushEvent(val callId: Int)

class ConnectCall(callId: Int) : CallPushEvent(callId)

class ParticipantLeft(callId: Int, val participantId: Int, val message: String?) : CallPushEvent(callId)

class CallTransferred(callId: Int, val message: String?) : CallPushEvent(callId)

class BargedCall(callId: Int, val message: String?) : CallPushEvent(callId)

class CallStatusChanged(callId: Int, val status: CallStatus) : CallPushEvent(callId)
