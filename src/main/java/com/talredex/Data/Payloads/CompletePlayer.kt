/*
 * Holds one player's nullable, mutable fields, including its status and club objects, and can be
 * copied through clone.
 */
package com.talredex.Data.Payloads

class CompletePlayer : Cloneable {
    var id: Int? = null
    var clubId: Int? = null
    var name: String? = null
    var nickname: String? = null
    var position: Int? = null
    var playerValue: Double? = null
    var picturePath: String? = null
    var playerStatus: PlayerStatus? = null
    var club: Club? = null

    /**
     * Assigns each argument to the matching property as given, with no checks, so any of them may
     * be null.
     */
    constructor(_id: Int?, _clubId: Int?, _name: String?, _nickName: String?, _position: Int?, _playerValue: Double?, _picturePath: String?, _playerStatus: PlayerStatus?, _club: Club?) {
        id = _id
        clubId = _clubId
        name = _name
        nickname = _nickName
        position = _position
        playerValue = _playerValue
        picturePath = _picturePath
        playerStatus = _playerStatus
        club = _club
    }

    /**
     * Object.clone makes a shallow copy, so the copy shares the same PlayerStatus and Club
     * objects; implementing Cloneable keeps the declared exception from being thrown.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
