/*
 * factory() returns a builder whose create() rejects a null Application and then makes the
 * component with a new CoreModule. The component wraps the Application in an instance provider and
 * chains the Context factory onto it. As a result, context() goes through that factory on every
 * call and nothing is cached.
 */
package com.lanmezo.core.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * The application-wide component: the Application is bound at creation and exposed as Context.
 */
@DaggerGenerated
public final class DaggerLanmeZoComponent {
  /**
   * The constructor is private, so the class is reached only through factory().
   */
  private DaggerLanmeZoComponent() {
  }

  public static LanmeZoComponent.Factory factory() {
    return new Factory();
  }

  private static final class Factory implements LanmeZoComponent.Factory {
    @Override
    public LanmeZoComponent create(Application application) {
      Preconditions.checkNotNull(application);
      return new LanmeZoComponentImpl(new CoreModule(), application);
    }
  }

  private static final class LanmeZoComponentImpl implements LanmeZoComponent {
    private Provider<Application> applicationProvider;

    private Provider<Context> provideContextProvider;

    private LanmeZoComponentImpl(CoreModule coreModuleParam, Application applicationParam) {
      initialize(coreModuleParam, applicationParam);
    }

    private void initialize(final CoreModule coreModuleParam, final Application applicationParam) {
      // The Application provider must exist before the Context factory that reads it is created.
      this.applicationProvider = InstanceFactory.create(applicationParam);
      this.provideContextProvider = CoreModule_ProvideContextFactory.create(coreModuleParam, applicationProvider);
    }

    @Override
    public Context context() {
      return provideContextProvider.get();
    }
  }
}
