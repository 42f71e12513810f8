/*
 * Wires the classes feature's routers, presenters, interactors and repositories into Kodein. A
 * `provider` binding builds a new object on every request, a `factory` builds one from an argument
 * the caller passes, and a `singleton` builds one object per container and reuses it. Several
 * factories chain together: a caller turns a `Router` into a `ClassDetailsRouter`, passes that to
 * get a `ClassDetailsPresenter`, then passes the presenter to get its interactor.
 */
package eu.soldebex.android.app.classes.di

import org.kodein.di.Kodein
import org.kodein.di.generic.bind
import org.kodein.di.generic.factory
import org.kodein.di.generic.instance
import org.kodein.di.generic.provider
import org.kodein.di.generic.singleton

val classesPresentationModule = Kodein.Module {
    bind<ClassesRouter>() with provider { ClassesRouter(instance()) }
    bind<ClassesPresenter>() with provider { ClassesPresenter(instance()) }
    bind<ClassesInteractor>() with factory { presenter: ClassesPresenter -> ClassesInteractor(presenter, instance()) }
    bind<ClassDetailsRouter>() with factory { router: Router -> ClassDetailsRouter(router) }
    bind<ClassDetailsPresenter>() with factory { router: ClassDetailsRouter -> ClassDetailsPresenter(router) }
    bind<ClassDetailsInteractor>() with factory { presenter: ClassDetailsPresenter -> ClassDetailsInteractor(presenter, instance()) }
    bind<AddClassRouter>() with factory { router: Router -> AddClassRouter(router) }
    bind<AddClassPresenter>() with factory { router: AddClassRouter -> AddClassPresenter(router) }
    bind<AddClassInteractor>() with factory { presenter: AddClassPresenter -> AddClassInteractor(presenter, instance()) }
    bind<AddVaccinationRecordRouter>() with factory { router: Router -> AddVaccinationRecordRouter(router) }
    bind<AddVaccinationRecordPresenter>() with provider { AddVaccinationRecordPresenter(instance()) }
    bind<AddVaccinationRecordInteractor>() with factory { presenter: AddVaccinationRecordPresenter -> AddVaccinationRecordInteractor(presenter, instance()) }
    bind<SelectClassRouter>() with provider { SelectClassRouter(instance()) }
    bind<SelectClassPresenter>() with provider { SelectClassPresenter(instance()) }
    bind<SelectClassInteractor>() with factory { presenter: SelectClassPresenter -> SelectClassInteractor(presenter, instance()) }
    bind<ConfirmDeleteClassRouterImpl>() with provider { ConfirmDeleteClassRouterImpl(instance()) }
    bind<ClassDetailsUpdateChildrenRouter>() with provider { ClassDetailsUpdateChildrenRouter(instance()) }
    // These repositories are singletons, so every interactor resolved from this container shares
    // one instance and any state it keeps.
    bind<LocalClassChildrenRepository>() with singleton { LocalClassChildrenRepository(instance()) }
    bind<SaveAddedClassRepository>() with singleton { SaveAddedClassRepository(instance()) }
}
