/*
 * Registers the inspiration screens' dependencies on a Kodein builder. Seven view models are bound
 * as factories and the inspiration model mapper as a provider, all without a tag, so each is
 * looked up by its type token alone. A factory builds its view model from an argument passed in
 * when the instance is requested; the argument's type is the matching ArgRef token, for example a
 * BaseFragment or a BaseDialogFragment. Each let ignores the value it receives, so the chain
 * simply runs the eight registrations one after another.
 */
package eu.soldebex.android.app.inspirations.di

import org.kodein.di.Kodein
import org.kodein.di.TT
import org.kodein.di.bindings.Factory
import org.kodein.di.bindings.Provider

// Binds the inspiration view model factories and the inspiration model mapper provider.
internal object InspirationsViewModelsBinder : Function1<Kodein.Builder, Unit> {
    /**
     * Each Factory combines the builder's context type with the argument and result tokens and
     * with the binding object that creates the instance.
     */
    override fun invoke(builder: Kodein.Builder) = builder.Bind(TT(CreateInspirationViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(CreateInspirationViewModelArgRef()), TT(CreateInspirationViewModelResultRef()), CreateInspirationViewModelBinding)).let {
    builder.Bind(TT(AreasSearchViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(AreasSearchViewModelArgRef()), TT(AreasSearchViewModelResultRef()), AreasSearchViewModelBinding)) }.let {
    builder.Bind(TT(ToolsSearchViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(ToolsSearchViewModelArgRef()), TT(ToolsSearchViewModelResultRef()), ToolsSearchViewModelBinding)) }.let {
    builder.Bind(TT(InspirationLibraryViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(InspirationLibraryViewModelArgRef()), TT(InspirationLibraryViewModelResultRef()), InspirationLibraryViewModelBinding)) }.let {
    builder.Bind(TT(InspirationDetailsViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(InspirationDetailsViewModelArgRef()), TT(InspirationDetailsViewModelResultRef()), InspirationDetailsViewModelBinding)) }.let {
    builder.Bind(TT(RelatedInspirationViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(RelatedInspirationViewModelArgRef()), TT(RelatedInspirationViewModelResultRef()), RelatedInspirationViewModelBinding)) }.let {
    builder.Bind(TT(AddPostInspirationViewModelRef()), null, null).
        with(Factory(builder.contextType, TT(AddPostInspirationViewModelArgRef()), TT(AddPostInspirationViewModelResultRef()), AddPostInspirationViewModelBinding)) }.let {
    // A Provider takes no argument, so the mapper is requested by its type alone.
    builder.Bind(TT(InspirationModelMapperRef()), null, null).
        with(Provider(builder.contextType, TT(InspirationViewModelMapperRef()), InspirationViewModelMapperProvider)) } }
