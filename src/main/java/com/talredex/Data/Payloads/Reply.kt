package com.talredex.Data.Payloads

class Reply {

    /**
     * Carries only the inherited Status, for replies with no item payload.
     */
    class OnlyReply : ReplyParent(){

    }

    class Single<T> : ReplyParent(){
        var Item:  T? = null
    }

    class Many<T> : ReplyParent() {
        var Items: ArrayList<T>? = null
    }

    /**
     * Items and Paging sit one level deeper here than in Many.
     */
    class Paged<T> : ReplyParent() {
        var PagingInfo: WithPagingInfo<T>? = null
    }


    /**
     * ValidationErrors maps each key to a list of messages and may be null.
     */
    class ReplyStatus(
        var Status: String,
        var Message: String,
        var SessionId: String?,
        var HasPaging: Boolean,
        var ValidationErrors: HashMap<String, ArrayList<String>>?
    )

    class WithPagingInfo<T> {
        var Items: ArrayList<T>? = null
        var Paging: PagingInfo? = null
    }


    /**
     * currentRetryNumber starts equal to maxRetries; both are 20.
     */
    class Retry {
        var maxRetries: Int = 20
        var currentRetryNumber: Int = 20
        var duration: Float = 100f
        var durationFactor: Double = 1.2
    }


        class PagingInfo(
            var CurrentPage: Int,
            var PageSize: Int,
            var TotalResults: Int,
            var TotalPages: Int
        )



}
