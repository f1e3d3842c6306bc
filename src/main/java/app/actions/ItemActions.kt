package app.actions

import app.comments.CommentsSortType
import com.fredporciuncula.flow.preferences.Preference

/**
 * The comments' sort order that a comments list's header row offers: the header delegate
 * (d_2.k) takes it as the sort preference.
 */
typealias ItemActions = Preference<CommentsSortType>
