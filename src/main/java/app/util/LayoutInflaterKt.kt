/*
 * Shortcuts that obtain a LayoutInflater from a Context, or from a ViewGroup's own context.
 */
package app.util

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

fun Context.inflaterFrom(): LayoutInflater = LayoutInflater.from(this)
fun ViewGroup.inflaterFromView(): LayoutInflater = LayoutInflater.from(context)
