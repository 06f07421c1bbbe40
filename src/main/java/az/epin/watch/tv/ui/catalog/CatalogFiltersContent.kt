/*
 * Composes the catalog filter panel as a vertical column holding a sort row, a genre row, a year
 * row and an IMDB row, each drawn by FilterRow. It creates or reuses one layout node and then
 * fills it with the rows in that fixed order. Each row's LazyListScope builder lambda is
 * remembered in its own replace group and is rebuilt only when the options list, the state holder
 * or the view model is a different instance. Every item class is handed the view model and the
 * state holder, and the genre row is shown only while the current state holds at least one genre.
 */
package az.epin.watch.tv.ui.catalog

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.columnMeasurePolicy
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.State
import androidx.compose.runtime.Updater
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.invalidApplier
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformationMarkerEnd
import androidx.compose.runtime.sourceInformationMarkerStart
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.materializeModifier
import androidx.compose.ui.node.ComposeUiNode

import az.epin.watch.core.model.MediaFilters
import az.epin.watch.core.model.SortOption
import az.epin.watch.core.model.YearOption

/**
 * Captures the two option lists, the state holder and the view model so that invoke can build all
 * four rows from them; as a Function3 it can be passed where content taking an
 * AnimatedVisibilityScope is expected.
 */
internal class CatalogFiltersContent(
    private val sortOptions: List<SortOption>,
    private val stateDelegate: State<CatalogUiState>,
    private val viewModel: CatalogViewModel,
    private val yearOptions: List<YearOption>,
) : Function3<AnimatedVisibilityScope, Composer, Int, Unit> {
    /**
     * visibilityScope is not read, and changed only reaches tracing; each of the four
     * sourceInformationMarkerStart calls is matched by a sourceInformationMarkerEnd at the end,
     * with endNode closing startReusableNode, so adding or dropping one unbalances the composer's
     * group stack.
     */
    override fun invoke(visibilityScope: AnimatedVisibilityScope, composer: Composer, changed: Int) {
        if (isTraceInProgress()) {
            traceEventStart(-1511846752, changed, -1, "az.epin.watch.tv.ui.catalog.CatalogScreen.<anonymous>.<anonymous> (CatalogScreen.kt:97)")
        }
        sourceInformationMarkerStart(composer, -483455358, "CC(Column)P(2,3,1)86@4330L61,87@4396L133:Column.kt#2w3rfo")
        val modifier: Modifier = Modifier
        // Top arrangement with Start alignment stacks the rows from the top and aligns them to the
        // start edge.
        val measurePolicy: MeasurePolicy = columnMeasurePolicy(Arrangement.Top, Alignment.Start, composer, 0)
        sourceInformationMarkerStart(composer, -1323940314, "CC(Layout)P(!1,2)79@3208L23,82@3359L411:Layout.kt#80mrfh")
        val compositeKeyHash = composer.compoundKeyHash
        val compositionLocalMap: CompositionLocalMap = composer.currentCompositionLocalMap
        val materializedModifier = composer.materializeModifier(modifier)
        val constructor = ComposeUiNode.Constructor
        sourceInformationMarkerStart(composer, -692256719, "CC(ReusableComposeNode)P(1,2)376@14062L9:Composables.kt#9igjgp")
        if (composer.applier !is Applier<*>) {
            invalidApplier()
        }
        composer.startReusableNode()
        // On first composition a new ComposeUiNode is created, while on recomposition the existing
        // node is reused in place.
        if (composer.inserting) {
            composer.createNode(constructor)
        } else {
            composer.useNode()
        }
        // The measure policy, composition locals and modifier are written through the Updater, so
        // the node receives them when it is inserted or when a value changes.
        val updater = Updater<ComposeUiNode>(composer)
        updater.set(measurePolicy, ComposeUiNode.SetMeasurePolicy)
        updater.set(compositionLocalMap, ComposeUiNode.SetResolvedCompositionLocals)
        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
        // Push the key hash to the node only when it is new or has changed.
        if (composer.inserting || composer.rememberedValue() != compositeKeyHash) {
            composer.updateRememberedValue(compositeKeyHash)
            composer.apply(compositeKeyHash, setCompositeKeyHash)
        }
        updater.set(materializedModifier, ComposeUiNode.SetModifier)
        sourceInformationMarkerStart(composer, -384784025, "C88@4444L9:Column.kt#2w3rfo")

        // On a rerun where none of the three keys changed, the same lambda instance is handed to
        // FilterRow again.
        composer.startReplaceGroup(1213853539)
        val sortChanged = composer.changedInstance(sortOptions) or composer.changed(stateDelegate) or composer.changedInstance(viewModel)
        var sortRowContent: Any? = composer.rememberedValue()
        if (sortChanged || sortRowContent == Composer.Empty) {
            // Adds one unkeyed item per sort option with a null content type; with three options,
            // indexes 0 to 2 are each composed by SortOptionItem.
            sortRowContent = { filterRow: LazyListScope ->
                val contentType = NullContentType
                filterRow.items(
                    sortOptions.size,
                    null,
                    ItemContentTypeOf(contentType, sortOptions),
                    composableLambdaInstance(-632812321, true, SortOptionItem(sortOptions, viewModel, stateDelegate)),
                )
            }
            composer.updateRememberedValue(sortRowContent)
        }
        composer.endReplaceGroup()
        // The cast is needed because the remembered slot is untyped.
        FilterRow("S\u0131rala", sortRowContent as (LazyListScope) -> Unit, composer, 6)

        // The outer group opens whether or not genres exist, so the groups after it keep the same
        // position; with an empty genre list nothing inside it is composed and the row is absent.
        composer.startReplaceGroup(1213860823)
        // Reading stateDelegate.value here makes this composition rerun when the state changes,
        // which is how the genre row appears or disappears.
        if (stateDelegate.value.genres.isNotEmpty()) {
            composer.startReplaceGroup(1213863006)
            val genreChanged = composer.changed(stateDelegate) or composer.changedInstance(viewModel)
            var genreRowContent: Any? = composer.rememberedValue()
            if (genreChanged || genreRowContent == Composer.Empty) {
                // The row starts with one item from AllGenresItem and then one item per genre, so
                // five genres give six items; the genre list is read when the lambda runs, not
                // when it is built.
                genreRowContent = { filterRow: LazyListScope ->
                    filterRow.item(content = composableLambdaInstance(-522403406, true, AllGenresItem(viewModel, stateDelegate)))
                    val genres = stateDelegate.value.genres
                    val contentType = NullContentType
                    filterRow.items(
                        genres.size,
                        null,
                        ItemContentTypeOf(contentType, genres),
                        composableLambdaInstance(-632812321, true, GenreItem(genres, viewModel, stateDelegate)),
                    )
                }
                composer.updateRememberedValue(genreRowContent)
            }
            composer.endReplaceGroup()
            FilterRow("Janr", genreRowContent as (LazyListScope) -> Unit, composer, 6)
        }
        composer.endReplaceGroup()

        composer.startReplaceGroup(1213875080)
        // Unlike the genre row, yearOptions is part of the key because the year items come from
        // this constructor argument.
        val yearChanged = composer.changed(stateDelegate) or composer.changedInstance(viewModel) or composer.changedInstance(yearOptions)
        var yearRowContent: Any? = composer.rememberedValue()
        if (yearChanged || yearRowContent == Composer.Empty) {
            // The row body lives in yearFilterItems so it can be built from plain parameters.
            yearRowContent = { filterRow: LazyListScope ->
                yearFilterItems(yearOptions, viewModel, stateDelegate, filterRow)
            }
            composer.updateRememberedValue(yearRowContent)
        }
        composer.endReplaceGroup()
        FilterRow("\u0130l", yearRowContent as (LazyListScope) -> Unit, composer, 6)

        composer.startReplaceGroup(1213885973)
        // IMDB options come from MediaFilters.imdbOptions rather than from a constructor argument,
        // so only the state holder and the view model decide whether this lambda is rebuilt.
        val imdbChanged = composer.changed(stateDelegate) or composer.changedInstance(viewModel)
        var imdbRowContent: Any? = composer.rememberedValue()
        if (imdbChanged || imdbRowContent == Composer.Empty) {
            imdbRowContent = { filterRow: LazyListScope ->
                filterRow.item(content = composableLambdaInstance(-1970517553, true, AllImdbItem(viewModel, stateDelegate)))
                val imdbOptions = MediaFilters.imdbOptions
                val contentType = NullContentType
                filterRow.items(
                    imdbOptions.size,
                    null,
                    ItemContentTypeOf(contentType, imdbOptions),
                    composableLambdaInstance(-632812321, true, ImdbOptionItem(imdbOptions, viewModel, stateDelegate)),
                )
            }
            composer.updateRememberedValue(imdbRowContent)
        }
        composer.endReplaceGroup()
        FilterRow("IMDB", imdbRowContent as (LazyListScope) -> Unit, composer, 6)

        sourceInformationMarkerEnd(composer)
        composer.endNode()
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        sourceInformationMarkerEnd(composer)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    companion object {
        /**
         * Lays out the year row like the genre row: an AllYearsItem entry first, then one unkeyed
         * YearOptionItem entry per year option with a null content type; an empty yearOptions list
         * leaves only the leading item.
         */
        private fun yearFilterItems(
            yearOptions: List<YearOption>,
            viewModel: CatalogViewModel,
            state: State<CatalogUiState>,
            filterRow: LazyListScope,
        ) {
            filterRow.item(content = composableLambdaInstance(1182102158, true, AllYearsItem(viewModel, state)))
            val contentType = NullContentType
            filterRow.items(
                yearOptions.size,
                null,
                ItemContentTypeOf(contentType, yearOptions),
                composableLambdaInstance(-632812321, true, YearOptionItem(yearOptions, viewModel, state)),
            )
        }
    }
}
