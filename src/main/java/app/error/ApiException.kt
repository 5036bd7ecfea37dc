package app.error

/**
 * An API call that failed: the HTTP status, the server's error code and its message.
 */
open class ApiException(val statusCode: Int, val errorCode: Int, val errorMessage: String) : Exception(errorMessage)
