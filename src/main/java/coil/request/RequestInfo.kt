package coil.request

import java.util.UUID
import coil.request.e_2
import ui.target.c_2

/**
 * Holds the unique identifier and the target of one request.
 */
internal class RequestInfo(

    /** A unique identifier for this request. */
    val requestId: UUID,

    /**
     * The target of the request.
     */
    val target: c_2<*>,

    ) : e_2
