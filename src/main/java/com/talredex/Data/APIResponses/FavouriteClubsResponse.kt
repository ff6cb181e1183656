/*
 * Carries a nullable list of Club payloads; null differs from empty.
 */
package com.talredex.Data.APIResponses

import com.talredex.Data.Payloads.Club

import java.util.ArrayList

class FavouriteClubsResponse(
    var favouriteClubs: ArrayList<Club>?
)
