package com.telrelor

import android.widget.FrameLayout
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.modules.core.DeviceEventManagerModule
import com.facebook.react.uimanager.SimpleViewManager
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.annotations.ReactProp
import com.google.gson.Gson
import com.jaltevia.pinwheel_android.PinwheelEventListener
import com.jaltevia.pinwheel_android.PinwheelViewGroupManager
import com.jaltevia.pinwheel_android.model.PinwheelEventPayload
import com.jaltevia.pinwheel_android.model.PinwheelEventType

/**
 * The web-flow library's React Native package: the events module and the flow's view.
 */
class TelreLorEventsPackage : ReactPackage {
    override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
        listOf(TelreLorEventsModule(reactContext))

    override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> =
        listOf(PinwheelViewManager())
}

/**
 * While JavaScript listens (setListener until removeListener), each flow event is emitted to it as
 * "PinwheelEvent" with its name and payload.
 */
class TelreLorEventsModule(context: ReactApplicationContext) : NativePinwheelEventsSpec(context) {
    @ReactMethod
    override fun setListener() {
        listener = object : PinwheelEventListener {
            override fun onEvent(eventName: PinwheelEventType, payload: PinwheelEventPayload?) {
                val data = JavaOnlyMap()
                data.putString("name", eventName.name.lowercase())
                if (payload != null) {
                    @Suppress("UNCHECKED_CAST")
                    data.putMap("payload", JavaOnlyMap.from(gson.fromJson(gson.toJson(payload), Map::class.java) as Map<String, *>))
                }
                reactApplicationContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java).emit("PinwheelEvent", data)
            }
        }
    }

    @ReactMethod
    override fun removeListener() {
        listener = null
    }

    @ReactMethod
    override fun addListener(eventName: String) {}

    @ReactMethod
    override fun removeListeners(count: Double) {}

    companion object {
        private val gson = Gson()

        @Volatile
        internal var listener: PinwheelEventListener? = null
    }
}

/** The flow's view for JavaScript: it opens once its linkToken prop is set. */
class PinwheelViewManager : SimpleViewManager<FrameLayout>() {
    override fun getName() = "PinwheelView"

    override fun createViewInstance(reactContext: ThemedReactContext) = FrameLayout(reactContext)

    @ReactProp(name = "linkToken")
    fun setLinkToken(view: FrameLayout, linkToken: String?) {
        view.tag = linkToken
    }

    override fun onAfterUpdateTransaction(view: FrameLayout) {
        val linkToken = view.tag as? String ?: return
        if (view.childCount > 0) return
        view.addView(PinwheelViewGroupManager.init(view.context, linkToken, object : PinwheelEventListener {
            override fun onEvent(eventName: PinwheelEventType, payload: PinwheelEventPayload?) {
                TelreLorEventsModule.listener?.onEvent(eventName, payload)
            }
        }))
    }
}
