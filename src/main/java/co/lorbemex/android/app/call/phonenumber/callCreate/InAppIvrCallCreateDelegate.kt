package co.lorbemex.android.app.call.phonenumber.callCreate

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.R
import co.lorbemex.android.app.call.phonenumber.PhoneNumberInputContract
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.execute
import co.lorbemex.android.clean.domain.executeImmediate
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InformInAppIvrCall
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.clean.entity.company.Company
import co.lorbemex.android.data.UjetContext
import java.util.Date

/**
 * A phone (PSTN) call to the company: the server is told the number the end user calls from, then
 * the dialer opens on the company's support number.
 */
class InAppIvrCallCreateDelegate(
    private val context: FragmentActivity,
    private val ujetContext: UjetContext,
    private val useCaseHandler: UseCaseHandler,
    private val getCompany: GetCompany,
    private val getSelectedMenuId: GetSelectedMenuId,
    private val informInAppIvrCall: InformInAppIvrCall,
    private val chooseLanguage: ChooseLanguage,
    private val view: PhoneNumberInputContract.View,
    private var menuId: String?
) : CallCreateDelegate {

    private var company: Company? = null
    private var language: String? = null

    override fun prepare() {
        useCaseHandler.executeImmediate(getCompany, GetCompany.RequestValues(false)) { company = it.company }
        useCaseHandler.executeImmediate(chooseLanguage, ChooseLanguage.RequestValues()) { language = it.languageCode }
        if (menuId == null) {
            useCaseHandler.executeImmediate(getSelectedMenuId, GetSelectedMenuId.RequestValues(ujetContext.menuKey)) {
                menuId = it.menuId.toString()
            }
        }
    }

    override fun createCall(phoneNumber: String, email: String?, scheduledDate: Date?) {
        useCaseHandler.execute(
            informInAppIvrCall,
            InformInAppIvrCall.RequestValues(phoneNumber, menuId?.toIntOrNull(), language),
            onError = {
                Toast.makeText(context, R.string.ujet_error_call_create_fail_android, Toast.LENGTH_LONG).show()
            }
        ) {
            company?.supportPhone?.let {
                context.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$it")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
            if (view.isActive) view.finish()
        }
    }
}
