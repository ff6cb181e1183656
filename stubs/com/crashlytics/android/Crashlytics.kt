// Stand-in for Crashlytics crash reporting: keeps the user fields it is given and sends nothing.
package com.crashlytics.android

class Crashlytics {
    companion object {
        var identifier: String? = null
            private set
        var email: String? = null
            private set
        var name: String? = null
            private set

        @JvmStatic
        fun setUserIdentifier(identifier: String?) {
            this.identifier = identifier
        }

        @JvmStatic
        fun setUserEmail(email: String?) {
            this.email = email
        }

        @JvmStatic
        fun setUserName(name: String?) {
            this.name = name
        }
    }
}
