package com.talredex.Data.Payloads

/**
 * Every field is nullable, including the nested TeamPowerupsStatus object.
 */
class PointsGameweekInfo(var StartedOnGameweekId: Int?, var StartedOnGameweekNumber: Int?, var GameweekId: Int?, var GameweekNumber: Int?, var AveragePoints: Int?, var HighestTeamPoints: Int?, var HighestTeamPointsTeamId: Int?, var NumberOfTransfers: Int?, var NumberOfExtraTransfers: Int?, var Rank: Int?, var GameweekPoints: Int?, var TeamPowerupsStatus: PowerUpStatus?)
