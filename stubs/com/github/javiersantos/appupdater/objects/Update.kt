// Stand-in for the update checker's result: the store's latest version.
package com.github.javiersantos.appupdater.objects

class Update(val latestVersion: String?, val latestVersionCode: Int?)
