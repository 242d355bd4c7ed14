/*
 * Takes a crash report instance as a plain constructor parameter, which is never stored.
 */
package ru.rustore.sdk.gamecenter.internal

import ru.ok.tracer.lite.crash.report.TracerCrashReportLite

internal class CrashReporter(
    crashReportLite: TracerCrashReportLite
)
