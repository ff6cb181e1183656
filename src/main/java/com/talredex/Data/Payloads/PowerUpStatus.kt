/*
 * Holds one nullable flag per named power-up; it has no behaviour.
 */
package com.talredex.Data.Payloads

class PowerUpStatus (
    var isJokerActive : Boolean?,
    var isTripleCaptainActive : Boolean?,
    var isBenchBoostActive : Boolean?,
    var isAllOutAttackActive : Boolean?) {

}
