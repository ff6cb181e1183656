package com.talredex.Data.Payloads

/**
 * Every field is nullable and is set only through the single constructor, which takes all nine
 * values in declaration order.
 */
class CompletePlayer : Cloneable {
    var Id: Int? = null
    var ClubId: Int? = null
    var Name: String? = null
    var Nickname: String? = null
    var Position: Int? = null
    var PlayerValue: Double? = null
    var PicturePath: String? = null
    var PlayerStatus: PlayerStatus? = null
    var Club: Club? = null

    constructor(_id: Int?, _clubId: Int?, _name: String?, _nickName: String?, _position: Int?, _playerValue: Double?, _picturePath: String?, _playerStatus: PlayerStatus?, _club: Club?) {
        Id = _id
        ClubId = _clubId
        Name = _name
        Nickname = _nickName
        Position = _position
        PlayerValue = _playerValue
        PicturePath = _picturePath
        PlayerStatus = _playerStatus
        Club = _club
    }

    /**
     * Object.clone gives a shallow copy, so the copy shares the same PlayerStatus and Club objects
     * as the source.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }
}
