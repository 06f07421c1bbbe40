/*
 * Media kind held in the type field of HeroItem and MediaItem.
 */
package az.epin.watch.core.model

enum class MediaType { MOVIE, SERIES }
