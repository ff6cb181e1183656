/*
 * Holds the server address, the API version prefix and the relative endpoint paths as compile-time
 * string constants in one singleton object. Many paths carry named placeholders in braces, such as
 * {teamId} or {gameweekId}, which must be filled in before a request is sent. A full address puts
 * the base address first, the version prefix second and an endpoint path last. The object keeps no
 * state and has no methods, so no call order applies.
 */
package com.talredex.APIs

/**
 * Every member is const, so each value is inlined where it is used and can appear in annotation
 * arguments. Changing a value means recompiling the code that uses it.
 */
object Config {

    /**
     * This ends with a slash, and so does api_version. No path below starts with one, so joining
     * base, version and path in that order gives exactly one slash at each join.
     */
    const val fer2etak_api = "https://beta-api.example/"
    /**
     * For example, api_version followed by login gives api/v1/users/login/.
     */
    const val api_version = "api/v1/"

    //different stuff
    const val settings : String = "settings"

    //lookup
    const val lookup_cities : String = "countries/{countryId}/cities/"
    const val lookup_countries : String = "countries/"
    const val lookup_players_values : String = "leagues/{leagueId}/players/values/"
    /**
     * The placeholder after seasons/ is named gameweekId, and callers must bind it by that exact
     * name. The same holds for gameweeks, gameweek_for_myteam_screen, current_cups, club_standings
     * and dream_team.
     */
    const val lookup_clubs : String = "seasons/{gameweekId}/clubs/"
    const val lookup_order_by : String = "players/orderbyfilters/"


    //teams
    const val create_team : String = "teams/"
    const val edit_team : String = "teams/{teamId}/"
    /**
     * Both placeholders must be replaced. With teamId 7 and gameweekId 3, this gives
     * teams/7/gameweeks/3/.
     */
    const val user_team : String = "teams/{teamId}/gameweeks/{gameweekId}/"
    const val team_points = "teams/{teamId}/gameweeks/{gameweekId}/points"
    const val team_statistics = "teams/{teamId}/statistics/"
    const val team_transfer = "teams/{teamId}/Players/Transfer/"
    const val team_power_ups = "teams/{teamId}/powerups/gameweeks/{gameweekId}/"
    /**
     * Activation is keyed by {teamPowerupId}, while deactivate_power_up is keyed by
     * {teamPowerupGameweekUsageId}, so each needs its own id.
     */
    const val activate_power_up = "teams/{teamId}/powerups/{teamPowerupId}/activate/"
    const val deactivate_power_up = "teams/{teamId}/powerups/{teamPowerupGameweekUsageId}/deactivate/"
    /**
     * The name goes straight into a path segment, so a value with a slash or other reserved
     * characters must be percent-encoded first.
     */
    const val check_team_name = "teams/IsNameUnique/{name}/"



    //players
    const val player_statistics = "Players/{PlayerId}/Statistics/"
    const val player_statistics_info = "Leagues/{leagueId}/Players/{playerId}/Gameweeks/{gameweekId}/Statistics"
    const val transfer_statistics = "teams/{teamId}/gameweeks/{gameweekId}/statistics/transfers/"


    //leagues
    const val available_leagues = "leagues/"
    const val premium_leagues = "leagues/premium"
    const val league_by_id = "leagues/{leagueId}"
    const val private_league = "teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues"
    /**
     * This is private_league with an extra UpcomingGameweek segment. private_league_teams and
     * private_league_teams_upcoming follow the same pairing.
     */
    const val private_league_upcoming = "teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues/UpcomingGameweek"
    const val private_league_create = "PrivateLeagues/"
    const val private_league_join = "PrivateLeagues/join"
    const val private_league_info = "PrivateLeagues/{privateLeagueId}"
    const val private_league_teams = "PrivateLeagues/{privateLeagueId}/teams/users"
    const val private_league_teams_upcoming = "PrivateLeagues/{privateLeagueId}/teams/users/UpcomingGameweek"
    const val leave_private_league = "PrivateLeagues/{privateLeagueId}/myTeam/{teamId}"
    /**
     * This differs from private_league_info only by its trailing slash.
     */
    const val delete_private_league = "PrivateLeagues/{privateLeagueId}/"
    const val invite_user_private_league = "PrivateLeagues/{privateLeagueId}/invite"
    const val change_private_league_admin = "PrivateLeagues/{privateLeagueId}/edit/manager/{userId}"
    const val private_leagues_gamweeks_history = "PrivateLeagues/{privateLeagueId}/fixtures/history"
    const val edit_private_league_name = "PrivateLeagues/{privateLeagueId}/edit/name"
    const val hth_league_standings = "PrivateLeagues/{privateLeagueId}/leagues/{leagueId}/gameweeks/{gameweekId}/OverallStandings"
    const val hth_league_fixtures = "PrivateLeagues/{privateLeagueId}/fixtures/gameweeks/{gameweekId}"
    const val delete_private_league_team = "PrivateLeagues/{privateLeagueId}/teams/{teamId}"


    //gameweeks
    const val gameweeks = "seasons/{gameweekId}/gameweeks/"
    const val gameweek_status = "gameweeks/{gameweekId}/status/"
    const val gameweek_points = "teams/{teamId}/gameweeks/history"
    const val gameweek_for_myteam_screen = "seasons/{gameweekId}/gameweeks/myteam/"
    const val gameweek_transfers_out = "leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferout"
    const val gameweek_transfers_in = "leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferin"
    const val overall_transfers_in = "leagues/{leagueId}/seasons/{seasonId}/Players/transferin"
    const val overall_transfers_out = "leagues/{leagueId}/seasons/{seasonId}/Players/transferout"
    const val active_players = "leagues/{leagueId}/Players/"
    const val current_cups = "leagues/{leagueId}/seasons/{gameweekId}/cups/"
    const val cup_history = "teams/{teamId}/Cups/{cupId}/history"

    const val common_leagues = "teams/{teamId}/gameweeks/{gameweekId}/leagues/common"

    //matches
    const val fixtures = "gameweeks/{gameweekId}/fixtures"
    const val fixtures_details = "gameweeks/{gameweekId}/fixtures/matches/{matchId}"

    //authentication
    const val register = "users/"
    const val login = "users/login/"
    const val facebook_login = "users/facebooklogin/"

    //user
    const val update_profile = "users/"
    /**
     * This is the same string as register, so the two calls can be told apart only by how each
     * request is made, not by path.
     */
    const val user_teams = "users/teams"
    const val change_password = "users/ChangePassword/"
    const val reset_password = "users/ResetPassword/"
    const val set_notification_locale = "users/{userId}/android/locale/{isArabic}"
    const val toggle_notification = "users/{userId}/tokens"


    //Club
    const val club_standings = "seasons/{gameweekId}/clubs/ClubsOverallRanking"

    //Ranking
    const val teams_ranking = "leagues/{leagueId}/common/gameweeks/{gameweekId}/ranking"
    const val favourite_clubs = "leagues/{leagueId}/Users/Clubs/Favorite/"


    //stats
    const val active_players_statistics = "Leagues/{leagueId}/Players/Statistics"
    const val gameweek_statistics = "leagues/{leagueId}/gameweeks/{gameweekId}/statistics"
    const val highlighted_players = "leagues/{leagueId}/gameweeks/{gameweekId}/Players/Highlighted"
    const val team_of_week = "leagues/{leagueId}/gameweeks/{gameweekId}/Teams/TeamOfTheWeek"
    const val dream_team = "leagues/{leagueId}/seasons/{gameweekId}/Teams/DreamTeam"
    const val most_selected_team = "leagues/{leagueId}/gameweeks/{gameweekId}/Teams/MostSelected"


    //players
    const val players_status = "leagues/{leagueId}/Players/Status"

    //media
    const val news = "links/news"
    /**
     * news and videos share the links/ prefix and differ only in their last segment.
     */
    const val videos = "links/videos"

    //transfers
    const val transfer_history = "teams/{teamId}/Transfers/history"


}
