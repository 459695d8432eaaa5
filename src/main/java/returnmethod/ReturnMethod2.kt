package returnmethod

/**
 * One return method offered for a return container: the offer's id, its kind and its fee (0 when
 * the offer has none).
 */
class ReturnMethod2(
    val id: String,
    val type: app.returns3.ReturnMethod2,
    val price: Double
)
