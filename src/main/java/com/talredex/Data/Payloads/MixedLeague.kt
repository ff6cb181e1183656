/*
 * Holds a league's nullable id, name and logo path, all mutable.
 */
package com.talredex.Data.Payloads

class MixedLeague(var id :Int?,var name :String?,var logoPath :String?){
}
