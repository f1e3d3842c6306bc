package images

/** Receives the outcome of one [RemoteImageLoader] request. */
interface ImageLoadCallback
