/*
 * Wraps the nullable UserTeam returned after creating a team.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.UserTeam

class CreateTeamResponse(
    var team: UserTeam?
)
