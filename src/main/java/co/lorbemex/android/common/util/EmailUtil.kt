package co.lorbemex.android.common.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.core.text.HtmlCompat
import co.lorbemex.android.R

/**
 * Hands an e-mail to the device's mail app.
 */
object EmailUtil {

    @JvmStatic
    fun sendEmail(activity: Activity, email: String, subject: String?) {
        val body = getEmailBody(activity) + getEmailFooter(activity)
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")).apply {
            putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, toPlainText(body))
        }
        try {
            activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.ujet_email_send_to)))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, R.string.ujet_error_no_email_client, Toast.LENGTH_LONG).show()
        }
    }

    @JvmStatic
    fun getEmailBody(activity: Activity): String = ""

    /**
     * The app and device the mail was written from, under the body.
     */
    @JvmStatic
    fun getEmailFooter(activity: Activity): String =
        "<br><br>--<br>${ApplicationUtil.getApplicationName(activity)}<br>Android ${android.os.Build.VERSION.RELEASE}"

    @JvmStatic
    fun toPlainText(html: String): String =
        HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY).toString()
}
