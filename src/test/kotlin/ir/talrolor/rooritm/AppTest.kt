package ir.talrolor.rooritm

import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The job tests' base: the server stand-in runs for each test; after it, the stand-in and the app's Koin stop. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val server = AppRunner.server()

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
    }
}
