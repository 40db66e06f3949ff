/*
 * Function object that builds a fresh PlayerServiceUtil on every invoke call.
 */
package ir.talrolor.rooritm.service.player

internal object PlayerServiceMUtilClosure2 : Function0<PlayerServiceUtil> {
    override fun invoke(): PlayerServiceUtil {
        return PlayerServiceUtil()
    }
}
