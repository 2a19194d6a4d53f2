package com.dalratix.docv.capturesdk.feature.orchestrator.presentation.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.dalratix.docv.capturesdk.R
import com.dalratix.docv.capturesdk.api.DalratixDocVError
import com.dalratix.docv.capturesdk.common.session.SessionManager
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVFailure
import com.dalratix.docv.capturesdk.common.utils.DalratixDocVSuccess
import com.dalratix.docv.capturesdk.di.ComponentProvider
import com.dalratix.docv.capturesdk.di.orchestrator.ActivityBoundComponent
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.MemoryPressureListener
import com.dalratix.docv.capturesdk.feature.orchestrator.presentation.viewmodel.OrchestratorViewModel
import com.dalratix.docv.capturesdk.models.StartSessionModel

/**
 * The capture flow. A host starts it with createIntent and gets RESULT_OK with a DalratixDocVSuccess,
 * or RESULT_CANCELED with a DalratixDocVFailure, under EXTRA_RESULT.
 */
class OrchestratorActivity : AppCompatActivity(), ComponentProvider<Any> {

    override val component = lazy(OrchestratorComponentProvider(this))

    internal val viewModel: OrchestratorViewModel get() = (component.value as ActivityBoundComponent).viewModel

    private var startSessionModel: StartSessionModel? = null
    private var memoryPressureListener: MemoryPressureListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.orchestrator_activity_dalratix)
        viewModel.events.observe(this, LiveDataObserverAdapter(OrchestratorStateObserver(this)))
        viewModel.sessionState.observe(this, LiveDataObserverAdapter { model: StartSessionModel? ->
            if (model != null && startSessionModel == null) SessionStartHandler(this).invoke(model)
        })
        if (savedInstanceState == null) {
            SessionManager.start(
                intent.getStringExtra(EXTRA_PUBLIC_KEY).orEmpty(),
                intent.getStringExtra(EXTRA_TRANSACTION_TOKEN).orEmpty()
            )
            viewModel.startSession()
        }
    }

    fun startSession(model: StartSessionModel) {
        startSessionModel = model
        memoryPressureListener = MemoryPressureListener(viewModel).also { registerComponentCallbacks(it) }
    }

    override fun onDestroy() {
        // Before Android 13 the callbacks are the application's: they would outlive this screen.
        memoryPressureListener?.let { unregisterComponentCallbacks(it) }
        super.onDestroy()
    }

    /**
     * A null error is the end of the flow: the host gets success.
     */
    fun showError(error: DalratixDocVError?, model: StartSessionModel?) {
        if (error == null) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_RESULT, DalratixDocVSuccess(SessionManager.deviceSessionToken)))
            finish()
        } else {
            finishWithError(error, model)
        }
    }

    fun finishWithError(error: DalratixDocVError, model: StartSessionModel?) {
        setResult(RESULT_CANCELED, Intent().putExtra(EXTRA_RESULT, DalratixDocVFailure(error, SessionManager.deviceSessionToken)))
        finish()
    }

    companion object {
        const val EXTRA_PUBLIC_KEY = "dalratix_public_key"
        const val EXTRA_TRANSACTION_TOKEN = "dalratix_transaction_token"
        const val EXTRA_RESULT = "dalratix_result"

        fun createIntent(context: Context, publicKey: String, transactionToken: String): Intent =
            Intent(context, OrchestratorActivity::class.java)
                .putExtra(EXTRA_PUBLIC_KEY, publicKey)
                .putExtra(EXTRA_TRANSACTION_TOKEN, transactionToken)
    }
}
