package co.lorbemex.android.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri

object PhoneUtil {
    /**
     * A null number formats as the text "tel:null".
     */
    fun dialPhoneNumber(context: Context, number: String?) {
        val intent = Intent(
            Intent.ACTION_DIAL, Uri.parse(
                String.format(
                    "tel:%s",
                    number
                )
            )
        )
        // Allows starting the dialer from a context that is not an activity
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }
}
