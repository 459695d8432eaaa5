package sg.torrodex.app.home.manageAddress

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import sg.torrodex.app.R
import sg.torrodex.app.common.prefs.AppPreferences
import sg.torrodex.app.common.prefs.SecurePreferences
import sg.torrodex.app.home.HomeActivity
import sg.torrodex.app.home.addAddress.AddUpdateAddressFragment
import start.AppTest
import start.Host
import stubs.server.StubServer
import stubs.server.bool
import stubs.server.str

/**
 * The saved-address jobs, signed in, from the account screen's address row; the stand-in
 * server keeps the member's addresses. A tall screen, so that every row of the list is laid out.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h1600dp")
class AddressJobsTest : AppTest() {
    private val addresses = listOf("android:button2", "android:button2", "btnLogin",
        "email=alex.tan@example.com&password=run-2-win", "navigationAccount", "txvAddress")

    private val saved get() = StubServer.state!!.memberByEmail("alex.tan@example.com")!!.addresses

    private val office = mapOf("title" to "Office", "firstname" to "Alex", "lastname" to "Tan", "phone_number" to "+6581234567",
        "postalCode" to "018956", "street" to "10 Bayfront Avenue", "locality" to "Singapore")

    /** Each test starts with the member's address of the catalogue ("Home", the default). */
    @Before
    fun catalogueAddresses() {
        saved.clear()
        saved += StubServer.state!!.catalogue.member.addresses.map { it.deepCopy() }
    }

    /** A second saved address, not the default. */
    private fun addOffice() {
        saved += saved[0].deepCopy().apply {
            addProperty("id", "2"); addProperty("title", "Office"); addProperty("street", "10 Bayfront Avenue")
            remove("complement"); addProperty("postal_code", "018956"); addProperty("is_favorite", false)
        }
    }

    private fun shown(top: Activity?): Fragment? {
        val host = (top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        return host.childFragmentManager.primaryNavigationFragment
    }

    /** The rows of the address list: title, address text, default mark. */
    private fun rows(top: Activity): List<List<String>> {
        val list = top.findViewById<RecyclerView>(R.id.addressList)!!
        assertEquals("all rows laid out", list.adapter!!.itemCount, list.childCount)
        return (0 until list.childCount).map { list.getChildAt(it) }.sortedBy { list.getChildAdapterPosition(it) }.map { row ->
            listOf(R.id.txtTitle, R.id.txtAddress, R.id.txtMakeDefault).map { row.findViewById<TextView>(it)!!.text.toString() }
        }
    }

    /** Taps the view [id] in the row at [position] of the address list. */
    private fun tapInRow(host: Host, top: Activity, position: Int, id: Int) {
        val list = top.findViewById<RecyclerView>(R.id.addressList)!!
        list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(id)!!.performClick()
        host.settle()
    }

    /** The form field of [id] (its view id is the hash of the field id). */
    private fun field(top: Activity, id: String): TextInputLayout = top.findViewById<TextInputLayout>(id.hashCode())!!

    private fun fill(top: Activity, values: Map<String, String>) =
        values.forEach { (id, value) -> field(top, id).editText!!.setText(value) }

    private fun default(top: Activity) = top.getString(R.string.app_default_address_label)

    /** The member's saved address is listed with its title, name and lines, marked default. */
    @Test
    fun theSavedAddressesAreListed() {
        val top = Host(addresses).run()
        assertTrue("shown: ${shown(top)}", shown(top) is ManageAddressFragment)
        assertEquals(listOf(listOf("Home", "Alex Tan\n21 Tampines Avenue 1, #05-12 529757", default(top!!))), rows(top))
    }

    /** A new address filled in the country's form is saved at the server and listed. */
    @Test
    fun anAddressAddedInTheFormIsSavedAndListed() {
        val host = Host(addresses + "addAddress")
        val form = host.run()!!
        assertTrue("shown: ${shown(form)}", shown(form) is AddUpdateAddressFragment)
        assertEquals("+65", field(form, "phone_number").editText!!.text.toString())
        fill(form, office)
        val top = host.follow(listOf("submit_button"))!!
        assertTrue("shown: ${shown(top)}", shown(top) is ManageAddressFragment)
        val added = saved.single { it.str("title") == "Office" }
        assertEquals(listOf("018956", "+6581234567", "10 Bayfront Avenue", false),
            listOf(added.str("postal_code"), added.str("phone_number"), added.str("street"), added.bool("is_favorite")))
        // Every line of the country's line order is written, "-" for the empty complement.
        assertEquals(listOf("Office", "Alex Tan\n10 Bayfront Avenue, - 018956", top.getString(R.string.app_set_default_address_label)), rows(top)[1])
    }

    /** Back on the edit form from a screen opened over it (a notification's, say), each field is there once, with its saved value. */
    @Test
    fun theFormComesBackWithEachFieldOnce() {
        val host = Host(addresses + "txtEdit")
        val form = host.run()!! as HomeActivity
        val fields = form.findViewById<ViewGroup>(R.id.address_form)!!.childCount
        (form.supportFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment).navController.navigate(R.id.navigationAccount)
        host.settle()
        form.onBackPressedDispatcher.onBackPressed()
        host.settle()
        assertTrue("shown: ${shown(form)}", shown(form) is AddUpdateAddressFragment)
        assertEquals(fields, form.findViewById<ViewGroup>(R.id.address_form)!!.childCount)
        assertEquals("21 Tampines Avenue 1", field(form, "street").editText!!.text.toString())
    }

    /** The edit form opens filled with the saved address; a changed street is saved and listed. */
    @Test
    fun anEditedAddressIsSavedAndListed() {
        val host = Host(addresses + "txtEdit")
        val form = host.run()!!
        assertTrue("shown: ${shown(form)}", shown(form) is AddUpdateAddressFragment)
        assertEquals("21 Tampines Avenue 1", field(form, "street").editText!!.text.toString())
        assertEquals("529757", field(form, "postalCode").editText!!.text.toString())
        fill(form, mapOf("street" to "23 Tampines Avenue 1"))
        val top = host.follow(listOf("submit_button"))!!
        assertTrue("shown: ${shown(top)}", shown(top) is ManageAddressFragment)
        assertEquals("23 Tampines Avenue 1", saved.single().str("street"))
        assertEquals(listOf(listOf("Home", "Alex Tan\n23 Tampines Avenue 1, #05-12 529757", default(top))), rows(top))
    }

    /** Yes on the delete dialog of a non-default address deletes it at the server and in the list. */
    @Test
    fun aDeletedAddressIsGoneFromServerAndList() {
        addOffice()
        val host = Host(addresses)
        val top = host.run()!!
        tapInRow(host, top, 1, R.id.imvDelete)
        host.follow(listOf("android:button1"))
        assertEquals(listOf("1"), saved.map { it.str("id") })
        assertEquals(top.getString(R.string.app_address_deleted_label), ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Home"), rows(top).map { it[0] })
    }

    /** "set as default" on the second address makes it the default at the server and in the list. */
    @Test
    fun anotherAddressSetAsDefaultBecomesTheDefault() {
        addOffice()
        val host = Host(addresses)
        val top = host.run()!!
        tapInRow(host, top, 1, R.id.txtMakeDefault)
        assertEquals(listOf(false, true), saved.map { it.bool("is_favorite") })
        // The list puts the default address first.
        assertEquals(listOf(listOf("Office", default(top)), listOf("Home", top.getString(R.string.app_set_default_address_label))),
            rows(top).map { listOf(it[0], it[2]) })
        val app = RuntimeEnvironment.getApplication()
        assertEquals("018956", AppPreferences(SecurePreferences(app), app).defaultPostalCode)
    }

    /** The form's own checks: a required field left empty, a postal code of the wrong form; nothing is sent. */
    @Test
    fun theFormFlagsAnEmptyRequiredFieldAndAWrongPostalCode() {
        val host = Host(addresses + "addAddress")
        val form = host.run()!!
        fill(form, office + mapOf("firstname" to "", "postalCode" to "01895"))
        host.follow(listOf("submit_button"))
        assertEquals(form.getString(R.string.app_required_field_label), field(form, "firstname").error)
        assertEquals(form.getString(R.string.app_address_form_error_invalid_input), field(form, "postalCode").error)
        assertNull(field(form, "title").error)
        assertTrue("shown: ${shown(form)}", shown(form) is AddUpdateAddressFragment)
        assertEquals(1, saved.size)
    }

    /** The server's answer that the title is taken is shown under the title field; the form stays. */
    @Test
    fun aTitleTakenAtTheServerIsShownUnderTheTitle() {
        val host = Host(addresses + "addAddress")
        val form = host.run()!!
        fill(form, office + ("title" to "home"))
        host.follow(listOf("submit_button"))
        assertEquals(form.getString(R.string.app_address_alias_error_label), field(form, "title").error)
        assertTrue("shown: ${shown(form)}", shown(form) is AddUpdateAddressFragment)
        assertFalse(saved.any { it.str("title") == "home" })
    }
}
