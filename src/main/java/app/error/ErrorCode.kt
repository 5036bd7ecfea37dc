/*
 * Holds the one error code, 90000, that triggers the handler's toast.
 */
package app.error

internal enum class ErrorCode(val code: Int) {
    COMMON_ERROR(90000)
}
