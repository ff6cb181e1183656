// Stand-in for the update checker's error enum; the stand-in check never fails.
package com.github.javiersantos.appupdater.enums

enum class AppUpdaterError
