package com.talredex.Data.Payloads

/**
 * Every field is nullable, so an absent value simply stays null.
 */
class MixedLeague(var Id :Int?,var Name :String?,var LogoPath :String?){
}
