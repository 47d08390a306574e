/*
 * Gathers the app's media utilities: building media URLs, loading images with Picasso and GIFs
 * with Glide behind placeholders chosen by ImageType, configuring uCrop screens, downscaling
 * bitmaps into JPEG files, and creating temp files in public Pictures and Movies folders.
 * loadImage can show a temporary URL first and then hand off to loadFinalImage, passing the image
 * already on screen as the placeholder. The Uri overload of resizeImage decodes through MediaStore
 * and delegates to the Bitmap overload, which writes to a file from getImageTempFile, which in
 * turn needs getImageTempDirectory. Both crop openers configure the screen through
 * applyCropOptions. The object holds no mutable state.
 */
package com.welraro.zaplife.helper

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.welraro.zaplife.R
import com.welraro.zaplife.enums.ImageType
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso
import com.yalantis.ucrop.UCrop
import com.yalantis.ucrop.UCropActivity
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlin.math.roundToInt

object MediaHelper {
    val TAG: String = MediaHelper::class.java.simpleName

    /**
     * Returns null for a null path. Otherwise the path is appended to the base from the system
     * property "zaplife.media.url", or to a fixed default base when that property is unset. No
     * separator is added, so the base must end in "/".
     */
    internal fun getCompleteMediaUrl(mediaPath: String?): String? = if (mediaPath == null) null else (System.getProperty("zaplife.media.url") ?: "https://prodv1.app-host.example/storage/public/") + mediaPath

    /**
     * The colour filter is set on the passed drawable itself, and that same object is returned.
     * SRC_IN keeps the drawable's shape and alpha but paints its pixels with the given colour.
     */
    internal fun getUpdatedDrawableWithColor(drawable: Drawable, color: Int): Drawable {
        drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        return drawable
    }

    /**
     * Returns null when the source cannot be opened or no frame exists. Exceptions are only
     * logged. The retriever is released in finally on both paths.
     */
    @Throws(IOException::class)
    internal fun getCoverImageFromVideo(context: Context, videoUri: Uri): Bitmap? {
        var bitmap: Bitmap? = null
        val retriever = MediaMetadataRetriever()
        LogHelper.debug(TAG, "getCoverImageFromVideo: videoUri- $videoUri")
        try {
            retriever.setDataSource(context, videoUri)
            val bitmap1 = retriever.frameAtTime
            if (bitmap1 != null) bitmap = bitmap1
        } catch (e: Exception) {
            LogHelper.error(TAG, "getCoverImageFromVideo: ${e.printStackTrace()}")
        } finally {
            retriever.release()
        }
        return bitmap
    }

    /**
     * One of four branches runs, chosen by whether url is non-blank and whether drawable is
     * non-null. The drawable serves as both placeholder and error image. With a blank url, the
     * placeholderResId resource itself is loaded: for example, url "" with a drawable loads the
     * resource and shows the drawable meanwhile.
     */
    fun loadFinalImage(view: ImageView, url: String?, placeholderResId: Int, drawable: Drawable?) {
        if (url != null && !url.isBlank() && drawable != null) //BOTH URL AND DRAWBLE ARE AVAILBLE
            Picasso.get().load(url).placeholder(drawable).error(drawable).into(view)
        else if (url != null && !url.isBlank() && drawable == null) //URL IS AVAILABLE, DRAWABLE IS NOT AVAILABLE
            Picasso.get().load(url).into(view)
        else if ((url == null || url.isBlank()) && drawable != null) //URL IS NOT AVAILABLE, DRAWABLE IS AVAILABLE
            Picasso.get().load(placeholderResId).placeholder(drawable).error(drawable).into(view)
        else if ((url == null || url.isBlank()) && drawable == null) //BOTH URL AND DRAWABLE ARE NOT AVAILABLE
            Picasso.get().load(placeholderResId).into(view)
    }

    /**
     * Locks cropping to the given aspect ratio with free-style cropping off, and outputs JPEG at
     * quality 100. maxSize caps both the decoded bitmap and the result, so with maxSize 1080 and
     * 16:9 the result is at most 1080 wide. The configured UCrop is returned so the caller can
     * start it.
     */
    fun applyCropOptions(context: Context, uCrop: UCrop, aspectRatioX: Float, aspectRatioY: Float, maxSize: Int): UCrop {
        val options = UCrop.Options().apply {
            withAspectRatio(aspectRatioX, aspectRatioY)
            setCompressionFormat(Bitmap.CompressFormat.JPEG)
            setCompressionQuality(100)
            setMaxBitmapSize(maxSize)
            withMaxResultSize(maxSize, maxSize)
            setHideBottomControls(false)
            setFreeStyleCropEnabled(false)
            // One gesture set per bottom tab: scale only, rotate only, then all gestures.
            setAllowedGestures(UCropActivity.SCALE, UCropActivity.ROTATE, UCropActivity.ALL)
            setMaxScaleMultiplier(5f)
            setImageToCropBoundsAnimDuration(666)
            setCircleDimmedLayer(false)
            setShowCropFrame(false)
            setCropGridStrokeWidth(1)
            setCropGridColor(Color.WHITE)
            setCropGridColumnCount(3)
            setCropGridRowCount(3)
            setToolbarCancelDrawable(R.drawable.ic_arrow_left_gravity_start_white)
            setStatusBarColor(ContextCompat.getColor(context, R.color.colorPrimaryDark))
            setToolbarColor(ContextCompat.getColor(context, R.color.colorPrimary))
        }
        return uCrop.withOptions(options)
    }

    /**
     * Returns null if the folder still is not a directory after mkdirs, for example when external
     * storage is unavailable, so callers must handle null.
     */
    internal fun getImageTempDirectory(context: Context): File? {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                .toString() + "/" + context.getString(R.string.zap_life))
        try {
            dir.mkdirs()
        } catch (e: IOException) {
            LogHelper.error(TAG, "getImageTempDirectory: mkdirs error- ${e.message}")
        }
        return if (!dir.isDirectory) null else dir
    }

    /**
     * The prefix is the app string plus "_" and the server time in milliseconds. createTempFile
     * adds random characters before ".jpg", so two calls in the same millisecond still get
     * distinct files. Returns null when the directory is missing or creation fails.
     */
    internal fun getImageTempFile(context: Context): File? {
        val imageTempDirectory: File? = getImageTempDirectory(context)
        val imageName: String = context.getString(R.string.zap_life) + "_" + DateTimeHelper.getServerCurrentTimestampInMilliseconds()
        var file: File? = null
        if (imageTempDirectory == null) return null
        try {
            file = File.createTempFile(imageName, ".jpg", imageTempDirectory)
        } catch (e: IOException) {
            LogHelper.error(TAG, "getTempFile: createTempFile error- ${e.message}")
        }
        return file
    }

    /**
     * Scales only when a side exceeds maxSize, keeping the aspect ratio by using the smaller of
     * the two ratios. For example, 4000x3000 with maxSize 1000 gives min(0.25, 0.333) = 0.25, so
     * the result is 1000x750. After scaling, the input bitmap is recycled and the caller must not
     * draw it again. getImageTempFile must return a file here, otherwise the !! throws.
     */
    internal fun resizeImage(activity: Activity, bitmap: Bitmap?, maxSize: Int, compressionQuality: Int): File? {
        if (bitmap == null) return null

        var resizedBitmap: Bitmap = bitmap
        if (bitmap.width > maxSize || bitmap.height > maxSize) {
            val ratio: Double = Math.min(maxSize / bitmap.width.toDouble(), maxSize / bitmap.height.toDouble())
            val finalWidth: Int = (ratio * bitmap.width).roundToInt()
            val finalHeight: Int = (ratio * bitmap.height).roundToInt()
            resizedBitmap = Bitmap.createScaledBitmap(bitmap, finalWidth, finalHeight, true)
            bitmap.recycle()
        }

        val outStream = ByteArrayOutputStream()
        resizedBitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, outStream)
        val profileImageFile: File? = getImageTempFile(activity)
        FileOutputStream(profileImageFile!!).use { fileOutStream ->
            fileOutStream.write(outStream.toByteArray())
        }
        return profileImageFile
    }

    /**
     * Decodes the full-size image from the content resolver. An IOException yields null instead of
     * propagating.
     */
    internal fun resizeImage(activity: Activity, imageUri: Uri?, maxSize: Int, compressionQuality: Int): File? {
        if(imageUri == null) return null
        val bitmap: Bitmap
        try {
            bitmap = MediaStore.Images.Media.getBitmap(activity.contentResolver, imageUri)
        } catch (e: IOException) {
            e.printStackTrace()
            return null
        }
        return resizeImage(activity, bitmap, maxSize, compressionQuality)
    }

    /**
     * The crop screen is started for a result delivered to this activity.
     */
    internal fun openImageCropActivity(activity: Activity, sourceUri: Uri, destinationUri: Uri, aspectRatioX: Float, aspectRatioY: Float, maxSize: Int) {
        val uCrop: UCrop = UCrop.of(sourceUri, destinationUri)
        applyCropOptions(activity, uCrop, aspectRatioX, aspectRatioY, maxSize)
                .start(activity)
    }

    /**
     * The context supplies the toolbar and status bar colours, and the crop result is delivered to
     * the fragment.
     */
    internal fun openImageCropActivity(context: Context, fragment: Fragment, sourceUri: Uri, destinationUri: Uri, aspectRatioX: Float, aspectRatioY: Float, maxSize: Int) {
        val uCrop: UCrop = UCrop.of(sourceUri, destinationUri)
        applyCropOptions(context, uCrop, aspectRatioX, aspectRatioY, maxSize)
                .start(context, fragment)
    }

    /**
     * The when is exhaustive, so adding an ImageType value forces a new branch here. VIP_ROOM
     * shares ANY's placeholder, and NOTIFICATION uses the launcher icon.
     */
    fun getPlaceholderResId(imageType: ImageType): Int =
            when (imageType) {
                ImageType.USER -> R.drawable.ic_placeholder_user
                ImageType.EVENT -> R.drawable.ic_placeholder_event
                ImageType.HOST -> R.drawable.ic_placeholder_host
                ImageType.AUDIENCE -> R.drawable.ic_placeholder_audience
                ImageType.VIP_ROOM -> R.drawable.ic_placeholder_any
                ImageType.GIFT -> R.drawable.ic_placeholder_gift
                ImageType.GIFT_ANIMATION -> R.drawable.ic_placeholder_gift_anim
                ImageType.NOTIFICATION -> R.mipmap.ic_launcher
                ImageType.ANY -> R.drawable.ic_placeholder_any
            }

    /**
     * Makes the same four-way choice as loadFinalImage, but through Glide as a GIF with the
     * listener attached in every branch. With a blank URL the placeholder resource itself is
     * requested as a GIF, and its outcome still reaches the listener.
     */
    internal fun loadGifImage(context: Context, imageView: ImageView, gifUrl: String?, imageType: ImageType, gifRequestListener: RequestListener<GifDrawable>) {
        val placeholderResId: Int = getPlaceholderResId(imageType)
        val drawable: Drawable? = ContextCompat.getDrawable(context, placeholderResId)
        if (gifUrl != null && !gifUrl.isBlank() && drawable != null) //BOTH URL AND DRAWBLE ARE AVAILBLE
            Glide.with(context).asGif().load(gifUrl).placeholder(drawable).error(drawable).listener(gifRequestListener).into(imageView)
        else if (gifUrl != null && !gifUrl.isBlank() && drawable == null) //URL IS AVAILABLE, DRAWABLE IS NOT AVAILABLE
            Glide.with(context).asGif().load(gifUrl).listener(gifRequestListener).into(imageView)
        else if ((gifUrl == null || gifUrl.isBlank()) && drawable != null) //URL IS NOT AVAILABLE, DRAWABLE IS AVAILABLE
            Glide.with(context).asGif().load(placeholderResId).placeholder(drawable).error(drawable).listener(gifRequestListener).into(imageView)
        else if ((gifUrl == null || gifUrl.isBlank()) && drawable == null) //BOTH URL AND DRAWABLE ARE NOT AVAILABLE
            Glide.with(context).asGif().load(placeholderResId).listener(gifRequestListener).into(imageView)
    }

    /**
     * When finalUrl is blank, tempUrl is promoted to the final URL and the temp URL is cleared.
     * For example, temp "a" with final null loads "a" once through loadFinalImage. Otherwise the
     * temp image loads first and the final one follows.
     */
    internal fun loadImage(context: Context, imageView: ImageView, tempUrl: String?, finalUrl: String?, imageType: ImageType) {
        val placeholderResId: Int = getPlaceholderResId(imageType)
        val drawable: Drawable? = ContextCompat.getDrawable(context, placeholderResId)

        var tempUrlUpdated: String? = tempUrl
        var finalUrlUpdated: String? = finalUrl
        if (finalUrl == null || finalUrl.isBlank()) {
            finalUrlUpdated = tempUrl
            tempUrlUpdated = null
        }

        if (tempUrlUpdated == null || tempUrlUpdated.isBlank()) {
            loadFinalImage(imageView, finalUrlUpdated, placeholderResId, drawable)
        } else {
            if (drawable != null)
                // On success the temp image now in the view becomes the placeholder and error
                // image for the final URL, so it stays visible until the final image arrives or if
                // that load fails. If the temp load fails, the final URL is never requested.
                Picasso.get().load(tempUrlUpdated).placeholder(drawable).error(drawable).into(imageView, object : Callback {
                    override fun onSuccess() {
                        loadFinalImage(imageView, finalUrlUpdated, placeholderResId, imageView.drawable)
                    }

                    override fun onError(e: Exception?) {}
                })
            else if (drawable == null)
                Picasso.get().load(tempUrlUpdated).into(imageView, object : Callback {
                    override fun onSuccess() {
                        loadFinalImage(imageView, finalUrlUpdated, placeholderResId, imageView.drawable)
                    }

                    override fun onError(e: Exception?) {}
                })
        }
    }

    /**
     * A non-null bitmap is shown directly without Picasso. Null falls back to the type's
     * placeholder.
     */
    internal fun loadImage(context: Context, imageView: ImageView, bitmap: Bitmap?, imageType: ImageType) {
        val placeholderResId: Int = getPlaceholderResId(imageType)
        if (bitmap != null) imageView.setImageBitmap(bitmap)
        else Picasso.get().load(placeholderResId).into(imageView)
    }

    /**
     * Same behaviour as getImageTempDirectory, but under the public Movies folder.
     */
    internal fun getVideoTempDirectory(context: Context): File? {
        val dir = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                .toString() + "/" + context.getString(R.string.zap_life))
        try {
            dir.mkdirs()
        } catch (e: IOException) {
            LogHelper.error(TAG, "getVideoTempDirectory: mkdirs error- ${e.message}")
        }
        return if (!dir.isDirectory) null else dir
    }

    /**
     * Same naming and null rules as getImageTempFile, producing ".mp4" files in the Movies folder.
     */
    internal fun getVideoTempFile(context: Context): File? {
        val Video: File? = getVideoTempDirectory(context)
        val VideoName: String = context.getString(R.string.zap_life) + "_" + DateTimeHelper.getServerCurrentTimestampInMilliseconds()
        var file: File? = null
        if (Video == null) return null
        try {
            file = File.createTempFile(VideoName, ".mp4", Video)
        } catch (e: IOException) {
            LogHelper.error(TAG, "getVideoTempFile: createTempFile error- ${e.message}")
        }
        return file
    }

    /**
     * Captures the whole root view, not just the given view. The cache is copied into a new bitmap
     * before caching is switched off, so the returned bitmap does not depend on the cache.
     */
    internal fun getScreenShot(view: View): Bitmap? {
        val rootView = view.rootView
        rootView.isDrawingCacheEnabled = true
        val bitmap = Bitmap.createBitmap(rootView.drawingCache)
        rootView.isDrawingCacheEnabled = false
        return bitmap
    }

    internal fun destroyObjects() {}
}
