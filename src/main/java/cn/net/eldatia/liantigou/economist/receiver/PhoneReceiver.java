/*
 * Turns any broadcast it receives into call-state tracking. onReceive registers the listener with
 * the system TelephonyManager. Each call-state change is then reduced to an in-call flag and
 * passed to the PausePhoneListener. The context from the last broadcast is kept so stopListening
 * can unregister the same listener. setPausePhoneListener must be called before a call-state
 * change arrives, because the callback uses phoneListener without a null check.
 */
package cn.net.eldatia.liantigou.economist.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * 电话状态广播
 *
 */
public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Null until the first broadcast, which is why stopListening does nothing before one arrives.
     */
    Context context;
    PausePhoneListener phoneListener;

    public void setPausePhoneListener(PausePhoneListener phoneListener) {
        this.phoneListener = phoneListener;
    }

    /**
     * The intent's action must be non-null, since equals is called on it.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;
        // Both branches register the same listener for call-state events, so the outgoing-call
        // action and any other action lead to the same result.
        if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        } else {
            TelephonyManager phoneManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            phoneManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE);
        }
    }

    /**
     * Ends the call-state listening that onReceive started; the page calls it when it
     * unregisters this receiver.
     */
    public void stopListening() {
        if (context != null) {
            ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                    .listen(listener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * One listener object per receiver. It is registered in onReceive and unregistered with
     * LISTEN_NONE in stopListening.
     */
    PhoneStateListener listener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // Idle is reported as false; ringing and off-hook (a call answered or dialled out)
            // as true.
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:// 电话空闲
                    phoneListener.isCallState(false);
                    break;
                case TelephonyManager.CALL_STATE_RINGING:  //鸣铃
                    // Logs only when the phone is ringing; the flag sent is the same as for
                    // off-hook.
                    Log.e("TAG", "onCallStateChanged: 电话11111");
                    phoneListener.isCallState(true);
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    //接听或拨出
                    phoneListener.isCallState(true);
                    break;

            }
        }
    };

    /**
     * Receives true while a call rings or is active, and false once the phone returns to idle.
     */
    public interface PausePhoneListener {
        void isCallState(boolean inCall);
    }
}
