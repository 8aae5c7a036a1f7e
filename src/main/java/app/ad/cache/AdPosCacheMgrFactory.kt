/*
 * Builds a new AdPosCacheMgr each time it is invoked as a function.
 */
package app.ad.cache

object AdPosCacheMgrFactory : () -> AdPosCacheMgr {

    override fun invoke(): AdPosCacheMgr {
        return AdPosCacheMgr()
    }
}
