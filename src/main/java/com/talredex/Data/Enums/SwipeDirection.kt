/*
 * Allowed swipe: any direction, only left, or locked against swiping.
 */
package com.talredex.Data.Enums

enum class SwipeDirection {
    All,
    Left,
    Lock
}
