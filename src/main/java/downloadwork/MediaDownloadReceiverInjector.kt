package downloadwork

/**
 * The view of the app component that MediaDownloadReceiver injects itself from.
 */
interface MediaDownloadReceiverInjector
