/*
 * Mutable profile whose four fields all start as null.
 */
package app.message.entity

class UserProfile {
    var name: String? = null
    var photoUrl: String? = null
    var notation: String? = null
    var description: String? = null
}
