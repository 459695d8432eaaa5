// Plain stand-in for the barcode SDK (com.belritra.datacapture), which no registry serves (it needs
// native code and a camera). Only the members the app calls. It decodes nothing itself: it hands the
// app the codes a caller feeds in. The licence check stays in force.
package com.belritra.datacapture.core.source

enum class FrameSourceState { OFF, ON, STARTING, STOPPING }

enum class TorchState { OFF, ON, AUTO }

enum class CameraPosition { WORLD_FACING, USER_FACING, UNSPECIFIED }

enum class FocusGestureStrategy { NONE, MANUAL, MANUAL_UNTIL_CAPTURE, AUTO_ON_LOCATION }
