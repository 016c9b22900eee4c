package app

/**
 * The typed Glide request builder of the app (see util.image.GlideApp).
 */
typealias ImageRequest<TranscodeType> = app.ids.ImageRequestBuilder<TranscodeType>
