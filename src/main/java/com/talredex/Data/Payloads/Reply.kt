/*
 * Nested reply shapes share ReplyParent's status: Single wraps one item, Many a list, and Paged
 * items plus page counts through WithPagingInfo.
 */
package com.talredex.Data.Payloads

class Reply {

    class OnlyReply : ReplyParent(){

    }

    class Single<T> : ReplyParent(){
        var item:  T? = null
    }

    class Many<T> : ReplyParent() {
        var items: ArrayList<T>? = null
    }

    class Paged<T> : ReplyParent() {
        var pagingInfo: WithPagingInfo<T>? = null
    }


    /**
     * status and message must be non-null, while validationErrors maps each key to its own list of
     * strings.
     */
    class ReplyStatus(
        var status: String,
        var message: String,
        var sessionId: String?,
        var hasPaging: Boolean,
        var validationErrors: HashMap<String, ArrayList<String>>?
    )

    class WithPagingInfo<T> {
        var items: ArrayList<T>? = null
        var paging: PagingInfo? = null
    }


    /**
     * Both counters start at 20, so currentRetryNumber begins equal to maxRetries.
     */
    class Retry {
        var maxRetries: Int = 20
        var currentRetryNumber: Int = 20
        var duration: Float = 100f
        var durationFactor: Double = 1.2
    }


        class PagingInfo(
            var currentPage: Int,
            var pageSize: Int,
            var totalResults: Int,
            var totalPages: Int
        )



}
