/*
 * Wraps the outcome of a call for callers: one status plus the matching payload, which is data,
 * server errors or a failure message. Each companion builder sets one status and leaves every
 * other field null.
 */
package ir.talrolor.rooritm.core.base

import ir.talrolor.rooritm.data.GeneralErrorModel

data class CustomResult<out T>(
    val status: Status,
    val data: T? = null,
    val errorMessage: List<GeneralErrorModel>? = null,
    val failedMessage: FailedMessage? = null
) {

    enum class Status { SUCCESS, ERROR, FAILD, LOADING }

    data class FailedMessage(val message: String, val code: Int? = null)

    /**
     * True only when a failure message carries code 1001; any other code, or no failure message,
     * gives false.
     */
    val connectionError: Boolean get() = failedMessage?.code == 1001

    /**
     * Keeps status and messages and maps data only on SUCCESS with non-null data. For example,
     * success(2).transformData { it * 10 } holds 20, while an error or loading result still
     * carries null.
     */
    fun <R> transformData(transform: (T) -> R): CustomResult<R> =
        CustomResult(status, if (status == Status.SUCCESS && data != null) transform(data) else null, errorMessage, failedMessage)

    companion object {
        fun <T> success(data: T?): CustomResult<T> = CustomResult(Status.SUCCESS, data)
        fun <T> error(errors: MutableList<GeneralErrorModel>): CustomResult<T> = CustomResult(Status.ERROR, errorMessage = errors)
        fun <T> failed(message: FailedMessage): CustomResult<T> = CustomResult(Status.FAILD, failedMessage = message)
        fun <T> loading(): CustomResult<T> = CustomResult(Status.LOADING)
    }
}
