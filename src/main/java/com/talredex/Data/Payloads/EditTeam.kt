/*
 * Wraps the list of players for a team edit; the list itself may be null.
 */
package com.talredex.Data.Payloads

import java.util.ArrayList

class EditTeam (
    var players: ArrayList<Player>?
)
