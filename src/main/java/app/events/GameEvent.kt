package app.events

/**
 * One-shot content for LiveData observers: the content is handed out once, later reads get null,
 * so a re-delivered value (e.g. after rotation) is not acted on twice.
 */
class GameEvent<out T>(private val content: T) {
    private var handled = false

    fun contentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
