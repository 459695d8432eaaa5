/*
 * Holds a fixed list of support page path segments in a companion object named SupportPathList,
 * read as SupportLinks.paths.
 */
package app.util

interface SupportLinks {
    companion object SupportPathList {
        /**
         * Every entry is a bare slug except "/sports-stores/", which already carries leading and
         * trailing slashes.
         */
        val paths = listOf(
            "contact-us",
            "our-deliveries",
            "return-and-exchange",
            "our-stores",
            "decathlon-marketplace",
            "second-life",
            "decathlon-pro",
            "terms-of-sale",
            "privacy-policy",
            "restringing",
            "fitness-machine-maintenance-repairs",
            "bike-maintenance-repairs",
            "innovation",
            "sustainability",
            "lowered-prices",
            "membership",
            "affiliate-program",
            "product-recall",
            "/sports-stores/",
            "delivery-updates"
        )
    }
}
