// Stands in for the game's server (the HTTP API behind com.talredex.APIs.Fer2etak_Service): a small HTTP
// server on the loopback address that answers every endpoint the app calls from seed.json and in-memory state.
// Seeded users (stubs/server/seed.json): omar@example.com / OmarPass123 has a team (Omar XI, Classic League);
// laila@example.com / LailaPass123 has none; the rivals karim, nour, youssef, mariam, tarek @example.com / RivalPass123 have teams.
package stubs.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder

class Route(val method: String, pattern: String, val bare: Boolean = false, val handler: (Req) -> Any) {
    private val parts = pattern.split('/').filter { it.isNotEmpty() }.map { it.lowercase() }
    val literals = parts.count { !it.startsWith("{") }
    fun match(segments: List<String>): Map<String, String>? {
        if (segments.size != parts.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in parts.zip(segments)) {
            if (p.startsWith("{")) params[p.trim('{', '}')] = s else if (!p.equals(s, true)) return null
        }
        return params
    }
}

/** Start with `StandInServer().start()` (a free port) or `start(port)`; the app's base URL is [baseUrl]; `stop()` ends it. */
class StandInServer(private val seedPath: String? = System.getProperty("standin.seed")) {
    private var server: HttpServer? = null
    private val gson = GsonBuilder().disableHtmlEscaping().create()
    private lateinit var game: Game
    private lateinit var routes: List<Route>

    val port: Int get() = server?.address?.port ?: 0
    val baseUrl: String get() = "http://${host()}:$port/api/v1/"

    private fun host() = (server?.address?.address ?: InetAddress.getLoopbackAddress()).hostAddress.let { if (':' in it) "[$it]" else it }

    fun start(port: Int = 0): StandInServer {
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        server = s
        game = Game(gson.fromJson(readSeed(), Seed::class.java), "http://${host()}:${s.address.port}/")
        routes = routes(Api(game))
        s.createContext("/") { handle(it) }
        s.start()
        return this
    }

    fun stop() { server?.stop(0); server = null }

    private fun readSeed(): String {
        val file = File(seedPath ?: "stubs/server/seed.json")
        if (file.isFile) return file.readText()
        for (name in listOf("/stubs/server/seed.json", "/seed.json"))
            StandInServer::class.java.getResourceAsStream(name)?.use { return it.reader(Charsets.UTF_8).readText() }
        error("seed not found: ${file.absolutePath}")
    }

    private fun routes(a: Api) = listOf(
        Route("GET", "countries") { a.countries() },
        Route("GET", "countries/{countryId}/cities") { a.cities(it) },
        Route("POST", "users") { a.register(it) },
        Route("POST", "users/login") { a.login(it) },
        Route("PUT", "users") { a.updateProfile(it) },
        Route("PUT", "users/ResetPassword", bare = true) { a.resetPassword(it) },
        Route("PUT", "users/ChangePassword", bare = true) { a.changePassword(it) },
        Route("PUT", "users/{userId}/tokens", bare = true) { a.tokens(it) },
        Route("PUT", "users/{userId}/android/locale/{isArabic}", bare = true) { a.locale(it) },
        Route("GET", "settings") { a.settings() },
        Route("GET", "links/news") { a.links(game.seed.News, 1) },
        Route("GET", "links/videos") { a.links(game.seed.Videos, 2) },
        Route("GET", "leagues") { a.leagues(it, false) },
        Route("GET", "leagues/premium") { a.leagues(it, true) },
        Route("GET", "leagues/{leagueId}") { a.league(it) },
        Route("GET", "leagues/{leagueId}/Players") { a.players(it) },
        Route("GET", "leagues/{leagueId}/Players/Status") { a.playersStatus(it) },
        Route("GET", "leagues/{leagueId}/players/values") { a.playerValues(it) },
        Route("GET", "leagues/{leagueId}/Users/Clubs/Favorite") { a.favouriteClubs(it) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/Players/Highlighted") { a.highlightedPlayers(it) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/statistics") { a.gameweekStatistics(it) },
        Route("GET", "leagues/{leagueId}/seasons/{seasonId}/Players/transferin") { a.transferCounts(it, false, true) },
        Route("GET", "leagues/{leagueId}/seasons/{seasonId}/Players/transferout") { a.transferCounts(it, false, false) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferin") { a.transferCounts(it, true, true) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/Players/transferout") { a.transferCounts(it, true, false) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/Teams/MostSelected") { a.mostSelected(it) },
        Route("GET", "leagues/{leagueId}/gameweeks/{gameweekId}/Teams/TeamOfTheWeek") { a.teamOfTheWeek(it) },
        Route("GET", "leagues/{leagueId}/seasons/{seasonId}/Teams/DreamTeam") { a.dreamTeam(it) },
        Route("GET", "leagues/{leagueId}/seasons/{seasonId}/cups") { a.cups(it) },
        Route("GET", "leagues/{leagueId}/common/gameweeks/{gameweekId}/ranking") { a.ranking(it) },
        Route("GET", "Leagues/{leagueId}/Players/{playerId}/Gameweeks/{gameweekId}/Statistics") { a.playerInfo(it) },
        Route("GET", "players/orderbyfilters") { a.orderByFilters() },
        Route("GET", "seasons/{seasonId}/clubs") { a.seasonClubs(it) },
        Route("GET", "seasons/{seasonId}/gameweeks") { a.seasonGameweeks(it) },
        Route("GET", "seasons/{seasonId}/gameweeks/myteam") { a.myTeamGameweek(it) },
        Route("GET", "seasons/{seasonId}/clubs/ClubsOverallRanking") { a.clubRanking(it) },
        Route("GET", "gameweeks/{gameweekId}/fixtures") { a.fixtures(it) },
        Route("GET", "gameweeks/{gameweekId}/fixtures/matches/{matchId}") { a.fixtureDetails(it) },
        Route("GET", "gameweeks/{gameweekId}/status") { a.gameweekStatus(it) },
        Route("POST", "teams") { a.createTeam(it) },
        Route("GET", "teams/IsNameUnique/{name}") { a.isNameUnique(it) },
        Route("PUT", "teams/{teamId}") { a.editTeam(it) },
        Route("GET", "teams/{teamId}/gameweeks/history") { a.history(it) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}") { a.userTeam(it) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}/points") { a.points(it) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}/leagues/common") { a.commonLeagues(it) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues") { a.privateLeagueStats(it, false) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}/statistics/privateleagues/UpcomingGameweek") { a.privateLeagueStats(it, true) },
        Route("GET", "teams/{teamId}/gameweeks/{gameweekId}/statistics/transfers") { a.transferInfo(it) },
        Route("GET", "teams/{teamId}/statistics") { a.teamStatistics(it) },
        Route("GET", "teams/{teamId}/Transfers/history") { a.transferHistory(it) },
        Route("POST", "teams/{teamId}/Players/Transfer") { a.transfer(it) },
        Route("GET", "teams/{teamId}/Cups/{cupId}/history") { a.cupHistory(it) },
        Route("GET", "teams/{teamId}/powerups/gameweeks/{gameweekId}") { a.powerUps(it) },
        Route("POST", "teams/{teamId}/powerups/{teamPowerupId}/activate") { a.activatePowerUp(it) },
        Route("POST", "teams/{teamId}/powerups/{usageId}/deactivate") { a.deactivatePowerUp(it) },
        Route("POST", "PrivateLeagues") { a.createPrivateLeague(it) },
        Route("POST", "PrivateLeagues/join") { a.joinPrivateLeague(it) },
        Route("GET", "PrivateLeagues/{privateLeagueId}") { a.privateLeague(it) },
        Route("DELETE", "PrivateLeagues/{privateLeagueId}") { a.deletePrivateLeague(it) },
        Route("PUT", "PrivateLeagues/{privateLeagueId}/edit/name") { a.renamePrivateLeague(it) },
        Route("PUT", "PrivateLeagues/{privateLeagueId}/edit/manager/{userId}") { a.changeAdmin(it) },
        Route("POST", "PrivateLeagues/{privateLeagueId}/invite") { a.invite(it) },
        Route("DELETE", "PrivateLeagues/{privateLeagueId}/teams/{teamId}") { a.removeTeam(it) },
        Route("DELETE", "PrivateLeagues/{privateLeagueId}/myTeam/{teamId}") { a.leave(it) },
        Route("GET", "PrivateLeagues/{privateLeagueId}/teams/users") { a.privateLeagueTeams(it, false) },
        Route("GET", "PrivateLeagues/{privateLeagueId}/teams/users/UpcomingGameweek") { a.privateLeagueTeams(it, true) },
        Route("GET", "PrivateLeagues/{privateLeagueId}/fixtures/history") { a.h2hHistory(it) },
        Route("GET", "PrivateLeagues/{privateLeagueId}/fixtures/gameweeks/{gameweekId}") { a.h2hFixtures(it) },
        Route("GET", "PrivateLeagues/{privateLeagueId}/leagues/{leagueId}/gameweeks/{gameweekId}/OverallStandings") { a.h2hStandings(it) },
    )

    private fun decode(s: String) = URLDecoder.decode(s.replace("+", "%2B"), "UTF-8")

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.rawPath
            if (!path.lowercase().startsWith("/api/v1/")) { ex.sendResponseHeaders(404, -1); return }
            val segments = path.substring("/api/v1/".length).split('/').filter { it.isNotEmpty() }.map { decode(it) }
            val query = (ex.requestURI.rawQuery ?: "").split('&').filter { it.isNotEmpty() }.associate {
                decode(it.substringBefore('=')).lowercase() to decode(it.substringAfter('=', ""))
            }
            val text = ex.requestBody.reader(Charsets.UTF_8).readText()
            val found = routes.filter { it.method.equals(ex.requestMethod, true) }.mapNotNull { r -> r.match(segments)?.let { r to it } }
                .maxByOrNull { it.first.literals }
            val reply: Any = synchronized(game) {
                fun refused(status: String, field: String, message: String): Any =
                    status(status, message, errors = mapOf(field to listOf(message))).let { if (found?.first?.bare == true) it else obj("Status" to it) }
                try {
                    if (found == null) throw Refused("NotFound", "Path", "No endpoint ${ex.requestMethod} ${segments.joinToString("/")}")
                    val body = text.takeIf { it.isNotBlank() }?.let {
                        runCatching { JsonParser.parseString(it) }.getOrElse { refuse("Body", "The request body is not valid JSON") }
                    }?.takeIf { it.isJsonObject }?.asJsonObject
                    game.ar = query["lang"] == "ar"; game.memo.clear()
                    found.first.handler(Req(found.second, query, body, ex.requestHeaders.getFirst("X-Fer2etak-UserSessionId")?.takeIf { it.isNotBlank() }))
                } catch (e: Refused) {
                    refused(e.status, e.field, e.message ?: e.status)
                } catch (e: Exception) {
                    refused("InternalServerError", "Server", e.toString())
                }
            }
            val bytes = gson.toJson(reply).toByteArray(Charsets.UTF_8)
            ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
            ex.sendResponseHeaders(200, bytes.size.toLong())
            ex.responseBody.write(bytes)
        } finally {
            ex.close()
        }
    }
}

/** Runs the stand-in by hand: `main [port]` (default 8080), until the process is stopped. */
fun main(args: Array<String>) {
    val server = StandInServer().start(args.firstOrNull()?.toInt() ?: 8080)
    println("Stand-in server at ${server.baseUrl}")
    Thread.currentThread().join()
}
