/*
 * Holds nullable position, club, ordering and price values in one mutable object.
 */
package com.talredex.Data.Payloads

class PlayerFilter(var position :Int?,var clubId :Int?,var orderById :Int?,var price :Double?){
}
