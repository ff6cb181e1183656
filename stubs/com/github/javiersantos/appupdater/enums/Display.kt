// Stand-in for the update checker's display modes.
package com.github.javiersantos.appupdater.enums

enum class Display {
    NOTIFICATION
}
