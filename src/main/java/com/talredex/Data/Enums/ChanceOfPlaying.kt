/*
 * Five chance levels, each carrying its percentage from 0 to 100 in steps of 25.
 */
package com.talredex.Data.Enums

enum class ChanceOfPlaying (val num: Int) {
    Zero(0),
    TwentyFive(25),
    Fifty(50),
    SeventyFive(75),
    OneHundred(100)
}
