/*
 * Drives the phone-number entry screen for a scheduled or in-app IVR call. loadInitialData starts
 * a call-create delegate chosen by callCreateType, then loads the end user's phone, the saved
 * number and the selected menu's recording option. Once both phone sources have reported,
 * refreshPhoneNumber settles the region, calling code and number, and pushes them to the view. The
 * call button is enabled only for a number libphonenumber accepts as valid. formatPhoneNumberInput
 * reformats each edit with an as-you-type formatter keyed on callingCode, using digitCount from
 * formatDisplayNumber to decide when to flag an invalid number. confirmCall passes "+code number"
 * to the delegate, and checkRatePrompt picks between a CSAT rating and a rating prompt.
 */
package co.lorbemex.android.app.call.phonenumber

import android.text.Editable
import androidx.fragment.app.FragmentActivity
import co.lorbemex.android.api.ApiManager
import co.lorbemex.android.app.call.phonenumber.callCreate.CallCreateDelegate
import co.lorbemex.android.app.call.phonenumber.callCreate.InAppIvrCallCreateDelegate
import co.lorbemex.android.app.call.phonenumber.callCreate.ScheduledCallCreateDelegate
import co.lorbemex.android.clean.domain.UseCase
import co.lorbemex.android.clean.domain.UseCaseHandler
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.device.usecase.GetPhoneNumber
import co.lorbemex.android.clean.domain.device.usecase.SavePhoneNumber
import co.lorbemex.android.clean.domain.enduser.usecase.GetEndUser
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InformInAppIvrCall
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.clean.entity.device.PhoneNumber
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.UjetContext
import co.lorbemex.android.data.constant.CallCreateType
import co.lorbemex.android.libs.logger.Logger
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import java.util.Date
import java.util.Locale

class PhoneNumberInputPresenter constructor(
    private val context: FragmentActivity,
    private val ujetContext: UjetContext,
    private val localRepository: LocalRepository,
    apiManager: ApiManager,
    val callCreateType: CallCreateType,
    private val callId: String?,
    menuId: String?,
    private val createdDate: Date?,
    val view: PhoneNumberInputContract.View,
    private val useCaseHandler: UseCaseHandler,
    private val savePhoneNumber: SavePhoneNumber,
    private val getPhoneNumber: GetPhoneNumber,
    getCompany: GetCompany,
    getSelectedMenuId: GetSelectedMenuId,
    private val getSelectedMenu: GetSelectedMenu,
    private val getEndUser: GetEndUser,
    chooseLanguage: ChooseLanguage,
    informInAppIvrCall: InformInAppIvrCall
) : PhoneNumberInputContract.Presenter {

    var regionCode: String? = null
    var callingCode: String? = null
    private var phoneNumber: String? = null
    private var lastInput: String? = null
    /**
     * Digit length of the region's example number, set by formatDisplayNumber and used as the
     * threshold before an invalid-number warning appears.
     */
    private var digitCount: Int? = null
    private var endUserPhoneNumber: String? = null
    private var endUserLoaded = false
    private var savedNumberLoaded = false
    private var recordingPermitted = false

    private val phoneNumberUtil = PhoneNumberUtil.getInstance()

    private var savedPhoneNumber: PhoneNumber? = null

    /**
     * Only ScheduledCall and InAppIvrCall get a delegate; with any other type it is null and
     * loadInitialData closes the view.
     */
    private val callCreateDelegate: CallCreateDelegate? = when (callCreateType) {
        CallCreateType.ScheduledCall -> ScheduledCallCreateDelegate(
            context, ujetContext, apiManager, localRepository, view, useCaseHandler,
            chooseLanguage, getSelectedMenuId, menuId
        )
        CallCreateType.InAppIvrCall -> InAppIvrCallCreateDelegate(
            context, ujetContext, useCaseHandler, getCompany, getSelectedMenuId,
            informInAppIvrCall, chooseLanguage, view, menuId
        )
        else -> null
    }

    /**
     * Region priority is: current region matching the saved one, then the saved region when none
     * is set, then the default locale, then US. The end user's phone fills in only when no saved
     * number was taken. For example, a saved number in region "GB" with regionCode null yields
     * regionCode "GB" and callingCode "44".
     */
    private fun refreshPhoneNumber() {
        // Refresh saved number if region code is unchanged
        if (savedPhoneNumber != null && regionCode != null && regionCode == savedPhoneNumber?.regionCode) {
            phoneNumber = savedPhoneNumber?.number
            callingCode = PhoneNumberUtil.getInstance()
                    .getCountryCodeForRegion(regionCode).toString()
        }

        // Use saved number and region if no region code is set
        if (regionCode == null && savedPhoneNumber != null) {
            regionCode = savedPhoneNumber?.regionCode
            phoneNumber = savedPhoneNumber?.number
            callingCode = PhoneNumberUtil.getInstance()
                    .getCountryCodeForRegion(regionCode).toString()
        }

        // Fall back to end user's phone number if saved number isn't found
        if (phoneNumber.isNullOrEmpty() && !endUserPhoneNumber.isNullOrEmpty()) {
            phoneNumber = endUserPhoneNumber
        }

        // Use default country
        if (regionCode.isNullOrEmpty()) {
            regionCode = Locale.getDefault().country
            if (regionCode.isNullOrEmpty()) {
                regionCode = Locale.US.country
            }
            callingCode = PhoneNumberUtil.getInstance()
                .getCountryCodeForRegion(regionCode).toString()
        }

        if (!callingCode.isNullOrEmpty() && view.isActive) {
            view.setCallingCode("+$callingCode")
        }

        // This runs after the region is fixed, so the hint and digitCount match the final region.
        formatDisplayNumber()

        var formattedNumber: Phonenumber.PhoneNumber? = null
        try {
            formattedNumber = phoneNumberUtil.parse(phoneNumber, regionCode)
        } catch (ex: NumberParseException) {
           /* ignore */
        }

        if (formattedNumber != null) {
            // The international form minus "+callingCode" and separators leaves bare digits; e.g.
            // "+44 20 7183 8750" becomes "2071838750".
            phoneNumber = phoneNumberUtil.format(
                formattedNumber,
                PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
            )
                .replace("+$callingCode", "", false)
                .replace("[- ]".toRegex(), "")
        }

        val newPhoneNumber = phoneNumber ?: ""

        if (view.isActive) {
            view.setPhoneNumber(newPhoneNumber)
        }

        // Verify the phone number
        try {
            val number = phoneNumberUtil.parse(newPhoneNumber, regionCode)
            val allowCall = phoneNumberUtil.isValidNumber(number)

            if (view.isActive) {
                view.setCallButtonEnabled(allowCall)
            }
        } catch (e: NumberParseException) {
           /* ignore */
        }
    }

    override fun formatPhoneNumberInput(phoneNumber: Editable) {
        val rawPhoneNumber = phoneNumber.toString()
            .replace("[-+()\\s]".toRegex(), "")
        var formattedNumber = ""

        if (rawPhoneNumber.isNotEmpty()) {
            val formatter = phoneNumberUtil.getAsYouTypeFormatter(callingCode)

            // Feeding "+" and the calling code first puts the formatter in international mode. For
            // callingCode "1", typing "2025550123" yields "+1 202-555-0123", which the
            // replacements reduce back to "2025550123".
            formatter.inputDigit('+')
            for (i in 0 until (callingCode?.length ?: 0)) {
                formatter.inputDigit(callingCode?.get(i) ?: return)
            }

            for (s in rawPhoneNumber) {
                formattedNumber = formatter.inputDigit(s)
            }
            formattedNumber = formattedNumber.replace(
                "+$callingCode", "", false)
                .replace("[- ]".toRegex(), "")
        }

        this.phoneNumber = formattedNumber

        // The Editable is rewritten only when the text differs, so a repeat call with
        // already-formatted text leaves it unchanged.
        if (formattedNumber != phoneNumber.toString()) {
            phoneNumber.replace(0, phoneNumber.length, formattedNumber)
        }

        try {
            val number = phoneNumberUtil.parse(formattedNumber, regionCode)
            val allowCall = phoneNumberUtil.isValidNumber(number)

            if (view.isActive) {
                view.setCallButtonEnabled(allowCall)

                val length = rawPhoneNumber.length
                val lastInputLength = lastInput?.length ?: return

                // The warning shows only once the typed digits reach the example length and the
                // input did not shrink, so deleting digits never triggers it. For example, with
                // digitCount 10, an invalid 10-digit entry warns.
                if (digitCount != null &&
                    !allowCall && length >= digitCount ?: 0 && length >= lastInputLength) {
                    view.showInvalidPhoneNumber()
                }
            }
        } catch (e: NumberParseException) {
            // The parse-failure warning also shows only when the input is not shorter than the
            // previous one.
            if (view.isActive && rawPhoneNumber.isNotEmpty() &&
                rawPhoneNumber.length >= (lastInput?.length ?: 0)) {
                view.showInvalidPhoneNumber()
            }
        }

        lastInput = rawPhoneNumber
    }

    override fun confirmCall(callingCode: String, phoneNumber: String, email: String?) {
        // For callingCode "1" and phoneNumber "2025550123", this produces "+1 2025550123".
        val formattedNumber = String.format("+%s %s", callingCode, phoneNumber)
        callCreateDelegate?.createCall(formattedNumber, email, createdDate)
    }

    override fun loadInitialData() {
        if (callCreateDelegate == null) {
            Logger.warning("Invalid call create type: %s", callCreateType)
            if (view.isActive) {
                view.finish()
                checkRatePrompt()
            }
            return
        }

        callCreateDelegate.prepare()

        // Get end user's phone number
        useCaseHandler.execute(getEndUser, GetEndUser.RequestValues(),
            object : UseCase.UseCaseCallback<GetEndUser.ResponseValue> {
                override fun onSuccess(response: GetEndUser.ResponseValue) {
                    endUserPhoneNumber = response.endUser.phone
                    endUserLoaded = true
                    if (savedNumberLoaded) {
                        refreshPhoneNumber()
                    }
                }

                override fun onError() {
                    endUserLoaded = true
                    if (savedNumberLoaded) {
                        refreshPhoneNumber()
                    }
                }
            }
        )

        // Get saved phone number
        useCaseHandler.executeBlocking(getPhoneNumber, GetPhoneNumber.RequestValues(),
            object : UseCase.UseCaseCallback<GetPhoneNumber.ResponseValue> {
                override fun onSuccess(response: GetPhoneNumber.ResponseValue) {
                    savedPhoneNumber = response.phoneNumber
                    savedNumberLoaded = true
                    if (endUserLoaded) {
                        refreshPhoneNumber()
                    }
                }

                override fun onError() {
                    savedNumberLoaded = true
                    if (endUserLoaded) {
                        refreshPhoneNumber()
                    }
                }
            }
        )

        // Get recording menu option
        useCaseHandler.executeBlocking(getSelectedMenu,
            GetSelectedMenu.RequestValues(ujetContext.menuKey),
            object : UseCase.UseCaseCallback<GetSelectedMenu.ResponseValue> {
                override fun onSuccess(response: GetSelectedMenu.ResponseValue) {
                    // Only "record_ask_user" permits recording, while the notice is shown only for
                    // "record_always"; any other or missing value does neither.
                    val recording = response.menu?.recordingOption
                    when {
                        recording.isNullOrEmpty() -> {
                            recordingPermitted = false
                        }
                        "record_ask_user" == recording -> {
                            recordingPermitted = true
                        }
                        else -> recordingPermitted = false
                    }
                    if (view.isActive) {
                        view.setRecordingNoticeVisible(
                            !recording.isNullOrEmpty() &&
                                "record_always" == recording
                        )
                    }
                }

                override fun onError() {
                    recordingPermitted = false
                    if (view.isActive) {
                        view.setRecordingNoticeVisible(false)
                    }
                }
            }
        )
    }

    private fun formatDisplayNumber() {
        var numberType = PhoneNumberUtil.PhoneNumberType.MOBILE

        // Region "TA" takes a fixed-line example; every other region uses a mobile example.
        if (regionCode == "TA") {
            numberType = PhoneNumberUtil.PhoneNumberType.FIXED_LINE
        }

        val exampleNumber = phoneNumberUtil.getExampleNumberForType(regionCode, numberType)
        var bareNumber = phoneNumberUtil.format(
            exampleNumber,
            PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL
        )
            .replace("+$callingCode", "", false)
            .replace("[- ]".toRegex(), "")

        val strDigits = bareNumber.filter {
            Character.isDigit(it)
        }
        digitCount = strDigits.length

        if (view.isActive) {
            view.setPhoneNumberHint(bareNumber)
        }
    }

    override fun checkRatePrompt() {
        val rateRepository = localRepository.rateRepository
        // Without the stored rate-possible flag, neither prompt is shown.
        val ratePossible = rateRepository.preferences
            .getBoolean("co.lorbemex.android.rate.possible", false)

        if (!ratePossible) {
            return
        }

        val lastComm = rateRepository.communication
        if (lastComm?.isRatingEnabled() == true) {
            // The flag and rating state are cleared before the CSAT view is shown, so a later call
            // returns at the flag check.
            rateRepository.setRatePossible(false)
            rateRepository.clearRatingState()
            view.showCsatRating()
        } else if (rateRepository.shouldShowRating()) {
            view.showRatingPrompt()
        }
    }

    private inner class ConfirmAction : () -> Unit {
        override fun invoke() {
            view.navigateBack()
            checkRatePrompt()
        }
    }
}
