/*
 * Maps each repository interface to its implementation for Dagger, so injected callers see only
 * the interfaces.
 */
package az.epin.watch.core.data.di

import az.epin.watch.core.data.AccessRepository
import az.epin.watch.core.data.AccessRepositoryImpl
import az.epin.watch.core.data.AuthRepository
import az.epin.watch.core.data.AuthRepositoryImpl
import az.epin.watch.core.data.MediaRepository
import az.epin.watch.core.data.MediaRepositoryImpl

import dagger.Binds
import dagger.Module

import javax.inject.Singleton

@Module
abstract class DataModule {
    @Binds
    @Singleton
    abstract fun bindAuthRepository(impl: AuthRepositoryImpl): AuthRepository

    @Binds
    @Singleton
    abstract fun bindMediaRepository(impl: MediaRepositoryImpl): MediaRepository

    @Binds
    @Singleton
    abstract fun bindAccessRepository(impl: AccessRepositoryImpl): AccessRepository
}
