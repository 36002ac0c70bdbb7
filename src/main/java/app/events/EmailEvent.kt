package app.events

/** Request to open a mail app addressed to the given email. */
class EmailEvent(private val email: String) {
    fun email() = email
}
