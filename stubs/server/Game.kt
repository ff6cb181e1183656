// Stands in for the game's server (with StandInServer.kt): the seed's classes, the in-memory state
// and the game's rules (squads, transfers, power-ups, scoring, rankings, cups, private leagues).
package stubs.server

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.temporal.ChronoUnit
import java.util.TreeMap

class SSettings(var AreAdsEnabled: Boolean = false, var AdsIntervalInMinutes: Int = 3, var ClubPlayersPerTeam: Int = 3,
                var MaxFreeTransfers: Int = 2, var ExtraTransferCost: Int = 4, var MaxExtraTransfersPerGameweek: Int = 5)
class SNamed(var Id: Int = 0, var CountryId: Int = 0, var ArabicName: String = "", var EnglishName: String = "", var PerSeason: Int = 0)
class SSeason(var Id: Int = 0, var SeasonNumber: Int = 1)
class SLeague(var Id: Int = 0, var ArabicName: String = "", var EnglishName: String = "", var IsSubscriptionOnly: Boolean = false,
              var MinimumTeamBank: Double = 100.0, var LogoPath: String = "")
class SGameweek(var Id: Int = 0, var Number: Int = 0, var DeadlineHours: Long = 0, var HasFreeTransfers: Boolean = false,
                var StageArabicName: String = "", var StageEnglishName: String = "")
class SClub(var Id: Int = 0, var ArabicName: String = "", var EnglishName: String = "", var LogoPath: String = "", var TshirtPath: String = "")
class SPlayer(var Id: Int = 0, var ClubId: Int = 0, var Position: Int = 0, var Price: Double = 0.0, var ArabicName: String = "",
              var EnglishName: String = "", var ArabicNickname: String = "", var EnglishNickname: String = "", var PicturePath: String = "",
              var IsInjured: Boolean = false, var IsSuspended: Boolean = false, var ChanceOfPlaying: Int = 100)
class SStat(var PlayerId: Int = 0, var In: Int = 0, var Out: Int = 0, var Goals: Int = 0, var Assists: Int = 0, var OwnGoals: Int = 0,
            var YellowCards: Int = 0, var RedCards: Int = 0, var Saves: Int = 0, var PenaltySaves: Int = 0, var PenaltyWins: Int = 0,
            var PenaltyLosses: Int = 0, var Bonus: Int = 0)
class SMatch(var Id: Int = 0, var GameweekId: Int = 0, var HomeClubId: Int = 0, var AwayClubId: Int = 0, var KickoffHours: Long = 0,
             var Stats: List<SStat> = listOf())
class SLink(var Id: Int = 0, var Url: String = "", var Thumbnail: String = "", var ArabicTitle: String = "", var EnglishTitle: String = "",
            var ArabicSubTitle: String = "", var EnglishSubTitle: String = "", var ArabicDescription: String = "", var EnglishDescription: String = "")
class SUser(var Id: Int = 0, var Name: String = "", var Email: String = "", var Password: String = "", var DateOfBirth: String = "",
            var CountryId: Int = 0, var CityId: Int = 0, var Mobile: String = "", var IdentifierId: String = "")
class SSquadPlayer(var PlayerId: Int = 0, var IsStarting: Boolean = false, var SubOrder: Int? = null, var IsCaptain: Boolean = false,
                   var IsViceCaptain: Boolean = false)
class STeam(var Id: Int = 0, var UserId: Int = 0, var LeagueId: Int = 0, var Name: String = "", var FavouriteClubId: Int = 0,
            var StartingOnGameweekId: Int = 0, var Players: List<SSquadPlayer> = listOf())
class STransfer(var TeamId: Int = 0, var GameweekId: Int = 0, var OutPlayerId: Int = 0, var InPlayerId: Int = 0,
                var UseJoker: Boolean = false, var UseFreeHit: Boolean = false)
class SPowerUpUse(var TeamId: Int = 0, var GameweekId: Int = 0, var PowerUpId: Int = 0)
class SPrivateLeague(var Id: Int = 0, var LeagueId: Int = 0, var Name: String = "", var Code: String = "", var Type: Int = 1,
                     var AdminUserId: Int = 0, var StartGameweekId: Int = 0, var TeamIds: List<Int> = listOf())
class SCup(var Id: Int = 0, var LeagueId: Int = 0, var ArabicName: String = "", var EnglishName: String = "", var StartGameweekId: Int = 0,
           var EndGameweekId: Int = 0, var IsSubscriptionOnly: Boolean = false)
class Seed(var Settings: SSettings = SSettings(), var Countries: List<SNamed> = listOf(), var Cities: List<SNamed> = listOf(),
           var Season: SSeason = SSeason(), var Leagues: List<SLeague> = listOf(), var Gameweeks: List<SGameweek> = listOf(),
           var Clubs: List<SClub> = listOf(), var Players: List<SPlayer> = listOf(), var Matches: List<SMatch> = listOf(),
           var PowerUps: List<SNamed> = listOf(), var OrderByFilters: List<SNamed> = listOf(), var News: List<SLink> = listOf(),
           var Videos: List<SLink> = listOf(), var Users: List<SUser> = listOf(), var Teams: List<STeam> = listOf(),
           var Transfers: List<STransfer> = listOf(), var PowerUpUses: List<SPowerUpUse> = listOf(),
           var PrivateLeagues: List<SPrivateLeague> = listOf(), var Cups: List<SCup> = listOf())

/** A refused request: becomes the envelope's Status, Message and one ValidationErrors entry. */
class Refused(val status: String, val field: String, message: String) : Exception(message)
fun refuse(field: String, message: String): Nothing = throw Refused("BadRequest", field, message)
fun notFound(what: String): Nothing = throw Refused("NotFound", what, "$what not found")

class User(val id: Int, var name: String, var email: String, var password: String, var dob: LocalDate?, var countryId: Int?,
           var cityId: Int?, var mobile: String?, var identifierId: String?) {
    var deviceToken: String? = null; var isArabic = false; var lastLogin: Instant? = null
}
class Entry(val playerId: Int, var starting: Boolean, var subOrder: Int?, var captain: Boolean, var vice: Boolean) {
    fun copy() = Entry(playerId, starting, subOrder, captain, vice)
}
/** A team's 15 players and bank (in tenths) from one gameweek on. */
class Squad(val entries: MutableList<Entry>, var bank: Int) { fun copy() = Squad(entries.map { it.copy() }.toMutableList(), bank) }
class Team(val id: Int, val userId: Int, val leagueId: Int, val name: String, val favClubId: Int, val startGw: Int, val subscriptionModelId: Int) {
    val squads = TreeMap<Int, Squad>(); var jokerGw: Int? = null; var freeHitGw: Int? = null
}
class Transfer(val teamId: Int, val gwId: Int, val outId: Int, val inId: Int, val date: Instant)
class PowerUse(val id: Int, val teamId: Int, val gwId: Int, val powerUpId: Int)
class Member(val teamId: Int, val fromGw: Int)
class PrivLeague(val id: Int, val leagueId: Int, var name: String, val code: String, val type: Int, var adminUserId: Int, val startGw: Int) {
    val members = ArrayList<Member>()
}
class Line(val id: Int, val en: String, val ar: String, val count: Int, val points: Int)
class TransferCount(val made: Int, val freeLeft: Int, val extras: Int)
class CupMatch(val gw: SGameweek, val home: Team, val away: Team, val homePts: Int, val awayPts: Int)

class Game(val seed: Seed, private val media: String) {
    var ar = false // the current request's language (lang=ar)
    val memo = HashMap<String, Int>() // points cache, cleared before each request
    val t0: Instant = Instant.now().truncatedTo(ChronoUnit.HOURS)
    val set = seed.Settings
    val gws = seed.Gameweeks.sortedBy { it.Number }
    val clubs = seed.Clubs.associateBy { it.Id }
    val players = seed.Players.associateBy { it.Id }
    val leagues = seed.Leagues.associateBy { it.Id }
    val users = LinkedHashMap<Int, User>()
    val teams = LinkedHashMap<Int, Team>()
    val sessions = HashMap<String, Int>()
    val transfers = ArrayList<Transfer>()
    val powerUses = ArrayList<PowerUse>()
    val privateLeagues = LinkedHashMap<Int, PrivLeague>()
    val invitations = ArrayList<Pair<Int, String>>()
    val resetRequests = ArrayList<Pair<Int, Instant>>()
    private val appearances = seed.Matches.flatMap { m -> m.Stats.map { m to it } }.groupBy { it.second.PlayerId }
    private var lastUsageId = 0

    init {
        require(gws.zipWithNext().all { (a, b) -> a.Id < b.Id }) { "gameweek ids must rise with their numbers" }
        for (u in seed.Users) users[u.Id] = User(u.Id, u.Name, u.Email, u.Password, parseDate(u.DateOfBirth), u.CountryId, u.CityId, u.Mobile, u.IdentifierId)
        for (s in seed.Teams) {
            val t = Team(s.Id, s.UserId, s.LeagueId, s.Name, s.FavouriteClubId, s.StartingOnGameweekId, 0)
            val entries = s.Players.map { Entry(it.PlayerId, it.IsStarting, it.SubOrder, it.IsCaptain, it.IsViceCaptain) }.toMutableList()
            checkSquad(entries, false)
            t.squads[t.startGw] = Squad(entries, tenths(league(t.leagueId).MinimumTeamBank) - entries.sumOf { price(it.playerId) })
            if (t.squads[t.startGw]!!.bank < 0) error("seed team ${t.id} is over the bank")
            teams[t.id] = t
        }
        for ((key, list) in seed.Transfers.groupBy { it.TeamId to it.GameweekId }.toSortedMap(compareBy({ it.second }, { it.first }))) {
            val t = teams[key.first]!!; val g = gw(key.second)
            applyTransfers(t, g, list.map { it.OutPlayerId to it.InPlayerId }, list.any { it.UseJoker }, list.any { it.UseFreeHit }, deadline(g).minus(1, ChronoUnit.DAYS))
        }
        for (u in seed.PowerUpUses) powerUses.add(PowerUse(++lastUsageId, u.TeamId, u.GameweekId, u.PowerUpId))
        for (p in seed.PrivateLeagues) {
            val pl = PrivLeague(p.Id, p.LeagueId, p.Name, p.Code, p.Type, p.AdminUserId, p.StartGameweekId)
            p.TeamIds.forEach { pl.members.add(Member(it, p.StartGameweekId)) }
            privateLeagues[pl.id] = pl
        }
    }

    // ---- small helpers ----
    fun L(arabic: String, english: String) = if (ar) arabic else english
    fun img(path: String) = if (path.isEmpty() || path.startsWith("http")) path else media + path
    fun date(i: Instant?) = i?.truncatedTo(ChronoUnit.SECONDS)?.toString()
    fun date(d: LocalDate?) = d?.let { date(it.atStartOfDay(ZoneOffset.UTC).toInstant()) }
    fun tenths(v: Double) = Math.round(v * 10).toInt()
    fun money(t: Int) = t / 10.0
    fun price(pid: Int) = tenths(player(pid).Price)
    fun player(pid: Int) = players[pid] ?: notFound("Player")
    fun club(cid: Int) = clubs[cid] ?: notFound("Club")
    fun league(lid: Int) = leagues[lid] ?: notFound("League")
    fun team(tid: Int) = teams[tid] ?: notFound("Team")
    fun gw(gid: Int) = gws.firstOrNull { it.Id == gid } ?: notFound("Gameweek")
    fun privateLeague(id: Int) = privateLeagues[id] ?: notFound("Private league")
    fun nextUsageId() = ++lastUsageId

    // ---- time ----
    fun now(): Instant = Instant.now()
    fun deadline(g: SGameweek): Instant = t0.plus(g.DeadlineHours, ChronoUnit.HOURS)
    fun passed(g: SGameweek) = !deadline(g).isAfter(now())
    fun kickoff(m: SMatch): Instant = t0.plus(m.KickoffHours, ChronoUnit.HOURS)
    fun started(m: SMatch) = !kickoff(m).isAfter(now())
    fun finished(m: SMatch) = !kickoff(m).plus(2, ChronoUnit.HOURS).isAfter(now())
    fun gwMatches(gid: Int) = seed.Matches.filter { it.GameweekId == gid }.sortedBy { it.KickoffHours }
    fun gwFinished(g: SGameweek) = gwMatches(g.Id).all { finished(it) }
    fun currentGw() = gws.lastOrNull { passed(it) } ?: gws.first()
    fun editableGw() = gws.firstOrNull { !passed(it) } ?: gws.last()
    fun openGw(): SGameweek = editableGw().also { if (passed(it)) refuse("Gameweek", "No gameweek is open for changes") }
    fun prevGw(g: SGameweek) = gws.getOrNull(gws.indexOf(g) - 1)
    fun nextGw(g: SGameweek) = gws.getOrNull(gws.indexOf(g) + 1)
    fun upTo(g: SGameweek) = gws.filter { it.Id <= g.Id }
    fun seasonEnd(): Instant = seed.Matches.maxOfOrNull { kickoff(it) }?.plus(1, ChronoUnit.DAYS) ?: deadline(gws.last())

    // ---- scoring: one plain rule from the players' match statistics ----
    fun goals(m: SMatch, clubId: Int) = if (!started(m)) 0 else
        m.Stats.sumOf { s -> if (player(s.PlayerId).ClubId == clubId) s.Goals else s.OwnGoals }
    fun minutes(s: SStat) = (if (s.Out > 0) s.Out else 90) - s.In
    fun opponent(m: SMatch, clubId: Int) = if (m.HomeClubId == clubId) m.AwayClubId else m.HomeClubId

    fun lines(m: SMatch, s: SStat): List<Line> {
        val pos = player(s.PlayerId).Position; val min = minutes(s)
        val conceded = goals(m, opponent(m, player(s.PlayerId).ClubId))
        val out = ArrayList<Line>()
        fun add(id: Int, en: String, ar: String, count: Int, points: Int) { if (count != 0) out.add(Line(id, en, ar, count, points)) }
        add(1, "Minutes Played", "دقائق اللعب", min, if (min >= 60) 2 else if (min > 0) 1 else 0)
        add(2, "Goals", "أهداف", s.Goals, s.Goals * when (pos) { 1, 2 -> 6; 3 -> 5; else -> 4 })
        add(3, "Assists", "صناعة أهداف", s.Assists, s.Assists * 3)
        if (min >= 60 && conceded == 0 && pos <= 3) add(4, "Clean Sheets", "شباك نظيفة", 1, if (pos <= 2) 4 else 1)
        if (min >= 60 && pos <= 2) add(5, "Goals Conceded", "أهداف مستقبلة", conceded, -(conceded / 2))
        add(6, "Saves", "تصديات", s.Saves, s.Saves / 3)
        add(7, "Penalty Saves", "تصدي لركلات جزاء", s.PenaltySaves, s.PenaltySaves * 5)
        add(8, "Penalty Wins", "ركلات جزاء مكتسبة", s.PenaltyWins, s.PenaltyWins * 2)
        add(9, "Penalty Losses", "ركلات جزاء ضائعة", s.PenaltyLosses, s.PenaltyLosses * -2)
        add(10, "Yellow Cards", "بطاقات صفراء", s.YellowCards, -s.YellowCards)
        add(11, "Red Cards", "بطاقات حمراء", s.RedCards, s.RedCards * -3)
        add(12, "Own Goals", "أهداف عكسية", s.OwnGoals, s.OwnGoals * -2)
        add(13, "Bonus Points", "نقاط إضافية", s.Bonus, s.Bonus)
        return out
    }
    fun apps(pid: Int, gid: Int) = (appearances[pid] ?: listOf()).filter { it.first.GameweekId == gid && started(it.first) }
    fun allApps(pid: Int) = (appearances[pid] ?: listOf()).filter { started(it.first) }.sortedBy { it.first.KickoffHours }
    fun matchPts(m: SMatch, s: SStat) = lines(m, s).sumOf { it.points }
    fun playerPts(pid: Int, gid: Int) = memo.getOrPut("p$pid/$gid") { apps(pid, gid).sumOf { matchPts(it.first, it.second) } }
    fun seasonPts(pid: Int, g: SGameweek = currentGw()) = upTo(g).sumOf { playerPts(pid, it.Id) }

    // ---- teams ----
    fun squad(t: Team, gid: Int): Squad = t.squads.floorEntry(gid)?.value ?: t.squads.firstEntry().value
    fun powerUsed(t: Team, gid: Int, powerUpId: Int) = powerUses.any { it.teamId == t.id && it.gwId == gid && it.powerUpId == powerUpId }
    fun multiplier(t: Team, gid: Int, e: Entry) = if (e.captain) (if (powerUsed(t, gid, 6)) 3 else 2) else 1
    fun counted(t: Team, gid: Int, e: Entry) = e.starting || powerUsed(t, gid, 4)
    fun teamPts(t: Team, gid: Int): Int = memo.getOrPut("t${t.id}/$gid") {
        if (gid < t.startGw) 0 else squad(t, gid).entries.filter { counted(t, gid, it) }.sumOf { playerPts(it.playerId, gid) * multiplier(t, gid, it) } - cost(t, gid)
    }
    fun overall(t: Team, gid: Int) = gws.filter { it.Id <= gid }.sumOf { teamPts(t, it.Id) }
    fun teamValue(s: Squad) = s.entries.sumOf { price(it.playerId) }
    fun leagueTeams(lid: Int) = teams.values.filter { it.leagueId == lid }
    fun teamsAt(lid: Int, gid: Int) = leagueTeams(lid).filter { it.startGw <= gid }
    fun teamOf(userId: Int, lid: Int) = teams.values.firstOrNull { it.userId == userId && it.leagueId == lid }

    fun transferCount(t: Team, gid: Int): TransferCount {
        var free = 1
        for (g in gws) {
            if (g.Id < t.startGw) continue
            val made = transfers.count { it.teamId == t.id && it.gwId == g.Id }
            val allFree = g.HasFreeTransfers || t.jokerGw == g.Id || t.freeHitGw == g.Id
            val extras = if (allFree) 0 else maxOf(0, made - free)
            if (g.Id == gid) return TransferCount(made, maxOf(0, free - made), extras)
            free = if (allFree) 1 else minOf(set.MaxFreeTransfers, maxOf(free - made, 0) + 1)
        }
        return TransferCount(0, 1, 0)
    }
    fun cost(t: Team, gid: Int) = transferCount(t, gid).extras * set.ExtraTransferCost

    /** Checks a squad against the rules the app enforces; the formation's minimum defenders drop to 2 under all-out attack. */
    fun checkSquad(entries: List<Entry>, allOutAttack: Boolean) {
        if (entries.size != 15 || entries.map { it.playerId }.toSet().size != 15) refuse("Players", "A team needs 15 different players")
        val ps = entries.map { player(it.playerId) }
        val byPos = ps.groupingBy { it.Position }.eachCount()
        if (byPos[1] != 2 || byPos[2] != 5 || byPos[3] != 5 || byPos[4] != 3) refuse("Players", "A team needs 2 goalkeepers, 5 defenders, 5 midfielders and 3 forwards")
        if (ps.groupingBy { it.ClubId }.eachCount().values.any { it > set.ClubPlayersPerTeam }) refuse("Players", "At most ${set.ClubPlayersPerTeam} players from one club")
        val starters = entries.filter { it.starting }.map { player(it.playerId).Position }
        val n = { pos: Int -> starters.count { it == pos } }
        if (starters.size != 11 || n(1) != 1 || n(2) !in (if (allOutAttack) 2 else 3)..5 || n(3) !in 2..5 || n(4) !in 1..3)
            refuse("Players", "The 11 starters do not form a valid formation")
        if (entries.count { it.captain } != 1 || entries.count { it.vice } != 1 || entries.any { it.captain && it.vice })
            refuse("Players", "Choose one captain and one different vice-captain")
        val bench = entries.filter { !it.starting }.sortedWith(compareBy({ player(it.playerId).Position != 1 }, { it.subOrder ?: 99 }))
        bench.forEachIndexed { i, e -> e.subOrder = i }
        entries.filter { it.starting }.forEach { it.subOrder = null }
    }

    /** Makes transfers in gameweek g: same position, club limit, bank, extra-transfer cap; joker and free hit make them free. */
    fun applyTransfers(t: Team, g: SGameweek, pairs: List<Pair<Int, Int>>, useJoker: Boolean, useFreeHit: Boolean, at: Instant) {
        if (pairs.isEmpty()) refuse("Transfers", "No transfers were sent")
        if (useJoker && useFreeHit) refuse("Transfers", "Use the joker or the free hit, not both")
        if (useJoker && t.jokerGw != null && t.jokerGw != g.Id) refuse("UseJoker", "The joker was already used this season")
        if (useFreeHit && t.freeHitGw != null && t.freeHitGw != g.Id) refuse("UseFreeHit", "The free hit was already used this season")
        if (useJoker && t.freeHitGw == g.Id || useFreeHit && t.jokerGw == g.Id) refuse("Transfers", "The joker and the free hit cannot share a gameweek")
        val before = squad(t, g.Id)
        val s = before.copy()
        for ((outId, inId) in pairs) {
            val e = s.entries.firstOrNull { it.playerId == outId } ?: refuse("OutTeamGameweekPlayerId", "That player is not in your team")
            val pin = player(inId); val pout = player(outId)
            if (s.entries.any { it.playerId == inId }) refuse("InPlayerId", "${pin.EnglishName} is already in your team")
            if (pin.Position != pout.Position) refuse("InPlayerId", "A player can only be replaced by one of the same position")
            s.entries[s.entries.indexOf(e)] = Entry(inId, e.starting, e.subOrder, e.captain, e.vice)
            s.bank += price(outId) - price(inId)
        }
        if (s.entries.map { player(it.playerId).ClubId }.groupingBy { it }.eachCount().values.any { it > set.ClubPlayersPerTeam })
            refuse("Transfers", "At most ${set.ClubPlayersPerTeam} players from one club")
        if (s.bank < 0) refuse("Bank", "Not enough money in the bank")
        val oldJoker = t.jokerGw; val oldFreeHit = t.freeHitGw
        if (useJoker) t.jokerGw = g.Id
        if (useFreeHit) t.freeHitGw = g.Id
        pairs.forEach { transfers.add(Transfer(t.id, g.Id, it.first, it.second, at)) }
        if (transferCount(t, g.Id).extras > set.MaxExtraTransfersPerGameweek) {
            repeat(pairs.size) { transfers.removeAt(transfers.size - 1) }
            t.jokerGw = oldJoker; t.freeHitGw = oldFreeHit
            refuse("Transfers", "At most ${set.MaxExtraTransfersPerGameweek} extra transfers in a gameweek")
        }
        memo.clear()
        val next = nextGw(g)
        if (useFreeHit && oldFreeHit == null && next != null && !t.squads.containsKey(next.Id)) t.squads[next.Id] = before.copy()
        t.squads[g.Id] = s
    }

    // ---- rankings ----
    fun ranks(list: List<Team>, score: (Team) -> Int): Map<Int, Int> =
        list.sortedWith(compareBy({ -score(it) }, { it.id })).mapIndexed { i, t -> t.id to i + 1 }.toMap()
    fun rankStatus(before: Int?, now: Int?) = when {
        before == null || now == null -> "NotAvailable"; now < before -> "Up"; now > before -> "Down"; else -> "NoChange"
    }
    fun overallRanks(list: List<Team>, g: SGameweek) = ranks(list.filter { it.startGw <= g.Id }) { overall(it, g.Id) }
    fun selectionPct(lid: Int, pid: Int, gid: Int): Double {
        val ts = teamsAt(lid, gid); if (ts.isEmpty()) return 0.0
        return Math.round(1000.0 * ts.count { t -> squad(t, gid).entries.any { it.playerId == pid } } / ts.size) / 10.0
    }
    fun transfersOf(lid: Int, gid: Int?) = transfers.filter { teams[it.teamId]?.leagueId == lid && (gid == null || it.gwId == gid) }

    // ---- cups: knockout among the league's teams, one round a gameweek, winner by gameweek points ----
    fun cupRounds(c: SCup): Pair<List<CupMatch>, Team?> {
        var alive = leagueTeams(c.LeagueId).filter { it.startGw <= c.StartGameweekId }.sortedBy { it.id }
        val played = ArrayList<CupMatch>()
        var g: SGameweek? = gw(c.StartGameweekId)
        while (alive.size > 1 && g != null && g.Id <= c.EndGameweekId && passed(g)) {
            val cur: SGameweek = g
            val next = ArrayList<Team>()
            for (pair in alive.chunked(2)) {
                if (pair.size == 1) { next.add(pair[0]); continue }
                val m = CupMatch(cur, pair[0], pair[1], teamPts(pair[0], cur.Id), teamPts(pair[1], cur.Id))
                played.add(m); next.add(if (m.awayPts > m.homePts) m.away else m.home)
            }
            if (!gwFinished(cur)) break
            alive = next; g = nextGw(cur)
        }
        return played to (if (alive.size == 1) alive[0] else null)
    }

    // ---- private leagues ----
    fun plActive(pl: PrivLeague, gid: Int) = pl.members.filter { it.fromGw <= gid }.mapNotNull { teams[it.teamId] }
    fun h2hPairs(pl: PrivLeague, g: SGameweek): List<Pair<Team, Team?>> {
        val list: MutableList<Team?> = plActive(pl, g.Id).sortedBy { it.id }.toMutableList()
        if (list.size < 2 || g.Id < pl.startGw) return listOf()
        if (list.size % 2 == 1) list.add(null)
        val n = list.size; val r = maxOf(0, gws.indexOf(g) - gws.indexOf(gw(pl.startGw))) % (n - 1)
        val rest = list.subList(1, n); val order = listOf(list[0]) + rest.takeLast(r) + rest.dropLast(r)
        return (0 until n / 2).map { i -> order[i] to order[n - 1 - i] }.map { (a, b) -> if (a == null) b!! to null else a to b }
    }
    fun plAverage(pl: PrivLeague, gid: Int) = plActive(pl, gid).map { teamPts(it, gid) }.let { if (it.isEmpty()) 0 else it.sum() / it.size }

    class H2HRow(val team: Team) { var played = 0; var wins = 0; var draws = 0; var losses = 0; var points = 0; var overall = 0 }
    fun h2hTable(pl: PrivLeague, g: SGameweek): List<H2HRow> {
        val rows = plActive(pl, g.Id).associate { it.id to H2HRow(it) }
        for (h in upTo(g).filter { it.Id >= pl.startGw && passed(it) }) {
            val avg = plAverage(pl, h.Id)
            for ((a, b) in h2hPairs(pl, h)) {
                val pa = teamPts(a, h.Id); val pb = b?.let { teamPts(it, h.Id) } ?: avg
                for ((t, mine, theirs) in listOf(Triple(a, pa, pb), Triple(b, pb, pa))) {
                    val row = t?.let { rows[it.id] } ?: continue
                    row.played++; row.overall += mine
                    when { mine > theirs -> { row.wins++; row.points += 3 }; mine == theirs -> { row.draws++; row.points += 1 }; else -> row.losses++ }
                }
            }
        }
        return rows.values.sortedWith(compareBy({ -it.points }, { -it.overall }, { it.team.id }))
    }
    fun plRanks(pl: PrivLeague, g: SGameweek): Map<Int, Int> =
        if (pl.type == 2) h2hTable(pl, g).mapIndexed { i, r -> r.team.id to i + 1 }.toMap() else ranks(plActive(pl, g.Id)) { overall(it, g.Id) }

    // ---- club table ----
    class ClubRow(val club: SClub) { var played = 0; var wins = 0; var draws = 0; var losses = 0; var gf = 0; var ga = 0; val points get() = wins * 3 + draws }
    fun clubTable(upToGw: Int?): List<ClubRow> {
        val rows = seed.Clubs.associate { it.Id to ClubRow(it) }
        for (m in seed.Matches.filter { finished(it) && (upToGw == null || it.GameweekId <= upToGw) }) {
            val h = goals(m, m.HomeClubId); val a = goals(m, m.AwayClubId)
            for ((cid, f, ag) in listOf(Triple(m.HomeClubId, h, a), Triple(m.AwayClubId, a, h))) {
                val r = rows[cid]!!; r.played++; r.gf += f; r.ga += ag
                when { f > ag -> r.wins++; f == ag -> r.draws++; else -> r.losses++ }
            }
        }
        return rows.values.sortedWith(compareBy({ -it.points }, { -(it.gf - it.ga) }, { -it.gf }, { it.club.Id }))
    }

    companion object {
        /** Reads a date as ISO-8601 (date, date-time with or without zone) or Gson's default US style ("Jan 5, 2000 12:00:00 AM"). */
        fun parseDate(text: String?): LocalDate? {
            if (text.isNullOrBlank()) return null
            Regex("""(\d{4})-(\d{2})-(\d{2})""").find(text)?.let { m ->
                val (y, mo, d) = m.destructured
                return runCatching { LocalDate.of(y.toInt(), mo.toInt(), d.toInt()) }.getOrNull()
            }
            val pos = java.text.ParsePosition(0)
            val parsed = java.text.SimpleDateFormat("MMM d, yyyy", java.util.Locale.US).parse(text.replace('\u202f', ' ').trim(), pos) ?: return null
            return parsed.toInstant().atZone(java.util.TimeZone.getDefault().toZoneId()).toLocalDate()
        }
    }
}
