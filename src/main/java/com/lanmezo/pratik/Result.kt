package com.lanmezo.pratik

/**
 * Either a success value or an error.
 */
sealed class Result<out S, out E> {
    data class Success<out S>(val value: S) : Result<S, Nothing>()
    data class Error<out E>(val error: E) : Result<Nothing, E>()
}
