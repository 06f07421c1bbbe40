/*
 * Genre value pairing an integer id with a name and an optional slug.
 */
package az.epin.watch.core.model

data class Genre(val id: Int, val name: String, val slug: String = "")
