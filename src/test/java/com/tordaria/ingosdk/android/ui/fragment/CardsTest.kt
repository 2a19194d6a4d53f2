package com.tordaria.ingosdk.android.ui.fragment

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.tordaria.ingosdk.android.IngoTest
import com.tordaria.ingosdk.android.R
import com.tordaria.ingosdk.android.http.json.model.Card
import com.tordaria.ingosdk.android.ui.activity.AbstractIngoActivity
import com.tordaria.ingosdk.android.ui.view.CardPagerView
import localserver.transaction.TransactionServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** A host screen for the user's cards, recording what reaches its interfaces */
class WalletActivity : AbstractIngoActivity(), CardFragment.CardFragmentInterface,
    CardPagerDialogFragment.CardPagerDialogFragmentInterface, EditCardDialogFragment.EditCardInterface {
    val events = mutableListOf<String>()
    override fun initOnCreate(savedInstanceState: Bundle?) {}
    override fun gatherViews() {}
    override fun editCardClicked(card: Card) { events += "edit ${card.hashId}" }
    override fun onCardChosen(selectedCard: Card) { events += "chosen ${selectedCard.hashId}" }
    override fun editCard(fragment: EditCardDialogFragment, card: Card, expirationMonthYear: String, cardNickname: String) {
        events += "update ${card.hashId} $expirationMonthYear $cardNickname"
    }
    override fun deleteCard(fragment: EditCardDialogFragment, card: Card) { events += "delete ${card.hashId}" }
}

@RunWith(RobolectricTestRunner::class)
class CardsTest {
    private lateinit var server: TransactionServer
    private val bills = IngoTest.card("card-visa-4242", 1, "Bills")
    private val travel = IngoTest.card("card-mc-5454", 2, "Travel")

    @Before
    fun setUp() {
        IngoTest.startSession(bills, travel)
        server = IngoTest.startServer()
    }

    @After
    fun tearDown() = server.stop()

    private fun wallet() = Robolectric.buildActivity(WalletActivity::class.java).setup().get()

    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun pagerShowsTheCardsWithTheirArtAndChoosesTheOneOnScreen() {
        val activity = wallet()
        val dialog = CardPagerDialogFragment.newInstance()
        dialog.show(activity.supportFragmentManager, "cards")
        IngoTest.idle()
        val pager = dialog.requireView().findViewById<FrameLayout>(R.id.dialog_card_pager_holder)!!.getChildAt(0) as CardPagerView
        assertEquals(2, pager.adapter!!.count)
        val first = dialog.childFragmentManager.fragments.filterIsInstance<CardFragment>().first { it.card === bills }
        val view = first.requireView()
        assertEquals(listOf("Bills", "03/27", "4242"), listOf(R.id.fragment_card_nickname, R.id.fragment_card_expiration, R.id.fragment_card_number).map { view.text(it) })
        assertTrue(first.imageLoaded)
        assertEquals(86, (view.findViewById<ImageView>(R.id.fragment_card_image)!!.drawable as BitmapDrawable).bitmap.width)
        assertEquals(View.GONE, view.findViewById<View>(R.id.fragment_card_edit)!!.visibility)

        pager.currentItem = 1
        dialog.requireView().findViewById<View>(R.id.dialog_card_pager_choose)!!.performClick()
        IngoTest.idle()
        assertEquals(listOf("chosen card-mc-5454"), activity.events)
        assertNull(activity.supportFragmentManager.findFragmentByTag("cards"))
    }

    @Test
    fun editingAndDeletingACardReachTheHost() {
        val activity = wallet()
        activity.setContentView(CardPagerView(activity, activity.supportFragmentManager))
        IngoTest.idle()
        activity.supportFragmentManager.fragments.filterIsInstance<CardFragment>().first { it.card === bills }
            .requireView().findViewById<View>(R.id.fragment_card_edit)!!.performClick()

        val edit = EditCardDialogFragment.newInstance(bills)
        edit.show(activity.supportFragmentManager, "edit")
        IngoTest.idle()
        val view = edit.requireView()
        assertEquals("03/27", view.text(R.id.dialog_edit_card_expiration))
        view.findViewById<EditText>(R.id.dialog_edit_card_nickname)!!.setText("Rent")
        view.findViewById<View>(R.id.dialog_edit_card_expiration)!!.performClick()
        IngoTest.idle()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        picker.updateDate(2029, 4, 1)
        picker.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        IngoTest.idle()
        view.findViewById<View>(R.id.dialog_edit_card_submit)!!.performClick()
        view.findViewById<View>(R.id.dialog_edit_card_delete)!!.performClick()
        assertEquals(listOf("edit card-visa-4242", "update card-visa-4242 05/29 Rent", "delete card-visa-4242"), activity.events)
    }

    @Test
    fun editDialogKeepsItsCardWhenTheScreenIsRecreated() {
        val controller = Robolectric.buildActivity(WalletActivity::class.java).setup()
        EditCardDialogFragment.newInstance(bills).show(controller.get().supportFragmentManager, "edit")
        IngoTest.idle()
        controller.recreate()
        IngoTest.idle()
        val edit = controller.get().supportFragmentManager.findFragmentByTag("edit") as EditCardDialogFragment
        assertEquals("Bills", edit.requireView().text(R.id.dialog_edit_card_nickname))
    }
}
