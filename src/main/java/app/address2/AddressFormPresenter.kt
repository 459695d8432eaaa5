package app.address2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.b1_2
import sg.torrodex.app.common.data.address.AddressFieldActionResponse

class AddressFormPresenter {

    /**
     * Built on first access rather than at construction, like scope below.
     */
    private val actionResponses: MutableMap<String, AddressFieldActionResponse> by lazy { mutableMapOf() }

    private val scope: CoroutineScope by lazy { CoroutineScope(b1_2.c()) }

}
