/*
 * Pairs one AlgoliaSearchResponse with a separate list of its Characteristics.
 */
package sg.torrodex.app.common.data.entity

data class AlgoliaSearchResponseWithRelation(
    val algoliaSearchResponse: AlgoliaSearchResponse,
    val characteristics: List<Characteristics>
)
