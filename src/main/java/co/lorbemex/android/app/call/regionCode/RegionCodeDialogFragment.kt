/*
 * Runs a country-code picker dialog driven by RegionCodePresenter, which acts on this view's
 * callbacks. onCreate reads the request key and code from the arguments and builds the presenter.
 * onCreateDialog builds the list and search field, sending taps to selectCountry and every text
 * edit to searchCountries. onResume calls start, and the presenter answers through showCountries,
 * returnRegionCode and close. The picked code goes back to the parent FragmentManager as a
 * fragment result under the request key.
 */
package co.lorbemex.android.app.call.regionCode

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.widget.EditText
import android.widget.ListView

import androidx.annotation.Keep
import androidx.core.os.bundleOf

import co.lorbemex.android.R
import co.lorbemex.android.app.common.BaseDialogFragment
import co.lorbemex.android.app.common.DialogBuilderImpl
import co.lorbemex.android.data.LocalRepository
import co.lorbemex.android.internal.Configuration
import co.lorbemex.android.ui.style.UjetViewStyler

internal class RegionCodeDialogFragment : BaseDialogFragment, RegionCodeContract.View {

    var presenter: RegionCodePresenter? = null

    private var listView: ListView? = null
    private var requestKey: String? = null
    /**
     * Holds Int.MIN_VALUE until onCreate reads the argument, and stays at that value if the
     * argument is absent.
     */
    private var requestCode: Int = INVALID_REQUEST_CODE

    @Keep
    constructor()

    override fun showCountries(countries: List<Country>) {
        val countryListAdapter = listView?.adapter as CountryListAdapter
        // Detaching first keeps the ListView from observing the clear and addAll notifications;
        // reattaching then rebuilds its rows from the new contents.
        listView?.adapter = null
        countryListAdapter.clear()
        countryListAdapter.addAll(countries)
        listView?.adapter = countryListAdapter
    }

    override fun returnRegionCode(regionCode: String?) {
        // parentFragmentManager throws when the fragment is not attached, so a late result is
        // dropped.
        if (!isAdded) {
            return
        }

        val result = bundleOf(
            "region_code" to regionCode,
            "request_code" to requestCode,
            "result_code" to Activity.RESULT_OK
        )

        // With no request key in the arguments, no result is delivered at all.
        requestKey?.let { parentFragmentManager.setFragmentResult(it, result) }
    }

    override fun close() {
        dismiss()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.getString("args_request_key", null)?.let {
            requestKey = it
        }
        // getInt never returns null, so this block always runs, and it falls back to the sentinel.
        arguments?.getInt("args_request_code", INVALID_REQUEST_CODE)?.let {
            requestCode = it
        }

        // Without a context no presenter is created, so every later presenter?. call does nothing.
        val context = context ?: return
        val localRepository = LocalRepository.getInstance(context, Configuration.getInstance())

        presenter = RegionCodePresenter(localRepository, this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = DialogBuilderImpl(this, ujetStyle).run {
            gravity = Gravity.CENTER
            layout = R.layout.ujet_dialog_region_code
            title = context.resources.getString(R.string.ujet_country_code_selection_title)
            height = -1
            width = -1

            build()
        }

        // With no activity the dialog is returned without its list adapter or click handling.
        val activity = activity ?: return dialog

        // The adapter starts empty; rows appear only once the presenter calls showCountries.
        listView = dialog.findViewById<ListView>(R.id.country_list_view)?.apply {
            adapter = CountryListAdapter(
                activity,
                ujetStyle,
                ArrayList()
            ) { index: Int ->
                dividerHeight = if (index < 2) 1 else 2
            }
            setOnItemClickListener { parent, _, position, _ ->
                val country = parent.adapter.getItem(position) as Country

                presenter?.selectCountry(country)
            }
        }

        dialog.findViewById<EditText>(R.id.country_search).run {
            UjetViewStyler.stylePrimaryEditText(ujetStyle, this)

            addTextChangedListener(
                object : TextWatcher {
                    override fun beforeTextChanged(
                        text: CharSequence,
                        start: Int,
                        before: Int,
                        count: Int
                    ) = Unit

                    override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) = Unit

                    override fun afterTextChanged(text: Editable) {
                        // Each keystroke starts a new search with the full current text.
                        presenter?.searchCountries(text.toString())
                    }
                }
            )
        }

        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the view reference so showCountries does not reach a destroyed ListView.
        listView = null
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, not only the first, so the presenter restarts each time the
        // dialog returns to the foreground.
        presenter?.start()
    }

    companion object {
        private const val INVALID_REQUEST_CODE = Int.MIN_VALUE
    }
}
