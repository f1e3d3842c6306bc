package assets

/** Marks that "divkit-asset://" image URLs are read from the app's divkit assets (see ApiHelper.resolveImageUrl). */
class AssetUrlResolver
