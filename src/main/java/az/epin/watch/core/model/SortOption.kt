package az.epin.watch.core.model

/**
 * One sort choice of the catalog grid: [value] is sent as the API's `sort` query and compared with
 * the selected sort, [label] is the Azerbaijani text on the pill.
 */
data class SortOption(val value: String, val label: String)
