package ir.talrolor.rooritm

import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/**
 * The job tests' base: the server stand-in runs for each test; after it, the stand-in and the app's Koin stop.
 * An exception that reaches the main thread uncaught (a coroutine's, say), which would end the app on Android, fails the test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    protected val server = AppRunner.server()
    private val crashes = mutableListOf<Throwable>()

    @Before
    fun catchCrashes() = Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }

    @After
    fun tearDown() {
        server.stop()
        stopKoin()
        crashes.firstOrNull()?.let { throw AssertionError("the app crashed", it) }
    }
}
