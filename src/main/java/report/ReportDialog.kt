package report

/** The report dialog: the app's one, which also takes its arguments as [ReportArgs] under "args". */
typealias ReportDialog = app.dialog2.AuthDialogFragment
