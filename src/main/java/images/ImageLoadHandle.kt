package images

/** The running load that a [RemoteImageLoader] request returns. */
interface ImageLoadHandle
