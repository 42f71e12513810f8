/*
 * Registers the billing invoice domain objects in a Kodein container, each under its type and a
 * string tag, so consumers look them up by both. Every binding is a provider, so each retrieval
 * runs its factory function again instead of reusing an earlier result.
 */
package eu.soldebex.android.app.billing.invoices.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.provider

/**
 * An extension lambda on Kodein.Builder: it binds nothing until a builder imports or applies it,
 * and Kodein rejects a second binding of the same type and tag unless overriding is allowed.
 */
val invoicesDomainModule: Kodein.Builder.() -> Unit = {
    bind<LoadChildPayersUseCase>("loadChildPayersUseCase") with provider {
        loadChildPayersUseCaseFactory()
    }
    bind<LoadChildDepositsUseCase>("loadChildDepositsUseCase") with provider {
        loadChildDepositsUseCaseFactory()
    }
    bind<LoadChildStatementUseCase>("loadChildStatementUseCase") with provider {
        loadChildStatementUseCaseFactory()
    }
    bind<LoadChildInvoicePaymentLink>("LoadChildInvoicePaymentLink") with provider {
        loadChildInvoicePaymentLinkFactory()
    }
    bind<LoadChildInvoicePaymentStatus>("LoadChildInvoicePaymentStatus") with provider {
        loadChildInvoicePaymentStatusFactory()
    }
    bind<LoadPayerPaymentLink>("LoadPayerPaymentLink") with provider {
        loadPayerPaymentLinkFactory()
    }
    bind<InvoiceStatementTransactionsProcessor>("invoiceStatementTransactionsProcessor") with provider {
        invoiceStatementTransactionsProcessorFactory()
    }
    bind<LoadInvoiceDocumentUseCase>("loadInvoiceDocumentUseCase") with provider {
        loadInvoiceDocumentUseCaseFactory()
    }
    bind<LoadInvoicePaymentsUseCase>("loadInvoicePaymentsUseCase") with provider {
        loadInvoicePaymentsUseCaseFactory()
    }
    bind<AddDepositUseCase>("addDepositUseCase") with provider {
        addDepositUseCaseFactory()
    }
    bind<DeleteDepositUseCase>("deleteDepositUseCase") with provider {
        deleteDepositUseCaseFactory()
    }
    bind<ReturnDepositUseCase>("returnDepositUseCase") with provider {
        returnDepositUseCaseFactory()
    }
    bind<LoadInstitutionInvoices>("loadInstitutionInvoices") with provider {
        loadInstitutionInvoicesFactory()
    }
    bind<ConstructInvoicesDownloadLink>("constructInvoicesDownloadLink") with provider {
        constructInvoicesDownloadLinkFactory()
    }
    bind<LoadInstitutionPayers>("loadInstitutionPayers") with provider {
        loadInstitutionPayersFactory()
    }
    bind<ConstructPayersDownloadLink>("constructPayersDownloadLink") with provider {
        constructPayersDownloadLinkFactory()
    }
    bind<LoadInstituteDeposits>("loadInstituteDeposits") with provider {
        loadInstituteDepositsFactory()
    }
    bind<ConstructDepositsDownloadLink>("constructDepositsDownloadLink") with provider {
        constructDepositsDownloadLinkFactory()
    }
    bind<LoadCreditNoteDocument>("loadCreditNoteDocument") with provider {
        loadCreditNoteDocumentFactory()
    }
    bind<LoadChildInvoiceReports>("LoadChildInvoiceReports") with provider {
        loadChildInvoiceReportsFactory()
    }
}
