/*
 * App implements this with the version name of its package.
 */
package com.soldebex.domain.version

interface VersionNameProvider {
    val versionName: String
}
