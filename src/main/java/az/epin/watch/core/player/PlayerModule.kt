/*
 * Declares a Dagger module object that has no provider methods.
 */
package az.epin.watch.core.player

import dagger.Module

@Module
object PlayerModule
