package sg.torrodex.app.home.productDetails

import app.base.BasePresenter
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import sg.torrodex.app.common.data.dto.reviews.NewRating
import sg.torrodex.app.common.data.dto.reviews.NewRatingReview
import sg.torrodex.app.common.repo.RatingRepository
import app.util.reportError

/**
 * Loads a product's rating and pages through its reviews, "pageSize" at a time.
 */
class ProductReviewsPresenter(view: ReviewsView, private val reviewRepository: RatingRepository) :
    BasePresenter<ReviewsView, RatingRepository>(view, reviewRepository) {

    private var modelId: String? = null
    private var provider: String? = null
    private var loading: Boolean = false
    /**
     * Index of the next page to request. Every completed page load advances it, and "hasMore" is
     * cleared once a page comes back short.
     */
    private var page = 0
    private val pageSize = 10
    private var hasMore = true

    /**
     * Cargamos, 1) el rating y 2) la primera página de datos en EJECUCION PARALELA (concurrente)
     */
    fun loadRatingAndReviews(modelId: String, provider: String) {
        // Kept for loadNextReviews, which force-unwraps both ids and throws if it runs before this
        // call.
        this.modelId = modelId
        this.provider = provider
        page = 0
        hasMore = true

        scope.launch {

            try {
                setLoading(true)

                /* FLUJO CONCURRENTE [PARALELO Y NO SECUENCIAL] */

                /* si el evento de error es disparado por 1 de los jobs, por ejemplo el fetchRating,
                se entregara solo la excepcion que haya sido disparada, no todas las de la coleccion*/

                val results = listOf(
                    async { reviewRepository.fetchRating(modelId, provider) },
                    async { reviewRepository.fetchRatingReviews(modelId, provider, getPageRange()) }
                ).awaitAll()

                /* Por la naturaleza de "listOf" -> List<T>, hay una conversion implicita.
                al pasar el parametro sera Cast Explicito y por eso el T diferente. */
                val stats = results[0] as NewRating
                // Unchecked cast. The element order follows the async list above: rating first,
                // then reviews.
                val reviews = results[1] as List<NewRatingReview>

                view?.showRating(stats, reviews)

                /* verificar si ya cargamos todas los reviews rating */
                if (stats.stats?.count == pageSize) hasMore = false

                /* verificar si hay mas paginas - [cantidad-de-reviews-recibidas < máx] */
                updatePaging(reviews)

            } catch (e: Throwable) {
                e.reportError()
                e.showError()
            } finally {
                setLoading(false)
            }
        }
    }

    fun loadNextReviews() {

        // Skips while a load is running or after the last page has been seen.
        if (!loading && hasMore) {

            scope.launch {
                try {
                    setLoading(true)
                    val data =
                        reviewRepository.fetchRatingReviews(modelId!!, provider!!, getPageRange())
                    view?.showMoreReviews(data)
                    updatePaging(data)

                } catch (e: Throwable) {
                    e.reportError()
                    e.showError()
                } finally {
                    setLoading(false)
                }
            }
        }
    }

    /**
     * Define que rango de reviews requerimos.
     * 0-9,
     * 10-19,
     * 20-29
     */
    private fun getPageRange(): String {
        // With page 2 and pageSize 10: from = 20, to = 29, giving "20-29".
        val from = page * pageSize
        val to = (from + pageSize) - 1
        return "$from-$to"
    }

    /** actualizamos el control de paginación */
    private fun updatePaging(list: List<NewRatingReview>) {

        /* si vienen menos datos que el tamaño de página, no hay más páginas */
        if (list.size < pageSize) { /* verificar si ya cargamos todas los reviews rating */
            // A full page of exactly 10 still leaves "hasMore" true, so one more request is made,
            // and it may return empty.
            hasMore = false
        }

        /* incrementamos la página a cargar */
        page++
    }

    /**
     * Keeps the flag and the view's active indicator in step.
     */
    private fun setLoading(loading: Boolean) {
        this.loading = loading
        view?.setActive(loading)
    }
}
