package start

import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import stubs.server.StubServer

/**
 * The start command (README): runs the app under Robolectric as a user would. It starts the
 * stand-in server, creates App, starts the launcher activity and then each activity that the app
 * starts in turn, and prints what each screen shows, saving a screenshot of it in target/start/.
 * `-Dstart.tap=id,id` takes the user's steps in order, once each can be taken: an id taps that
 * view ("android:button1" for a dialog's first button), "grant" or "deny" answers a permission
 * prompt. An http(s) page that the app opens in a browser is loaded from the stand-in server and
 * its redirect back into the app delivered (the host's part, see Host).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun run() {
        try {
            Host(System.getProperty("start.tap").orEmpty().split(',').filter { it.isNotBlank() }, printing = true).run()
        } finally {
            StubServer.stop()
        }
    }

    companion object {
        /** The server runs before App is created, so App's hosts point at it. */
        @BeforeClass
        @JvmStatic
        fun startServer() {
            println("stand-in server: " + StubServer.start())
        }
    }
}
