package co.lorbemex.android.app.csat

import android.content.Context
import android.content.Intent
import co.lorbemex.android.app.survey.UjetSurveyActivity
import co.lorbemex.android.clean.entity.survey.SurveyQuestion

/**
 * The satisfaction rating after a communication: the survey's rating question alone.
 */
class UjetCsatActivity : UjetSurveyActivity() {

    override fun asks(question: SurveyQuestion): Boolean = question.type == "csat"

    companion object {
        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, UjetCsatActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
    }
}
