/*
 * Shows a fixed list of containers given at construction. Each row receives its own container plus
 * the shared fulfiller data, scanPay, partner flag, creation time and the total container count.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import sg.torrodex.app.common.data.dto.FulfillerRemoteData
import sg.torrodex.app.common.data.dto.orderCompleted.Container
import ordercontainer.ContainerViewHolder

class ContainerListAdapter(
    private val fulfillerData: FulfillerRemoteData?,
    private val containers: List<Container>,
    private val scanPay: Boolean?,
    private val isDecathlonPartner: Boolean,
    private val createdAt: String
) : RecyclerView.Adapter<ContainerViewHolder>() {

    override fun onBindViewHolder(holder: ContainerViewHolder, position: Int) {
        // containers.size goes with every bind, so each row knows the total; for example, each of
        // three rows gets 3.
        holder.bind(
            containers[position],
            fulfillerData,
            scanPay,
            containers.size,
            isDecathlonPartner,
            createdAt
        )
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContainerViewHolder {
        return ContainerViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return containers.size
    }
}
