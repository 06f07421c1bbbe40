package az.epin.watch.tv.ui.player

/** The episode a TV user can move on to from the one currently playing. */
data class NextEpisode(val season: Int, val episode: Int, val title: String, val id: Long)
