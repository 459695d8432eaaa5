/*
 * Hosts a nested navigation graph of pickup-point screens inside a bottom sheet and routes the
 * back key through it. onCreateView connects the graph to the child NavHostFragment and passes it
 * the sheet's own arguments. onViewCreated then installs the dialog key listener, which needs
 * navController to be set already.
 */
package sg.torrodex.app.onecheckout.delivery

import app.util.BaseBottomSheetFragment
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import app.ui.binding.BottomSheetPickupPointsNavBinding
import sg.torrodex.app.R

class BottomSheetPickupPointNavFragment : BaseBottomSheetFragment() {
    private var binding: BottomSheetPickupPointsNavBinding? = null
    private lateinit var navController: NavController

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = BottomSheetPickupPointsNavBinding.inflate(inflater, container, false)
        val navHostFragment = childFragmentManager.findFragmentById(R.id.navHostFragment) as NavHostFragment
        navController = navHostFragment.navController
        val graph = navController.navInflater.inflate(R.navigation.nav_onecheckout_pickup_points)
        graph.startDestination = R.id.fragmentClickCollectPickupPoints
        // Passing arguments here makes the sheet's arguments the start destination's arguments, so
        // callers set up the first screen through this sheet.
        navController.setGraph(graph, arguments)
       return  binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set up the back key listener
        setupBackKeyListener()
    }

    private fun setupBackKeyListener() {
        dialog?.setOnKeyListener { d, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                // Go back inside the nested graph before closing the sheet
                if (navController.backStack.size > 2) {
                    navController.popBackStack()
                    return@setOnKeyListener true
                }
                d.dismiss()
            }
            false
        }
    }

}
