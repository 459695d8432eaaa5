package app.home.adapters

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of the view holders of the home page floors, so one adapter can hold all floor kinds.
 */
open class HomeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
