// Stands in for the game's server (with StandInServer.kt): one handler per endpoint, answering in the
// JSON the app reads (PascalCase keys) from the seed and the state held by Game.
package stubs.server

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.time.ZoneOffset
import java.util.Random
import java.util.UUID

/**
 * Holds one request: path params and query keyed by lowercased names, the body as a JSON object or
 * null, and the session id. id() looks the lowercased name up in params and, when it is missing or
 * not a number, calls notFound with the name stripped of Id and capitalised, so id("leagueId")
 * reads params["leagueid"] and otherwise reports "League".
 */
class Req(val params: Map<String, String>, val query: Map<String, String>, val body: JsonObject?, val session: String?) {
    fun id(name: String): Int = params[name.lowercase()]?.toIntOrNull() ?: notFound(name.removeSuffix("Id").replaceFirstChar { it.uppercase() })
    /**
     * An empty query value counts as absent, so ?Position= with nothing after it filters nothing;
     * qi likewise gives null for text that is not an integer rather than failing.
     */
    fun q(name: String) = query[name.lowercase()]?.takeIf { it.isNotEmpty() }
    fun qi(name: String) = q(name)?.toIntOrNull()
    /**
     * Body keys match ignoring case and the first match wins, so "email" and "Email" are the same
     * field; a JSON null is treated as a missing field.
     */
    private fun f(name: String, o: JsonObject?): JsonElement? =
        o?.entrySet()?.firstOrNull { it.key.equals(name, true) }?.value?.takeIf { !it.isJsonNull }
    /**
     * s reads only primitives, so an object or array gives null and a number comes back as its
     * text; i and b turn any value that cannot be read as an int or a boolean into null instead of
     * an exception.
     */
    fun s(name: String, o: JsonObject? = body) = f(name, o)?.takeIf { it.isJsonPrimitive }?.asString
    fun i(name: String, o: JsonObject? = body) = f(name, o)?.let { runCatching { it.asInt }.getOrNull() }
    fun b(name: String, o: JsonObject? = body) = f(name, o)?.let { runCatching { it.asBoolean }.getOrNull() }
    /**
     * Array elements that are not objects are dropped; a field that is not an array gives null,
     * which the callers here turn into a refusal.
     */
    fun objects(name: String, o: JsonObject? = body) = f(name, o)?.takeIf { it.isJsonArray }?.asJsonArray?.filter { it.isJsonObject }?.map { it.asJsonObject }
}

/**
 * A LinkedHashMap, so the keys keep the order they are given in.
 */
fun obj(vararg pairs: Pair<String, Any?>): Map<String, Any?> = linkedMapOf(*pairs)
/**
 * The envelope every answer carries under Status, and which bare() sends alone: Status is "OK"
 * unless a caller passes another value, as ranking does with "NoContent".
 */
fun status(status: String = "OK", message: String = "", sessionId: String? = null, paging: Boolean = false, errors: Map<String, List<String>>? = null) =
    obj("Status" to status, "Message" to message, "SessionId" to sessionId, "HasPaging" to paging, "ValidationErrors" to errors)
/**
 * one wraps a single Item; only login passes a sessionId, which comes back as Status.SessionId.
 */
fun one(item: Any?, sessionId: String? = null) = obj("Status" to status(sessionId = sessionId), "Item" to item)
fun many(items: List<Any?>) = obj("Status" to status(), "Items" to items)
fun bare() = status()
/**
 * Pages are counted from 1. With 23 items, page 3 and size 10, the first 20 are dropped and 3
 * returned, and TotalPages is (23 + 9) / 10 = 3; an empty list still reports one page, and a page
 * past the end gives empty Items. Callers clamp page and size to at least 1, which keeps the drop
 * count non-negative and the division away from zero.
 */
fun paged(all: List<Any?>, page: Int, size: Int) = obj("Status" to status(paging = true), "PagingInfo" to obj(
    "Items" to all.drop((page - 1) * size).take(size),
    "Paging" to obj("CurrentPage" to page, "PageSize" to size, "TotalResults" to all.size, "TotalPages" to maxOf(1, (all.size + size - 1) / size))))

/**
 * One method per endpoint: each reads its ids through Req, reads or changes the state held in g,
 * and returns the map that is sent back. The methods that change teams, squads or power-up uses
 * clear g.memo after the change.
 */
class Api(private val g: Game) {
    private val rnd = Random()
    private fun L(arabic: String, english: String) = g.L(arabic, english)
    // Missing, non-numeric, zero or negative values all become page 1; size defaults to 70 unless
    // the caller gives another default, and it is never below 1.
    private fun page(r: Req, key: String = "page") = (r.qi(key) ?: 1).coerceAtLeast(1)
    private fun size(r: Req, default: Int = 70) = (r.qi("pageSize") ?: default).coerceAtLeast(1)
    // Maps the session id to a user id and then to a user. It is null when no session was sent,
    // when the session is unknown or when its user is gone. owned uses it to reject another user's
    // team, and when it is null the team is accepted without that check.
    private fun actor(r: Req) = r.session?.let { g.sessions[it] }?.let { g.users[it] }
    private fun owned(r: Req, tid: Int) = g.team(tid).also { t -> actor(r)?.let { if (it.id != t.userId) refuse("Team", "This team is not yours") } }
    // Only the seed's one season id passes.
    private fun season(r: Req, name: String) { if (r.id(name) != g.seed.Season.Id) notFound("Season") }
    private fun admin(r: Req, pl: PrivLeague) { actor(r)?.let { if (it.id != pl.adminUserId) refuse("PrivateLeague", "Only the league's admin can do that") } }
    private fun checkEmail(email: String, self: User?) {
        if (!Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""").matches(email)) refuse("Email", "The email is not valid")
        if (g.users.values.any { it !== self && it.email.equals(email, true) }) refuse("Email", "This email is already registered")
    }
    // The city must belong to the chosen country; a null country or city matches nothing in the
    // seed and is refused.
    private fun checkPlace(countryId: Int?, cityId: Int?) {
        if (g.seed.Countries.none { it.Id == countryId }) refuse("CountryId", "Choose a country")
        if (g.seed.Cities.none { it.Id == cityId && it.CountryId == countryId }) refuse("CityId", "Choose a city in that country")
    }

    // ---- JSON of the app's payload classes ----
    fun clubJson(c: SClub) = obj("Id" to c.Id, "Name" to L(c.ArabicName, c.EnglishName), "LogoPath" to g.img(c.LogoPath), "TshirtPath" to g.img(c.TshirtPath))
    fun seasonJson(lid: Int) = obj("Id" to g.seed.Season.Id, "LeagueId" to lid, "SeasonNumber" to g.seed.Season.SeasonNumber,
        "StartDate" to g.date(g.deadline(g.gws.first())), "EndDate" to g.date(g.seasonEnd()), "NumberOfGameweeks" to g.gws.size)
    // A gameweek runs from its own deadline to the next gameweek's deadline, and the last one runs
    // up to the season end. IsConfirmed simply repeats IsFinished, and each gameweek reports one
    // free transfer per team.
    fun gwJson(w: SGameweek) = obj("Id" to w.Id, "SeasonId" to g.seed.Season.Id, "GameweekNumber" to w.Number, "StartDate" to g.date(g.deadline(w)),
        "EndDate" to g.date(g.nextGw(w)?.let { g.deadline(it) } ?: g.seasonEnd()), "Deadline" to g.date(g.deadline(w)),
        "HasDeadlinePassed" to g.passed(w), "IsFinished" to g.gwFinished(w), "IsConfirmed" to g.gwFinished(w), "HasFreeTransfers" to w.HasFreeTransfers,
        "NumberOfClubPlayersPerTeam" to g.set.ClubPlayersPerTeam, "NumberOfFreeTransfersPerTeam" to 1, "StageName" to L(w.StageArabicName, w.StageEnglishName))
    // Every league gets the same single season, the current gameweek and the full club list from
    // the seed; the suspension, squad-size and mixed-league values are fixed here.
    fun leagueJson(l: SLeague) = obj("Id" to l.Id, "Name" to L(l.ArabicName, l.EnglishName), "IsSubscriptionOnly" to l.IsSubscriptionOnly,
        "NumberOfYellowCardsForPlayerSuspension" to 5, "MinimumNumberOfPlayersInTeam" to 15, "MinimumTeamBank" to l.MinimumTeamBank,
        "LogoPath" to g.img(l.LogoPath), "IsMixed" to false, "MixedLeagues" to listOf<Any>(), "CurrentSeason" to seasonJson(l.Id),
        "CurrentGameweek" to gwJson(g.currentGw()), "CurrentClubs" to g.seed.Clubs.map { clubJson(it) })
    // The password is left out of the user JSON, and Fer2etakCredit is always 0.0.
    fun userJson(u: User) = obj("Id" to u.id, "Name" to u.name, "DateOfBirth" to g.date(u.dob), "LastLogInDate" to g.date(u.lastLogin),
        "CountryId" to u.countryId, "CityId" to u.cityId, "Email" to u.email, "Mobile" to u.mobile, "Fer2etakCredit" to 0.0, "IdentifierId" to u.identifierId)
    // Bank is read from the squad at g.editableGw(), so it shows the bank after changes made for
    // that gameweek. Amounts are held in the units that g.tenths produces and are converted with
    // g.money only when written out, as here.
    fun teamJson(t: Team) = obj("Id" to t.id, "LeagueId" to t.leagueId, "UserId" to t.userId, "Name" to t.name,
        "Bank" to g.money(g.squad(t, g.editableGw().Id).bank), "StartingOnGameweekId" to t.startGw, "FavouriteClubId" to t.favClubId,
        "StartingOnGameweekNumber" to g.gw(t.startGw).Number, "SubscriptionModelId" to t.subscriptionModelId)
    // The first matching case wins: a player who is both suspended and injured reads Suspended,
    // and one with ChanceOfPlaying 75 and no flags reads Doubtful. arabic defaults to g.ar.
    fun statusText(p: SPlayer, arabic: Boolean = g.ar) = when {
        p.IsSuspended -> "موقوف" to "Suspended"; p.IsInjured -> "مصاب" to "Injured"
        p.ChanceOfPlaying < 100 -> "مشكوك فيه" to "Doubtful"; else -> "متاح" to "Available"
    }.let { if (arabic) it.first else it.second }
    fun completePlayer(p: SPlayer) = obj("Id" to p.Id, "ClubId" to p.ClubId, "Name" to L(p.ArabicName, p.EnglishName),
        "Nickname" to L(p.ArabicNickname, p.EnglishNickname), "Position" to p.Position, "PlayerValue" to g.money(g.price(p.Id)),
        "PicturePath" to g.img(p.PicturePath), "Club" to clubJson(g.club(p.ClubId)),
        "PlayerStatus" to obj("Id" to p.Id, "PlayerId" to p.Id, "Status" to statusText(p), "IsSuspended" to p.IsSuspended,
            "IsInjured" to p.IsInjured, "ChanceOfPlaying" to p.ChanceOfPlaying))
    // prefix only renames the two name keys, for example to "OpponentClubArabicName";
    // IsMatchAtHome is true when clubId is the home side.
    fun opponentJson(m: SMatch, clubId: Int, prefix: String = "Opponent") = g.club(g.opponent(m, clubId)).let {
        obj("${prefix}ClubArabicName" to it.ArabicName, "${prefix}ClubEnglishName" to it.EnglishName, "IsMatchAtHome" to (m.HomeClubId == clubId))
    }
    fun statLine(l: Line) = obj("Id" to l.id, "ArabicName" to l.ar, "EnglishName" to l.en, "Count" to l.count, "Points" to l.points)
    // Points are the player's match points summed over every appearance in gameweek gid, so a
    // double gameweek adds both. The sum is multiplied by g.multiplier only when g.counted accepts
    // the entry, and by 1 otherwise. Gameweeks before the team's start count no appearances and
    // give 0. TeamGameweekPlayerId packs team and player as teamId * 1000 + playerId, so team 7
    // with player 215 gives 7215; editTeam and transfer unpack it with % 1000 and / 1000, which
    // holds only while player ids stay below 1000.
    fun teamPlayer(t: Team, gid: Int, e: Entry): Map<String, Any?> {
        val p = g.player(e.playerId); val apps = if (gid < t.startGw) listOf() else g.apps(p.Id, gid)
        val pts = apps.sumOf { g.matchPts(it.first, it.second) } * (if (g.counted(t, gid, e)) g.multiplier(t, gid, e) else 1)
        return obj("TeamGameweekPlayerId" to t.id * 1000 + p.Id, "GameweekId" to gid, "TeamId" to t.id, "PlayerId" to p.Id,
            "IsCaptain" to e.captain, "IsViceCaptain" to e.vice, "SubOrder" to e.subOrder, "IsStarting" to e.starting, "Player" to completePlayer(p),
            "Matches" to g.gwMatches(gid).filter { it.HomeClubId == p.ClubId || it.AwayClubId == p.ClubId }.map { opponentJson(it, p.ClubId) },
            "GameweekPoints" to pts, "PlayerMatchStatistics" to apps.map { (m, s) ->
                obj("HomeClubArabicName" to g.club(m.HomeClubId).ArabicName, "HomeClubEnglishName" to g.club(m.HomeClubId).EnglishName,
                    "AwayClubArabicName" to g.club(m.AwayClubId).ArabicName, "AwayClubEnglishName" to g.club(m.AwayClubId).EnglishName,
                    "HomeClubGoals" to g.goals(m, m.HomeClubId), "AwayClubGoals" to g.goals(m, m.AwayClubId),
                    "MatchPlayerStatistics" to g.lines(m, s).map { statLine(it) })
            })
    }
    fun userTeamJson(t: Team, gid: Int): Map<String, Any?> {
        val s = g.squad(t, gid)
        return obj("Id" to t.id, "UserId" to t.userId, "LeagueId" to t.leagueId, "Name" to t.name, "Bank" to g.money(s.bank),
            "StartingOnGameWeekId" to t.startGw, "StartingOnGameweekNumber" to g.gw(t.startGw).Number,
            "Players" to s.entries.map { teamPlayer(t, gid, it) }, "FavoriteClub" to clubJson(g.club(t.favClubId)))
    }
    // These partial maps are joined with +, and a later key would replace an earlier one of the
    // same name.
    fun playerNames(p: SPlayer) = obj("PlayerId" to p.Id, "PlayerArabicName" to p.ArabicName, "PlayerEnglishName" to p.EnglishName)
    fun clubNames(p: SPlayer) = g.club(p.ClubId).let { obj("ClubArabicName" to it.ArabicName, "ClubEnglishName" to it.EnglishName, "ClubTshirtPath" to g.img(it.TshirtPath)) }
    fun availability(p: SPlayer) = obj("IsInjured" to p.IsInjured, "IsSuspended" to p.IsSuspended, "ChanceOfPlaying" to p.ChanceOfPlaying)
    fun topTeam(t: Team, rank: Int, status: String, gwPts: Int, overall: Int) = obj("RankStatus" to status, "Rank" to rank, "TeamId" to t.id,
        "TeamName" to t.name, "UserId" to t.userId, "UserName" to g.users[t.userId]?.name, "GameweekPoints" to gwPts, "OverallPoints" to overall)
    // Members are listed with rank 0, since no rank is passed to plTeamJson.
    fun privateLeagueJson(pl: PrivLeague) = obj("Id" to pl.id, "LeagueId" to pl.leagueId, "Name" to pl.name, "Code" to pl.code,
        "CreateByUserId" to pl.adminUserId, "MinNumberOfTeams" to 2, "MaxNumberOfTeams" to 50, "PrivateLeagueType" to pl.type,
        "PrivateLeagueTeams" to pl.members.map { plTeamJson(pl, it, null) })
    // The row Id packs league and team as pl.id * 1000 + t.id. Points and overall are taken at the
    // current gameweek, whatever gameweek the caller asked about.
    fun plTeamJson(pl: PrivLeague, m: Member, rank: Int?): Map<String, Any?> {
        val t = g.team(m.teamId); val cur = g.currentGw().Id
        return obj("Id" to pl.id * 1000 + t.id, "PrivatLeagueId" to pl.id, "TeamId" to t.id, "TeamName" to t.name, "UserId" to t.userId,
            "UserName" to g.users[t.userId]?.name, "TeamJoinedOnGameweekId" to m.fromGw, "TeamActiveOnGameweekId" to m.fromGw,
            "CurrentGameweekPoints" to g.teamPts(t, cur), "OverallPoints" to g.overall(t, cur), "Rank" to (rank ?: 0), "RankStatus" to 0)
    }
    // TeamPowerUpId packs team and power-up as t.id * 10 + pu.Id, so team 7 with power-up 3 gives
    // 73; activatePowerUp unpacks it, which works only while power-up ids are single digits. The
    // count left is PerSeason minus this team's uses in any gameweek, so PerSeason 2 with one use
    // leaves 1. A power-up is available only while some are left, the deadline has not passed, and
    // the team has no power-up of any kind in this gameweek.
    fun powerUpsJson(t: Team, w: SGameweek) = obj("TeamId" to t.id, "SeasonId" to g.seed.Season.Id, "GameweekId" to w.Id, "PowerUps" to g.seed.PowerUps.map { pu ->
        val uses = g.powerUses.filter { it.teamId == t.id && it.powerUpId == pu.Id }
        val active = uses.firstOrNull { it.gwId == w.Id }; val left = pu.PerSeason - uses.size
        obj("TeamPowerUpId" to t.id * 10 + pu.Id, "PowerUpId" to pu.Id, "PowerUpName" to L(pu.ArabicName, pu.EnglishName), "PowerUpDescription" to "",
            "TeamPowerUpCount" to left, "IsAvailable" to (left > 0 && !g.passed(w) && g.powerUses.none { it.teamId == t.id && it.gwId == w.Id }),
            "TeamPowerUpUsageId" to active?.id, "IsActive" to (active != null))
    })
    // Picks 1 player at position 1, 4 at position 2, 4 at position 3 and 2 at position 4, each
    // time highest score first and lower id on a tie. The score is sent as a decimal for
    // SelectionPercentage and truncated to an Int for the other types. first() throws if the seed
    // has no player at position 1.
    fun highlighted(type: String, score: (SPlayer) -> Double): Map<String, Any?> {
        fun best(pos: Int, n: Int) = g.seed.Players.filter { it.Position == pos }.map { it to score(it) }
            .sortedWith(compareBy({ -it.second }, { it.first.Id })).take(n).map { (p, v) ->
                playerNames(p) + clubNames(p) + availability(p) + obj("PlayerPosition" to p.Position, "Stat" to (if (type == "SelectionPercentage") v else v.toInt()))
            }
        return obj("GoalKeeper" to best(1, 1).first(), "Defenders" to best(2, 4), "Midfielders" to best(3, 4), "Forwards" to best(4, 2), "HighlightedTeamType" to type)
    }
    // A cup counts as finished exactly when g.cupRounds names a winner, whose team and user names
    // are then filled in.
    fun cupJson(c: SCup): Map<String, Any?> {
        val winner = g.cupRounds(c).second
        return obj("Id" to c.Id, "LeagueId" to c.LeagueId, "SeasonId" to g.seed.Season.Id, "StartingOnGameweekId" to c.StartGameweekId,
            "StarttinOnGameweekNumber" to g.gw(c.StartGameweekId).Number, "EndingOnGameweekId" to c.EndGameweekId,
            "EndingOnGameweekNumber" to g.gw(c.EndGameweekId).Number, "Name" to L(c.ArabicName, c.EnglishName), "MinNumberOfTeams" to 2,
            "MaxNumberOfTeams" to 1024, "IsSubscriptionOnly" to c.IsSubscriptionOnly, "IsFinished" to (winner != null), "WinnerTeamId" to winner?.id,
            "WinnerTeamName" to winner?.name, "WinnerUserName" to winner?.let { g.users[it.userId]?.name })
    }

    // ---- users ----
    fun countries() = many(g.seed.Countries.map { obj("Id" to it.Id, "CountryId" to it.Id, "Name" to L(it.ArabicName, it.EnglishName)) })
    // An unknown country is reported as not found, while a known country without cities gives
    // empty Items.
    fun cities(r: Req): Any {
        val cid = r.id("countryId"); if (g.seed.Countries.none { it.Id == cid }) notFound("Country")
        return many(g.seed.Cities.filter { it.CountryId == cid }.map { obj("Id" to it.Id, "CountryId" to it.CountryId, "Name" to L(it.ArabicName, it.EnglishName)) })
    }
    // Checks run in a fixed order: name, email, password length of at least 8, confirmation,
    // mobile, place, date of birth. Because refuse never returns, the client sees only the first
    // failure. PasswordConfirm is compared only when it is sent. The new id is one more than the
    // highest existing id, or 1 for the first user. No session is opened here; the client logs in
    // afterwards.
    fun register(r: Req): Any {
        val name = r.s("Name")?.trim().orEmpty(); val email = r.s("Email")?.trim().orEmpty(); val pw = r.s("Password").orEmpty()
        if (name.isEmpty()) refuse("Name", "Enter your name")
        checkEmail(email, null)
        if (pw.length < 8) refuse("Password", "The password needs at least 8 characters")
        if (r.s("PasswordConfirm")?.let { it != pw } == true) refuse("PasswordConfirm", "The passwords do not match")
        val mobile = r.s("Mobile")?.trim().orEmpty(); if (mobile.isEmpty()) refuse("Mobile", "Enter your mobile number")
        checkPlace(r.i("CountryId"), r.i("CityId"))
        val dob = Game.parseDate(r.s("DateOfBirth")) ?: refuse("DateOfBirth", "Enter your date of birth")
        val u = User((g.users.keys.maxOrNull() ?: 0) + 1, name, email, pw, dob, r.i("CountryId"), r.i("CityId"), mobile, r.s("IdentifierId"))
        u.deviceToken = r.s("DeviceToken"); g.users[u.id] = u
        return one(obj("User" to userJson(u)))
    }
    // The email matches ignoring case after trimming, and an unknown email and a wrong password
    // give the same refusal under Email. Each login adds a fresh session id without removing older
    // ones. The id comes back in Status.SessionId, together with the user and all of the user's
    // teams.
    fun login(r: Req): Any {
        val u = g.users.values.firstOrNull { it.email.equals(r.s("Email")?.trim(), true) }
        if (u == null || u.password != r.s("Password")) refuse("Email", "The email or the password is wrong")
        u.lastLogin = g.now()
        val sid = UUID.randomUUID().toString(); g.sessions[sid] = u.id
        return one(obj("User" to userJson(u), "Teams" to g.teams.values.filter { it.userId == u.id }.map { teamJson(it) }), sid)
    }
    // The user changed is the session's user or, without a session, the one named by the body's
    // Id, and a sent Id must match that user. Fields left out keep their values. A sent but empty
    // name, a bad email, a city outside the country or an unreadable date is refused before
    // anything is written, and a blank mobile is ignored rather than saved.
    fun updateProfile(r: Req): Any {
        val u = actor(r) ?: r.i("Id")?.let { g.users[it] } ?: refuse("Id", "Log in again")
        if (r.i("Id")?.let { it != u.id } == true) refuse("Id", "You can only change your own profile")
        val name = r.s("Name")?.trim() ?: u.name; if (name.isEmpty()) refuse("Name", "Enter your name")
        val email = r.s("Email")?.trim() ?: u.email; checkEmail(email, u)
        val country = r.i("CountryId") ?: u.countryId; val city = r.i("CityId") ?: u.cityId; checkPlace(country, city)
        val dob = r.s("DateOfBirth")?.let { Game.parseDate(it) ?: refuse("DateOfBirth", "The date of birth is not valid") } ?: u.dob
        u.name = name; u.email = email; u.countryId = country; u.cityId = city; u.dob = dob
        r.s("Mobile")?.trim()?.takeIf { it.isNotEmpty() }?.let { u.mobile = it }
        r.s("IdentifierId")?.let { u.identifierId = it }
        return one(obj("User" to userJson(u)))
    }
    // Only records the user id and the time in g.resetRequests; the password is not changed here,
    // and an unknown email is refused.
    fun resetPassword(r: Req): Any {
        val u = g.users.values.firstOrNull { it.email.equals(r.s("Email")?.trim(), true) } ?: refuse("Email", "No account has this email")
        g.resetRequests.add(u.id to g.now())
        return bare()
    }
    // Needs a session. The current password is checked before the new one's length, and
    // NewPasswordConfirm is checked only when it is sent.
    fun changePassword(r: Req): Any {
        val u = actor(r) ?: refuse("CurrentPassword", "Log in again")
        val new = r.s("NewPassword").orEmpty()
        if (r.s("CurrentPassword") != u.password) refuse("CurrentPassword", "The current password is wrong")
        if (new.length < 8) refuse("NewPassword", "The password needs at least 8 characters")
        if (r.s("NewPasswordConfirm")?.let { it != new } == true) refuse("NewPasswordConfirm", "The passwords do not match")
        u.password = new
        return bare()
    }
    // When a session is sent, only its own user may change the token; a blank or missing Token
    // clears it to null.
    fun tokens(r: Req): Any {
        val u = g.users[r.id("userId")] ?: notFound("User")
        actor(r)?.let { if (it.id != u.id) refuse("User", "You can only change your own device") }
        u.deviceToken = r.s("Token")?.trim()?.takeIf { it.isNotEmpty() }
        return bare()
    }
    // toBoolean is true only for "true" in any case, so a missing or other value sets the user to
    // non-Arabic.
    fun locale(r: Req): Any {
        val u = g.users[r.id("userId")] ?: notFound("User")
        u.isArabic = r.params["isarabic"].toBoolean()
        return bare()
    }
    fun settings() = one(obj("Id" to 1, "AreAdsEnabled" to g.set.AreAdsEnabled, "AdsIntervalInMinutes" to g.set.AdsIntervalInMinutes))
    fun links(list: List<SLink>, type: Int) = many(list.map {
        obj("Id" to it.Id, "Url" to it.Url, "Thumbnail" to g.img(it.Thumbnail), "Title" to L(it.ArabicTitle, it.EnglishTitle),
            "SubTitle" to L(it.ArabicSubTitle, it.EnglishSubTitle), "Description" to L(it.ArabicDescription, it.EnglishDescription), "Type" to type)
    })

    // ---- leagues ----
    fun leagues(r: Req, premium: Boolean) =
        many(g.seed.Leagues.filter { it.IsSubscriptionOnly == premium }.drop((page(r) - 1) * size(r, 1000)).take(size(r, 1000)).map { leagueJson(it) })
    fun league(r: Req) = one(leagueJson(g.league(r.id("leagueId"))))
    // OrderById picks the sort value: 2 is price, 3 is selection percentage at the current
    // gameweek, 4 is points in the current gameweek, 5 is transfers in within the league for the
    // editable gameweek, and anything else is season points. Rows go highest value first, lower id
    // on a tie, and the value is echoed as OrderByAttribute.
    fun players(r: Req): Any {
        val l = g.league(r.id("leagueId")); val cur = g.currentGw().Id
        // Price arrives as a decimal and g.tenths turns it into the units of g.price before the
        // comparison; a value that is not a number means no price limit.
        val pos = r.qi("Position"); val club = r.qi("ClubId"); val max = r.q("Price")?.toDoubleOrNull()?.let { g.tenths(it) }
        val ins = g.transfersOf(l.Id, g.editableGw().Id).groupingBy { it.inId }.eachCount()
        val value: (SPlayer) -> Double = when (r.qi("OrderById")) {
            2 -> { p -> g.money(g.price(p.Id)) }; 3 -> { p -> g.selectionPct(l.Id, p.Id, cur) }
            4 -> { p -> g.playerPts(p.Id, cur).toDouble() }; 5 -> { p -> (ins[p.Id] ?: 0).toDouble() }
            else -> { p -> g.seasonPts(p.Id).toDouble() }
        }
        val list = g.seed.Players.filter { (pos == null || it.Position == pos) && (club == null || it.ClubId == club) && (max == null || g.price(it.Id) <= max) }
            .map { it to value(it) }.sortedWith(compareBy({ -it.second }, { it.first.Id }))
        return paged(list.map { (p, v) ->
            val c = g.club(p.ClubId)
            obj("PlayerId" to p.Id, "Name" to L(p.ArabicName, p.EnglishName), "ClubId" to p.ClubId, "Position" to p.Position,
                "Price" to g.money(g.price(p.Id)), "ClubTshirtPath" to g.img(c.TshirtPath), "IsInjured" to p.IsInjured, "IsSuspended" to p.IsSuspended,
                "ChanceOfPlaying" to p.ChanceOfPlaying, "OrderByAttribute" to v, "PreviousSeasonTotalPoints" to 0, "HighlightPoints" to g.seasonPts(p.Id),
                "ClubName" to L(c.ArabicName, c.EnglishName), "Nickname" to L(p.ArabicNickname, p.EnglishNickname))
        }, page(r), size(r))
    }
    fun playersStatus(r: Req): Any {
        g.league(r.id("leagueId"))
        val list = g.seed.Players.filter { it.IsInjured || it.IsSuspended || it.ChanceOfPlaying < 100 }
        return paged(list.map { playerNames(it) + clubNames(it) + availability(it) + obj("Position" to it.Position) }, page(r), size(r))
    }
    // Prices are de-duplicated and sorted ascending before conversion, so players priced 55, 60
    // and 55 give 55 and then 60, each passed through g.money.
    fun playerValues(r: Req): Any {
        g.league(r.id("leagueId")); val pos = r.qi("positionId")
        return many(g.seed.Players.filter { pos == null || it.Position == pos }.map { g.price(it.Id) }.distinct().sorted().map { g.money(it) })
    }
    // Every club is listed even when it has no fans, in which case HighestTeamPoints and the total
    // are both 0; points are overall at the current gameweek.
    fun favouriteClubs(r: Req): Any {
        val l = g.league(r.id("leagueId")); val cur = g.currentGw().Id
        return many(g.seed.Clubs.map { c ->
            val fans = g.leagueTeams(l.Id).filter { it.favClubId == c.Id }
            clubJson(c) + obj("NumberOfUsers" to fans.size, "HighestTeamPoints" to (fans.maxOfOrNull { g.overall(it, cur) } ?: 0),
                "OverallTeamsPoints" to fans.sumOf { g.overall(it, cur) })
        })
    }
    // best is the top scorer of the gameweek across all seed players; the lower id wins a tie
    // because the id is compared negated, and maxWith throws on an empty player list. most counts
    // how often each player is captain, or vice-captain, among the squads of the league's teams at
    // that gameweek, again with the lower id winning a tie. When nobody made such a pick, the best
    // player is shown with Stat 0.
    fun highlightedPlayers(r: Req): Any {
        val l = g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        val entries = g.teamsAt(l.Id, w.Id).flatMap { g.squad(it, w.Id).entries }
        val best = g.seed.Players.maxWith(compareBy({ g.playerPts(it.Id, w.Id) }, { -it.Id }))
        fun most(pick: (Entry) -> Boolean) = entries.filter(pick).groupingBy { it.playerId }.eachCount()
            .maxWithOrNull(compareBy({ it.value }, { -it.key }))?.let { g.player(it.key) to it.value }
        fun hl(p: SPlayer, stat: Int) = obj("PlayerEnglishName" to p.EnglishName, "PlayerArabicName" to p.ArabicName,
            "ClubTshirtPath" to g.img(g.club(p.ClubId).TshirtPath), "PlayerPicturePath" to g.img(p.PicturePath), "Stat" to stat)
        val cap = most { it.captain }; val vice = most { it.vice }
        return one(obj("MostSelectedCaptain" to hl(cap?.first ?: best, cap?.second ?: 0), "MostSelectedViceCaptain" to hl(vice?.first ?: best, vice?.second ?: 0),
            "BestPlayer" to hl(best, g.playerPts(best.Id, w.Id))))
    }
    // Wild-card uses are the teams whose jokerGw is this gameweek; the highest points are 0 when
    // no team plays it.
    fun gameweekStatistics(r: Req): Any {
        val l = g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        return one(obj("HighestTeamPoints" to (g.teamsAt(l.Id, w.Id).maxOfOrNull { g.teamPts(it, w.Id) } ?: 0),
            "NumberOfTransfers" to g.transfersOf(l.Id, w.Id).size, "NumberOfWildCardUses" to g.leagueTeams(l.Id).count { it.jokerGw == w.Id }))
    }
    // With byGameweek the counts cover that gameweek; otherwise the season id is checked and
    // transfersOf gets null, which counts the whole season. Players are ranked by count,
    // descending, then by id, and this endpoint pages with pageNo instead of page.
    fun transferCounts(r: Req, byGameweek: Boolean, incoming: Boolean): Any {
        val l = g.league(r.id("leagueId"))
        val gid = if (byGameweek) g.gw(r.id("gameweekId")).Id else { season(r, "seasonId"); null }
        val counts = g.transfersOf(l.Id, gid).groupingBy { if (incoming) it.inId else it.outId }.eachCount()
        val size = size(r)
        return many(counts.entries.sortedWith(compareBy({ -it.value }, { it.key })).drop((page(r, "pageNo") - 1) * size).take(size).map { (pid, n) ->
            val p = g.player(pid)
            playerNames(p) + clubNames(p) + availability(p) + obj("Position" to p.Position, "ClubLogoPath" to g.img(g.club(p.ClubId).LogoPath), "NumberOfTransfers" to n)
        })
    }
    fun mostSelected(r: Req): Any {
        val l = g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        return one(highlighted("SelectionPercentage") { g.selectionPct(l.Id, it.Id, w.Id) })
    }
    fun teamOfTheWeek(r: Req): Any {
        g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        return one(highlighted("TeamOfTheWeek") { g.playerPts(it.Id, w.Id).toDouble() })
    }
    fun dreamTeam(r: Req): Any {
        g.league(r.id("leagueId")); season(r, "seasonId")
        return one(highlighted("DreamTeam") { g.seasonPts(it.Id).toDouble() })
    }
    fun cups(r: Req): Any {
        val l = g.league(r.id("leagueId")); season(r, "seasonId")
        return many(g.seed.Cups.filter { it.LeagueId == l.Id }.map { cupJson(it) })
    }
    // Teams are filtered by city, favourite club, membership of a private league from the ranked
    // gameweek on, and use of any power-up. With OnGameweekId the ranking is by points in that
    // gameweek and has no earlier rank to compare. Without it the ranking is by overall points at
    // gameweek w, compared with the ranks at the previous gameweek to give RankStatus.
    fun ranking(r: Req): Any {
        val l = g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        val city = r.qi("CityId"); val club = r.qi("ClubId"); val on = r.qi("OnGameweekId")?.let { g.gw(it) }
        val pl = r.qi("PrivateLeagueId")?.let { g.privateLeague(it) }; val powerups = r.q("powerups").toBoolean()
        fun pick(at: SGameweek) = g.teamsAt(l.Id, at.Id).filter { t ->
            (city == null || g.users[t.userId]?.cityId == city) && (club == null || t.favClubId == club) &&
                (pl == null || pl.members.any { it.teamId == t.id && it.fromGw <= at.Id }) &&
                (!powerups || g.powerUses.any { it.teamId == t.id && it.gwId == (on ?: at).Id })
        }
        // The team set is always taken at w, even when OnGameweekId names another gameweek for the
        // points.
        val now = if (on != null) g.ranks(pick(w)) { g.teamPts(it, on.Id) } else g.ranks(pick(w)) { g.overall(it, w.Id) }
        val before = if (on != null) null else g.prevGw(w)?.let { p -> g.ranks(pick(p)) { g.overall(it, p.Id) } }
        val size = size(r)
        // Rows are sorted by rank before paging, so page 2 with size 70 starts at the 71st team.
        val rows = now.entries.sortedBy { it.value }.drop((page(r) - 1) * size).take(size).map { (tid, rank) ->
            val t = g.team(tid); topTeam(t, rank, g.rankStatus(before?.get(tid), rank), g.teamPts(t, (on ?: w).Id), g.overall(t, w.Id))
        }
        // An empty page answers with a NoContent status and no Item, except for a private league,
        // which still gets its name and empty Items.
        if (rows.isEmpty() && pl == null) return obj("Status" to status("NoContent", L("لا توجد فرق أخرى", "No more teams")))
        // The first filter present names the list, so a private league's name wins over any other
        // filter.
        val name = when {
            pl != null -> pl.name to pl.name; powerups -> "القوى" to "Power-ups"; on != null -> "الجولة ${on.Number}" to "Gameweek ${on.Number}"
            city != null -> "المدينة" to "City"; club != null -> "النادي المفضل" to "Favourite club"; else -> "الترتيب العام" to "Overall"
        }
        return one(obj("Name" to obj("Arabic" to name.first, "English" to name.second), "Items" to rows))
    }
    // Points for a match count only once g.started says it began, so before that a fixture shows
    // 0. Fixtures are split around the asked gameweek by comparing gameweek ids, so matches in
    // that gameweek sit in neither list and appear instead in
    // CurrentGameweekPlayerMatchStatistics.
    fun playerInfo(r: Req): Any {
        val l = g.league(r.id("leagueId")); val p = g.player(r.id("playerId")); val w = g.gw(r.id("gameweekId")); val c = g.club(p.ClubId)
        val clubMatches = g.seed.Matches.filter { it.HomeClubId == c.Id || it.AwayClubId == c.Id }.sortedBy { it.KickoffHours }
        fun statIn(m: SMatch) = m.Stats.firstOrNull { it.PlayerId == p.Id }?.takeIf { g.started(m) }
        fun fixture(m: SMatch) = opponentJson(m, c.Id) + obj("GameweekNumber" to g.gw(m.GameweekId).Number, "MatchDate" to g.date(g.kickoff(m)),
            "PlayerMatchPoints" to (statIn(m)?.let { g.matchPts(m, it) } ?: 0))
        return one(obj("PlayerId" to p.Id, "ArabicName" to p.ArabicName, "EnglishName" to p.EnglishName, "ArabicNickname" to p.ArabicNickname,
            "EnglishNickname" to p.EnglishNickname, "Position" to p.Position, "Price" to g.money(g.price(p.Id)),
            "SelectionPercentage" to g.selectionPct(l.Id, p.Id, g.currentGw().Id), "PicturePath" to g.img(p.PicturePath), "SeasonPoints" to g.seasonPts(p.Id),
            "GameweekPoints" to g.playerPts(p.Id, w.Id), "ClubArabicName" to c.ArabicName, "ClubEnglishName" to c.EnglishName, "ClubLogoPath" to g.img(c.LogoPath),
            "ArabicStatus" to statusText(p, true), "EnglishStatus" to statusText(p, false),
            "IsSuspended" to p.IsSuspended, "IsInjured" to p.IsInjured, "ChanceOfPlaying" to p.ChanceOfPlaying, "CurrentGameweekOverallPoints" to g.playerPts(p.Id, w.Id),
            "CurrentGameweekPlayerMatchStatistics" to g.apps(p.Id, w.Id).map { (m, s) ->
                opponentJson(m, c.Id) + obj("MatchId" to m.Id, "GameweekNumber" to w.Number, "PlayerMatchPointsStatistics" to g.lines(m, s).map {
                    obj("StatisticsId" to it.id, "StatisticArabicName" to it.ar, "StatisticEnglishName" to it.en, "Count" to it.count, "Points" to it.points)
                })
            },
            "PreviousGameweeksPlayerMatchFixtures" to clubMatches.filter { it.GameweekId < w.Id }.map { fixture(it) },
            "UpcomingGameweeksPlayerMatchFixtures" to clubMatches.filter { it.GameweekId > w.Id }.map { fixture(it) },
            "PlayerGameweekHistories" to g.allApps(p.Id).map { (m, s) ->
                val lines = g.lines(m, s)
                // CleanSheets counts the match's stat lines whose id is 4, and MatchPoints adds up
                // the points of all lines.
                opponentJson(m, c.Id) + obj("MatchDate" to g.date(g.kickoff(m)), "GameweekNumber" to g.gw(m.GameweekId).Number, "MinutesPlayed" to g.minutes(s),
                    "Goals" to s.Goals, "Assists" to s.Assists, "CleanSheets" to lines.count { it.id == 4 }, "ClubGoalsAgainst" to g.goals(m, g.opponent(m, c.Id)),
                    "OwnGoals" to s.OwnGoals, "PenaltySaves" to s.PenaltySaves, "PenaltyWins" to s.PenaltyWins, "PenaltyLoses" to s.PenaltyLosses,
                    "GoalkeeperSaves" to s.Saves, "NumberOfYellowCards" to s.YellowCards, "NumberOfRedCards" to s.RedCards, "BonusPoints" to s.Bonus,
                    "MatchPoints" to lines.sumOf { it.points })
            },
            "PlayerSeasonHistories" to listOf<Any>()))
    }
    fun orderByFilters() = many(g.seed.OrderByFilters.map { obj("Id" to it.Id, "Name" to L(it.ArabicName, it.EnglishName)) })

    // ---- seasons, gameweeks, fixtures ----
    fun seasonClubs(r: Req): Any { season(r, "seasonId"); return many(g.seed.Clubs.map { clubJson(it) }) }
    fun seasonGameweeks(r: Req): Any { season(r, "seasonId"); return many(g.gws.map { gwJson(it) }) }
    fun myTeamGameweek(r: Req): Any { season(r, "seasonId"); return one(gwJson(g.editableGw())) }
    // The previous table is taken at the gameweek before the latest one with a finished match, and
    // RankStatus compares each club's place with it; with no finished match there is nothing to
    // compare.
    fun clubRanking(r: Req): Any {
        season(r, "seasonId")
        val lastGw = g.seed.Matches.filter { g.finished(it) }.maxOfOrNull { it.GameweekId }
        val before = lastGw?.let { g.prevGw(g.gw(it)) }?.let { p -> g.clubTable(p.Id).mapIndexed { i, row -> row.club.Id to i + 1 }.toMap() }
        return many(g.clubTable(null).mapIndexed { i, row ->
            obj("Rank" to i + 1, "RankStatus" to g.rankStatus(before?.get(row.club.Id), i + 1), "Played" to row.played, "Wins" to row.wins,
                "Losses" to row.losses, "Draws" to row.draws, "GoalsFor" to row.gf, "GoalsAgainst" to row.ga, "GoalsDifference" to row.gf - row.ga,
                "OverallPoints" to row.points, "ClubLogoPath" to g.img(row.club.LogoPath), "ClubArabicName" to row.club.ArabicName, "ClubEnglishName" to row.club.EnglishName)
        })
    }
    // Stat line ids, in the order fixtures lists its groups; a line whose id is not here is never
    // shown there.
    private val statOrder = listOf(2, 3, 6, 10, 11, 12, 7, 8, 9, 4, 13)
    // For each id in statOrder, a club's group gathers the players whose stat lines include that
    // id, and the group's names are taken from its first row; empty groups are dropped. Before
    // kickoff, goals are null and every group list is empty.
    fun fixtures(r: Req): Any {
        val w = g.gw(r.id("gameweekId"))
        fun clubStats(m: SMatch, cid: Int) = statOrder.mapNotNull { id ->
            val rows = if (!g.started(m)) listOf() else
                m.Stats.filter { g.player(it.PlayerId).ClubId == cid }.mapNotNull { s -> g.lines(m, s).firstOrNull { it.id == id }?.let { s to it } }
            if (rows.isEmpty()) null else obj("StatisticArabicName" to rows[0].second.ar, "StatisticEnglishName" to rows[0].second.en,
                "FixturePlayers" to rows.map { (s, line) -> playerNames(g.player(s.PlayerId)) + obj("StatisticCount" to line.count) })
        }
        return many(g.gwMatches(w.Id).map { m ->
            val h = g.club(m.HomeClubId); val a = g.club(m.AwayClubId)
            obj("MatchId" to m.Id, "MatchDate" to g.date(g.kickoff(m)), "HomeClubArabicName" to h.ArabicName, "HomeClubEnglishName" to h.EnglishName,
                "HomeClubLogoPath" to g.img(h.LogoPath), "HomeClubGoals" to (if (g.started(m)) g.goals(m, h.Id) else null),
                "AwayClubArabicName" to a.ArabicName, "AwayClubEnglishName" to a.EnglishName, "AwayClubLogoPath" to g.img(a.LogoPath),
                "AwayClubGoals" to (if (g.started(m)) g.goals(m, a.Id) else null), "IsMatchStarted" to g.started(m), "IsMatchFinished" to g.finished(m),
                "HomeClubPlayersStatistics" to clubStats(m, h.Id), "AwayClubPlayersStatistics" to clubStats(m, a.Id))
        })
    }
    // The match must belong to the asked gameweek, or it is reported as not found. A player
    // started when In is 0, and substitution minutes of 0 are sent as null.
    fun fixtureDetails(r: Req): Any {
        val w = g.gw(r.id("gameweekId")); val m = g.gwMatches(w.Id).firstOrNull { it.Id == r.id("matchId") } ?: notFound("Match")
        fun details(cid: Int) = g.club(cid).let { c ->
            obj("ClubArabicName" to c.ArabicName, "ClubEnglishName" to c.EnglishName, "ClubGoals" to g.goals(m, cid), "ClubLogoPath" to g.img(c.LogoPath),
                "ClubPlayersDetailedStatistics" to (if (!g.started(m)) listOf() else m.Stats.filter { g.player(it.PlayerId).ClubId == cid }.map { s ->
                    val p = g.player(s.PlayerId)
                    obj("Position" to p.Position, "MatchStatistics" to g.lines(m, s).map { statLine(it) }, "IsStarting" to (s.In == 0),
                        "OutSubstitutionMinute" to s.Out.takeIf { it > 0 }, "InSubstitutionMinute" to s.In.takeIf { it > 0 },
                        "PlayerArabicName" to p.ArabicName, "PlayerEnglishName" to p.EnglishName)
                }))
        }
        return one(obj("MatchDate" to g.date(g.kickoff(m)), "Statistics" to listOf<Any>(), "HomeClubFixtureDetails" to details(m.HomeClubId),
            "AwayClubFixtureDetails" to details(m.AwayClubId)))
    }
    // Matches are grouped by the UTC calendar day of their kickoff, with days in date order. A day
    // is finished when all its matches finished, live when some began but not all finished, and
    // pending when none began. MatchDayId is w.Id * 10 plus the day's 1-based number, so the
    // second day of the gameweek with Id 3 is 32.
    fun gameweekStatus(r: Req): Any {
        val w = g.gw(r.id("gameweekId"))
        val days = g.gwMatches(w.Id).groupBy { g.kickoff(it).atZone(ZoneOffset.UTC).toLocalDate() }.entries.sortedBy { it.key }
        return one(obj("GameweekId" to w.Id, "GameweekNumber" to w.Number, "IsConfirmed" to g.gwFinished(w), "IsFinished" to g.gwFinished(w),
            "MatchDays" to days.mapIndexed { i, (day, ms) ->
                val done = ms.all { g.finished(it) }; val begun = ms.any { g.started(it) }
                obj("MatchDayId" to w.Id * 10 + i + 1, "MatchDayNumber" to i + 1, "MatchDayDate" to g.date(day), "AreMatchPointsFinished" to done,
                    "IsBonusFinished" to done, "IsFinished" to done, "IsLive" to (begun && !done), "IsPending" to !begun, "IsNotConfirmed" to !done,
                    "IsConfirmed" to done, "IsLeagueTableUpdated" to done)
            }))
    }

    // ---- teams ----
    fun createTeam(r: Req): Any {
        // Checks come in order: league, user, subscription, one team per user per league, name, a
        // name unique ignoring case, favourite club, then the squad. Subscription-only leagues are
        // always refused here.
        val l = g.league(r.i("LeagueId") ?: refuse("LeagueId", "Choose a league"))
        val u = actor(r) ?: r.i("UserId")?.let { g.users[it] } ?: refuse("UserId", "Log in again")
        if (r.i("UserId")?.let { it != u.id } == true) refuse("UserId", "You can only create your own team")
        if (l.IsSubscriptionOnly) refuse("SubscriptionCode", "The subscription code is not valid")
        if (g.teamOf(u.id, l.Id) != null) refuse("LeagueId", "You already have a team in this league")
        val name = r.s("Name")?.trim().orEmpty(); if (name.isEmpty()) refuse("Name", "Choose a team name")
        if (g.teams.values.any { it.name.equals(name, true) }) refuse("Name", "This team name is taken")
        val fav = r.i("FavouriteClubId"); if (fav == null || fav !in g.clubs) refuse("FavouriteClubId", "Choose your favourite club")
        // The team starts at g.openGw(), and its first squad is stored under that gameweek.
        val w = g.openGw()
        // Missing IsStarting, IsCaptain or IsViceCaptain flags read as false, and a missing
        // SubOrder stays null for g.checkSquad to judge.
        val entries = (r.objects("Players") ?: refuse("Players", "Choose 15 players")).map { o ->
            Entry(r.i("PlayerId", o) ?: refuse("Players", "A player has no id"), r.b("IsStarting", o) ?: false, r.i("SubOrder", o),
                r.b("IsCaptain", o) ?: false, r.b("IsViceCaptain", o) ?: false)
        }.toMutableList()
        g.checkSquad(entries, false)
        // The bank is the league's minimum bank, in g.tenths units, less the players' prices: with
        // 1000 and players costing 985 in all, 15 remains. A negative result is refused.
        val bank = g.tenths(l.MinimumTeamBank) - entries.sumOf { g.price(it.playerId) }
        if (bank < 0) refuse("Bank", "The players cost more than the bank")
        val t = Team((g.teams.keys.maxOrNull() ?: 0) + 1, u.id, l.Id, name, fav, w.Id, r.i("SubscriptionModelId") ?: 0)
        t.squads[w.Id] = Squad(entries, bank); g.teams[t.id] = t; g.memo.clear()
        return one(userTeamJson(t, w.Id))
    }
    // The name in the path is trimmed and compared ignoring case; Item is true when no team uses
    // it.
    fun isNameUnique(r: Req) = one(g.teams.values.none { it.name.equals(r.params["name"]?.trim(), true) })
    fun editTeam(r: Req): Any {
        val t = owned(r, r.id("teamId")); val w = g.openGw(); val cur = g.squad(t, w.Id)
        // Each player may come as PlayerId or as the TeamGameweekPlayerId that teamPlayer writes,
        // whose remainder by 1000 is the player id.
        val entries = (r.objects("Players") ?: refuse("Players", "No players were sent")).map { o ->
            Entry(r.i("PlayerId", o) ?: r.i("TeamGameweekPlayerId", o)?.rem(1000) ?: refuse("Players", "A player has no id"),
                r.b("IsStarting", o) ?: false, r.i("SubOrder", o), r.b("IsCaptain", o) ?: false, r.b("IsViceCaptain", o) ?: false)
        }.toMutableList()
        // Only the lineup, order and captaincy can change here: the set of player ids must equal
        // the current squad's, and the bank is carried over unchanged.
        if (entries.map { it.playerId }.toSet() != cur.entries.map { it.playerId }.toSet()) refuse("Players", "These are not your team's players")
        // The second argument passes g.checkSquad the g.powerUsed answer for power-up 5 in the
        // open gameweek.
        g.checkSquad(entries, g.powerUsed(t, w.Id, 5))
        t.squads[w.Id] = Squad(entries, cur.bank); g.memo.clear()
        return one(userTeamJson(t, w.Id))
    }
    fun userTeam(r: Req) = one(userTeamJson(g.team(r.id("teamId")), g.gw(r.id("gameweekId")).Id))
    // AveragePoints uses integer division, so 50, 61 and 40 give 151 / 3 = 50, and it is 0 when no
    // team plays the gameweek. The top team is the highest scorer, with the lower id on a tie.
    // Rank is the team's place by gameweek points among the same teams.
    fun points(r: Req): Any {
        val t = g.team(r.id("teamId")); val w = g.gw(r.id("gameweekId"))
        val ts = g.teamsAt(t.leagueId, w.Id); val pts = ts.associate { it.id to g.teamPts(it, w.Id) }
        val top = ts.maxWithOrNull(compareBy({ pts[it.id]!! }, { -it.id })); val tc = g.transferCount(t, w.Id)
        return one(obj("Id" to t.id, "UserId" to t.userId, "LeagueId" to t.leagueId, "Name" to t.name, "Bank" to g.money(g.squad(t, w.Id).bank),
            "PointsGameweekInfo" to obj("StartedOnGameweekId" to t.startGw, "StartedOnGameweekNumber" to g.gw(t.startGw).Number, "GameweekId" to w.Id,
                "GameweekNumber" to w.Number, "AveragePoints" to (if (ts.isEmpty()) 0 else pts.values.sum() / ts.size),
                "HighestTeamPoints" to (top?.let { pts[it.id] } ?: 0), "HighestTeamPointsTeamId" to top?.id, "NumberOfTransfers" to tc.made,
                "NumberOfExtraTransfers" to tc.extras, "Rank" to (g.ranks(ts) { pts[it.id]!! }[t.id] ?: 0), "GameweekPoints" to g.teamPts(t, w.Id),
                "TeamPowerupsStatus" to obj("IsJokerActive" to (t.jokerGw == w.Id), "IsTripleCaptainActive" to g.powerUsed(t, w.Id, 6),
                    "IsBenchBoostActive" to g.powerUsed(t, w.Id, 4), "IsAllOutAttackActive" to g.powerUsed(t, w.Id, 5))),
            "Players" to g.squad(t, w.Id).entries.map { teamPlayer(t, w.Id, it) }, "FavoriteClub" to clubJson(g.club(t.favClubId))))
    }
    // One row for each gameweek that g.upTo gives up to the current one, starting from the team's
    // first gameweek.
    fun history(r: Req): Any {
        val t = g.team(r.id("teamId"))
        return one(obj("TeamName" to t.name, "TeamGameweekHistories" to g.upTo(g.currentGw()).filter { it.Id >= t.startGw }.map { w ->
            val ts = g.teamsAt(t.leagueId, w.Id); val tc = g.transferCount(t, w.Id)
            // Overall ranks now and at the previous gameweek are both taken among the teams
            // playing w, so RankStatus compares like with like.
            val overallRank = g.overallRanks(ts, w)[t.id]; val before = g.prevGw(w)?.let { g.overallRanks(ts, it)[t.id] }
            obj("TeamId" to t.id, "GameweekId" to w.Id, "GameweekNumber" to w.Number, "GameweekPoints" to g.teamPts(t, w.Id),
                "GameweekRanking" to (g.ranks(ts) { g.teamPts(it, w.Id) }[t.id] ?: 0), "NumberOfGameweekTransfers" to tc.made,
                "GameweekExtraTransfersCost" to tc.extras * g.set.ExtraTransferCost, "GameweekTeamPlayersValue" to g.money(g.teamValue(g.squad(t, w.Id))),
                "OverallSeasonPoints" to g.overall(t, w.Id), "OverallSeasonRanking" to (overallRank ?: 0), "RankStatus" to g.rankStatus(before, overallRank))
        }))
    }
    // Gives up to five rankings: overall; the user's city, when that city is in the seed; fans of
    // the same club; this gameweek; and, only when this team used a power-up in w, the teams that
    // did too. Gameweek rankings have no earlier rank, while the others compare with the previous
    // gameweek, or with nothing when w is the first.
    fun commonLeagues(r: Req): Any {
        val t = g.team(r.id("teamId")); val w = g.gw(r.id("gameweekId")); val u = g.users[t.userId]; val before = g.prevGw(w)
        fun entry(id: Int, type: String, ar: String, en: String, byGameweek: Boolean, keep: (Team) -> Boolean): Map<String, Any?> {
            val pick = { at: SGameweek -> g.teamsAt(t.leagueId, at.Id).filter(keep) }
            val now = if (byGameweek) g.ranks(pick(w)) { g.teamPts(it, w.Id) } else g.ranks(pick(w)) { g.overall(it, w.Id) }
            val prev = if (byGameweek) null else before?.let { p -> g.ranks(pick(p)) { g.overall(it, p.Id) } }
            return obj("Id" to id, "LeagueName" to L(ar, en), "RankStatus" to g.rankStatus(prev?.get(t.id), now[t.id]),
                "CurrentOverallRank" to (now[t.id] ?: 0), "LastRank" to (prev?.get(t.id) ?: 0), "Type" to type)
        }
        val city = g.seed.Cities.firstOrNull { it.Id == u?.cityId }; val club = g.club(t.favClubId)
        val usedPowerUp = { x: Team -> g.powerUses.any { it.teamId == x.id && it.gwId == w.Id } }
        val list = listOfNotNull(
            entry(1, "Overall", "الترتيب العام", "Overall", false) { true },
            city?.let { c -> entry(2, "City", "دوري ${c.ArabicName}", "${c.EnglishName} league", false) { g.users[it.userId]?.cityId == c.Id } },
            entry(3, "FavClub", "مشجعو ${club.ArabicName}", "${club.EnglishName} fans", false) { it.favClubId == t.favClubId },
            entry(4, "Gameweek", "الجولة ${w.Number}", "Gameweek ${w.Number}", true) { true },
            if (usedPowerUp(t)) entry(5, "Powerups", "القوى في الجولة ${w.Number}", "Power-ups, gameweek ${w.Number}", true, usedPowerUp) else null)
        return one(obj("GameweekId" to w.Id, "GameweekNumber" to w.Number, "TeamId" to t.id, "LeagueId" to t.leagueId, "CityId" to city?.Id,
            "CityName" to city?.let { L(it.ArabicName, it.EnglishName) }, "FavoriteClubId" to club.Id, "FavoriteClubName" to L(club.ArabicName, club.EnglishName),
            "CommonLeagues" to list))
    }
    // SeasonId is optional but is checked when given, and GameweekId defaults to the current
    // gameweek. A user with no city gets CurrentCityLeagueRank 0 because the filtered list is
    // empty.
    fun teamStatistics(r: Req): Any {
        val t = g.team(r.id("teamId")); r.qi("SeasonId")?.let { if (it != g.seed.Season.Id) notFound("Season") }
        val w = r.qi("GameweekId")?.let { g.gw(it) } ?: g.currentGw()
        val all = g.teamsAt(t.leagueId, w.Id); val city = g.users[t.userId]?.cityId; val tc = g.transferCount(t, w.Id); val s = g.squad(t, w.Id)
        val overallOf = { x: Team -> g.overall(x, w.Id) }
        return one(obj("OverallSeasonPoints" to g.overall(t, w.Id), "OverallSeasonRank" to (g.ranks(all, overallOf)[t.id] ?: 0),
            "CurrentGameweekPoints" to g.teamPts(t, w.Id),
            "CurrentCityLeagueRank" to (g.ranks(all.filter { city != null && g.users[it.userId]?.cityId == city }, overallOf)[t.id] ?: 0),
            "CurrentFavoriteClubLeagueRank" to (g.ranks(all.filter { it.favClubId == t.favClubId }, overallOf)[t.id] ?: 0),
            "CurrentGameweekRank" to (g.ranks(all) { g.teamPts(it, w.Id) }[t.id] ?: 0),
            "OverallSeasonTransfersMade" to g.transfers.count { it.teamId == t.id }, "CurrentGameweekTransfersMade" to tc.made,
            "CurrentGameweekExtraTransfersCost" to tc.extras * g.set.ExtraTransferCost, "IsJokerAvailable" to (t.jokerGw == null),
            "CurrentTeamValue" to g.money(g.teamValue(s)), "CurrentTeamBank" to g.money(s.bank)))
    }
    // Newest transfers come first. Without pageSize the page size is the whole list, at least 1,
    // so all transfers come on one page.
    fun transferHistory(r: Req): Any {
        val t = g.team(r.id("teamId"))
        val list = g.transfers.filter { it.teamId == t.id }.sortedByDescending { it.date }.map {
            val o = g.player(it.outId); val i = g.player(it.inId)
            obj("GameweekNumber" to g.gw(it.gwId).Number, "TransferDate" to g.date(it.date), "OutPlayerId" to o.Id,
                "OutPlayerName" to L(o.ArabicName, o.EnglishName), "InPlayerId" to i.Id, "InPlayerName" to L(i.ArabicName, i.EnglishName))
        }
        return paged(list, page(r), size(r, maxOf(1, list.size)))
    }
    // Each OutTeamGameweekPlayerId must carry this team's id above the thousands, as teamPlayer
    // builds it: for team 7, 7215 sells player 215, while 8215 is refused. A player may appear
    // only once on each side. UseJoker and UseFreeHit count only when sent as true, and
    // g.applyTransfers applies the rest at the open gameweek.
    fun transfer(r: Req): Any {
        val t = owned(r, r.id("teamId")); val w = g.openGw()
        val pairs = (r.objects("Transfers") ?: refuse("Transfers", "No transfers were sent")).map { o ->
            val out = r.i("OutTeamGameweekPlayerId", o) ?: refuse("OutTeamGameweekPlayerId", "Choose the player to sell")
            if (out / 1000 != t.id) refuse("OutTeamGameweekPlayerId", "That player is not in your team")
            out % 1000 to (r.i("InPlayerId", o) ?: refuse("InPlayerId", "Choose the player to buy"))
        }
        if (pairs.map { it.first }.toSet().size != pairs.size || pairs.map { it.second }.toSet().size != pairs.size)
            refuse("Transfers", "A player appears twice in the transfers")
        g.applyTransfers(t, w, pairs, r.b("UseJoker") == true, r.b("UseFreeHit") == true, g.now())
        return one(userTeamJson(t, w.Id))
    }
    // The joker is offered only when it was never used and free hit is not on this gameweek, and
    // free hit is offered the same way round, so both cannot fall in one gameweek. The count of
    // extra transfers left never goes below 0.
    fun transferInfo(r: Req): Any {
        val t = g.team(r.id("teamId")); val w = g.gw(r.id("gameweekId")); val tc = g.transferCount(t, w.Id); val s = g.squad(t, w.Id)
        return one(obj("TotalNumberOfTransfersMade" to g.transfers.count { it.teamId == t.id }, "GameweekTransfersMade" to tc.made,
            "NumberOfGameweekExtraTransfersMade" to tc.extras, "ExtraTransfersCost" to tc.extras * g.set.ExtraTransferCost,
            "PreviousGameweekTeamPoints" to (g.prevGw(w)?.let { g.teamPts(t, it.Id) } ?: 0),
            "IsJokerAvailable" to (t.jokerGw == null && t.freeHitGw != w.Id), "IsJokerActive" to (t.jokerGw == w.Id),
            "IsFreeHitAvailable" to (t.freeHitGw == null && t.jokerGw != w.Id), "IsFreeHitActive" to (t.freeHitGw == w.Id),
            "CurrentTeamValue" to g.money(g.teamValue(s)), "CurrentTeamBank" to g.money(s.bank),
            "NumberOfExtraTransfersAvailable" to maxOf(0, g.set.MaxExtraTransfersPerGameweek - tc.extras), "NumberOfFreeTransfersAvailable" to tc.freeLeft,
            "Deadline" to g.date(g.deadline(w)), "GamweekToMakeTransfersInHasFreeTransfers" to w.HasFreeTransfers,
            "GameweekIdToMakeTransfersId" to g.editableGw().Id))
    }
    // Rounds are matched by object identity (===), so the team found here must be the same
    // instance that g.cupRounds holds.
    fun cupHistory(r: Req): Any {
        val t = g.team(r.id("teamId")); val c = g.seed.Cups.firstOrNull { it.Id == r.id("cupId") } ?: notFound("Cup")
        return many(g.cupRounds(c).first.filter { it.home === t || it.away === t }.map {
            obj("GameweekId" to it.gw.Id, "GameweekNumber" to it.gw.Number, "HomeTeamName" to it.home.name, "HomeTeamId" to it.home.id,
                "HomeTeamGameweekPoints" to it.homePts, "AwayTeamName" to it.away.name, "AwayTeamId" to it.away.id, "AwayTeamGameweekPoints" to it.awayPts)
        })
    }
    fun powerUps(r: Req) = one(powerUpsJson(g.team(r.id("teamId")), g.gw(r.id("gameweekId"))))
    // The usage id is unpacked as team * 10 + power-up, so 73 means power-up 3 of team 7, and a
    // team part other than this team's is reported as not found. The power-up is refused once its
    // season count is used up, or when the team already has any power-up in the open gameweek.
    fun activatePowerUp(r: Req): Any {
        val t = owned(r, r.id("teamId")); val id = r.id("teamPowerupId")
        val pu = g.seed.PowerUps.firstOrNull { id / 10 == t.id && it.Id == id % 10 } ?: notFound("Power-up")
        val w = g.openGw()
        if (g.powerUses.count { it.teamId == t.id && it.powerUpId == pu.Id } >= pu.PerSeason) refuse("PowerUp", "This power-up is used up")
        if (g.powerUses.any { it.teamId == t.id && it.gwId == w.Id }) refuse("PowerUp", "Only one power-up can be active in a gameweek")
        // The new use is stored for the open gameweek under an id from g.nextUsageId.
        g.powerUses.add(PowerUse(g.nextUsageId(), t.id, w.Id, pu.Id)); g.memo.clear()
        return one(powerUpsJson(t, w))
    }
    // A use can be removed only by its own team, and only before its gameweek's deadline. Turning
    // off power-up 5 is refused unless at least three starters are at position 2.
    fun deactivatePowerUp(r: Req): Any {
        val t = owned(r, r.id("teamId"))
        val use = g.powerUses.firstOrNull { it.id == r.id("usageId") && it.teamId == t.id } ?: notFound("Power-up use")
        val w = g.gw(use.gwId)
        if (g.passed(w)) refuse("PowerUp", "The gameweek's deadline has passed")
        if (use.powerUpId == 5 && g.squad(t, w.Id).entries.count { it.starting && g.player(it.playerId).Position == 2 } < 3)
            refuse("PowerUp", "Pick at least 3 defenders before turning all-out attack off")
        g.powerUses.remove(use); g.memo.clear()
        return one(powerUpsJson(t, w))
    }

    // ---- private leagues ----
    fun privateLeagueStats(r: Req, upcoming: Boolean): Any {
        // upcoming lists the leagues the team joins after the current gameweek, ranked at the
        // joining gameweek; otherwise only the leagues it had joined by w are listed, ranked at w.
        // A team joining at gameweek 5 while 4 is current sees that league only in the upcoming
        // list. The previous rank is used only when the previous gameweek is not before the
        // joining one.
        val t = g.team(r.id("teamId")); val w = g.gw(r.id("gameweekId")); val cur = g.currentGw().Id
        return many(g.privateLeagues.values.mapNotNull { pl ->
            val m = pl.members.firstOrNull { it.teamId == t.id } ?: return@mapNotNull null
            if (upcoming != (m.fromGw > cur) || (!upcoming && m.fromGw > w.Id)) return@mapNotNull null
            val at = if (upcoming) g.gw(m.fromGw) else w
            val now = g.plRanks(pl, at); val before = g.prevGw(at)?.takeIf { it.Id >= m.fromGw }?.let { g.plRanks(pl, it) }
            obj("PrivateLeagueId" to pl.id, "PrivateLeagueName" to pl.name, "Rank" to (now[t.id] ?: 0), "RankStatus" to g.rankStatus(before?.get(t.id), now[t.id]),
                "IsPrivateLeagueAdmin" to (pl.adminUserId == t.userId), "IsHeadToHead" to (pl.type == 2))
        })
    }
    // A TeamId in the body goes through owned; without one, the session user's team in that league
    // is used. Either way the team must play in leagueId.
    private fun memberTeam(r: Req, leagueId: Int): Team {
        val t = r.i("TeamId")?.let { owned(r, it) } ?: actor(r)?.let { g.teamOf(it.id, leagueId) } ?: refuse("TeamId", "You need a team in this league first")
        if (t.leagueId != leagueId) refuse("TeamId", "Your team plays in another league")
        return t
    }
    fun createPrivateLeague(r: Req): Any {
        val l = g.league(r.i("LeagueId") ?: refuse("LeagueId", "Choose a league"))
        val name = r.s("Name")?.trim().orEmpty(); if (name.isEmpty()) refuse("Name", "Choose a name for the league")
        // Type 1 is the default, and 2 is the value that other methods here treat as head-to-head.
        val type = r.i("Type") ?: 1; if (type !in 1..2) refuse("Type", "Choose a classic or a head-to-head league")
        val t = memberTeam(r, l.Id); val w = g.openGw()
        var code: String
        // Six symbols are drawn from the 32-character alphabet, and the draw is repeated until no
        // existing league has the code.
        do { code = (1..6).map { "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"[rnd.nextInt(32)] }.joinToString("") } while (g.privateLeagues.values.any { it.code == code })
        // The creator's user becomes admin, and both the league and the creator's membership start
        // at the open gameweek.
        val pl = PrivLeague((g.privateLeagues.keys.maxOrNull() ?: 0) + 1, l.Id, name, code, type, t.userId, w.Id)
        pl.members.add(Member(t.id, w.Id)); g.privateLeagues[pl.id] = pl
        return one(privateLeagueJson(pl))
    }
    fun joinPrivateLeague(r: Req): Any {
        // The code matches ignoring case. A team cannot join twice, a league holds at most 50
        // teams, and a new member counts from the open gameweek.
        val code = r.s("Code")?.trim().orEmpty()
        val pl = g.privateLeagues.values.firstOrNull { it.code.equals(code, true) } ?: refuse("Code", "No private league has this code")
        val t = memberTeam(r, pl.leagueId)
        if (pl.members.any { it.teamId == t.id }) refuse("Code", "Your team is already in this league")
        if (pl.members.size >= 50) refuse("Code", "This league is full")
        pl.members.add(Member(t.id, g.openGw().Id))
        return one(privateLeagueJson(pl))
    }
    fun privateLeague(r: Req) = one(privateLeagueJson(g.privateLeague(r.id("privateLeagueId"))))
    // When a session is sent, only the admin passes; the league is removed at once, together with
    // its members.
    fun deletePrivateLeague(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); admin(r, pl)
        g.privateLeagues.remove(pl.id)
        return one(true)
    }
    fun renamePrivateLeague(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); admin(r, pl)
        val name = r.s("Name")?.trim().orEmpty(); if (name.isEmpty()) refuse("Name", "Choose a name for the league")
        pl.name = name
        return one(obj("PrivateLeagueId" to pl.id, "Name" to pl.name))
    }
    // The new admin must own one of the member teams.
    fun changeAdmin(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); admin(r, pl); val uid = r.id("userId")
        if (pl.members.none { g.teams[it.teamId]?.userId == uid }) refuse("UserId", "The new admin must have a team in the league")
        pl.adminUserId = uid
        return one(true)
    }
    fun invite(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId"))
        // Emails are read straight from the body, since Req has no reader for arrays of strings;
        // non-string elements and blank entries are dropped.
        val emails = (r.body?.entrySet()?.firstOrNull { it.key.equals("Emails", true) }?.value?.takeIf { it.isJsonArray }?.asJsonArray
            ?.mapNotNull { e -> e.takeIf { it.isJsonPrimitive }?.asString?.trim() } ?: listOf()).filter { it.isNotEmpty() }
        if (emails.isEmpty()) refuse("Emails", "Enter at least one email")
        // The first invalid address refuses the whole list before any invitation is stored, so the
        // invitations are saved all or none.
        emails.firstOrNull { !Regex("""^[^@\s]+@[^@\s]+\.[^@\s]+$""").matches(it) }?.let { refuse("Emails", "$it is not a valid email") }
        emails.forEach { g.invitations.add(pl.id to it) }
        return one(true)
    }
    // Only the admin passes when a session is sent; the team must be a member, and a team owned by
    // the admin cannot be removed.
    fun removeTeam(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); admin(r, pl); val tid = r.id("teamId")
        val m = pl.members.firstOrNull { it.teamId == tid } ?: refuse("TeamId", "That team is not in the league")
        if (g.teams[tid]?.userId == pl.adminUserId) refuse("TeamId", "The admin's own team cannot be removed")
        pl.members.remove(m)
        return one(true)
    }
    // When the last member leaves, the league is deleted; when the admin leaves, the role passes
    // to the owner of the first remaining member, the earliest added.
    fun leave(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); val t = owned(r, r.id("teamId"))
        val m = pl.members.firstOrNull { it.teamId == t.id } ?: refuse("TeamId", "Your team is not in this league")
        pl.members.remove(m)
        if (pl.members.isEmpty()) g.privateLeagues.remove(pl.id)
        else if (t.userId == pl.adminUserId) pl.adminUserId = g.team(pl.members.first().teamId).userId
        return one(true)
    }
    // Ranks are taken at the current gameweek; upcoming keeps only the members whose first
    // gameweek comes after it.
    fun privateLeagueTeams(r: Req, upcoming: Boolean): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); val cur = g.currentGw()
        val ranks = g.plRanks(pl, cur)
        return many(pl.members.filter { !upcoming || it.fromGw > cur.Id }.map { plTeamJson(pl, it, ranks[it.teamId]) })
    }
    // Lists the gameweeks from the league's start for which g.passed holds; StageNumber repeats
    // the gameweek number.
    fun h2hHistory(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId"))
        return many(g.gws.filter { it.Id >= pl.startGw && g.passed(it) }.map {
            obj("GameweekId" to it.Id, "GameweekNumber" to it.Number, "StageNumber" to it.Number, "IsFinished" to g.gwFinished(it))
        })
    }
    // A pair with no second team plays the league's average for the gameweek. The winner is the
    // higher scorer, and null on a draw. Against the average, only a home win names a winner,
    // since the other side has no id.
    fun h2hFixtures(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); val w = g.gw(r.id("gameweekId"))
        if (pl.type != 2) refuse("PrivateLeagueId", "This is not a head-to-head league")
        val avg = g.plAverage(pl, w.Id)
        fun side(t: Team, pts: Int) = obj("TeamId" to t.id, "TeamName" to t.name, "ManagerName" to g.users[t.userId]?.name, "GameweekPoints" to pts)
        return many(g.h2hPairs(pl, w).map { (a, b) ->
            val pa = g.teamPts(a, w.Id); val pb = b?.let { g.teamPts(it, w.Id) } ?: avg
            obj("HomeTeam" to side(a, pa), "AwayTeam" to (b?.let { side(it, pb) } ?: obj("TeamName" to L("المتوسط", "Average"), "ManagerName" to "", "GameweekPoints" to avg)),
                "HasGameweekAveragePointsTeam" to (b == null), "GameweekAveragePoints" to avg,
                "WinnerTeamId" to (if (pa > pb) a.id else if (pb > pa) b?.id else null), "IsFinished" to g.gwFinished(w))
        })
    }
    // leagueId is only checked to exist. Previous ranks come from the table at the previous
    // gameweek only when that gameweek is not before the league's start; otherwise every
    // RankStatus compares with nothing.
    fun h2hStandings(r: Req): Any {
        val pl = g.privateLeague(r.id("privateLeagueId")); g.league(r.id("leagueId")); val w = g.gw(r.id("gameweekId"))
        if (pl.type != 2) refuse("PrivateLeagueId", "This is not a head-to-head league")
        val before = g.prevGw(w)?.takeIf { it.Id >= pl.startGw }?.let { p -> g.h2hTable(pl, p).mapIndexed { i, row -> row.team.id to i + 1 }.toMap() }
        return many(g.h2hTable(pl, w).mapIndexed { i, row ->
            val t = row.team
            obj("Rank" to i + 1, "RankStatus" to g.rankStatus(before?.get(t.id), i + 1), "TeamId" to t.id, "TeamName" to t.name, "UserId" to t.userId,
                "UserName" to g.users[t.userId]?.name, "Played" to row.played, "Wins" to row.wins, "Losses" to row.losses, "Draws" to row.draws,
                "HeadToHeadPoints" to row.points, "GameweekPoints" to g.teamPts(t, w.Id), "OverallPoints" to row.overall)
        })
    }
}
