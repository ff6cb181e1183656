// Stand-in for the update checker's store sources.
package com.github.javiersantos.appupdater.enums

enum class UpdateFrom {
    GOOGLE_PLAY
}
