package co.lorbemex.android.app.survey

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import co.lorbemex.android.R
import co.lorbemex.android.app.ActivityHelper
import co.lorbemex.android.clean.data.survey.SurveyRepositoryImpl
import co.lorbemex.android.clean.domain.LoadDataCallback
import co.lorbemex.android.clean.entity.survey.Survey
import co.lorbemex.android.clean.entity.survey.SurveyQuestion
import co.lorbemex.android.clean.presentation.UjetBaseActivity
import co.lorbemex.android.internal.Injection
import co.lorbemex.android.ui.button.FancyButton
import co.lorbemex.android.ui.style.UjetViewStyler

/**
 * The survey after a communication: its questions come from the server, the answers go back to
 * it (then it is no longer due), then its sign-off shows.
 */
open class UjetSurveyActivity : UjetBaseActivity() {

    private val answerViews = LinkedHashMap<Int, View>()

    override fun setUpContent() {
        // no-op
    }

    /**
     * The questions this screen asks.
     */
    protected open fun asks(question: SurveyQuestion): Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.ujet_activity_survey)
        ActivityHelper.setUpActivity(this)
        val communication = Injection.provideLocalRepository(this).rateRepository.communication
            ?: return finish()
        val repository = SurveyRepositoryImpl(Injection.provideApiManager(this))
        repository.getSurveyData(communication.typeName + "s", communication.id, object : LoadDataCallback<Survey> {
            override fun onDataLoaded(data: Survey) = showSurvey(data)
            override fun onDataNotAvailable() = finish()
        })
        findViewById<FancyButton>(R.id.survey_submit)!!.let { submit ->
            UjetViewStyler.stylePrimaryButton(ujetStyle, submit)
            submit.setOnClickListener {
                val answers = HashMap<String, Any?>()
                answerViews.forEach { (id, view) ->
                    answers[id.toString()] = when (view) {
                        is RadioGroup -> view.findViewById<RadioButton>(view.checkedRadioButtonId)?.tag
                        else -> (view as EditText).text.toString()
                    }
                }
                repository.sendSurveyResponse(communication.typeName + "s", communication.id, answers, object : LoadDataCallback<String> {
                    override fun onDataLoaded(data: String) {
                        Injection.provideLocalRepository(this@UjetSurveyActivity).rateRepository.clearRatingState()
                        showSignOff(data)
                    }
                    override fun onDataNotAvailable() = finish()
                })
            }
        }
    }

    private fun showSurvey(survey: Survey) {
        val container = findViewById<LinearLayout>(R.id.survey_questions)!!
        survey.questions.orEmpty().filter { asks(it) }.forEach { question ->
            container.addView(TextView(this).apply { text = question.displayText })
            val answers = question.validAnswers
            val answerView = if (answers.isNullOrEmpty()) EditText(this) else RadioGroup(this).apply {
                answers.forEach { answer -> addView(RadioButton(context).apply { text = answer.value; tag = answer.key }) }
            }
            container.addView(answerView)
            answerViews[question.id ?: 0] = answerView
        }
    }

    private fun showSignOff(signOff: String) {
        findViewById<View>(R.id.survey_questions)!!.visibility = View.GONE
        findViewById<View>(R.id.survey_submit)!!.visibility = View.GONE
        findViewById<TextView>(R.id.survey_sign_off)!!.apply {
            text = signOff.ifEmpty { getString(R.string.ujet_survey_thanks) }
            visibility = View.VISIBLE
        }
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UjetSurveyActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
