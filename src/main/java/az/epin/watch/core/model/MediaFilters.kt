package az.epin.watch.core.model

import java.util.Calendar

/**
 * Static option lists for the Filmlər / Seriallar grid tabs.
 *
 * The year list is computed relative to the current year, with the decade and classics
 * buckets derived from it; every other value here is a fixed constant.
 */
object MediaFilters {

    /** Default sort key for both tabs. */
    const val DEFAULT_SORT = "latest"

    /** Sort options for movies. */
    val movieSorts: List<SortOption> = listOf(
        SortOption(DEFAULT_SORT, "Ən yeni"),
        SortOption("rating", "IMDB ↓"),
        SortOption("title", "Ad A→Z"),
        SortOption("year", "İl ↓"),
    )

    /** Sort options for series — adds "Populyar". */
    val seriesSorts: List<SortOption> = listOf(
        SortOption(DEFAULT_SORT, "Ən yeni"),
        SortOption("popular", "Populyar"),
        SortOption("rating", "IMDB ↓"),
        SortOption("title", "Ad A→Z"),
        SortOption("year", "İl ↓"),
    )

    /** Minimum IMDB rating options. */
    val imdbOptions: List<ImdbOption> = listOf(
        ImdbOption("7", "7+"),
        ImdbOption("8", "8+"),
        ImdbOption("9", "9+"),
    )

    /**
     * Passing true returns the series list, which adds the popular sort.
     */
    fun sortsFor(isSeries: Boolean): List<SortOption> = if (isSeries) seriesSorts else movieSorts

    /**
     * Every individual year from [currentYear] down to (currentYear - 2), then decades
     * from the previous decade back to 1960, then a single "Klassiklər" bucket spanning
     * 1900–1959. Labels Azerbaijani.
     */
    fun yearOptions(currentYear: Int = currentYear()): List<YearOption> {
        val options = mutableListOf<YearOption>()
        // downTo is inclusive, so this yields three single years: the current one and two before.
        for (year in currentYear downTo currentYear - 2) {
            options.add(YearOption(year.toString(), year.toString()))
        }
        // Rounds down to the current decade, then steps back one; 1987 gives 1970.
        var decade = (currentYear / 10) * 10 - 10
        // The last decade emitted is 1960-1969; anything earlier falls into the classics bucket.
        while (decade >= OLDEST_DECADE) {
            // The key is an inclusive from-to range, e.g. "1970-1979".
            options.add(YearOption("$decade-${decade + 9}", "$decade-cılar"))
            decade -= 10
        }
        options.add(YearOption("$CLASSICS_FROM-$CLASSICS_TO", "Klassiklər"))
        return options
    }

    /**
     * Calendar.getInstance() uses the default time zone and locale.
     */
    private fun currentYear(): Int = Calendar.getInstance().get(Calendar.YEAR)

    private const val CLASSICS_FROM = 1900
    private const val CLASSICS_TO = 1959
    private const val OLDEST_DECADE = 1960
}
