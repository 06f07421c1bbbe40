package az.epin.watch.core.model

/**
 * One year filter of the catalog grid. [value] goes to the API's `year` query unchanged: a single
 * year ("2024") or an inclusive range ("1970-1979"); [label] is what the pill shows.
 */
data class YearOption(val value: String, val label: String)
