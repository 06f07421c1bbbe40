/*
 * Keyword pairing a Long id with its name, compared by value.
 */
package az.epin.watch.core.model

data class Keyword(val id: Long, val name: String)
