package app.parse

/**
 * Receiver of MediaJsonMapper's kind 6 reference, which reads a chapter notification into a
 * ChapterFeedItem; the reading is done in MediaJsonMapper.
 */
object ChapterFeedParser
