package app.message.entity

// The fourth constructor argument is accepted but not kept.
class ZoneInfo(val id: Long, val label: String?, val code: String?, date: String?, val count: Int) {
    companion object {
    }
}
