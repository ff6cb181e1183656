/*
 * Holds app-wide fixed values: storage keys, picker and fragment tags, squad formation limits,
 * page size and header-style names. Numeric ids are grouped into nested objects for request codes,
 * menu entries, power-ups, positions, injury percentages, subscription models, hints and log tags.
 * Everything is a compile-time constant except MAX_PLAYERS_PER_TEAM and the contents of
 * maxRulesMap, which can change while the app runs.
 */
package com.talredex.Data

object Constants {

    const val ACCESS_TOKEN = "ACCESS_TOKEN"

    const val FACEBOOK_ID = "FACEBOOK_ID"
    /**
     * The constant is named USER_NAME but its string is EMAIL, so a value saved under this key is
     * stored as EMAIL.
     */
    const val USER_NAME = "EMAIL"
    const val PASSWORD = "PASSWORD"

    const val USER_TEAM_ID = "USER_TEAM_ID"

    const val DATEPICKER_TAG = "datepicker"
    const val TIMEPICKER_TAG = "timepicker"

    /**
     * Per-position bounds. The maxima sum to 2 + 5 + 5 + 3 = 15, which equals MAX_TEAM_PLAYERS,
     * and the minima sum to 1 + 3 + 2 + 1 = 7.
     */
    const val MIN_GOALKEEPERS: Int = 1
    const val MAX_GOALKEEPERS: Int = 2

    const val MIN_DEFENDERS: Int = 3
    const val MAX_DEFENDERS: Int = 5

    const val MIN_MIDFIELDERS: Int = 2
    const val MAX_MIDFIELDERS: Int = 5

    const val MIN_FORWARDS: Int = 1
    const val MAX_FORWARDS: Int = 3

    const val MAX_SUBSTITUTES: Int = 4
    const val MAX_TEAM_PLAYERS: Int = 15

    const val TEAM_NAME_PAGE_ID: Int = 2

    /**
     * This is a var, not a const, so code can change the limit at runtime, and every read sees the
     * current value.
     */
    var MAX_PLAYERS_PER_TEAM: Int = 3

    const val PAGE_SIZE = 70

    const val MIN_DEFENDERS_ALL_ATTACK = 2

    const val DEFAULTE_MINUTES_INTERVAL = 3

    const val Android_USER_Header = "X-Fer2etak-App"

    const val USER_SESSION = "X-Fer2etak-UserSessionId"

    const val ANDROID_DEVICE_TYPE = 1

    /**
     * Keys 1 to 4 are the same numbers as PositionIds GK, DF, MF and FW. The values 1, 3, 2 and 1
     * equal the MIN_ counts for those positions. The map from hashMapOf is mutable even though the
     * reference is a val.
     */
    val maxRulesMap = hashMapOf(Pair(1, 1), Pair(2, 3), Pair(3, 2), Pair(4, 1))

    object RequestCodes {

        const val CREATE_TEAM_SUBSTITUTES = 1
        const val CREATE_TEAM = 2
        const val TRANSFERS_CONFIRMATION = 3
        const val LANGUAGE_SWITCH = 4
        const val BENCH_REQUEST = 5
        const val REGISTRATION = 6
        const val JOIN_PRIVATE_LEAGUE = 7
        const val CREATE_PRIVATE_LEAGUE = 8
        const val ADMIN_PRIVATE_LEAGUE = 9
    }

    object FragmentTags {

        const val CURRENTCUPS_TAG = "Cup History"
        const val CLUBRANKING_TAG = "Club Ranking"

        const val PRIVATELEAGUEMAIN_TAG = "Private League Main"
        const val PRIVATELEAGUEADMIN_TAG = "Private League Admin"
        const val CREATEPRIVATELEAGUE_TAG = "Create Private League"
        const val JOINPRIVATELEAGUE_TAG = "Join Private League"

        const val COMMONLEAGUES_TAG = "COMMON LEAGUES"

        const val PROFILE_TAG = "PROFILE SETTINGS"

        const val INFO_TAG = "INFO SCREEN"

        const val MEDIA_TAG = "MEDIA SCREEN"

    }

    /**
     * The ids are listed out of numeric order, but together they cover 0 to 13 with each number
     * used once, so no two menu entries share an id.
     */
    object MenuIDs {

        const val CURRENT_CUPS_ID: Long = 1
        const val CLUBRANKING_ID: Long = 0

        const val PRIVATELEAGUEMAIN_ID: Long = 2
        const val PRIVATELEAGUEADMIN_ID: Long = 3
        const val CREATEPRIVATELEAGUE_ID: Long = 4
        const val JOINPRIVATELEAGUE_ID: Long = 5

        const val LEAGUES_ID: Long = 6
        const val COMMONLEAGUES_ID: Long = 8

        const val MAIN: Long = 10
        const val PROFILE: Long = 11
        const val INFO: Long = 12
        const val MEDIA_ID: Long = 13

        const val LANGUAGE_ID: Long = 7
        const val LOGOUT_ID: Long = 9
    }

    /**
     * No power-up uses id 3.
     */
    object PowerUpsIds {

        const val JOKER = 1
        const val FREE_TRANSFERS = 2
        const val  BENCH_BOOST = 4
        const val ALL_ATTACK = 5
        const val TRIPLE_CAPTAINS = 6
        const val FREE_HIT = 7
    }

    object PositionIds {

      const val GK = 1
      const val DF = 2
      const val MF = 3
      const val  FW = 4
    }

    object InjuryStatusIds {

        const val PERC_0 = 0
        const val PERC_25 = 25
        const val PERC_50 = 50
        const val  PERC_75 = 75
        const val PERC_100 = 100
    }

    object SubscriptionModelIds {

        const val FREE = 0
        const val WEEKLY = 1
        const val SEASONAL = 2
    }

    object UserHints {

        const val  SUBSTITUTION_HINT = 1
        const val  REMOVE_TRANSFER_HINT = 2
    }

    object Fer2etakLogTags {

        const val DEBUG = "FER2ETAK_DEBUG_TAG"
        const val ERROR = "FER2ETAK_ERROR_TAG"
    }
}
