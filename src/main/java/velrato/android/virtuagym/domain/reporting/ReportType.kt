package velrato.android.virtuagym.domain.reporting

/** The stream's name for what a report is about. */
typealias ReportType = ReportPresenter.Type
