package start

import org.junit.AfterClass
import org.junit.BeforeClass
import stubs.server.StubServer

/**
 * Base of the tests that run the app from its start: the stand-in server runs for the whole class,
 * started before App is created, so App's hosts point at it.
 */
abstract class AppTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            StubServer.start()
        }

        @AfterClass
        @JvmStatic
        fun stopServer() {
            StubServer.stop()
        }
    }
}
