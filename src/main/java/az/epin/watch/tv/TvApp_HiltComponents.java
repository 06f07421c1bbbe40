/*
 * Defines the app's component tree, with SingletonC as the root Dagger component and each other
 * nested abstract class as a subcomponent tied to one Android scope. Parents and children are
 * linked through small modules whose @Binds methods map each subcomponent's Builder to a Hilt
 * builder interface, so a parent can create its child through that interface. SingletonC is the
 * parent of ActivityRetainedC and ServiceC. ActivityRetainedC is the parent of ActivityC and
 * ViewModelC, ActivityC is the parent of FragmentC and ViewC, and FragmentC is the parent of
 * ViewWithFragmentC.
 */
package az.epin.watch.tv;

import az.epin.watch.core.data.di.DataModule;
import az.epin.watch.core.network.di.NetworkModule;
import az.epin.watch.core.player.PlayerModule;
import az.epin.watch.tv.ui.AuthGateViewModel_HiltModules;
import az.epin.watch.tv.ui.auth.TvPairingViewModel_HiltModules;
import az.epin.watch.tv.ui.browse.BrowseViewModel_HiltModules;
import az.epin.watch.tv.ui.catalog.CatalogViewModel_HiltModules;
import az.epin.watch.tv.ui.detail.MovieDetailViewModel_HiltModules;
import az.epin.watch.tv.ui.detail.SeriesDetailViewModel_HiltModules;
import az.epin.watch.tv.ui.keyword.KeywordViewModel_HiltModules;
import az.epin.watch.tv.ui.person.PersonViewModel_HiltModules;
import az.epin.watch.tv.ui.player.PlayerViewModel_HiltModules;
import az.epin.watch.tv.ui.profile.ProfileViewModel_HiltModules;
import az.epin.watch.tv.ui.profiles.ProfileGateViewModel_HiltModules;
import az.epin.watch.tv.ui.profiles.ProfilesViewModel_HiltModules;
import az.epin.watch.tv.ui.search.SearchViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * Serves only as a namespace for the nested component and module types, and its private
 * constructor keeps it from being instantiated.
 */
public final class TvApp_HiltComponents {
  private TvApp_HiltComponents() {
  }

  /**
   * Subcomponent for views attached inside a fragment. It installs no modules, so it sees only the
   * bindings inherited from FragmentC and that component's ancestors.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * ViewWithFragmentCBuilderModule binds this Builder to ViewWithFragmentComponentBuilder, and
     * it adds no methods beyond that interface.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * Fragment-level subcomponent. Installing ViewWithFragmentCBuilderModule makes it the parent of
   * ViewWithFragmentC, and its entry-point interfaces let Hilt's fragment code read default
   * ViewModel factories and a ViewWithFragmentComponentBuilder from it.
   */
  @Subcomponent(
      modules = ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Bound to FragmentComponentBuilder by FragmentCBuilderModule, which ActivityC installs.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * View-level subcomponent reached from ActivityC through ViewCBuilderModule. It installs no
   * modules and only sees inherited bindings.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * Subcomponent from which ViewModels are built. It installs Hilt's ViewModel module and the
   * BindsModule of each of the thirteen listed ViewModels, and the same thirteen names appear as
   * KeyModule entries in ActivityRetainedC. It implements ViewModelFactoriesEntryPoint, so Hilt's
   * ViewModel factory can read the bindings these modules contribute.
   */
  @Subcomponent(
      modules = {
          AuthGateViewModel_HiltModules.BindsModule.class,
          BrowseViewModel_HiltModules.BindsModule.class,
          CatalogViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          KeywordViewModel_HiltModules.BindsModule.class,
          MovieDetailViewModel_HiltModules.BindsModule.class,
          PersonViewModel_HiltModules.BindsModule.class,
          PlayerViewModel_HiltModules.BindsModule.class,
          ProfileGateViewModel_HiltModules.BindsModule.class,
          ProfileViewModel_HiltModules.BindsModule.class,
          ProfilesViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SeriesDetailViewModel_HiltModules.BindsModule.class,
          TvPairingViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Bound to ViewModelComponentBuilder by ViewModelCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }

  /**
   * Activity-level subcomponent. It implements MainActivity_GeneratedInjector, which makes it the
   * component that injects MainActivity, and it installs the builder modules for FragmentC and
   * ViewC, which makes it their parent. Its entry-point interfaces expose default ViewModel
   * factories and the fragment and view builders to Hilt's activity code.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          FragmentCBuilderModule.class,
          ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements MainActivity_GeneratedInjector, ActivityComponent, DefaultViewModelFactories.ActivityEntryPoint, HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint, FragmentComponentManager.FragmentComponentBuilderEntryPoint, ViewComponentManager.ViewComponentBuilderEntryPoint, GeneratedComponent {
    // Bound to ActivityComponentBuilder by ActivityCBuilderModule, which ActivityRetainedC
    // installs.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  @Subcomponent(
      modules = {
          AuthGateViewModel_HiltModules.KeyModule.class,
          BrowseViewModel_HiltModules.KeyModule.class,
          CatalogViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          KeywordViewModel_HiltModules.KeyModule.class,
          MovieDetailViewModel_HiltModules.KeyModule.class,
          PersonViewModel_HiltModules.KeyModule.class,
          PlayerViewModel_HiltModules.KeyModule.class,
          ProfileGateViewModel_HiltModules.KeyModule.class,
          ProfileViewModel_HiltModules.KeyModule.class,
          ProfilesViewModel_HiltModules.KeyModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SeriesDetailViewModel_HiltModules.KeyModule.class,
          ActivityCBuilderModule.class,
          ViewModelCBuilderModule.class,
          TvPairingViewModel_HiltModules.KeyModule.class
      }
  )
  @ActivityRetainedScoped
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent, ActivityComponentManager.ActivityComponentBuilderEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint, GeneratedComponent {
    // Bound to ActivityRetainedComponentBuilder by ActivityRetainedCBuilderModule, which
    // SingletonC installs.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * Service-level subcomponent and a direct child of SingletonC through ServiceCBuilderModule. It
   * installs no modules of its own.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  @Component(
      modules = {
          ApplicationContextModule.class,
          DataModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          PlayerModule.class,
          ActivityRetainedCBuilderModule.class,
          ServiceCBuilderModule.class
      }
  )
  @Singleton
  public abstract static class SingletonC implements TvApp_GeneratedInjector, FragmentGetContextFix.FragmentGetContextFixEntryPoint, HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint, ServiceComponentManager.ServiceComponentBuilderEntryPoint, SingletonComponent, GeneratedComponent {
  }

  /**
   * Declares ViewWithFragmentC as a subcomponent of the component that installs this module, which
   * here is only FragmentC.
   */
  @dagger.Module(
      subcomponents = ViewWithFragmentC.class
  )
  interface ViewWithFragmentCBuilderModule {
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC, which makes FragmentC a child of the activity component.
   */
  @dagger.Module(
      subcomponents = FragmentC.class
  )
  interface FragmentCBuilderModule {
    /**
     * FragmentComponentManager obtains this builder through the FragmentComponentBuilderEntryPoint
     * that ActivityC implements.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * Installed by ActivityC next to FragmentCBuilderModule, so views and fragments share the same
   * parent.
   */
  @dagger.Module(
      subcomponents = ViewC.class
  )
  interface ViewCBuilderModule {
    /**
     * Returned through ActivityC's ViewComponentBuilderEntryPoint.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, so each ViewModelC is a child of the retained component and
   * not of ActivityC, and it cannot see bindings that exist only at activity level.
   */
  @dagger.Module(
      subcomponents = ViewModelC.class
  )
  interface ViewModelCBuilderModule {
    /**
     * A request for ViewModelComponentBuilder resolves to ViewModelC.Builder through this alias.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * Installed by ActivityRetainedC, whose ActivityComponentBuilderEntryPoint hands out the builder
   * bound below.
   */
  @dagger.Module(
      subcomponents = ActivityC.class
  )
  interface ActivityCBuilderModule {
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * Installed by SingletonC, which makes ActivityRetainedC a direct child of the root.
   */
  @dagger.Module(
      subcomponents = ActivityRetainedC.class
  )
  interface ActivityRetainedCBuilderModule {
    /**
     * Reached through SingletonC's ActivityRetainedComponentBuilderEntryPoint.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * Installed by SingletonC next to ActivityRetainedCBuilderModule.
   */
  @dagger.Module(
      subcomponents = ServiceC.class
  )
  interface ServiceCBuilderModule {
    /**
     * Reached through SingletonC's ServiceComponentBuilderEntryPoint.
     */
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }
}
