/*
 * Two values that tell an image apart from a video.
 */
package sg.torrodex.app.common.data.dto.decashop

enum class SylaToType {
    Image, Video
}
