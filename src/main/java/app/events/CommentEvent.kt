package app.events

/** An event the comment screens' view models send to their screen (a sent comment...). */
interface CommentEvent
