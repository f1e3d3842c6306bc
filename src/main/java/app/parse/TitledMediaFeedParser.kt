package app.parse

/**
 * Receiver of MediaJsonMapper's kinds from 14 up, which read a favourites notification into a
 * TitledMediaFeedItem; the reading is done in MediaJsonMapper.
 */
object TitledMediaFeedParser
