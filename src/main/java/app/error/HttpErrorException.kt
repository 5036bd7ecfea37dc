/*
 * Carries an HTTP failure whose own message the handler passes on.
 */
package app.error

internal class HttpErrorException(statusCode: Int, errorCode: Int, errorMessage: String) :
    ApiException(statusCode, errorCode, errorMessage)
