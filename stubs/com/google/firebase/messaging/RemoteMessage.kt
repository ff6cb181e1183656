// Stand-in for a Firebase push message: its notification part with title and body.
package com.google.firebase.messaging

class RemoteMessage(val notification: Notification?) {
    class Notification(val title: String?, val body: String?)
}
