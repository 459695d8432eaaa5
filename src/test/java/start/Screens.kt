package start

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.R
import sg.torrodex.app.home.HomeActivity

/** The screen the home activity's navigation shows now. */
fun shownFragment(top: Activity?): Fragment? =
    (top as HomeActivity).supportFragmentManager.findFragmentById(R.id.navHostFragment)
        ?.childFragmentManager?.primaryNavigationFragment

/** The non-blank texts shown under [root], in order. */
fun texts(root: View): List<String> = mutableListOf<String>().also { collect(root, it) }

private fun collect(v: View, out: MutableList<String>) {
    if (!v.isShown) return
    if (v is TextView && v.text.isNotBlank()) out += v.text.toString()
    if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
}

/** A tap as the finger makes it: list rows and tiles that take touches, not clicks. */
fun tapItem(item: View) {
    val t = SystemClock.uptimeMillis()
    item.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
    item.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
}

/** On home: the quick-add button of the first product tile that has one, the floors scrolled to it. */
fun quickAddButton(host: Host, home: Activity): View? {
    val floors = home.findViewById<RecyclerView>(R.id.rv_deca_floors)!!
    return (0 until floors.adapter!!.itemCount).firstNotNullOfOrNull { i ->
        floors.scrollToPosition(i)
        host.settle()
        home.findViewById<View>(R.id.productActionButton)?.takeIf { it.isShown }
    }
}

/** The purchase history's row of order [orderId], the list scrolled to it as the user does. */
fun orderRow(host: Host, list: RecyclerView, orderId: String): View =
    (0 until list.adapter!!.itemCount).firstNotNullOf { position ->
        list.scrollToPosition(position)
        host.settle()
        list.findViewHolderForAdapterPosition(position)?.itemView
            ?.takeIf { it.findViewById<TextView>(R.id.txvOrderId)?.text?.endsWith(orderId) == true }
    }
