/*
 * Summarizes a gameweek's points: average, highest team score and its team id, transfers, rank,
 * own points and power-up status, all nullable.
 */
package com.talredex.Data.Payloads

class PointsGameweekInfo(var startedOnGameweekId: Int?, var startedOnGameweekNumber: Int?, var gameweekId: Int?, var gameweekNumber: Int?, var averagePoints: Int?, var highestTeamPoints: Int?, var highestTeamPointsTeamId: Int?, var numberOfTransfers: Int?, var numberOfExtraTransfers: Int?, var rank: Int?, var gameweekPoints: Int?, var teamPowerupsStatus: PowerUpStatus?)
