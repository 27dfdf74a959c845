package com.garbeto.common.util

/*
 * Throwable created only to report an error, without being thrown.
 */
class ErrorReportingThrowable(message: String) : Throwable(message)
