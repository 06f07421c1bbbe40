package az.epin.watch.core.model

/**
 * A minimum IMDb rating filter: [value] ("7") goes to the API's `imdb` query, [label] ("7+") is
 * shown on the pill.
 */
data class ImdbOption(val value: String, val label: String)
