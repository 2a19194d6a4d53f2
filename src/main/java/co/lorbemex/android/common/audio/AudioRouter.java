/*
 * Routes call audio between the earpiece, the speakerphone and a Bluetooth headset through
 * AudioManager, and tells a Listener about route changes and headset connections. The constructor
 * asks for the headset profile proxy, which arrives later in onServiceConnected. It also registers
 * a receiver whose SCO and headset connection broadcasts update scoAudioState and trigger
 * fallbacks. Each route method records the route it leaves in previousRoute, so when Bluetooth
 * drops the router returns to the speakerphone if that came before Bluetooth, and to the phone
 * otherwise. release tears this down and turns later route calls into no-ops.
 */
package co.lorbemex.android.common.audio;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import co.lorbemex.android.commons.util.MainLooper;
import co.lorbemex.android.libs.logger.Logger;

/**
 * This class handles multiple way of audio routing. If the Bluetooth is not available, simply
 * use {@link #routeToPhone()} and {@link #routeToSpeakerphone()} as usual way.
 * <p/>
 * If the Bluetooth headset adopted to this device, you need to call {@link #release()} method in
 * order to unregister that's you have to instantiate again this class if you want to use
 * Bluetooth.
 * <p/>
 * Example:
 * call {@link #routeToBluetooth()}, the first time it's successful if there's a headset.
 * else, if the headset is disconnected from the device, call{@link #release()} and new instance
 */
public class AudioRouter implements BluetoothProfile.ServiceListener {

    public enum RouteTarget {
        Phone, Speakerphone, Bluetooth
    }

    public interface Listener {
        void onRouteChanged(RouteTarget to);
        void onBluetoothConnected();
        void onBluetoothDisconnected();
    }

    /**
     * Application context, used both to register and to unregister the receiver, so both calls go
     * to the same object.
     */
    public final Context context;

    /**
     * Null after release, and each route method returns early while it is null.
     */
    public AudioManager audioManager;
    /**
     * Set asynchronously by onServiceConnected and cleared by onServiceDisconnected;
     * routeToBluetooth returns false while it is null.
     */
    public BluetoothHeadset bluetoothHeadset;

    public boolean receiverRegistered;
    /**
     * The route held before the last change to a different route; calling a route method for the
     * route already current leaves it untouched.
     */
    public RouteTarget previousRoute;
    public RouteTarget currentRoute;
    public Listener listener;
    /**
     * Last SCO state taken from broadcasts; it starts at 0, which equals
     * SCO_AUDIO_STATE_DISCONNECTED, so no SCO stop is attempted before the first broadcast.
     */
    public int scoAudioState;

    /**
     * The ACL connected and disconnected actions registered in the constructor also arrive here,
     * match no case and are ignored.
     */
    public final BroadcastReceiver scoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED:
                    onScoAudioStateUpdated(intent);
                    break;

                case BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED:
                    onHeadsetConnectionChanged(intent);
                    break;
            }
        }
    };

    public AudioRouter(Context context, Listener listener) {
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.currentRoute = RouteTarget.Phone;
        this.listener = listener;

        // When a manager exists but SCO is not available off call, Bluetooth setup is skipped
        // entirely: no proxy is requested, no receiver is registered, and routeToBluetooth keeps
        // returning false. A null manager does not stop the setup.
        if (this.audioManager != null && !this.audioManager.isBluetoothScoAvailableOffCall()) {
            return;
        }

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Logger.warning("Bluetooth is not available on this device");
        } else {
            // The proxy is delivered asynchronously to onServiceConnected, so right after
            // construction bluetoothHeadset is still null.
            bluetoothAdapter.getProfileProxy(this.context, this, BluetoothProfile.HEADSET);
            IntentFilter filter = new IntentFilter();
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            this.context.registerReceiver(this.scoReceiver, filter);
            // Recorded so that release unregisters only a receiver that was registered;
            // unregisterReceiver throws for a receiver it does not know.
            this.receiverRegistered = true;
        }
    }

    public void release() {
        // Cleared first, so route changes made during or after release notify nobody.
        this.listener = null;

        if (this.audioManager != null) {
            // SCO is stopped unless the last known state is disconnected; an error state also
            // leads to the stop.
            if (this.scoAudioState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
                this.audioManager.stopBluetoothSco();
                this.audioManager.setBluetoothScoOn(false);
            }
            // With the manager gone, each later route call returns immediately.
            this.audioManager = null;
        }

        if (this.receiverRegistered) {
            this.context.unregisterReceiver(this.scoReceiver);
            this.receiverRegistered = false;
        }

        if (this.bluetoothHeadset != null) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, this.bluetoothHeadset);
            }
        }
    }

    public boolean isHeadsetConnected() {
        // True only when a proxy exists and it reports at least one connected headset.
        return this.bluetoothHeadset != null && this.bluetoothHeadset.getConnectedDevices().size() > 0;
    }

    public boolean routeToBluetooth() {
        if (this.audioManager == null || this.bluetoothHeadset == null || !this.isHeadsetConnected()) {
            return false;
        }

        // SCO is started unless it is already connected or connecting, so repeated calls do not
        // restart it.
        switch(this.scoAudioState){
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                break;

            default:
                this.audioManager.startBluetoothSco();
        }

        this.audioManager.setSpeakerphoneOn(false);
        this.audioManager.setBluetoothScoOn(true);
        // Example: moving from Speakerphone to Bluetooth sets previousRoute to Speakerphone; a
        // second call while on Bluetooth keeps Speakerphone, so a later drop falls back to the
        // speakerphone.
        if (this.currentRoute != RouteTarget.Bluetooth) {
            this.previousRoute = this.currentRoute;
        }
        this.currentRoute = RouteTarget.Bluetooth;

        if (this.listener != null) {
            this.listener.onRouteChanged(RouteTarget.Bluetooth);
        }

        Logger.debugText("Routed an audio to the Bluetooth headset");
        return true;
    }

    public void routeToPhone() {
        if (this.audioManager == null) {
            return;
        }

        // This method is also the fallback when Bluetooth drops, so SCO is stopped here unless it
        // is already disconnected.
        if (this.scoAudioState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            this.audioManager.stopBluetoothSco();
        }
        this.audioManager.setBluetoothScoOn(false);
        this.audioManager.setSpeakerphoneOn(false);
        if (this.currentRoute != RouteTarget.Phone) {
            this.previousRoute = this.currentRoute;
        }
        this.currentRoute = RouteTarget.Phone;

        if (this.listener != null) {
            this.listener.onRouteChanged(RouteTarget.Phone);
        }

        Logger.debugText("Routed an audio to the phone speaker");
    }

    public void routeToSpeakerphone() {
        if (this.audioManager == null) {
            return;
        }

        // Same steps as routeToPhone except that the speakerphone is switched on.
        if (this.scoAudioState != AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
            this.audioManager.stopBluetoothSco();
        }
        this.audioManager.setBluetoothScoOn(false);
        this.audioManager.setSpeakerphoneOn(true);
        if (this.currentRoute != RouteTarget.Speakerphone) {
            this.previousRoute = this.currentRoute;
        }
        this.currentRoute = RouteTarget.Speakerphone;

        if (this.listener != null) {
            this.listener.onRouteChanged(RouteTarget.Speakerphone);
        }

        Logger.debugText("Routed an audio to the phone speaker as speakerphone mode");
    }

    // BluetoothProfile.ServiceListener implementation
    //

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        if (profile == BluetoothProfile.HEADSET) {
            this.bluetoothHeadset = (BluetoothHeadset) proxy;
            // The listener is told only when a headset is already connected at the moment the
            // proxy arrives.
            if (this.bluetoothHeadset.getConnectedDevices().size() > 0 && this.listener != null) {
                this.listener.onBluetoothConnected();
            }
            Logger.debugText("Bluetooth service is connected");
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        if (profile == BluetoothProfile.HEADSET) {
            Logger.debugText("Bluetooth service is disconnected");
            // The proxy is cleared before the fallback, so routeToBluetooth fails until the
            // service connects again.
            this.bluetoothHeadset = null;
            if (this.listener != null) {
                this.listener.onBluetoothDisconnected();
            }

            // Falls back only when Bluetooth was the active route, choosing the speakerphone if
            // that was the route before Bluetooth and the phone in every other case.
            if (this.currentRoute == RouteTarget.Bluetooth) {
                if (this.previousRoute == RouteTarget.Speakerphone) {
                    this.routeToSpeakerphone();
                } else {
                    this.routeToPhone();
                }
            }
        }
    }

    // Bluetooth receiver
    //

    public void onHeadsetConnectionChanged(Intent intent) {
        // Missing extras default to -1, which is logged below as "Invalid: -1".
        final int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
        final int prevState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        if (state == BluetoothHeadset.STATE_CONNECTED) {
            // Both reactions are posted with a 1000 ms delay and read listener and the routes only
            // when they run, so a release in between leaves no listener to notify and no manager
            // to route with.
            MainLooper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onBluetoothConnected();
                    }
                }
            }, 1000L);
        } else if (state == BluetoothHeadset.STATE_DISCONNECTED) {
            MainLooper.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fallback runs before the listener hears of the disconnect, so
                    // onRouteChanged reaches it first.
                    if (currentRoute == RouteTarget.Bluetooth) {
                        if (previousRoute == RouteTarget.Speakerphone) {
                            routeToSpeakerphone();
                        } else {
                            routeToPhone();
                        }
                    }

                    if (listener != null) {
                        listener.onBluetoothDisconnected();
                    }
                }
            }, 1000L);
        }
        // The two switches only build log text; they do not affect routing.
        String prevStateString;
        switch (prevState) {
            case BluetoothHeadset.STATE_CONNECTING:
                prevStateString = "Connecting";
                break;
            case BluetoothHeadset.STATE_CONNECTED:
                prevStateString = "Connected";
                break;
            case BluetoothHeadset.STATE_DISCONNECTED:
                prevStateString = "Disconnected";
                break;
            case BluetoothHeadset.STATE_DISCONNECTING:
                prevStateString = "Disconnecting";
                break;
            default:
                prevStateString = "Invalid: " + prevState;
                break;
        }
        String stateString;
        switch (state) {
            case BluetoothHeadset.STATE_CONNECTING:
                stateString = "Connecting";
                break;
            case BluetoothHeadset.STATE_CONNECTED:
                stateString = "Connected";
                break;
            case BluetoothHeadset.STATE_DISCONNECTED:
                stateString = "Disconnected";
                break;
            case BluetoothHeadset.STATE_DISCONNECTING:
                stateString = "Disconnecting";
                break;
            default:
                stateString = "Invalid: " + state;
                break;
        }
        Logger.debug("onBluetoothHeadsetConnectionChanged %s %s -> %s", device, prevStateString, stateString);
    }

    private void onScoAudioStateUpdated(Intent intent) {
        int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
        int prevState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1);
        // Stored before the fallback, so the route methods see the new state: on ERROR, which
        // differs from DISCONNECTED, they still call stopBluetoothSco, while on DISCONNECTED they
        // skip it.
        this.scoAudioState = state;
        if ((state == AudioManager.SCO_AUDIO_STATE_DISCONNECTED || state == AudioManager.SCO_AUDIO_STATE_ERROR)
                && this.currentRoute == RouteTarget.Bluetooth) {
            if (this.previousRoute == RouteTarget.Speakerphone) {
                this.routeToSpeakerphone();
            } else {
                this.routeToPhone();
            }
        }

        String prevStateString;
        switch (prevState) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                prevStateString = "Connecting";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                prevStateString = "Connected";
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                prevStateString = "Disconnected";
                break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                prevStateString = "Error";
                break;
            default:
                prevStateString = "Invalid: " + prevState;
                break;
        }

        String stateString;
        switch (state) {
            case AudioManager.SCO_AUDIO_STATE_CONNECTING:
                stateString = "Connecting";
                break;
            case AudioManager.SCO_AUDIO_STATE_CONNECTED:
                stateString = "Connected";
                break;
            case AudioManager.SCO_AUDIO_STATE_DISCONNECTED:
                stateString = "Disconnected";
                break;
            case AudioManager.SCO_AUDIO_STATE_ERROR:
                stateString = "Error";
                break;
            default:
                stateString = "Invalid: " + state;
                break;
        }
        Logger.debug("onScoAudioStateUpdated %s -> %s", prevStateString, stateString);
    }
}
