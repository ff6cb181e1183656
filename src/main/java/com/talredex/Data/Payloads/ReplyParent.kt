/*
 * Base of the Reply wrappers, giving each a nullable ReplyStatus.
 */
package com.talredex.Data.Payloads

abstract class ReplyParent {
    var status: Reply.ReplyStatus? = null
}
