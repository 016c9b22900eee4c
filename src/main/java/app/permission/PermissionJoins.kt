package app.permission

/**
 * Name under which CallActivity imports the runtime permission requester.
 */
typealias d = RxPermissions
