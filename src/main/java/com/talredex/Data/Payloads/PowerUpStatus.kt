package com.talredex.Data.Payloads

/**
 * Each flag is nullable, so null and false are separate states for callers.
 */
class PowerUpStatus (
    var IsJokerActive : Boolean?,
    var IsTripleCaptainActive : Boolean?,
    var IsBenchBoostActive : Boolean?,
    var IsAllOutAttackActive : Boolean?) {

}
