/*
 * Extension that lets any Fragment find its NavController through NavHostFragment.
 */
package navigation.ext

import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment

fun Fragment.findNavController(): NavController = NavHostFragment.findNavController(this)
