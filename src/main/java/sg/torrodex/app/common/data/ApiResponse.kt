package sg.torrodex.app.common.data

/** An HTTP response with its status, body and error body, as Retrofit returns it. */
typealias ApiResponse<T> = retrofit2.Response<T>
