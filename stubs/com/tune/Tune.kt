// Stand-in for the TUNE SDK's Tune, an ad-attribution service that no registry serves here. It
// keeps the user and each measured event where a test can read them, and sends nothing.
package com.tune

class Tune private constructor() {

    val user = mutableMapOf<String, String?>()
    val events = mutableListOf<TuneEvent>()

    fun setUserId(userId: String?) {
        user["id"] = userId
    }

    fun setUserEmail(userEmail: String?) {
        user["email"] = userEmail
    }

    fun measureEvent(eventName: String) = measureEvent(TuneEvent(eventName))

    fun measureEvent(event: TuneEvent) {
        events.add(event)
    }

    companion object {

        private val instance = Tune()

        @JvmStatic
        fun getInstance(): Tune? = instance
    }
}
