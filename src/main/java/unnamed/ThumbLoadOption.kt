/*
 * Immutable thumbnail settings: width, height, compression format, quality and frame, built from
 * an untyped map.
 */
package unnamed

import android.graphics.Bitmap

data class ThumbLoadOption(
    val width: Int,
    val height: Int,
    val format: Bitmap.CompressFormat,
    val quality: Int,
    val frame: Long,
) {
    companion object {
        /**
         * Each key is cast strictly, so a missing or non-Int entry throws; format 0 gives JPEG and
         * any other Int gives PNG, and frame is widened to Long.
         */
        fun fromMap(map: Map<*, *>): ThumbLoadOption {
            return ThumbLoadOption(
                width = map["width"] as Int,
                height = map["height"] as Int,
                format = if ((map["format"] as Int) == 0) Bitmap.CompressFormat.JPEG else Bitmap.CompressFormat.PNG,
                quality = map["quality"] as Int,
                frame = (map["frame"] as Int).toLong(),
            )
        }
    }
}
