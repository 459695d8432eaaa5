/*
 * Pairs one return container ID with a return method ID. Its contract data defaults to an empty
 * list when the constructor is called without it.
 */
package sg.torrodex.app.common.data.dto.oneReturn

import com.google.gson.annotations.SerializedName

class ReturnSubmitContainer(
    @SerializedName("return_container_id")
    val returnContainerId: String,
    @SerializedName("return_method_id")
    val returnMethodId: String,
    @SerializedName("contract_data")
    val contractData: List<ReturnSubmitContractData> = emptyList()
)
