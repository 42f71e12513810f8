package eu.soldebex.android.app.inspirations.di

import org.kodein.di.Kodein
import org.kodein.di.Kodein.BindBuilder.WithContext
import org.kodein.di.TT
import org.kodein.di.bindings.Factory
import org.kodein.di.bindings.Provider

// Binds the inspiration view model factories and the inspiration model mapper provider.
internal object InspirationsViewModuleLambda : Function1<Kodein.Builder, Unit> {
    /**
     * Each Bind uses no tag and default override, so binding the same type twice in this builder
     * fails; the Factory takes a BaseFragment argument and the builder's context type.
     */
    override fun invoke(builder: Kodein.Builder) = builder.Bind(TT(InspirationsViewModuleBindType1()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType1()), TT(InspirationsViewModuleFactoryType2()), InspirationsViewModuleFactory1)).let {
    // The AreasSearchViewModel factory takes a BaseActivity, not a fragment, so it must be
    // resolved with an activity argument.
    builder.Bind(TT(InspirationsViewModuleBindType2()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType3()), TT(InspirationsViewModuleFactoryType4()), InspirationsViewModuleFactory2)) }.let {
    // The ToolsSearchViewModel factory takes a BaseDialogFragment argument, so callers must pass a
    // dialog fragment.
    builder.Bind(TT(InspirationsViewModuleBindType3()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType5()), TT(InspirationsViewModuleFactoryType6()), InspirationsViewModuleFactory3)) }.let {
    // The InspirationLibraryViewModel factory takes a BaseFragment argument, resolved under the
    // builder's context type.
    builder.Bind(TT(InspirationsViewModuleBindType4()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType7()), TT(InspirationsViewModuleFactoryType8()), InspirationsViewModuleFactory4)) }.let {
    // The InspirationDetailsViewModel factory also takes a BaseFragment argument.
    builder.Bind(TT(InspirationsViewModuleBindType5()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType9()), TT(InspirationsViewModuleFactoryType10()), InspirationsViewModuleFactory5)) }.let {
    builder.Bind(TT(InspirationsViewModuleBindType6()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType11()), TT(InspirationsViewModuleFactoryType12()), InspirationsViewModuleFactory6)) }.let {
    builder.Bind(TT(InspirationsViewModuleBindType7()), null, null).
        with(Factory((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleFactoryType13()), TT(InspirationsViewModuleFactoryType14()), InspirationsViewModuleFactory7)) }.let {
    // The mapper is a Provider with no argument, so each retrieval calls the provider again
    // without a fragment or activity.
    builder.Bind(TT(InspirationsViewModuleBindType8()), null, null).
        with(Provider((builder as WithContext<Any>).contextType, TT(InspirationsViewModuleProviderType1()), InspirationsViewModuleFactory8)) } }
