package com.talredex.Data.Payloads

/**
 * A plain class, not a data class, so equality is by reference.
 */
class PlayerFilter(var Position :Int?,var ClubId :Int?,var OrderById :Int?,var Price :Double?){
}
