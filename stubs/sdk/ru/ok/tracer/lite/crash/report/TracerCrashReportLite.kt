// Stand-in for a crash-report service's crash reporter: it keeps and sends nothing.
package ru.ok.tracer.lite.crash.report

import ru.ok.tracer.lite.TracerLite

public class TracerCrashReportLite(tracer: TracerLite)
