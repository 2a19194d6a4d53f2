package co.lorbemex.android.app.call.phonenumber

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.Keep
import androidx.core.os.bundleOf
import co.lorbemex.android.R
import co.lorbemex.android.app.FragmentHelper
import co.lorbemex.android.app.call.regionCode.RegionCodeFragment
import co.lorbemex.android.app.common.BaseFragment
import co.lorbemex.android.app.csat.UjetCsatActivity
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.domain.company.usecase.GetCompany
import co.lorbemex.android.clean.domain.device.usecase.GetPhoneNumber
import co.lorbemex.android.clean.domain.device.usecase.SavePhoneNumber
import co.lorbemex.android.clean.domain.enduser.usecase.GetEndUser
import co.lorbemex.android.clean.domain.inappivrcall.usecase.InformInAppIvrCall
import co.lorbemex.android.clean.domain.language.usecase.ChooseLanguage
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenu
import co.lorbemex.android.clean.domain.menu.usecase.GetSelectedMenuId
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.data.constant.CallCreateType
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler
import com.google.i18n.phonenumbers.PhoneNumberUtil
import java.util.Date

/**
 * The end user's phone number for a call: the region's calling code (picked in the region code
 * screen), the number formatted as it is typed, and the call button once it is valid.
 */
internal class PhoneNumberInputFragment @Keep constructor() : BaseFragment(), PhoneNumberInputContract.View {

    var presenter: PhoneNumberInputPresenter? = null
    private var callingCodeView: FancyButton? = null
    private var phoneNumberView: EditText? = null
    private var invalidNumberView: TextView? = null
    private var recordingNoticeView: TextView? = null
    private var callButton: FancyButton? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = activity ?: return
        val arguments = arguments ?: Bundle()
        val callCreateType = CallCreateType.valueOf(arguments.getString("call_create_type") ?: CallCreateType.InAppIvrCall.name)
        presenter = PhoneNumberInputPresenter(
            activity, ujetContext, LocalRepository.getInstance(activity, Configuration.getInstance()), apiManager,
            callCreateType, null, null, arguments.getSerializable("scheduled_date") as Date?, this,
            Injection.provideUseCaseHandler(),
            SavePhoneNumber(Injection.provideDeviceRepository(activity)),
            GetPhoneNumber(Injection.provideDeviceRepository(activity)),
            GetCompany(Injection.provideCompanyRepository(activity)),
            GetSelectedMenuId(Injection.provideMenuRepository(activity)),
            GetSelectedMenu(Injection.provideMenuRepository(activity)),
            GetEndUser(Injection.provideEndUserRepository(activity)),
            ChooseLanguage(Injection.provideLanguageChooser(activity)),
            InformInAppIvrCall(Injection.provideInAppIvrCallRepository(activity))
        )
        parentFragmentManager.setFragmentResultListener(REQUEST_KEY, this) { _, result ->
            val regionCode = result.getString("region_code") ?: return@setFragmentResultListener
            presenter?.let {
                it.regionCode = regionCode
                it.callingCode = PhoneNumberUtil.getInstance().getCountryCodeForRegion(regionCode).toString()
                setCallingCode("+" + it.callingCode)
                phoneNumberView?.text?.let { number -> it.formatPhoneNumberInput(number) }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.ujet_fragment_phone_number_input, container, false)
        UjetViewStyler.styleFragmentBackground(ujetStyle, view)
        callingCodeView = view.findViewById<FancyButton>(R.id.calling_code)!!.also {
            UjetViewStyler.styleInvertedButton(ujetStyle, it)
            it.setOnClickListener {
                FragmentHelper.pushFragment(this, RegionCodeFragment().apply {
                    arguments = bundleOf("args_request_key" to REQUEST_KEY, "args_request_code" to REQUEST_CODE)
                }, "RegionCodeFragment")
            }
        }
        phoneNumberView = view.findViewById<EditText>(R.id.phone_number)!!.also {
            it.isEnabled = arguments?.getBoolean("phone_input_allowed", true) ?: true
            it.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
                override fun afterTextChanged(s: Editable) {
                    invalidNumberView?.visibility = View.GONE
                    presenter?.formatPhoneNumberInput(s)
                }
            })
        }
        invalidNumberView = view.findViewById(R.id.invalid_phone_number)
        recordingNoticeView = view.findViewById(R.id.recording_notice)
        callButton = view.findViewById<FancyButton>(R.id.call_button)!!.also {
            UjetViewStyler.stylePrimaryButton(ujetStyle, it)
            it.isEnabled = false
            it.setOnClickListener {
                presenter?.confirmCall(
                    callingCodeView?.text.toString().removePrefix("+"), phoneNumberView?.text.toString(), null
                )
            }
        }
        view.findViewById<TextView>(R.id.support_phone)!!.text = arguments?.getString(ARGS_SUPPORT_PHONE)
        return view
    }

    override fun onResume() {
        super.onResume()
        presenter?.loadInitialData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callingCodeView = null
        phoneNumberView = null
        invalidNumberView = null
        recordingNoticeView = null
        callButton = null
    }

    override fun setCallingCode(callingCode: String) {
        callingCodeView?.text = callingCode
    }

    override fun setPhoneNumber(phoneNumber: String) {
        phoneNumberView?.setText(phoneNumber)
    }

    override fun setPhoneNumberHint(hint: String) {
        phoneNumberView?.hint = hint
    }

    override fun setCallButtonEnabled(enabled: Boolean) {
        callButton?.isEnabled = enabled
    }

    override fun showInvalidPhoneNumber() {
        invalidNumberView?.visibility = View.VISIBLE
    }

    override fun setRecordingNoticeVisible(visible: Boolean) {
        recordingNoticeView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun showCsatRating() {
        activity?.let { UjetCsatActivity.start(it) }
    }

    override fun showRatingPrompt() {
        activity?.let { UjetSurveyActivity.start(it) }
    }

    override fun navigateBack() {
        if (parentFragmentManager.backStackEntryCount > 1) {
            parentFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun finish() {
        activity?.finish()
    }

    companion object {
        private const val REQUEST_KEY = "PhoneNumberInputFragment"
        private const val REQUEST_CODE = 1
        private const val ARGS_SUPPORT_PHONE = "support_phone"

        /**
         * A phone call to [supportPhone]; [phoneInputAllowed] lets the end user give the number the
         * call comes from.
         */
        @JvmStatic
        fun newInstance(supportPhone: String?, phoneInputAllowed: Boolean, deflectionType: String?) =
            PhoneNumberInputFragment().apply {
                arguments = bundleOf(
                    "call_create_type" to CallCreateType.InAppIvrCall.name,
                    "phone_deflection_type" to deflectionType,
                    ARGS_SUPPORT_PHONE to supportPhone,
                    "phone_input_allowed" to phoneInputAllowed
                )
            }
    }
}
